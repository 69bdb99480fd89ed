package nr.music.chordprovider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nr.music.Cadence;
import nr.music.Chord;
import nr.music.Tone;

import org.apache.log4j.Logger;

/**
 * 
 * provides chords of different keys and cadences. It gets the chordsToProvide
 * content assigned and let's the users get chord by chord on every method call
 * to provide(). If there are no more chords to get, a chordChanged is thrown which
 * contains a null value
 * 
 */
public class ChordProvider {
	private static final Logger log = Logger.getLogger(ChordProvider.class);
	private ArrayList<ChordProviderListener> listeners = new ArrayList<ChordProviderListener>();
	private KeyProvider keyProvider = new KeyProvider();
	private CadenceProvider cadenceProvider = new CadenceProvider();
	private ArrayList<Chord> chordsToProvide = new ArrayList<Chord>();
	private ArrayList<Chord> allreadyProvided = new ArrayList<Chord>();
	private boolean autoStart;
	private boolean random;

	/**
	 * if there are chords left in chordsToProvide then it removes it and puts
	 * it in the allreadyProvided list and notifies ChordProviderListeners that
	 * the Chord changed if there is no chord left to provide, then it notifies
	 * but sets the Chord in the ChordProviderEvent to null (and sets
	 * isLastChord flag)
	 */
	public void provide() {
		Chord nextChord = null;
		// With autoStart, reset() runs first and itself notifies listeners with a null chord, so
		// listeners get two events in this call.
		if (chordsToProvide.size() == 0 && autoStart) {
			reset();
		}
		if (chordsToProvide.size() != 0) {
			nextChord = chordsToProvide.remove(0);
			allreadyProvided.add(nextChord);
		}
		// isLast is true when the chord just handed out was the final one, and also with a null
		// chord when nothing was left.
		notifyChordChanged(nextChord, (chordsToProvide.size() == 0));
	}

	/**
	 * takes all _enabled_ keys and cadences to provide the ArrayList chordsToProvide
	 * 
	 * @return all Chords for all Keys and all Cadences
	 */
	private ArrayList<Chord> readAllChords() {
		ArrayList<Chord> allChords = new ArrayList<Chord>();
		keyProvider.reset();
		Tone key = null;

		while ((key = keyProvider.next()) != null) {
			Cadence nextCadence = null;
			// The cadence queue is refilled for every key, so each key yields all cadences,
			// grouped by key; in RANDOM mode their order is reshuffled per key.
			cadenceProvider.reset();

			while ((nextCadence = cadenceProvider.next()) != null) {
				allChords.addAll(nextCadence.getConcretChords(key));
			}
		}
		return allChords;
	}

	/**
	 * Clears allreadyProvided which contains the Chords already played to
	 * Listeners and refills chordsToProvide.
	 * notifies ChordProviderListeners that the Chord changed. Chord is null.
	 * isLastFlag is false.
	 */
	public void reset() {
		log.debug("reset...");
		allreadyProvided.clear();
		resort();
		notifyChordChanged(null, false);
	}

	/**
	 * fills the ArrayList chordsToProvide and combines keys and cadences to
	 * chords.
	 */
	private void resort() {
		log.debug("resort...");
		chordsToProvide.clear();

		ArrayList<Chord> allChords = readAllChords();
		// Drops chords equal to ones handed out since the last reset(), so a resort after a
		// setting change does not repeat them.
		allChords.removeAll(allreadyProvided);
		if (random) {
			int size;
			while ((size = allChords.size()) > 0) {
				int rnd = (int) (Math.random() * size);
				chordsToProvide.add(allChords.remove(rnd));
			}
		} else {
			// Takes the fresh list from readAllChords() instead of copying it.
			chordsToProvide = allChords;
		}

	}

	public void addListener(ChordProviderListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ChordProviderListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * create the ChordProviderEvent and pass it to all listeners
	 * 
	 * @param chord
	 * @param isLast
	 */
	private void notifyChordChanged(Chord chord, boolean isLast) {
		ChordProviderEvent event = new ChordProviderEvent(chord, isLast);
		Iterator<ChordProviderListener> iter = listeners.iterator();
		log.debug("notifying listeners:"+event);
		while (iter.hasNext()) {
			// Listeners are called in registration order on the calling thread; adding or removing
			// a listener from inside chordChanged makes the iterator throw
			// ConcurrentModificationException.
			ChordProviderListener listener = iter.next();
			listener.chordChanged(event);
		}
	}

	public KeyProvider.KeySequence getKeySequence() {
		return keyProvider.getKeySequence();
	}

	public void setKeySequence(KeyProvider.KeySequence keySequence) {
		keyProvider.setKeySequence(keySequence);
		resort();
	}
	
	public CadenceProvider.Mode getCadenceProviderMode() {
		return cadenceProvider.getMode();
	}

	public void setCadenceProviderMode(CadenceProvider.Mode mode) {
		cadenceProvider.setMode(mode);
		resort();
	}

	public KeyProvider.SignMode getSignMode() {
		return keyProvider.getSignMode();
	}

	public void setSignMode(KeyProvider.SignMode signMode) {
		keyProvider.setSignMode(signMode);
		// Only queued chords are updated and no resort happens, so the queue order is kept.
		for (Chord chord : chordsToProvide) {
			chord.getKeyTone().setSign(signMode.getSign());
		}
	}

	public void addDisabledKey(Tone key) {
		keyProvider.addDisabledKey(key);
		resort();
	}

	public void removeDisabledKey(Tone key) {
		keyProvider.removeDisabledKey(key);
		resort();
	}

	public void addCadence(Cadence cadence) {
		cadenceProvider.addCadence(cadence);
		resort();
	}
	public void addCadences(List<Cadence>cadences) {
		for (Cadence cadence : cadences) {
			cadenceProvider.addCadence(cadence);
		}
		resort();
	}

	public void removeCadence(Cadence cadence) {
		cadenceProvider.removeCadence(cadence);
		resort();
	}
	public void removeAllCadences() {
		cadenceProvider.removeAllCadences();
		resort();
	}

	/**
	 * Takes effect at the next provide() that finds the queue empty; no resort.
	 */
	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}

	public void setRandom(boolean random) {
		this.random = random;
		resort();
	}

}
