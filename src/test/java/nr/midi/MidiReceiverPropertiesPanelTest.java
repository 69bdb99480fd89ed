/*
 * Checks the tolerance text field of the MIDI receiver's properties panel. Enter typed in the
 * field and losing focus both push its value into the receiver. 3000 comes back as 1000 in the
 * receiver and in the field. Non-numeric text turns the field red while the receiver keeps its
 * last value.
 */
package nr.midi;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

public class MidiReceiverPropertiesPanelTest {

    private static JTextField toleranceField(JPanel panel) {
        // Relies on the panel's layout: its fourth child (index 3) must be a JPanel holding the
        // field, so reordering the panel breaks this lookup with a ClassCastException or the
        // AssertionError below.
        JPanel sliderPanel = (JPanel) panel.getComponent(3);
        for (java.awt.Component c : sliderPanel.getComponents()) {
            if (c instanceof JTextField) {
                return (JTextField) c;
            }
        }
        throw new AssertionError("no tolerance field");
    }

    @Test
    public void toleranceTypedInTheField() {
        MidiReceiver receiver = new MidiReceiver();
        MidiReceiverPropertiesPanel panel = new MidiReceiverPropertiesPanel(receiver);
        JTextField field = toleranceField(panel);

        field.setText("300");
        KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n');
        for (KeyListener listener : field.getKeyListeners()) {
            listener.keyTyped(enter);
        }
        assertEquals(300, receiver.getToleranceMillis());

        field.setText("3000");
        panel.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        assertEquals(1000, receiver.getToleranceMillis());
        assertEquals("1000", field.getText());

        field.setText("fast");
        panel.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        assertEquals(Color.RED, field.getBackground());
        assertEquals(1000, receiver.getToleranceMillis());
    }
}
