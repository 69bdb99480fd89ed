/*
 * Drives the chord-entry window end to end. Clicks placed on its staff build a chord, and Save
 * hands it to a Checker registered as its listener. Start on a PlayPanel sharing the provider then
 * makes the last recorded chord the entered one; after a matching MIDI chord it is the same shape
 * keyed on G. A second test moves the staff image file away and expects the window still to open
 * and close.
 */
package nr.chordEnter;

import static nr.TestHelper.heights;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import nr.TestHelper;
import nr.chordCheck.Checker;
import nr.chordCheck.PlayPanel;
import nr.midi.MidiReceiverEvent;
import nr.music.Chord;
import nr.music.Tone;
import nr.music.chordprovider.ChordProvider;

import org.junit.Test;

public class EnterChordsTest {
    @Test
    public void anEnteredChordIsPractised() throws Exception {
        ChordProvider provider = new ChordProvider();
        Checker checker = TestHelper.checker(provider);
        List<Chord> provided = TestHelper.record(provider);
        EnterChords enter = new EnterChords();
        enter.addChordGenerationListener(checker);
        // clicks on the staff: C, E, G and B above middle C, then B again takes it away
        for (int y : new int[] { 214, 198, 182, 166, 166 }) {
            // Every click has x = 100 and one click count; only y changes, 16 pixels per step from
            // 214 up to 166, and 166 is clicked twice so B ends up removed.
            enter.mouseClicked(new MouseEvent(enter, MouseEvent.MOUSE_CLICKED, 0, 0, 100, y, 1, false));
        }
        assertFalse(EnterChords.m_NoteQueue[0].equals(EnterChords.m_NoteQueue[1])); // C is not E
        TestHelper.click(enter.getContentPane(), null, "Save");

        // This PlayPanel is built only for its Start button, and the last recorded chord
        // afterwards is taken as the one being practised.
        TestHelper.click(new PlayPanel(provider), null, "Start");
        Chord inC = provided.get(provided.size() - 1);
        assertEquals(List.of(0, 4, 7), heights(inC.getTones()));
        // Plays 60, 64, 67, the entered heights 0, 4, 7 shifted up 60 half tones, as if from a
        // MIDI keyboard.
        checker.midiDataReceived(new MidiReceiverEvent(new Chord(new Tone(60), new Tone(64), new Tone(67))));
        Chord next = provided.get(provided.size() - 1);
        assertEquals("G", next.getKeyTone().getName());
        // The next chord keeps the 0-4-7 shape: 7, 11, 14 minus G's 7 gives 0, 4, 7.
        assertEquals(List.of(7, 11, 14), heights(next.getTones()));
    }

    @Test
    public void theWindowOpensWithoutTheStaffImage() {
        File image = new File("data/img/oldpaper_notes.gif");
        File away = new File("target/oldpaper_notes.gif");
        // If the move fails, the test stops here, before the try, so the finally block never tries
        // to move back a file that was not moved.
        assertTrue(image.renameTo(away));
        try {
            EnterChords enter = new EnterChords();
            assertTrue(enter.isVisible());
            TestHelper.click(enter.getContentPane(), null, "Close");
        } finally {
            // Runs even when the window checks fail, so later tests still find the image; it fails
            // the test if the move back does not succeed.
            assertTrue(away.renameTo(image));
        }
    }
}
