package nr.music;

import java.awt.TextField;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Intervals are half-tone offsets from the key tone, applied in insertion order. Allowed
 * inversions limit what Chord.isInversion accepts for chords built here.
 */
public class ChordDefinition {
	private static Logger log = Logger.getLogger(ChordDefinition.class);

	private Vector<Interval> m_intervals = new Vector<Interval>();
	private Vector<Integer> m_allowedInversions = new Vector<Integer>();
  ChordSymbol symbol;
  String name;
  
	public ChordDefinition(String name, ChordSymbol symbol) {
	  this.name = name;
    this.symbol = symbol;
  }
	
	public void addInterval(Interval interval)
	{
		m_intervals.add(interval);
	}

	public Vector<Interval> getM_intervals() {
		return m_intervals;
	}
	
  public void setAllowedInversions(Vector<Integer> allowedInversions)
  {
    this.m_allowedInversions = allowedInversions;
  }

  public Vector<Integer> getM_allowedInversions() {
    return m_allowedInversions;
  }
	
  /**
   * In dieser Methode kann ein Akkord erzeugt werden. Die erstellten Akkorde
   * erben automatisch das {@link #m_allowedInversions}-Feld.
   */
	public Chord createChord(Tone keyTone)
	{
		return createChord(keyTone, 0, null);
	}

  /**
   * In dieser Methode kann ein Akkord erzeugt werden. Die erstellten Akkorde
   * erben automatisch das {@link #m_allowedInversions}-Feld.
   */
	public Chord createChord(Tone keyTone, Tone cadenceKey)
  {
    return createChord(keyTone, 0, cadenceKey);
  }
	/**
   * In dieser Methode kann ein Akkord erzeugt werden. Die erstellten Akkorde
   * erben automatisch das {@link #m_allowedInversions}-Feld.
   */
	public Chord createChord(Tone keyTone, int inversion)
	{
	  return createChord(keyTone, inversion, null);
	}
	
	
	/**
	 * In dieser Methode kann ein Akkord erzeugt werden. Die erstellten Akkorde
	 * erben automatisch das {@link #m_allowedInversions}-Feld.
	 */
	public Chord createChord(Tone keyTone, int inversion, Tone cadenceKey) {
		// At least one interval is required; with none the modulo throws ArithmeticException.
		// Example: inversion 4 with three intervals becomes 1.
		inversion %= m_intervals.size();
		// A disallowed inversion is only logged; the chord is still built.
		if (!m_allowedInversions.contains(new Integer(inversion)))
		{
		  log.warn("inversion " + inversion + " not allowed");
		}
		Chord chord = new Chord();
    Iterator<Interval> iter = m_intervals.iterator();
    while (iter.hasNext())
    {
      Interval interval = iter.next();
      int halfTones = interval.getHalfTones();
      Tone transposedTone = new Tone(keyTone.recalcAbsolutHeight() + halfTones);
      // The first 'inversion' intervals are raised an octave. Example: intervals 0, 4, 7 with
      // inversion 1 raise the root, so the sorted chord starts on the third.
      if (inversion > 0)
      {
        transposedTone.setOctave(transposedTone.getOctave() + 1);
        inversion--;
      }
      chord.addTone(transposedTone);
    }
    // Set after the tones so the given key replaces the first added tone as key.
    chord.setKeyTone(keyTone);
    chord.setCadenceKeyTone(cadenceKey);
    // Each chord gets its own symbol copy, so reference values set on one chord do not reach
    // others.
    chord.setSymbol(new ChordSymbol(symbol));
    if (m_allowedInversions.size() > 0)
    {
      // The chord shares this vector, so later changes to it show in chords already created.
      chord.setAllowedInversions(m_allowedInversions);
    }
		return chord;
	}

	public ChordSymbol getSymbol()
  {
    return symbol;
  }
	public String getName()
  {
    return name;
  }

  public void setName(TextField textField)
  {
    this.name = textField.getText();
  }
}
