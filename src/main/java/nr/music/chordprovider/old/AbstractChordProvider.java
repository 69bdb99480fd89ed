/*
 * Holds the settings shared by chord providers (accidental sign, cadence mode and key sequence,
 * defaulting to FLAT, SEQUENTIAL and CHROMATIC) plus a list of chord-change listeners. Subclasses
 * call notifyChordChanged to push each provided chord to the listeners. The setters here only
 * store the value.
 */
package nr.music.chordprovider.old;

import java.util.ArrayList;
import java.util.Iterator;

import nr.music.Chord;
import nr.music.Tone;
import nr.music.chordprovider.CadenceProvider;
import nr.music.chordprovider.ChordProviderEvent;
import nr.music.chordprovider.ChordProviderListener;
import nr.music.chordprovider.KeyProvider;

public abstract class AbstractChordProvider {
	
	private Tone.Sign sign = Tone.Sign.FLAT;
	private CadenceProvider.Mode mode = CadenceProvider.Mode.SEQUENTIAL;
	private KeyProvider.KeySequence keySequence = KeyProvider.KeySequence.CHROMATIC;
	/**
	 * Duplicates are allowed, so a listener added twice gets every event twice, and removeListener
	 * drops only its first occurrence.
	 */
	private ArrayList<ChordProviderListener> listeners = new ArrayList<ChordProviderListener>();
	
	public void addListener(final ChordProviderListener listener){
		listeners.add(listener);
	}
	
	public void removeListener(final ChordProviderListener listener){
		listeners.remove(listener);
	}
	
	/**
	 * notifies all registered listeners about the given chord.
	 * @param chord
	 * @param lastChord
	 */
	protected void notifyChordChanged(Chord chord, boolean lastChord){
		// One event object is built and handed to every listener.
		ChordProviderEvent event = new ChordProviderEvent(chord, lastChord);
		Iterator<ChordProviderListener> iter = listeners.iterator();
		// Listeners are called in registration order. A listener must not add or remove listeners
		// from inside chordChanged, because the iterator is fail-fast and would throw
		// ConcurrentModificationException.
		while(iter.hasNext()){
			ChordProviderListener listener = iter.next();
			listener.chordChanged(event);
		}
	};
	
	public Tone.Sign getSign() {
		return sign;
	}
	
	public void setSign(Tone.Sign sign) {
		this.sign = sign;
	}

	public KeyProvider.KeySequence getKeySequence() {
		return keySequence;
	}

	public void setKeySequence(KeyProvider.KeySequence keySequence) {
		this.keySequence = keySequence;
	}
	
	public CadenceProvider.Mode getCadenceProviderMode() {
		return mode;
	}
	
	public void setCadenceProviderMode(CadenceProvider.Mode mode) {
		this.mode = mode;
	}

}
