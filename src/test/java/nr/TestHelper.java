package nr;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import nr.chordCheck.Checker;
import nr.music.Chord;
import nr.music.ChordSymbol;
import nr.music.Tone;
import nr.music.chordprovider.ChordProvider;
import nr.music.chordprovider.ChordProviderEvent;
import nr.music.chordprovider.ChordProviderListener;
import nr.music.xml.ChordXmlParser;

/** what the tests share: loading a chords file, clicking buttons, reading the chords handed out */
public class TestHelper {

    /** a Checker on the provider, its window built */
    public static Checker checker(ChordProvider provider) throws Exception {
        Checker checker = new Checker(provider);
        // An empty task queued on the event dispatch thread. When invokeAndWait returns, every
        // event queued before it has run. It throws if called on that thread itself, so call this
        // from another thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        return checker;
    }

    /** the list that receives every chord the provider hands out (null on reset and at the end) */
    public static List<Chord> record(ChordProvider provider) {
        // Only events handed out after this call land here. Call it after any step whose own
        // events should not count.
        final List<Chord> provided = new ArrayList<Chord>();
        provider.addListener(new ChordProviderListener() {
            public void chordChanged(ChordProviderEvent e) {
                provided.add(e.getChord());
            }
        });
        return provided;
    }

    /** the absolute heights of the tones, e.g. [60, 64, 67] */
    public static List<Integer> heights(Collection<Tone> tones) {
        List<Integer> heights = new ArrayList<Integer>();
        for (Tone tone : tones) {
            heights.add(tone.getAbsolutHeight());
        }
        return heights;
    }

    /** loads a chords file into the provider as Checker.main does */
    public static void load(ChordProvider provider, String path) {
        ChordXmlParser parser = new ChordXmlParser();
        parser.setXmlFile(new File(path));
        parser.parse();
        // A missing file adds no cadences, and CheckerTest expects the provider to stay empty then
        // rather than this throwing.
        provider.addCadences(parser.getCadences());
    }

    /** clicks the button with this text, inside the panel titled panelTitle (null: anywhere) */
    public static void click(Container root, String panelTitle, String text) {
        AbstractButton button = find(root, panelTitle, text);
        if (button == null) {
            // An AssertionError, so a missing button fails the test naming its text and panel, not
            // with a NullPointerException.
            throw new AssertionError("no button " + text + " in " + panelTitle);
        }
        // doClick runs the button's listeners on the calling thread before returning, so their
        // effect can be checked at once.
        button.doClick();
    }

    /**
     * Depth first in component order, and the first matching button wins. Inside a panel whose
     * TitledBorder has panelTitle, the search goes on with null, so any button below it matches.
     * Only a TitledBorder set directly counts; one inside a CompoundBorder is not seen.
     */
    private static AbstractButton find(Container container, String panelTitle, String text) {
        for (Component child : container.getComponents()) {
            // Exact, case-sensitive match on the text, e.g. "Start".
            if (panelTitle == null && child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                String title = null;
                if (child instanceof JComponent && ((JComponent) child).getBorder() instanceof TitledBorder) {
                    title = ((TitledBorder) ((JComponent) child).getBorder()).getTitle();
                }
                AbstractButton found = find((Container) child, title != null && title.equals(panelTitle) ? null : panelTitle, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the text that the chord's symbol shows, e.g. "Ebm7" */
    public static String shown(Chord chord) {
        StringBuilder text = new StringBuilder();
        // Texts run together in element order whatever their line, so base and upper text show as
        // one string, e.g. "Eb<all>". Elements without text add nothing.
        for (ChordSymbol.SymbolElement element : chord.getSymbol().getM_symbolElements()) {
            if (element.getText() != null) {
                text.append(element.getText());
            }
        }
        return text.toString();
    }

    /** the chords of a listener's events, without the nulls of reset and end */
    public static List<String> shownChords(List<Chord> chords) {
        List<String> result = new ArrayList<String>();
        for (Chord chord : chords) {
            if (chord != null) {
                result.add(shown(chord));
            }
        }
        return result;
    }
}
