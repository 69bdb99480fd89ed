package nr.music;

import java.util.Arrays;
import java.util.List;

/**
 * 
 * Represents a tone. int absoluteHeight calculation is summed up with the help
 * of the following matrix 0 = C\0 0 = C\0 1 = C#\0 2 = D\0 3 = D#\0 4 = E\0 5
 * = F\0 6 = F#\0 7 = G\0 8 = G#\0 9 = A\0 10 = A#\0 11 = B\0
 * 
 * [1] in this case setters and getters have the same effect
 * 
 */
public class Tone implements Comparable<Tone> {
	/**
	 * The array index is the pitch class 0–11, so both arrays must keep the same order; natural
	 * names appear in both.
	 */
	public static final String[] keyNamesSharp = new String[] { "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B" };
	public static final String[] keyNamesFlat = new String[] { "C", "Db", "D", "Eb", "E", "F", "Gb", "G", "Ab", "A", "Bb", "B" };
	private String name;
	private int velocity = 0;
	private int octave = 0;
	private int absolutHeight = -1;
	private Sign sign;
	public enum Sign{SHARP, FLAT}
	
	/**
	 * The sign is still null here, so the name comes from the flat array: 61 becomes "Db" in
	 * octave 5.
	 */
	public Tone(int absolutHeight) {
		setAbsolutHeight(absolutHeight);
	}
	/**
	 * constructs a Tone with default velocity: 127 of maximum 127
	 * 
	 * @param name
	 * @param octave from 0-10
	 */
	public Tone(String name, int octave) {
		this(name, 127, octave);
	}
	/**
	 * 
	 * @param name
	 * @param velocity
	 * @param octave from 0-10
	 */
	public Tone(String name, int velocity, int octave) {
		setName(name);
		setVelocity(velocity);
		setOctave(octave);

	}

	/**
	 * copy constructor
	 */
	public Tone(Tone tone) {
		this(tone.getName(),tone.getVelocity(),tone.getOctave());
		// Copying the sign rebuilds the name from the source's array; a null sign selects flat
		// names.
		setSign(tone.getSign());
	}

	/**
	 * Create a Tone from a String. default velocity: 127 of maximum 127, default
	 * octave: 3, for example useful to create a Tone("C") to transpose the fret
	 * of a violin
	 * 
	 * @param name
	 */
	public Tone(String name) {
		this(name, 127, 3);
	}

	public String getName() {
		return name;
	}

	/**
	 * recalculates absolutHeight !!!
	 * @param name one one of these:keyNamesSharp + keyNamesFlat
	 */
	public void setName(String name) {
		// Natural names are found in the flat list first and leave the sign unchanged, so a Tone
		// renamed from "C#" to "D" keeps SHARP.
		List<String> keyNamesFlatList = Arrays.asList(keyNamesFlat);
		List<String> keyNamesSharpList = Arrays.asList(keyNamesSharp);
		if (keyNamesFlatList.contains(name)) {
			this.name = name;
			if (name.length() > 1)
				this.sign = Sign.FLAT;
		} else if (keyNamesSharpList.contains(name)) {
			this.name = name;
			if (name.length() > 1) 
				this.sign = Sign.SHARP;
		} else {
			throw new IllegalArgumentException("name must be one of this:" + Arrays.toString(keyNamesSharp) + Arrays.toString(keyNamesFlat));
		}
		recalcAbsolutHeight();
	}

	public int getVelocity() {
		return velocity;
	}

	public void setVelocity(int velocity) {
		this.velocity = velocity;
	}

	public int getOctave() {
		return octave;
	}

	public void setOctave(int octave) {
		this.octave = octave;
		recalcAbsolutHeight();
	}

	public Sign getSign() {
		return sign;
	}
	/**
	 * 
	 * the absoluteHeight doesnt change by setting the sign but the String name only if exist in other 
	 * sign notation
	 * 
	 * @param sign
	 */
	public void setSign(Sign sign) {
		// The sign must be set before the call so the name is rebuilt from the matching array; the
		// height is kept from the field.
		this.sign = sign;
		setAbsolutHeight(absolutHeight);
	}

	public int recalcAbsolutHeight() {
		List<String> keyNamesList = null;
		if (sign == Sign.SHARP) {
			 keyNamesList = Arrays.asList(keyNamesSharp);
		}else{
			 keyNamesList = Arrays.asList(keyNamesFlat);
		}
		
		// A null sign counts as flat. Example: "D" in octave 3 gives 2 + 36 = 38. A name missing
		// from the chosen array would add -1.
		absolutHeight = keyNamesList.indexOf(getName()) + (getOctave() * 12);
		return absolutHeight;
	}

	/**
	 * see [1]
	 * 
	 * @return
	 */
	public int getAbsolutHeight() {
		return recalcAbsolutHeight();
	}

	/**
	 * see [1]
	 * 
	 * @param absoluteHeight
	 */
	public void setAbsolutHeight(int absoluteHeight) {
		// The assert runs only with assertions enabled; otherwise a negative height gives a
		// negative index and the array access throws.
		assert absoluteHeight < 128 && absoluteHeight > -1 : "absolutHeight >-1, <128";
		this.absolutHeight = absoluteHeight;
		int nNote = absoluteHeight % 12;
		if (sign == Sign.SHARP) {
			this.name = keyNamesSharp[nNote];
		}else{
			this.name = keyNamesFlat[nNote];
		}
		this.octave = absoluteHeight / 12;
	}

	/**
	 * e==e :)
	 */
	@Override
	public boolean equals(Object obj) {
		// Only pitch counts: velocity and sign are ignored, so C# and Db in the same octave are
		// equal. hashCode and compareTo follow the same rule.
		if (obj != null && obj instanceof Tone) {
			Tone that = (Tone) obj;
			return that.recalcAbsolutHeight() == this.recalcAbsolutHeight();
		}
		return false;
	}

	public int compareTo(Tone obj) {
		if (obj == null) {
			throw new NullPointerException("can't compare to null!");
		}else{
			if (obj instanceof Tone) {
				int thisTonHoehe = this.recalcAbsolutHeight();
				int thatTonHoehe = obj.recalcAbsolutHeight();
				return thisTonHoehe-thatTonHoehe;
			}else{
				return 99999;
			}
		}
	}
	/**
	 * overwritten to display the underlying tone information
	 */
	public String toString() {
		return "Tone[name:" + getName() + ", velocity:" + getVelocity() + ", octave:" + getOctave() + ", absolutHeight:"
				+ recalcAbsolutHeight() + "]";
	}

	@Override
	public int hashCode() {
		return recalcAbsolutHeight();
	}
}
