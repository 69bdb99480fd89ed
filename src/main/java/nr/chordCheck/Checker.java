/*
 * Runs an interactive chord drill in which cadences from XML files feed a chord provider, each
 * provided chord is shown and stored, and chords played on a MIDI input are checked against it.
 * main builds the provider from command-line files and constructs the checker. The constructor
 * registers the checker and the chord panel as provider listeners, then defers building the window
 * to the Swing event thread. When a played chord matches the stored one, the provider is asked for
 * the next chord. Menus replace the cadences from a file, save an entered chord, and open chord
 * entry, whose chords are appended as single-chord cadences.
 */
package nr.chordCheck;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;

import nr.chordEnter.EnterChords;
import nr.midi.MidiReceiver;
import nr.midi.MidiReceiverEvent;
import nr.midi.MidiReceiverListener;
import nr.midi.MidiReceiverPropertiesPanel;
import nr.music.Cadence;
import nr.music.Chord;
import nr.music.ChordDefinition;
import nr.music.Interval;
import nr.music.Tone;
import nr.music.chordprovider.ChordProvider;
import nr.music.chordprovider.ChordProviderEvent;
import nr.music.chordprovider.ChordProviderListener;
import nr.music.chordprovider.ChordProviderPropertiesPanel;
import nr.music.xml.ChordXmlParser;
import nr.music.xml.ChordXmlWriter;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * Implements the listener interfaces itself, but the frame it extends is never shown; init builds
 * and shows a separate frame.
 */
public class Checker extends JFrame implements ChordProviderListener, MidiReceiverListener, ChordGenerationListener, MouseListener, WindowListener {
	
    public static void main(String[] args){
        BasicConfigurator.configure();
        ChordProvider chordProvider = new ChordProvider();
        // Each argument is read as a cadence XML file, and the cadences are added in argument
        // order; with no arguments the provider starts empty.
        if(args.length!=0) {
            for (int i=0; i<args.length; i++) {
                log.debug("loading file "+args[i]);
                File file = new File(args[i]);
                List<Cadence> cadences = readXml(file);
                chordProvider.addCadences(cadences);
            }
        }
        new Checker(chordProvider);
    }
    
    /**
     * Parses one file and returns its cadences; the parser needs the file set before parse() is
     * called.
     */
    private static List<Cadence> readXml(File file) {
    	ChordXmlParser chordParser = new ChordXmlParser();
        chordParser.setXmlFile(file);
        chordParser.parse();
        Vector<Cadence> cadences = chordParser.getCadences();
        return cadences;
	}
       
    /**
     * Returns 0 on success and 1 when no chord has been entered or the writer fails. A non-zero
     * writer result is turned into FileNotFoundException, so the writer failure is logged in the
     * catch below.
     */
    private static int writeXml(File file) throws ParserConfigurationException {
        try {
        	File xmlFileWrite = new File(file.getAbsolutePath());
        	// ohne eingegebenen Akkord bliebe nur eine geleerte oder nicht ladbare Datei
        	if (EnterChords.getM_myChord() == null || EnterChords.getM_myChord().getM_intervals().isEmpty()) {
        		log.error("no chord entered to save");
        		return 1;
        	}
            ChordXmlWriter chordWriter = new ChordXmlWriter(xmlFileWrite , EnterChords.getM_myChord());
            if (chordWriter.write() != 0)
                throw new FileNotFoundException("can't find file "+xmlFileWrite);
            return 0;
        } catch (FileNotFoundException e) {
        	log.error("",e);
            return 1;
        }
    }

	private static final Logger log = Logger.getLogger(Checker.class);

    /**
     * Read on every chord event: when true, provided and played chords are shifted so that their
     * first tone sits in octave 0 before they are compared.
     */
    private boolean ignoreOctave = true;
    /**
     * When true, a correct answer clears the display instead of requesting another chord.
     */
    private boolean lastChordProvided = false;
    /**
     * Latest chord from the provider, octave-normalised if ignoreOctave was true when it arrived;
     * MIDI input is ignored while this is null.
     */
    private Chord currentChord;

    private ChordProvider chordProvider;
    /**
     * Created during field initialisation, so it exists before setChordProvider registers it as a
     * listener.
     */
    private ChordPanel chordPanel = new ChordPanel();
    /**
     * Assigned only in init on the event thread; windowClosing relies on it having been created.
     */
    private MidiReceiver midiReceiver;

    private Action loadAction = new AbstractAction("Load...") {
        public void actionPerformed(ActionEvent e) {
            loadNewConfig();
        }
    };

    private Action saveAction = new AbstractAction("Save...") {
        public void actionPerformed(ActionEvent e) {
        	saveConfig();
        }
    };
    
    private Action exitAppl = new AbstractAction("Exit") {
        public void actionPerformed(ActionEvent e) {
            System.exit(0);
        }
    };

    private Action enterChords = new AbstractAction("Enter") {
        public void actionPerformed(ActionEvent e) {
        	enterChords();
        }

    };
    
