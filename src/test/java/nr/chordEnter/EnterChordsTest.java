package nr.chordEnter;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import nr.TestHelper;
import nr.chordCheck.Checker;
import nr.chordCheck.PlayPanel;
import nr.midi.MidiReceiverEvent;
import nr.music.Chord;
import nr.music.Tone;
import nr.music.chordprovider.ChordProvider;
import nr.music.chordprovider.ChordProviderEvent;
import nr.music.chordprovider.ChordProviderListener;

import org.junit.Test;

public class EnterChordsTest {
    private final List<Chord> provided = new ArrayList<Chord>();

    private static List<Integer> heights(Chord chord) {
        List<Integer> heights = new ArrayList<Integer>();
        for (Tone tone : chord.getTones()) {
            heights.add(tone.getAbsolutHeight());
        }
        return heights;
    }

    @Test
    public void anEnteredChordIsPractised() throws Exception {
        ChordProvider provider = new ChordProvider();
        Checker checker = new Checker(provider);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        provider.addListener(new ChordProviderListener() {
            public void chordChanged(ChordProviderEvent e) {
                provided.add(e.getChord());
            }
        });
        EnterChords enter = new EnterChords();
        enter.addChordGenerationListener(checker);
        // clicks on the staff: C, E, G and B above middle C, then B again takes it away
        for (int y : new int[] { 214, 198, 182, 166, 166 }) {
            enter.mouseClicked(new MouseEvent(enter, MouseEvent.MOUSE_CLICKED, 0, 0, 100, y, 1, false));
        }
        TestHelper.click(enter.getContentPane(), null, "Save");

        TestHelper.click(new PlayPanel(provider), null, "Start");
        Chord inC = provided.get(provided.size() - 1);
        assertEquals(List.of(0, 4, 7), heights(inC));
        checker.midiDataReceived(new MidiReceiverEvent(new Chord(new Tone(60), new Tone(64), new Tone(67))));
        Chord next = provided.get(provided.size() - 1);
        assertEquals("G", next.getKeyTone().getName());
        assertEquals(List.of(7, 11, 14), heights(next));
    }
}
