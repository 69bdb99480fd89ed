/*
 * Translates between interval names and halftone counts through one static table. A name is a
 * degree number from 1 to 32, optionally led by "b" (one halftone lower) or "#" (one halftone
 * higher), so several names share a count, such as "#2" and "b3" at 3. The name constructor looks
 * the count up directly, while the count constructor scans the whole table and picks one name by a
 * fixed preference. Either constructor throws IllegalArgumentException for input that has no table
 * entry, so every built Interval has both fields set.
 */
package nr.music;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class Interval {
	
	/**
	 * Filled once when the class loads and only read afterwards. Counts run from 0 for "1" to 54
	 * for "#32", and degree 8 sits at 12, one octave above "1".
	 */
	private static HashMap<String, Integer> nameHalftoneTranslator;
	static {
		nameHalftoneTranslator = new HashMap<String, Integer> ();
		nameHalftoneTranslator.put("1" , new Integer(0));
		nameHalftoneTranslator.put("b2", new Integer(1));
		nameHalftoneTranslator.put("2" , new Integer(2));
		nameHalftoneTranslator.put("#2", new Integer(3));
		nameHalftoneTranslator.put("b3", new Integer(3));
		nameHalftoneTranslator.put("3" , new Integer(4));
		nameHalftoneTranslator.put("#3", new Integer(5));
		nameHalftoneTranslator.put("b4", new Integer(4));
		nameHalftoneTranslator.put("4" , new Integer(5));
		nameHalftoneTranslator.put("#4", new Integer(6));
		nameHalftoneTranslator.put("b5", new Integer(6));
		nameHalftoneTranslator.put("5" , new Integer(7));
		nameHalftoneTranslator.put("#5", new Integer(8));
		nameHalftoneTranslator.put("b6", new Integer(8));
		nameHalftoneTranslator.put("6" , new Integer(9));
		nameHalftoneTranslator.put("#6", new Integer(10));
		nameHalftoneTranslator.put("b7", new Integer(10));
		nameHalftoneTranslator.put("7" , new Integer(11));
		nameHalftoneTranslator.put("#7", new Integer(12));
		nameHalftoneTranslator.put("b8", new Integer(11));
		nameHalftoneTranslator.put("8" , new Integer(12));
		nameHalftoneTranslator.put("#8", new Integer(13));
		nameHalftoneTranslator.put("b9", new Integer(13));
		nameHalftoneTranslator.put("9" , new Integer(14));
		nameHalftoneTranslator.put("#9", new Integer(15));
		nameHalftoneTranslator.put("b10", new Integer(15));
		nameHalftoneTranslator.put("10" , new Integer(16));
		nameHalftoneTranslator.put("#10", new Integer(17));
		nameHalftoneTranslator.put("b11", new Integer(16));
		nameHalftoneTranslator.put("11" , new Integer(17));
		nameHalftoneTranslator.put("#11", new Integer(18));
		nameHalftoneTranslator.put("b12", new Integer(18));
		nameHalftoneTranslator.put("12" , new Integer(19));
		nameHalftoneTranslator.put("#12", new Integer(20));
		nameHalftoneTranslator.put("b13", new Integer(20));
		nameHalftoneTranslator.put("13" , new Integer(21));
		nameHalftoneTranslator.put("#13", new Integer(22));
		nameHalftoneTranslator.put("b14", new Integer(22));
		nameHalftoneTranslator.put("14" , new Integer(23));
		nameHalftoneTranslator.put("#14", new Integer(24));
		nameHalftoneTranslator.put("b15", new Integer(23));
		nameHalftoneTranslator.put("15" , new Integer(24));
		nameHalftoneTranslator.put("#15", new Integer(25));
		nameHalftoneTranslator.put("b16", new Integer(25));
		nameHalftoneTranslator.put("16" , new Integer(26));
		nameHalftoneTranslator.put("#16", new Integer(27));
		nameHalftoneTranslator.put("b17", new Integer(27));
		nameHalftoneTranslator.put("17" , new Integer(28));
		nameHalftoneTranslator.put("#17", new Integer(29));
		nameHalftoneTranslator.put("b18", new Integer(28));
		nameHalftoneTranslator.put("18" , new Integer(29));
		nameHalftoneTranslator.put("#18", new Integer(30));
		nameHalftoneTranslator.put("b19", new Integer(30));
		nameHalftoneTranslator.put("19" , new Integer(31));
		nameHalftoneTranslator.put("#19", new Integer(32));
		nameHalftoneTranslator.put("b20", new Integer(32));
		nameHalftoneTranslator.put("20" , new Integer(33));
		nameHalftoneTranslator.put("#20", new Integer(34));
		nameHalftoneTranslator.put("b21", new Integer(34));
		nameHalftoneTranslator.put("21" , new Integer(35));
		nameHalftoneTranslator.put("#21", new Integer(36));
		nameHalftoneTranslator.put("b22", new Integer(35));
		nameHalftoneTranslator.put("22" , new Integer(36));
		nameHalftoneTranslator.put("#22", new Integer(37));
		nameHalftoneTranslator.put("b23", new Integer(37));
		nameHalftoneTranslator.put("23" , new Integer(38));
		nameHalftoneTranslator.put("#23", new Integer(39));
		nameHalftoneTranslator.put("b24", new Integer(39));
		nameHalftoneTranslator.put("24" , new Integer(40));
		nameHalftoneTranslator.put("#24", new Integer(41));
		nameHalftoneTranslator.put("b25", new Integer(40));
		nameHalftoneTranslator.put("25" , new Integer(41));
		nameHalftoneTranslator.put("#25", new Integer(42));
		nameHalftoneTranslator.put("b26", new Integer(42));
		nameHalftoneTranslator.put("26" , new Integer(43));
		nameHalftoneTranslator.put("#26", new Integer(44));
		nameHalftoneTranslator.put("b27", new Integer(44));
		nameHalftoneTranslator.put("27" , new Integer(45));
		nameHalftoneTranslator.put("#27", new Integer(46));
		nameHalftoneTranslator.put("b28", new Integer(46));
		nameHalftoneTranslator.put("28" , new Integer(47));
		nameHalftoneTranslator.put("#28", new Integer(48));
		nameHalftoneTranslator.put("b29", new Integer(47));
		nameHalftoneTranslator.put("29" , new Integer(48));
		nameHalftoneTranslator.put("#29", new Integer(49));
		nameHalftoneTranslator.put("b30", new Integer(49));
		nameHalftoneTranslator.put("30" , new Integer(50));
		nameHalftoneTranslator.put("#30", new Integer(51));
		nameHalftoneTranslator.put("b31", new Integer(51));
		nameHalftoneTranslator.put("31" , new Integer(52));
		nameHalftoneTranslator.put("#31", new Integer(53));
		nameHalftoneTranslator.put("#32", new Integer(54));
	}
	/**
	 * Package-private, unlike name, and set only by the constructors.
	 */
	int halfTones;
	private String name;
	
	/**
	 * A null or unknown name, such as "b1" or "x", finds no entry and throws. The name is stored
	 * before the check, but a throwing constructor yields no object.
	 */
	public Interval(String name) {
		this.name = name;
		Integer halfs = nameHalftoneTranslator.get(name);
		if (halfs != null) {
			halfTones=halfs.intValue();
		} else {
			throw new IllegalArgumentException("undefined name for Interval: " +name);
		}
	}
	/**
	 * Traced results: 3 gives "b3", 5 gives "4" and 12 gives "8", because a plain degree wins over
	 * any signed name with the same count. Counts below 0 or above 54 have no entry and throw.
	 */
	public Interval(int halfTones) {
		this.halfTones = halfTones;
		
		Integer halfs = new Integer(halfTones);
		Set<String>names = nameHalftoneTranslator.keySet();
		Iterator<String>iter = names.iterator();
		while(iter.hasNext()) {
			String keyName = iter.next();
			Integer integer = nameHalftoneTranslator.get(keyName);
			// a name without sign before a flat one before a sharp one: 3 halftones are "b3", not "#2"
			if (integer.equals(halfs) && (this.name == null || "b#".indexOf(keyName.charAt(0)) < "b#".indexOf(this.name.charAt(0)))) {
				this.name =keyName;
			}
		}
		// Still null only when no table entry has the given count.
		if (this.name == null) {
			throw new IllegalArgumentException("undefined amount of halftones:" + halfTones);
		}
	}
	
	public int getHalfTones() {
		return halfTones;
	}

	public String getName() {
		return name;
	}
	/**
	 * 
	 * overwritten to display the underlying tone information
	 */
	public String toString() {
		// Puts the default Object text, the class name and hash code, in front of the two fields.
		return super.toString() + "[name:" + name +", halfTones:" + halfTones + "]";
	}
	
}
