/*
 * Round-trips a chord definition through ChordXmlWriter and ChordXmlParser in a temporary folder.
 * The definition has every half tone from 0 to 11 and a symbol with text and reference elements on
 * two lines. It is written, parsed back and compared interval by interval and element by element.
 * A chord from the parsed first cadence on tone 3 must then show as Eb<all>.
 */
package nr.music.xml;

import static nr.TestHelper.shown;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nr.music.Chord;
import nr.music.ChordDefinition;
import nr.music.ChordSymbol;
import nr.music.Interval;
import nr.music.Tone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChordXmlWriterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static List<Integer> halfTones(ChordDefinition definition) {
        List<Integer> halfTones = new ArrayList<Integer>();
        for (Interval interval : definition.getM_intervals()) {
            halfTones.add(interval.getHalfTones());
        }
        return halfTones;
    }

    private static List<String> elements(ChordSymbol symbol) {
        List<String> elements = new ArrayList<String>();
        for (ChordSymbol.SymbolElement element : symbol.getM_symbolElements()) {
            // Joins line, text size, element class and raw text into one string per element, so a
            // single list equality checks all four fields and the order of the elements.
            elements.add(element.getLine() + " " + element.isSmallTextSize() + " " + element.getClass().getSimpleName() + " " + element.m_text);
        }
        return elements;
    }

    @Test
    public void aSavedChordLoadsBackTheSame() throws Exception {
        ChordSymbol symbol = new ChordSymbol("all");
        symbol.addText(ChordSymbol.Line.BASE, "", true);
        symbol.addRef(ChordSymbol.Line.BASE, "signlesskey", false);
        symbol.addRef(ChordSymbol.Line.UPPER, "sign", true);
        // This text holds XML's reserved < and >, so the comparison below shows whether they
        // survive writing and parsing.
        symbol.addText(ChordSymbol.Line.UPPER, "<all>", true);
        ChordDefinition definition = new ChordDefinition("all", symbol);
        for (int halfTones = 0; halfTones < 12; halfTones++) {
            definition.addInterval(new Interval(halfTones));
        }
        File file = folder.newFile("mine.xml");
        new ChordXmlWriter(file, definition).write();

        ChordXmlParser parser = new ChordXmlParser(file);
        parser.parse();
        ChordDefinition read = parser.getChordDefinitions().get("all");
        assertEquals(halfTones(definition), halfTones(read));
        assertEquals(elements(symbol), elements(read.getSymbol()));
        Chord chord = parser.getCadences().get(0).getConcretChords(new Tone(3)).get(0);
        // shown joins only non-null element texts, so tone 3 must come out as Eb followed by the
        // symbol's own text <all>.
        assertEquals("Eb<all>", shown(chord));
    }
}
