package nr.music.chordprovider;

import nr.music.Chord;
import nr.music.Tone;

public class ChordProviderEvent {
	public static enum Type{
		CHORD, NOTE
	};
	private Chord chord;
	private Tone tone;
	public ChordProviderEvent(Chord chord) {
		this(chord,false);
	}
	public ChordProviderEvent(Chord chord, boolean isLast) {
		this.chord = chord;
		
		
	}
	public Chord getChord() {
		return chord;
	}
	public Tone getTone() {
		return tone;
	}
	public String toString() {
		return "ChordProviderEvent[chord:"+chord+" tone:"+tone+"]";
	}

	
}
