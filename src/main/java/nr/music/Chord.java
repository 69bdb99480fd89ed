package nr.music;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Tones are kept without duplicates and sorted ascending. The first tone added becomes the key
 * tone unless one is set explicitly.
 */
public class Chord 
{
  private static Logger log = Logger.getLogger(Chord.class);
  private ArrayList<Tone> m_TonesOfChord = new ArrayList<Tone>();
  private Tone keyTone;
  private Tone cadenceKeyTone;
  private ChordSymbol symbol;

  // dieses Feld speichert alle möglichen
  // Umkehrungen, für die dieses Akkord definiert ist.
  private Vector<Integer> allowedInversions = new Vector<Integer>();

  public Chord()
  {
  }

  public Chord(Tone... tones)
  {
    for (int i = 0; i < tones.length; i++)
    {
      addTone(tones[i]);
    }
  }

  /**
   * Duplicates by Tone.equals are ignored, so the list stays a set. Sorting after each add keeps
   * index 0 the lowest tone, which isInversion and getInversion rely on.
   */
  public void addTone(Tone note)
  {
    if (m_TonesOfChord.contains(note))
    {
      return;
    }
    if (keyTone == null)
    {
      setKeyTone(note);
    }
    m_TonesOfChord.add(note);
    Collections.sort(m_TonesOfChord);
  }

  /**
   * Returns the live internal list, not a copy; getInversion changes tones through this reference.
   */
  public Collection<Tone> getTones()
  {
    return m_TonesOfChord;
  }
  
  public int getToneCount()
  {
    return this.m_TonesOfChord.size();
  }

  public void setKeyTone(Tone keyNote)
  {
    this.keyTone = keyNote;
    setRefsToSymbol();
  }

  public void setCadenceKeyTone(Tone cadenceKeyTone)
  {
    this.cadenceKeyTone = cadenceKeyTone;
    setRefsToSymbol();
  }

  /**
   * Fills the reference names the symbol can show. A value is only set when its tone is present,
   * so a missing tone leaves earlier values in place.
   */
  private void setRefsToSymbol()
  {
    if (symbol != null)
    {
      {
        if (keyTone != null)
        {
          String keyName = keyTone.getName();
          symbol.setRefValue("key", keyName);
          // zweistelliger Name: Grundbuchstabe plus Vorzeichen (# oder b)
          if (keyName.length() == 2)
          {
            symbol.setRefValue("signlesskey", keyName.substring(0, 1));
            symbol.setRefValue("sign", keyName.substring(1, 2));
          }
          else
          {
            symbol.setRefValue("signlesskey", keyName);
            symbol.setRefValue("sign", "");
          }
        }
      }

      {
        if (cadenceKeyTone != null)
        {
          String cadenceKeyName = cadenceKeyTone.getName();
          symbol.setRefValue("cadencekey", cadenceKeyName);
          // zweistelliger Name: Grundbuchstabe plus Vorzeichen (# oder b)
          if (cadenceKeyName.length() == 2)
          {
            symbol.setRefValue("signlesscadencekey", cadenceKeyName.substring(0, 1));
            symbol.setRefValue("cadencesign", cadenceKeyName.substring(1, 2));
          }
          else
          {
            symbol.setRefValue("signlesscadencekey", cadenceKeyName);
            symbol.setRefValue("cadencesign", "");
          }
        }
      }
    }
  }

  public Tone getKeyTone()
  {
    return keyTone;
  }

  /**
   * Refreshes the reference values first, so key changes made after setSymbol appear here.
   */
  public ChordSymbol getSymbol()
  {
    setRefsToSymbol();
    return symbol;
  }

  public void setSymbol(ChordSymbol symbol)
  {
    this.symbol = symbol;
  }

  public void removeTone(Tone note)
  {
    m_TonesOfChord.remove(note);
  }

  public void removeAll()
  {
    m_TonesOfChord.clear();
  }

  public void setAllowedInversions(Vector<Integer> allowedInversions)
  {
    this.allowedInversions = allowedInversions;
  }

