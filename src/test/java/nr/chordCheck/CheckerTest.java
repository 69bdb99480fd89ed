package nr.chordCheck;

import static nr.TestHelper.checker;
import static nr.TestHelper.click;
import static nr.TestHelper.load;
import static nr.TestHelper.record;
import static nr.TestHelper.shownChords;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import nr.midi.MidiReceiverEvent;
import nr.music.Chord;
import nr.music.ChordSymbol;
import nr.music.Tone;
import nr.music.chordprovider.ChordProvider;

import org.junit.Before;
import org.junit.Test;

public class CheckerTest {
    private List<Chord> provided;
    /**
     * JUnit builds a new test object for each test, so each test starts with its own provider.
     */
    private ChordProvider provider = new ChordProvider();
    private Checker checker;
    private PlayPanel play;

    @Before
    public void startChecker() throws Exception {
        // Chords are loaded before Start. record comes after the checker is built, so provided
        // holds only chords handed out from here on.
        load(provider, "etc/chords.xml");
        checker = checker(provider);
        provided = record(provider);
        play = new PlayPanel(provider);
    }

    private void play(int... keys) {
        Chord chord = new Chord();
        for (int key : keys) {
            chord.addTone(new Tone(key));
        }
        // Called directly on the test thread, as a MIDI event would arrive, with no device.
        checker.midiDataReceived(new MidiReceiverEvent(chord));
    }

    private List<String> shown() {
        return shownChords(provided);
    }

    @Test
    public void aPlayedChordIsCheckedAgainstTheChordShown() {
        click(play, null, "Start");
        assertEquals(Arrays.asList("Dm7"), shown());
        play(77, 81, 84, 86); // F A C D: an inversion, an octave higher
        assertEquals(Arrays.asList("Dm7", "G7"), shown());
        play(60, 64, 67); // C E G: wrong, G7 stays
        assertEquals(Arrays.asList("Dm7", "G7"), shown());
        click(play, null, "Skip");
        assertEquals(Arrays.asList("Dm7", "G7", "Cmaj7"), shown());
    }

    @Test
    public void withoutIgnoreOctaveTheOctaveCounts() {
        // Clicking turns ignore-octave off, so it starts on; the other tests rely on that.
        click(new CheckerPropertiesPanel(checker), null, "ignore Octave");
        click(play, null, "Start");
        play(62, 65, 69, 72); // D F A C, but not in the chord's octave
        assertEquals(Arrays.asList("Dm7"), shown());
        // D=2, F=5, A=9, C=12: the same notes in the chord's own octave.
        play(2, 5, 9, 12);
        assertEquals(Arrays.asList("Dm7", "G7"), shown());
    }

    @Test
    public void autostartStartsAgainAfterTheLastChord() {
        click(play, null, "Autostart");
        click(play, null, "Start");
        // Start shows chord 1 of 36, and 35 skips reach the last. The 36th skip goes past the end,
        // where Autostart begins again: 37 chords, the last Dm7 again.
        for (int i = 0; i < 36; i++) {
            click(play, null, "Skip");
        }
        List<String> shown = shown();
        assertEquals(37, shown.size());
        assertEquals("Dm7", shown.get(36));
    }

    @Test
    public void thePassSequenceOfMouseButtonsUnlocksSkippingByClick() {
        click(play, null, "Start");
        // Button numbers as in MouseEvent: 1 is BUTTON1, 3 is BUTTON3. These eight clicks only
        // unlock; the ninth, with button 1, skips.
        int[] buttons = { 3, 3, 1, 1, 3, 1, 3, 1 };
        for (int i = 0; i < buttons.length; i++) {
            checker.mouseClicked(new MouseEvent(checker, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 1, false, buttons[i]));
        }
        assertEquals(Arrays.asList("Dm7"), shown());
        checker.mouseClicked(new MouseEvent(checker, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 1, false, 1));
        assertEquals(Arrays.asList("Dm7", "G7"), shown());
    }

    @Test
    public void aChordWhoseSymbolShowsNoTextIsDrawnEmpty() {
        ChordPanel panel = new ChordPanel();
        panel.setSize(800, 400);
        Chord chord = new Chord(new Tone(0), new Tone(4), new Tone(7));
        chord.setSymbol(new ChordSymbol("unknown"));
        panel.setChord(chord);
        panel.paint(new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
    }

    @Test
    public void aMissingChordsFileLeavesTheProviderEmpty() {
        ChordProvider empty = new ChordProvider();
        load(empty, "etc/no-such-file.xml");
        provided = record(empty);
        click(new PlayPanel(empty), null, "Start");
        // Two events and the second null: Start on an empty provider finds no chord to show.
        assertEquals(2, provided.size());
        assertNull(provided.get(1));
    }
}
