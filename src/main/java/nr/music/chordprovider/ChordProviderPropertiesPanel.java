/*
 * Builds a Swing configuration panel for a ChordProvider, with one Action per control that
 * forwards the user's choice straight to the provider. The constructor first creates the twelve
 * key check boxes, then the key-providing, cadence, key and sign sub-panels. Each sub-panel reads
 * the provider's current setting to preselect its radio buttons. Enabling is kept in step by hand:
 * the "all Random" box greys out the key-mode, cadence and sequence groups, and the sequence group
 * is enabled only while Random key mode is not selected. The key check boxes add or remove
 * disabled keys on the provider.
 */
package nr.music.chordprovider;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import nr.music.Tone;
import nr.music.chordprovider.CadenceProvider.Mode;
import nr.music.chordprovider.KeyProvider.KeySequence;
import nr.music.chordprovider.KeyProvider.SignMode;

import org.apache.log4j.Logger;

public class ChordProviderPropertiesPanel extends JPanel {
	
    private static Logger log = Logger.getLogger(ChordProviderPropertiesPanel.class);
    /**
     * Every action writes to this provider, and the create methods read their initial selections
     * from it.
     */
    private ChordProvider chordProvider;
    
	/**
	 * Switching back to Sequential restores the sequence from whichever sequence button is
	 * selected. If none is selected, as when the provider started in RANDOM, no sequence is set.
	 * It then re-enables the sequence buttons.
	 */
	private Action keyModeSequentialAction = new AbstractAction("Sequential"){
		public void actionPerformed(ActionEvent e) {
			if (keySequenceChromaticButton.isSelected()){
				chordProvider.setKeySequence(KeySequence.CHROMATIC);
			} else if (keySequenceQuartcircleButton.isSelected()){
				chordProvider.setKeySequence(KeySequence.QUARTCIRCLE);
			} else if (keySequenceQuintcircleButton.isSelected()){
				chordProvider.setKeySequence(KeySequence.QUINTCIRCLE);
			}
			setKeySequenceButtonsEnabled();
		}
	};
	/**
	 * The source is cast to JCheckBox, so this action must only be bound to a check box.
	 * Unchecking re-enables the sequence buttons through the no-argument overload rather than with
	 * true, so they stay disabled if Random key mode is selected.
	 */
	private Action allRandomAction = new AbstractAction("all Random"){
		public void actionPerformed(ActionEvent e) {
			JCheckBox box = (JCheckBox)e.getSource();
			chordProvider.setRandom(box.isSelected());
			if (box.isSelected()){
				setKeyModeButtonsEnabled(false);
				setCadenceButtonsEnabled(false);
				setKeySequenceButtonsEnabled(false);
			} else {
				setKeyModeButtonsEnabled(true);
				setCadenceButtonsEnabled(true);
				setKeySequenceButtonsEnabled();
			}
		}
	};
	/**
	 * Chooses RANDOM and then disables the sequence buttons, since the key mode radio now reads
	 * Random.
	 */
	private Action keyModeRandomAction = new AbstractAction("Random"){
		public void actionPerformed(ActionEvent e) {
			chordProvider.setKeySequence(KeySequence.RANDOM);
			setKeySequenceButtonsEnabled();
		}
	};
	/**
	 * Each of the three sequence actions sets its sequence directly. Their buttons are disabled
	 * while Random key mode is selected, so normally they fire only in Sequential mode.
	 */
	private Action keySequenceChromaticAction = new AbstractAction("Chromatic"){
		public void actionPerformed(ActionEvent e) {
			chordProvider.setKeySequence(KeySequence.CHROMATIC);
		}
	};
	private Action keySequenceQuartcircleAction = new AbstractAction("Quartcircle"){
		public void actionPerformed(ActionEvent e) {
			chordProvider.setKeySequence(KeySequence.QUARTCIRCLE);
		}
	};
	private Action keySequenceQuintcircleAction = new AbstractAction("Quintcircle"){
		public void actionPerformed(ActionEvent e) {
			chordProvider.setKeySequence(KeySequence.QUINTCIRCLE);
		}
	};
	private Action signFlatAction = new AbstractAction("b"){
		public void actionPerformed(ActionEvent e) {
			chordProvider.setSignMode(SignMode.SIGN_FLAT);
		}
	};
	private Action signSharpAction = new AbstractAction("#"){
		public void actionPerformed(ActionEvent e) {
			chordProvider.setSignMode(SignMode.SIGN_SHARP);
		}
	};
	private Action signRandomAction = new AbstractAction("Random"){
		public void actionPerformed(ActionEvent e) {
			chordProvider.setSignMode(SignMode.SIGN_RANDOM);
		}
	};
	/**
	 * JCheckBox.setSelected fires no action event, so each box's own action does not run here. The
	 * tone is pushed to the provider explicitly, enabling or disabling all twelve keys together.
	 */
	private Action selectAllKeysAction = new AbstractAction("all"){
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if (source instanceof JCheckBox){
				JCheckBox cb = (JCheckBox)source;
				boolean setSelected = cb.isSelected();
				for (KeyCheckBox keyCheckBox : keyCheckBoxes) {
					keyCheckBox.getCheckBox().setSelected(setSelected);
					Tone tone = keyCheckBox.getTone();
					setKeysToProvider(tone, setSelected);
				}
			}
		}
	};
	private Action cadenceSequentielAction = new AbstractAction("Sequential"){
		public void actionPerformed(ActionEvent e) {
			chordProvider.setCadenceProviderMode(Mode.SEQUENTIAL);
		}
	};
	private Action cadenceRandomAction = new AbstractAction("Random"){
		public void actionPerformed(ActionEvent e) {
			chordProvider.setCadenceProviderMode(Mode.RANDOM);
		}
	};
	/**
	 * One entry per tone 0 to 11, filled in the constructor before createKeyPanel adds their
	 * boxes.
	 */
	private ArrayList<KeyCheckBox> keyCheckBoxes = new ArrayList<KeyCheckBox>();
	/**
	 * These button fields are assigned inside the create methods. The actions above dereference
	 * them, so the actions must not fire before construction finishes.
	 */
	private JRadioButton keySequenceChromaticButton;
	private JRadioButton keySequenceQuartcircleButton;
	private JRadioButton keySequenceQuintcircleButton;
	private JRadioButton cadenceSequentielButton;
	private JRadioButton cadenceRandomButton;
	private JRadioButton keyModeSequentialButton;
	private JRadioButton keyModeRandomButton;
	
	public ChordProviderPropertiesPanel(ChordProvider chordProvider){
		setBorder(new TitledBorder("Provider Configuration"));
		this.chordProvider = chordProvider;
		for (int i = 0; i < 12; i++){
			keyCheckBoxes.add(new KeyCheckBox(new Tone(i)));
		}
		setLayout(new BorderLayout());
		
		JPanel keyProvidingPanel = createKeyProvidingPanel();
		JPanel cadencePanel = createCadenceProvidingPanel();
		JPanel providingPanel = new JPanel(new BorderLayout());
		providingPanel.setBorder(new TitledBorder(""));
		// The "all Random" box starts unchecked whatever the provider's random state is.
		JCheckBox box = new JCheckBox(allRandomAction);
		providingPanel.add(box, BorderLayout.NORTH);
		providingPanel.add(keyProvidingPanel, BorderLayout.CENTER);
		providingPanel.add(cadencePanel, BorderLayout.SOUTH);
		add(providingPanel, BorderLayout.CENTER);

		JPanel signPanel = createSignPanel();
		JPanel keyPanel = createKeyPanel();
		// Two equal rows: keys on top, sign below.
		JPanel southPanel = new JPanel(new GridLayout(2,1));
		southPanel.add(keyPanel);
		southPanel.add(signPanel);
		add(southPanel, BorderLayout.SOUTH);
	}
	private JPanel createSignPanel() {
		JPanel signPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		signPanel.setBorder(new TitledBorder("Sign"));
		
		ButtonGroup signGroup = new ButtonGroup();
		JRadioButton signFlatButton = new JRadioButton(signFlatAction);
		signFlatButton.setHorizontalTextPosition(SwingConstants.LEADING);
		signGroup.add(signFlatButton);
		signPanel.add(signFlatButton);
		JRadioButton signSharpButton = new JRadioButton(signSharpAction);
		signSharpButton.setHorizontalTextPosition(SwingConstants.LEADING);
		signGroup.add(signSharpButton);
		signPanel.add(signSharpButton);
		JRadioButton signRandomButton = new JRadioButton(signRandomAction);
		signRandomButton.setHorizontalTextPosition(SwingConstants.LEADING);
		signGroup.add(signRandomButton);
		signPanel.add(signRandomButton);
		// Exactly one sign button is preselected for each of the three SignMode values.
		switch (chordProvider.getSignMode()){
		case SIGN_FLAT:
			signFlatButton.setSelected(true);
			break;
		case SIGN_SHARP:
			signSharpButton.setSelected(true);
			break;
		case SIGN_RANDOM:
			signRandomButton.setSelected(true);
			break;
		}
		return signPanel;
	}
	private JPanel createCadenceProvidingPanel() {
		JPanel cadencePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		cadencePanel.setBorder(new TitledBorder("Cadenceproviding"));
		
		ButtonGroup cadenceModeGroup = new ButtonGroup();
		cadenceSequentielButton = new JRadioButton(cadenceSequentielAction);
		cadenceSequentielButton.setHorizontalTextPosition(SwingConstants.LEADING);
		cadenceModeGroup.add(cadenceSequentielButton);
		cadencePanel.add(cadenceSequentielButton);
		cadenceRandomButton = new JRadioButton(cadenceRandomAction);
		cadenceRandomButton.setHorizontalTextPosition(SwingConstants.LEADING);
		cadenceModeGroup.add(cadenceRandomButton);
		cadencePanel.add(cadenceRandomButton);
		// Preselects the cadence button that matches the provider's current mode.
		switch(chordProvider.getCadenceProviderMode()){
		case SEQUENTIAL:
			cadenceSequentielButton.setSelected(true);
			break;
		case RANDOM:
			cadenceRandomButton.setSelected(true);
			break;
		}
		return cadencePanel;
	}
	private JPanel createKeyProvidingPanel() {
		JPanel keyProvidingPanel = new JPanel(new GridLayout(3, 1));
		keyProvidingPanel.setBorder(new TitledBorder("Keyproviding"));

		JPanel modePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		keyProvidingPanel.add(modePanel);
		ButtonGroup modeGroup = new ButtonGroup();
		keyModeSequentialButton = new JRadioButton(keyModeSequentialAction);
		keyModeSequentialButton.setHorizontalTextPosition(SwingConstants.LEADING);
		modeGroup.add(keyModeSequentialButton);
		modePanel.add(keyModeSequentialButton);
		keyModeRandomButton = new JRadioButton(keyModeRandomAction);
		keyModeRandomButton.setHorizontalTextPosition(SwingConstants.LEADING);
		modeGroup.add(keyModeRandomButton);
		modePanel.add(keyModeRandomButton);
		// Any non-RANDOM sequence counts as Sequential mode here.
		switch(chordProvider.getKeySequence()){
		case RANDOM:
			keyModeRandomButton.setSelected(true);
			break;
		default:
			keyModeSequentialButton.setSelected(true);
			break;
		}
		
		JPanel keySequencePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		keyProvidingPanel.add(keySequencePanel);
		ButtonGroup keySequenceGroup = new ButtonGroup();
		keySequenceChromaticButton = new JRadioButton(keySequenceChromaticAction);
		keySequenceChromaticButton.setHorizontalTextPosition(SwingConstants.LEADING);
		keySequenceGroup.add(keySequenceChromaticButton);
		keySequencePanel.add(keySequenceChromaticButton);
		keySequenceQuartcircleButton = new JRadioButton(keySequenceQuartcircleAction);
		keySequenceQuartcircleButton.setHorizontalTextPosition(SwingConstants.LEADING);
		keySequenceGroup.add(keySequenceQuartcircleButton);
		keySequencePanel.add(keySequenceQuartcircleButton);
		keySequenceQuintcircleButton = new JRadioButton(keySequenceQuintcircleAction);
		keySequenceQuintcircleButton.setHorizontalTextPosition(SwingConstants.LEADING);
		keySequenceGroup.add(keySequenceQuintcircleButton);
		keySequencePanel.add(keySequenceQuintcircleButton);
		// When the sequence is RANDOM, none of the three buttons is selected.
		// keyModeSequentialAction then has nothing to restore.
		switch (chordProvider.getKeySequence()){
		case CHROMATIC:
			keySequenceChromaticButton.setSelected(true);
			break;
		case QUARTCIRCLE:
			keySequenceQuartcircleButton.setSelected(true);
			break;
		case QUINTCIRCLE:
			keySequenceQuintcircleButton.setSelected(true);
			break;
		}
		return keyProvidingPanel;
	}
	private JPanel createKeyPanel() {
		JPanel keyPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		
		keyPanel.setBorder(new TitledBorder("Keys"));
		for (KeyCheckBox keyCheckBox : keyCheckBoxes) {
			keyPanel.add(keyCheckBox.getCheckBox());
		}
		// The "all" box starts unchecked even though every key box starts checked.
		JCheckBox selectAllKeysButton = new JCheckBox (selectAllKeysAction);
		keyPanel.add(selectAllKeysButton);
		return keyPanel;
	}
		
	/**
	 * Derives the enabled state from the key mode radio, e.g. Random selected gives disabled.
	 */
	private void setKeySequenceButtonsEnabled(){
		setKeySequenceButtonsEnabled(!keyModeRandomButton.isSelected());
	}
	private void setKeySequenceButtonsEnabled(boolean enabled){
		keySequenceChromaticButton.setEnabled(enabled);
		keySequenceQuartcircleButton.setEnabled(enabled);
		keySequenceQuintcircleButton.setEnabled(enabled);
	}
	private void setCadenceButtonsEnabled(boolean enabled){
		cadenceRandomButton.setEnabled(enabled);
		cadenceSequentielButton.setEnabled(enabled);
	}
	private void setKeyModeButtonsEnabled(boolean enabled){
		keyModeRandomButton.setEnabled(enabled);
		keyModeSequentialButton.setEnabled(enabled);
	}
	
	/**
	 * Pairs one tone with its check box; toggling the box enables or disables that tone on the
	 * provider.
	 */
	private class KeyCheckBox {
		private JCheckBox checkBox;
		private Tone tone;
		
		/**
		 * Reads the tone field at event time, which the constructor has assigned by then.
		 */
		private Action keyCBAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setKeysToProvider(tone, checkBox.isSelected());
			}
		};
		
		private KeyCheckBox(Tone tone) {
			// The name is set before the check box is built so the box takes the tone name as its
			// label.
			keyCBAction.putValue(Action.NAME, tone.getName());
			checkBox = new JCheckBox(keyCBAction);
			// Every key starts checked, which means enabled. No disabled keys are pushed to the
			// provider at construction.
			checkBox.setSelected(true);
			checkBox.setHorizontalTextPosition(SwingConstants.LEFT);
			this.tone = tone;
		}

		public JCheckBox getCheckBox() {
			return checkBox;
		}
		public Tone getTone() {
			return tone;
		}
	}
	/**
	 * A checked box removes the tone from the provider's disabled keys, and an unchecked one adds
	 * it.
	 */
	private void setKeysToProvider(Tone tone, boolean selected){
		log.debug("Tone "+tone+(selected?" ":" not ")+"selected");
		if (selected){
			chordProvider.removeDisabledKey(tone);
		} else {
			chordProvider.addDisabledKey(tone);
		}
	}	
}
