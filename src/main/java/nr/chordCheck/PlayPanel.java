/*
 * Offers Start, Skip and Autostart controls that drive the shared chord provider directly.
 */
package nr.chordCheck;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import nr.music.chordprovider.ChordProvider;

public class PlayPanel extends JPanel{
	
    private ChordProvider chordProvider;

    /**
     * The actions used here are field initialisers, which run before this constructor body even
     * though they are declared below it.
     */
    public PlayPanel(ChordProvider chordProvider) {
        this.chordProvider = chordProvider;
        setLayout(new FlowLayout(FlowLayout.CENTER));

        JButton playButton = new JButton(playAction);
        JButton skipButton = new JButton(skipAction);
        JCheckBox autostartCheckBox = new JCheckBox(autoStartAction);        

        add(autostartCheckBox);
        add(playButton);
        add(skipButton);
    }

    /**
     * Start rewinds the provider before requesting a chord, while Skip only requests the next one.
     */
    private Action playAction = new AbstractAction("Start") {
        public void actionPerformed(ActionEvent e) {
            chordProvider.reset();
            chordProvider.provide();
        }
    };

    private Action skipAction = new AbstractAction("Skip") {
        public void actionPerformed(ActionEvent e) {
            chordProvider.provide();
        }
    };
    
    private Action autoStartAction = new AbstractAction("Autostart") {
        public void actionPerformed(ActionEvent e) {
        	// Passes the checkbox's new selection state to the provider's autostart setting.
        	chordProvider.setAutoStart(((JCheckBox)e.getSource()).isSelected());
        }
    };
}
