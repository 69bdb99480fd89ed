/*
 * Carries one chord and a last-chord flag from ChordProvider to its listeners. ChordProvider sends
 * a null chord on reset and whenever nothing is left to provide.
 */
package nr.music.chordprovider;

import nr.music.Chord;
import nr.music.Tone;

public class ChordProviderEvent {
	public static enum Type{
		CHORD, NOTE
	};
	private Chord chord;
	private Tone tone;
	private boolean isLast;
	public ChordProviderEvent(Chord chord) {
		this(chord,false);
	}
	public ChordProviderEvent(Chord chord, boolean isLast) {
		this.chord = chord;
		this.isLast = isLast;
		
	}
	public Chord getChord() {
		return chord;
	}
	public boolean isLast() {
		return isLast;
	}
	public Tone getTone() {
		return tone;
	}
	public String toString() {
		return "ChordProviderEvent[chord:"+chord+" tone:"+tone+"]";
	}

	
}
