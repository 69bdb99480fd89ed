/*
 * Keeps an ordered list of chord steps and turns it into concrete chords for a given key; each
 * step pairs a chord definition with an interval above the key. getConcretChords walks the steps
 * in insertion order and shifts a copy of the key by each step's interval. It then has that step's
 * ChordDefinition build the chord, passing the unshifted key as the cadence key. Steps compare by
 * definition and interval, and both removal and Cadence equality rely on that.
 */
package nr.music;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class Cadence 
{
  private static Logger log = Logger.getLogger(Cadence.class);
  Vector<StufenDefinition> stufen = new Vector<StufenDefinition>();
  int currentIdx = 0;
  
  public Cadence()
  {
  }
  
  public Vector<Chord> getConcretChords(Tone key)
  {
    Vector<Chord> chords = new Vector<Chord>();
    Iterator<StufenDefinition> iter = stufen.iterator();
    while (iter.hasNext())
    {
      StufenDefinition stufenDef = iter.next();
      ChordDefinition definition = stufenDef.getDefinition();
      Interval interval = stufenDef.getInterval();
      log.debug("key:" + key + ", interval:" + interval);
      // The copy keeps key unchanged for the later steps and for its use as the cadence key.
      Tone nextKey = new Tone(key);
      // For example, an interval of 7 half tones on a key at absolute height h gives a chord root
      // at h + 7.
      nextKey.setAbsolutHeight(nextKey.getAbsolutHeight() + interval.getHalfTones());
      Chord chord = definition.createChord(nextKey, key);
      chords.add(chord);
    }
    return chords;
  }
  
  public void addChordDefinition(ChordDefinition definition, Interval keyInterval)
  {
    stufen.add(new StufenDefinition(definition, keyInterval));
  }
  
  public void removeChordDefinition(ChordDefinition definition, Interval keyInterval)
  {
    // Removes only the first step whose definition and interval are both equal; a step holding a
    // null definition or interval is never matched.
    stufen.remove(new StufenDefinition(definition, keyInterval));
  }
  
  private class StufenDefinition
  {
    private ChordDefinition definition;
    private Interval interval;
    
    public StufenDefinition(ChordDefinition definition, Interval interval)
    {
      this.definition = definition;
      this.interval = interval;
    }
    
    public ChordDefinition getDefinition()
    {
      return this.definition;
    }
    
    public Interval getInterval()
    {
      return interval;
    }
    
    public boolean equals(Object obj)
    {
      if (obj == null || !(obj instanceof StufenDefinition))
      {
        return false;
      }
      StufenDefinition that = (StufenDefinition) obj;
      if (this.definition == null || !this.definition.equals(that.definition))
      {
        return false;
      }
      if (this.interval == null || !this.interval.equals(that.interval))
      {
        return false;
      }
      return true;
    }
  }
  
  public boolean equals(Object obj)
  {
    if (obj == null || !(obj instanceof Cadence))
    {
      return false;
    }
    Cadence that = (Cadence) obj;
    int thisSize = this.stufen.size();
    if (thisSize != that.stufen.size())
    {
      return false;
    }
    // Order counts, so the same steps in another order are not equal.
    for ( int i = 0; i < thisSize; i++ )
    {
      boolean theseEqual = this.stufen.get(i).equals(that.stufen.get(i));
      if (!theseEqual)
      {
        return false;
      }
    }
    return true;
  }
 
  public String toString()
  {
    return "Cadence[ChordDefinitionCount:" + stufen.size() + "]";
  }
}
