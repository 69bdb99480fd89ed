/*
 * Checks the older ChordProvider with a single major chord definition built from intervals 1, 3
 * and 5. Three calls to next fire three events, and the key tones collected from them must rise
 * one half tone each time, e.g. 0, 1, 2.
 */
package nr.music.chordprovider.old;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import nr.music.ChordDefinition;
import nr.music.ChordSymbol;
import nr.music.Interval;
import nr.music.chordprovider.ChordProviderEvent;
import nr.music.chordprovider.ChordProviderListener;

import org.junit.Test;

public class ChordProviderTest {
    @Test
    public void sequentialKeysAdvanceByTheKeySequence() {
        ChordDefinition major = new ChordDefinition("major", new ChordSymbol("major"));
        major.addInterval(new Interval("1"));
        major.addInterval(new Interval("3"));
        major.addInterval(new Interval("5"));
        ChordProvider provider = new ChordProvider();
        provider.addChordDefinition(major);
        final List<Integer> keys = new ArrayList<Integer>();
        provider.addListener(new ChordProviderListener() {
            public void chordChanged(ChordProviderEvent e) {
                keys.add(e.getChord().getKeyTone().getAbsolutHeight());
            }
        });
        provider.next();
        provider.next();
        provider.next();
        // The cast unboxes the Integer so that both arguments are int and JUnit's long overload of
        // assertEquals compares the values.
        assertEquals(keys.get(0) + 1, (int) keys.get(1));
        assertEquals(keys.get(1) + 1, (int) keys.get(2));
    }
}