  /**
   * Diese Methode prüft, ob dieser Akkord (z.B. der gespielte) eine Umkehrung
   * des Parameters 'inversionChord' (in Grundstellung, mit den erlaubten
   * Umkehrungen) ist. Ist dies der Fall, so wird der Index der Umkehrung
   * zurückgeliefert, ansonsten wird -1 zurückgeliefert. Ist die gefundene
   * Umkehrung nicht erlaubt, wird -99 zurückgeliefert.
   */
  public int isInversion(Chord inversionChord)
  {
    int ret = -1;
    // zunächst ganz simpel: gleiche Töne ergeben die Grundstellung
    if (m_TonesOfChord.containsAll(inversionChord.m_TonesOfChord) && inversionChord.m_TonesOfChord.containsAll(m_TonesOfChord) && inversionChord.m_TonesOfChord.size() == m_TonesOfChord.size())
    {
      ret = 0;
    }
    else {
      // ist also keine 'einfache' Umkehrung, deshalb jetzt mit
      // Transponierungen.
      // Zunächst überprüfen, ob der Grundton (erster Ton) dieses Akkords
      // enthalten ist.

      // der prinzipielle Gedanke ist: klone alle Töne von inversionChord und
      // forme diese dann entsprechend um (hochschieben) und prüfe, ob ein
      // Match besteht.

      Tone baseTone = new Tone(m_TonesOfChord.get(0));
      // The clone lets octaves be shifted without touching inversionChord. The get(0) above
      // requires this chord to have at least one tone.
      Chord clone = inversionChord.clone();

      // Returned indices are positions in the clone's sorted list, 0 to 2 for a triad. Example:
      // inversionChord C4 E4 G4 against this chord E4 G4 C5 gives baseIdx 1; raising C4 to C5
      // matches, so 1 is returned.
      int baseIdx = clone.m_TonesOfChord.indexOf(baseTone);

      if (baseIdx != -1) {
        // Töne vor baseIdx um eine Oktave höher

        for (int i = baseIdx - 1; i >= 0; i--) {
          Tone tone = clone.m_TonesOfChord.get(i);
          // Ton eine Oktave höher
          tone.setOctave(tone.getOctave() + 1);
        }
        // wenn nun die Töne übereinstimmen, so haben wir einen Match
        if (m_TonesOfChord.containsAll(clone.m_TonesOfChord) && clone.m_TonesOfChord.containsAll(m_TonesOfChord))

        {
          ret = baseIdx;
        }
      }
      else {
        // überprüfen ob der Grundton in einer höheren Oktave enthalten ist
        baseTone.setOctave(baseTone.getOctave() + 1);
        // Second case: this chord's lowest tone sits an octave below a tone of inversionChord.
        // Example: G3 C4 E4 against C4 E4 G4 finds G4 at index 2, lowers it to G3 and returns 2.
        baseIdx = clone.m_TonesOfChord.indexOf(baseTone);
        if (baseIdx != -1) {
          // Töne von baseIdx bis max Index um eine Oktave niedriger
          int size = clone.getTones().size();
          for (int i = baseIdx; i < size; i++) {
            Tone tone = clone.m_TonesOfChord.get(i);
            // Ton eine Oktave tiefer
            tone.setOctave(tone.getOctave() - 1);
          }
          // wenn nun die Töne übereinstimmen, so haben wir einen Match
          if (m_TonesOfChord.containsAll(clone.m_TonesOfChord) && clone.m_TonesOfChord.containsAll(m_TonesOfChord))

          {
            ret = baseIdx;
          }
        }
      }
    }

    // Es handelt sich nur dann um eine nicht erlaubte Umkehrung, wenn
    // inversionChord.allowedInversions.size()>0 ist (sonst gelten alle
    // Umkehrungen als erlaubt) und die gefundene Umkehrung nicht in der Liste
    // der erlaubten Umkehrungen auftaucht.
    if (ret != -1 && inversionChord.allowedInversions.size() > 0 && !inversionChord.allowedInversions.contains(new Integer(ret)))
    {
      ret = -99; // nicht erlaubter Inversions-index. Da -1 bereits
      // "keine Umkehrung" bedeutet, wird für eine gefundene,
      // aber nicht erlaubte Umkehrung -99 zurückgeliefert.
    }
    return ret;
  }

