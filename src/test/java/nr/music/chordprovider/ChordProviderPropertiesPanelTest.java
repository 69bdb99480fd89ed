/*
 * Loads etc/chords.xml into a ChordProvider, records every chord it hands out, and clicks buttons
 * of its properties panel found by panel title and label. Each practise run resets the provider
 * and calls provide until a recorded null marks the end, so one run covers every chord for the
 * current settings. keys then takes each cadence's key from its maj7 chord.
 */
package nr.music.chordprovider;

import static nr.TestHelper.load;
import static nr.TestHelper.record;
import static nr.TestHelper.shownChords;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nr.TestHelper;
import nr.music.Chord;

import org.junit.Before;
import org.junit.Test;

public class ChordProviderPropertiesPanelTest {
    private List<Chord> provided;
    private final ChordProvider provider = new ChordProvider();
    private ChordProviderPropertiesPanel panel;

    @Before
    public void loadChords() {
        load(provider, "etc/chords.xml");
        provided = record(provider);
        panel = new ChordProviderPropertiesPanel(provider);
    }

    private void click(String panelTitle, String text) {
        TestHelper.click(panel, panelTitle, text);
    }

    /** Start, then Skip up to the end: all chords handed out */
    private List<String> practise() {
        provided.clear();
        // Reset records a null after the clear, so the do-while calls provide before its first
        // check and that null is never taken for the end.
        provider.reset();
        do {
            provider.provide();
        } while (provided.get(provided.size() - 1) != null);
        return shownChords(provided);
    }

    /** the keys of the cadences: their I chords */
    private List<String> keys() {
        List<String> keys = new ArrayList<String>();
        for (String chord : practise()) {
            if (chord.endsWith("maj7")) {
                // Cutting the four letters of maj7 leaves the key, e.g. Dbmaj7 gives Db.
                keys.add(chord.substring(0, chord.length() - 4));
            }
        }
        return keys;
    }

    @Test
    public void keySequenceAndSign() {
        click("Sign", "b");
        click("Keyproviding", "Chromatic");
        assertEquals(Arrays.asList("C", "Db", "D", "Eb"), keys().subList(0, 4));
        // Each key runs ii, V, I: Dm7 G7 Cmaj7 in C, then Ebm7 Ab7 Dbmaj7 a half tone higher.
        assertEquals(Arrays.asList("Dm7", "G7", "Cmaj7", "Ebm7", "Ab7", "Dbmaj7"), practise().subList(0, 6));
        click("Keyproviding", "Quartcircle");
        // Quartcircle steps up a fourth each time: C, F, Bb, Eb.
        assertEquals(Arrays.asList("C", "F", "Bb", "Eb"), keys().subList(0, 4));
        click("Sign", "#");
        click("Keyproviding", "Chromatic");
        assertEquals(Arrays.asList("C", "C#", "D", "D#"), keys().subList(0, 4));
    }

    @Test
    public void keyCheckBoxesAndAll() {
        click("Sign", "b");
        click("Keyproviding", "Chromatic");
        click("Keys", "Db");
        // Clicking Db turns that key off, leaving 11 of the 12 keys.
        assertEquals(Arrays.asList("C", "D", "Eb", "E", "F", "Gb", "G", "Ab", "A", "Bb", "B"), keys());
        click("Keys", "all");
        assertEquals(12, keys().size());
        // all toggles: the first click above brought back all 12 keys, this second one turns every
        // key off, so no maj7 chord is handed out.
        click("Keys", "all");
        assertEquals(0, keys().size());
    }

    @Test
    public void randomModesHandOutEveryChordOnce() {
        click("Sign", "b");
        List<String> all = practise();
        Collections.sort(all);
        assertEquals(36, all.size());
        click("Keyproviding", "Random");
        click("Cadenceproviding", "Random");
        List<String> random = practise();
        Collections.sort(random);
        // Sorting both lists makes the check ignore order: random modes must hand out the same
        // chords, each as often, only in another order.
        assertEquals(all, random);
        TestHelper.click(panel, null, "all Random");
        random = practise();
        Collections.sort(random);
        assertEquals(all, random);
    }
}
