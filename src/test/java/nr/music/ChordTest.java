/*
 * Checks Chord equality both ways: equal tones give equal chords, while C-E-G and C-G differ
 * whichever side calls equals.
 */
package nr.music;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChordTest {
    @Test
    public void chordsAreEqualOnlyWithTheSameTonesAndKeyTone() {
        Chord cMajor = new Chord(new Tone(0), new Tone(4), new Tone(7));
        Chord cFifth = new Chord(new Tone(0), new Tone(7));
        assertTrue(cMajor.equals(new Chord(new Tone(0), new Tone(4), new Tone(7))));
        assertFalse(cMajor.equals(cFifth));
        assertFalse(cFifth.equals(cMajor));
    }
}