  /**
   * Moves the lowest tone up an octave 'inversion' times on a copy; this chord is unchanged.
   */
  public Chord getInversion(int inversion)
  {
    // Returning here also avoids a division by zero in the modulo below.
    if (getToneCount() == 0)
    {
      return new Chord();
    }
    // Example: inversion 4 on a triad becomes 1. A negative value stays negative, the loop does
    // not run and the root position copy is returned.
    inversion %= getToneCount();
    Chord ret = clone();
    Chord inversionChord = ret;
    for (int i = 0; i < inversion; i++)
    {
      // The cast relies on getTones returning the internal ArrayList, so removing edits the copy
      // directly.
      ArrayList<Tone> inversionTones = (ArrayList<Tone>) inversionChord.getTones();
      Tone base = inversionTones.remove(0);
      base.setOctave(base.getOctave() + 1);
      // addTone re-sorts, so the raised tone moves to the top and the next round takes the new
      // lowest tone.
      inversionChord.addTone(base);
    }
    log.debug("created inversion:" + ret);
    return ret;
  }

  /**
   * {@inheritDoc}
   */
  public String toString()
  {
    StringBuffer ret = new StringBuffer("Chord[KeyTone:");
    ret.append(getKeyTone()).append(", all Tones:");
    // iteriere über alle Töne
    Iterator<Tone> iter = m_TonesOfChord.iterator();
    StringBuffer temp = new StringBuffer("");
    while (iter.hasNext())
    {
      Tone next = iter.next();
      temp.append(",").append(next);
    }
    if (temp.length() > 0)
    {
      // Drops the leading comma added before the first tone.
      ret.append(temp.substring(1));
    }
    ret.append("]");

    return ret.toString();
  }

  /**
   * Non-Chord arguments, including null, fall back to identity comparison and give false. Since
   * addTone rejects duplicates, equal counts plus containment mean the same tone set; the key
   * tones must also match, two nulls counting as equal.
   */
  public boolean equals(Object obj)
  {
    if (obj == null || !(obj instanceof Chord))
    {
      return super.equals(obj);
    }
    Chord that = (Chord) obj;
    if (that.getToneCount() != getToneCount())
    {
      return false;
    }
    Iterator<Tone> iter = that.getTones().iterator();
    while (iter.hasNext())
    {
      Tone thatTone = iter.next();
      if (!m_TonesOfChord.contains(thatTone))
      {
        return false;
      }
    }
    if (!Objects.equals(that.getKeyTone(), this.getKeyTone()))
    {
      return false;
    }
    return true;
  }

  public Chord clone()
  {
    Chord newChord = new Chord();
    
    // es ist wichtig, dass zunächst der KeyTone richtig gesetzt wird
    Tone keyTone = getKeyTone();
    Tone newKeyTone = new Tone(keyTone);
    // Setting the key first stops addTone from making the first copied tone the key. The same copy
    // is added to the list, so key and list entry are one object.
    newChord.setKeyTone(newKeyTone);
    
    if (m_TonesOfChord.contains(keyTone))
    {
      newChord.addTone(newKeyTone);
    }
    
    Iterator<Tone> iter = m_TonesOfChord.iterator();
    while (iter.hasNext())
    {
      Tone tone = iter.next();
      // Identity check, since the key object was added above. An equal but distinct tone is copied
      // and then dropped by addTone as a duplicate.
      if (tone == keyTone)
      {
        continue;
      }
      Tone newTone = new Tone(tone);
      newChord.addTone(newTone);
    }
    
    // das ChordSymbol
    ChordSymbol symbol = getSymbol();
    if (symbol != null)
    {
      // The copy gets fresh reference elements; their values are filled when the clone's getSymbol
      // is called.
      newChord.setSymbol(new ChordSymbol(symbol));
    }
    // Setze auch die erlaubten Inversionen
    if (this.allowedInversions.size() > 0)
    {
      // A separate vector, so changing the clone's allowed inversions leaves this chord
      // unaffected.
      Vector<Integer> invs = new Vector<Integer>();
      invs.addAll(this.allowedInversions);
      newChord.setAllowedInversions(invs);
    }
    return newChord;
  }
}
