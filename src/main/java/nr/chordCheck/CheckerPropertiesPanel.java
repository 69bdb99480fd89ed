/*
 * Shows a titled panel with one checkbox that mirrors the checker's ignoreOctave flag; the box
 * starts from the checker's current value, and each toggle writes its selection back.
 */
package nr.chordCheck;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class CheckerPropertiesPanel extends JPanel  {
    Checker checker;
    JCheckBox ignoreOctaveCheckBox;
    
    public CheckerPropertiesPanel(Checker checker) {
        this.checker=checker;
        init();
    }

    /**
     * Field initialisers run before the constructor body, so this action exists when init builds
     * the checkbox from it.
     */
    Action ignoreOctaveAction = new AbstractAction("ignore Octave") {
        public void actionPerformed(ActionEvent e) {
            checker.setIgnoreOctave(ignoreOctaveCheckBox.isSelected());
        }
    };

    private void init() {
        setLayout(new BorderLayout());

        ignoreOctaveCheckBox = new JCheckBox(ignoreOctaveAction);
        ignoreOctaveCheckBox.setHorizontalTextPosition(JCheckBox.LEFT);
        ignoreOctaveCheckBox.setSelected(checker.isIgnoreOctave());
        setBorder(new TitledBorder("Mixed Things"));
                
        
        add(ignoreOctaveCheckBox, BorderLayout.CENTER);

        
    }
}