    /**
     * Opens chord entry and registers this checker, so chords built there arrive through
     * newChordGenerated.
     */
    private void enterChords() {
    	log.debug(this.getClass().getName());
    	EnterChords myEnterChords = new EnterChords();
    	myEnterChords.addChordGenerationListener(this);	
    	log.debug("New Chord entered");
    }
    
    /**
     * On approval the loaded cadences replace all current ones and the provider is reset;
     * cancelling leaves the provider untouched. The dialog starts in ./etc, relative to the
     * working directory.
     */
    private void loadNewConfig() {
    	JFileChooser fileChooser = new JFileChooser(new File("./etc"));

        int openDialogResult = fileChooser.showOpenDialog(chordPanel);

        if (openDialogResult == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();

            List<Cadence> cadences = readXml(selectedFile);
            chordProvider.removeAllCadences();
            chordProvider.addCadences(cadences);
            chordProvider.reset();
        }
        
	}

    private void saveConfig() {

        JFileChooser fileChooser = new JFileChooser(new File("./etc"));

        int saveDialogResult = fileChooser.showSaveDialog(chordPanel);

        // writeXml reports failures through its own logging; its status code is not used here.
        if (saveDialogResult == JFileChooser.APPROVE_OPTION) {
        	File selectedFile = fileChooser.getSelectedFile();
        	try {
				writeXml(selectedFile);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
        }
    }
    /**
     * Only stores the provider and registers listeners synchronously; the Swing components and the
     * MIDI receiver are built later on the event dispatch thread.
     */
    public Checker(ChordProvider provider) {
        setChordProvider(provider);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                init();
            }
        });
    }

    private void setChordProvider(ChordProvider provider) {
        this.chordProvider = provider;
        // This checker is registered before the chord panel, so both receive each chordChanged
        // event.
        chordProvider.addListener(this);
        chordProvider.addListener(chordPanel);
    }
    
    /**
     * MIDI reception starts before the window exists; midiDataReceived returns at once until a
     * chord has been provided.
     */
    private void init() {
        midiReceiver = new MidiReceiver();
        midiReceiver.addMidiReceiverListener(this);
        midiReceiver.startReceivingMidi();

        ChordProviderPropertiesPanel pp = new ChordProviderPropertiesPanel(chordProvider);
        // The left column holds the provider settings, and the right column stacks the MIDI
        // settings above the checker settings.
        JPanel propsPanel = new JPanel(new GridLayout(1, 2));
        propsPanel.add(pp);

        MidiReceiverPropertiesPanel mp = new MidiReceiverPropertiesPanel(midiReceiver);
        JPanel m = new JPanel(new GridLayout(2, 1));
        m.add(mp);

        CheckerPropertiesPanel cp = new CheckerPropertiesPanel(this);
        m.add(cp);

        propsPanel.add(m);

        PlayPanel play = new PlayPanel(chordProvider);
        JPanel p = new JPanel(new BorderLayout());
        p.add(propsPanel, BorderLayout.CENTER);
        p.add(play, BorderLayout.SOUTH);

        // This separate frame is the window the user sees, so the menu, mouse and window listeners
        // below are attached to it rather than to the checker.
        JFrame f = new JFrame("Jazz Teacher");
        f.setLayout(new BorderLayout());
        
        f.add(chordPanel,BorderLayout.CENTER);
        f.add(p,BorderLayout.SOUTH);
        
        //Construction of Menubar
        JMenuBar jmb = new JMenuBar();
        JMenu jmFile = new JMenu("File");
        JMenuItem jmiLoad = new JMenuItem(loadAction);
        JMenuItem jmiSave = new JMenuItem(saveAction);	
        JMenuItem jmiExit = new JMenuItem(exitAppl);
        jmFile.add(jmiLoad);
        jmFile.add(jmiSave);
        jmFile.add(jmiExit);
        JMenu jmHelp = new JMenu("Help");
        JMenuItem jmiInfo = new JMenuItem("Info");
        jmHelp.add(jmiInfo);
        JMenu jmChords = new JMenu("Chords");
        JMenuItem jmiEnterChords = new JMenuItem(enterChords);
        JMenuItem jmiChangeChords = new JMenuItem("Change");
        jmChords.add(jmiEnterChords);
        jmChords.add(jmiChangeChords);
        jmb.add(jmFile);
        jmb.add(jmChords);
        jmb.add(jmHelp);
        f.setJMenuBar(jmb);       
        
        // Clicks on the frame feed the unlock sequence in mouseClicked.
        f.addMouseListener(this);
        f.pack();

        f.setVisible(true);
        // Closing disposes only this frame, and windowClosing stops MIDI reception; the Exit
        // action ends the whole process through System.exit.
        f.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        f.addWindowListener(this);
    }

    /**
     * Checks each complete played chord against the stored chord; other event types, and any event
     * before the first provided chord, are ignored.
     */
    public void midiDataReceived(MidiReceiverEvent midiEvent) {
        if(currentChord==null){
        	return;
        }
        Chord midiChord = midiEvent.getChord();
        MidiReceiverEvent.Type type = midiEvent.getType();
        if (type==MidiReceiverEvent.Type.CHORD ) {
            if (ignoreOctave) {
                // Normalises the played chord the same way as the stored one, so the octave played
                // on the keyboard does not matter.
                removeOctave(midiChord);
            }
            log.debug("received midiChord: "+midiChord+" type:"+type);


            // isInversion returns a non-negative inversion number for a match and a negative value
            // otherwise; a wrong chord leaves the current chord in place for another try.
            int i = midiChord.isInversion(currentChord);
            // Times only the branch below, including the provider request.
            long t=System.currentTimeMillis();
            if (i >= 0) {
                log.info("RICHTIG!"+i+". Umkehrung");
                if (lastChordProvided) {
                    chordPanel.setChord(null);
                } else {
                chordProvider.provide();
                }
            } else {
                log.info("FALSCH!" + i + ". Umkehrung" );
            }
            log.debug("time:"+(System.currentTimeMillis()-t)+" Milliseconds");
        }
    }

    /**
     * Shifts every tone by the octave of the first tone the chord's tone iterator returns,
     * changing the chord in place. For example, octaves 4, 4, 5 become 0, 0, 1. The tone
     * collection must not be empty, or next() throws NoSuchElementException.
     */
    private void removeOctave(Chord chord) {
    	Collection<Tone> chordTones = chord.getTones();
    	Iterator<Tone> toneIter = chordTones.iterator();
    	Tone tone = toneIter.next();
    	int octave = tone.getOctave();
    	tone.setOctave(0);
    	boolean setKeyOctave = true;
    	while (toneIter.hasNext()) {
    		tone = toneIter.next();
        	tone.setOctave(tone.getOctave()-octave);
        	// A key tone found among the remaining tones has already been shifted and keeps its
        	// relative octave.
        	if (tone == chord.getKeyTone()) {
        		setKeyOctave=false;
        	}
    	}
    	// Otherwise the key tone is either the first tone, already at 0, or not one of the
    	// iterated tones, and it is forced to octave 0.
    	if (setKeyOctave) {
	    	 Tone keyTone = chord.getKeyTone();
	    	 keyTone.setOctave(0);
    	}
    }

    /**
     * Stores each provided chord, including null when the provider has none; the chord panel
     * receives the same event separately for display.
     */
    public void chordChanged(ChordProviderEvent chordEvent) {
        currentChord = chordEvent.getChord();

        if(currentChord!=null){
            
            if(ignoreOctave){
                // Normalised once on arrival, so toggling ignoreOctave later affects only chords
                // that arrive afterwards, while played chords follow the current setting.
                removeOctave(currentChord);
            }
            
           log.debug("received CordProvider-Chord: "+currentChord);
        }
        setStatistic();
    	
    }
    
    public void newChordRequested(boolean removeCurrent) {
	}

    private void setStatistic() {
    }

    public boolean isIgnoreOctave() {
        return ignoreOctave;
    }

    /**
     * Called by the checkbox in the properties panel.
     */
    public void setIgnoreOctave(boolean ignoreOctave) {
        this.ignoreOctave = ignoreOctave;
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    // clicking the mouse buttons in this order unlocks skipping chords by click
    private int[] passSequence = {3,3,1,1,3,1,3,1};
    /**
     * Once set, it stays true, and each left or right click then requests the next chord.
     */
    private boolean free = false;
    /**
     * Number of sequence buttons matched so far.
     */
    private int passPos = 0;
    /**
     * e.getButton() yields 1 for BUTTON1 and 3 for BUTTON3, the values stored in passSequence.
     */
    public void mouseClicked(MouseEvent e) {
        int button = e.getButton();
        if(free){
            if(button==MouseEvent.BUTTON1){
                chordProvider.provide();                
            } else if(button==MouseEvent.BUTTON3){
                chordProvider.provide();
            }
        }else{
            if(button==passSequence[passPos]){
                passPos++;
                // After all eight buttons match, for example clicks 3, 3, 1, 1, 3, 1, 3, 1,
                // passPos equals the array length and clicking is unlocked.
                if(passPos==passSequence.length){
                    free=true;
                    log.debug("YOU'RE FREE TO CHEET! BUTTON1: NEXT CHORD, BUTTON3: NEXT CHORD+REMOVE");
                }
            } else{
                // Any wrong button restarts the count at 0 without rechecking that button, so
                // clicks 3, 3, 3 leave passPos at 0.
                passPos=0;
            }
        }
    }

    public void windowOpened(WindowEvent e) {
    }

    /**
     * Stops MIDI reception when the shown frame starts closing.
     */
    public void windowClosing(WindowEvent e) {
        midiReceiver.stopReceivingMidi();
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

	/**
	 * Wraps the entered definition in a one-chord cadence with a zero interval and appends it to
	 * the provider's existing cadences.
	 */
	public void newChordGenerated(ChordDefinition chord) {
        Cadence cadence = new Cadence();
        cadence.addChordDefinition(chord, new Interval(0));
        chordProvider.addCadence(cadence);
	}
}
