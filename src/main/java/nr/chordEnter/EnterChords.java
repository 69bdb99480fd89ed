/*
 * Runs a note-entry window: clicks on a clef panel become notes, and Save turns them into a chord.
 * Each click builds a GenericNote, asks the CleffPanel to fill it from the click position, and
 * passes it to addNote, which adds it to the queue or removes a matching note. After every add or
 * remove, the base note is reset to the lowest note. On Save, convertNotesToChord adds intervals
 * from the base note to the static ChordDefinition and fills the ChordSymbol from the ConfPanel's
 * text fields, then every registered listener gets the chord. The queue, the chord, the symbol,
 * the current accidental and the base-note flag are static, so all instances share them.
 */
package nr.chordEnter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;

import nr.chordCheck.ChordGenerationListener;
import nr.music.ChordDefinition;
import nr.music.ChordSymbol;
import nr.music.Interval;
import nr.music.Tone;

import org.apache.log4j.Logger;

public class EnterChords extends JFrame implements MouseListener {

	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(EnterChords.class);
	/**
	 * Starting size of the note queue and also the step it grows by: when it fills, addNote
	 * enlarges it from 15 to 30 slots, then to 45.
	 */
	private static int MAX_NR_OF_NOTES = 15;
	
	public final boolean KEY_DOWN = true;
	public final boolean KEY_UP = false;
	protected String m_sArrID[] = null;	//Notenames of the "white" key
	protected int m_iOctave = 0;
	
	/**
	 * Static, so it is shared by every frame; GenericNote.getNoteType reads it to choose BASE_NOTE
	 * or NORMAL_NOTE.
	 */
	private static boolean m_setBaseNoteFlag = false;
	
	/**
	 * Slot in m_NoteQueue of the note with the lowest m_iStepsFromC, reset after every add and
	 * remove; convertNotesToChord measures each interval from this note.
	 */
	public int m_baseNoteIndex = 0;
	
	private int m_iKeyWidth = 20;
	private int m_iKeyLength = 55;
	
	private Color m_default_color = Color.WHITE;
	private Color m_current_color = m_default_color;
	
	private CleffPanel m_chordPanel = null;
	private ConfPanel m_confPanel = null;
	
	/**
	 * Only slots 0 to m_iNoteCounter-1 hold notes, in the order they were added; InitEnterChords
	 * replaces the array, so the newest frame's queue is the one all frames see.
	 */
	public static GenericNote[] m_NoteQueue = null;
	private int m_iNoteCounter = 0;
	/**
	 * Slot of the most recently added note; the three accidental setters change only this note.
	 */
	private int m_iLastNote = 0;
	/**
	 * Cursor for nextNote; it only moves forward, past each note that nextNote returns.
	 */
	public int m_iTmpIterator = 0;
	
	//variables regarding "enterChord" GUI
	public static String m_currentAccidental = "";
	public static ChordDefinition m_myChord = null;
	public static ChordSymbol m_mySymbol = null;
	

	
	/**
	 * The chord and symbol passed in become the shared targets that Save fills.
	 */
	public EnterChords (ChordDefinition chordDefinition, ChordSymbol chordSymbol) {
		m_myChord = chordDefinition;
		m_mySymbol = chordSymbol;
		InitEnterChords();
	}
	
	/**
	 * Creates a fresh symbol and a chord linked to it, so Save has something to fill without a
	 * caller supplying one.
	 */
	public EnterChords() 
	{
		
	    /* Default constructor*/
		m_mySymbol = new ChordSymbol("EnteredNewSymbol");
		m_myChord = new ChordDefinition("EnteredNewChord", m_mySymbol);
		
		InitEnterChords();
	}
		
    /**
     * Builds the queue, the ConfPanel placed at x 600, the clef panel and the buttons, then packs
     * and shows the frame, so building an EnterChords puts it on screen at once.
     */
    private void InitEnterChords()
    {
		m_NoteQueue = new GenericNote[MAX_NR_OF_NOTES];
		
	    addMouseListener(this);
	
	    setUndecorated(false);
	    setResizable(false);
	     setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	    setModalExclusionType(null);
	      
	    m_confPanel = new ConfPanel(this);
	    m_confPanel.setLocation(600, 0);
	         
	    //add the chordPanel to the current frame
	    m_chordPanel= new CleffPanel(this);
	    m_chordPanel.addMouseListener(null);
	    m_chordPanel.setVisible(true);
	        
	    // Grid: the clef panel spans two columns in row 0; Close sits in column 0 and Save in
	    // column 1 of row 1.
	    setLayout(new GridBagLayout());
	    GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        add(m_chordPanel, c);
	    
	    JButton jOk = new JButton("Close");
	    JButton jSave = new JButton("Save");
	    JButton jRevert = new JButton("Revert");    	
	    
	    //add listener to all buttons
	    jOk.addActionListener(new ActionListener() {
	        // Hides the window, disposes the ConfPanel and then this frame, and finally sends
	        // WINDOW_CLOSED so that window listeners hear of the close.
	        public void actionPerformed(ActionEvent arg0) {
	        		setVisible(false);
	        		m_confPanel.dispose();
	        		dispose();
	        		dispatchEvent(new WindowEvent(EnterChords.this, WindowEvent.WINDOW_CLOSED));	                
	        	}
	    	});

	    jSave.addActionListener(new ActionListener() {
	        // Each press converts the notes again into the same shared chord and then hands that
	        // same object to every listener.
	        public void actionPerformed(ActionEvent arg0) {
	        		convertNotesToChord();
	        		notifyListener(m_myChord);
	        	}
	    	});
	    
	    jRevert.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent arg0) {
	        		//ToDo
	        	}
	    	});	   	        
	    
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.gridx = 0;
	    c.gridy = 1;
	    c.gridwidth = 1;
	    add(jOk, c);
	    
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.gridx = 1;
	    c.gridy = 1;
	    c.gridwidth = 2;
	    add(jSave, c);
	    
		
		pack();
		
		setVisible(true);
    }


    /**
     * For each placed note, takes the difference in m_iStepsFromC from the base note and adds it
     * to the chord as an Interval; the base note itself gives 0. For example, with the base at 0
     * and notes at 4 and 7, the intervals are 0, 4 and 7. It then copies the ConfPanel fields into
     * the symbol and chord names and returns the shared chord.
     */
    public ChordDefinition convertNotesToChord(){

    	int iInterval = 0;
      	Interval interval;

      	// Logging only; the name, accidental and octave of each note are written at debug level.
      	log.debug("m_iNoteCounter: "+m_iNoteCounter);
      	for (int i=0; i<m_iNoteCounter; i++) {
      		log.debug("Note index: "+i);
        	log.debug("m_NoteQueue[i].m_noteName: "+m_NoteQueue[i].m_noteName+""+m_NoteQueue[i].m_sAccidental[0]);
        	log.debug("m_NoteQueue[i].m_iOctave: "+m_NoteQueue[i].m_iOctave);
        	log.debug("m_NoteQueue[i].m_noteName: "+m_NoteQueue[i].m_noteName);
      	}
      	
      	
      	for (int i=0; i<m_iNoteCounter; i++) {

      			iInterval = lookIntervalFromBaseNote(m_NoteQueue[m_baseNoteIndex], m_NoteQueue[i]);
      			
      			if (iInterval != -1) {
      				interval = new Interval(iInterval);
      				m_myChord.addInterval(interval);
      			}
      	}
      	
      	// The BASE line gets the base-line text and then a "signlesskey" reference; the UPPER line
      	// gets a "sign" reference and then the upper-line text, in this order.
      	m_mySymbol.addText(ChordSymbol.Line.BASE, m_confPanel.getM_textFieldBaseLine().getText(), true);
    	m_mySymbol.addRef(ChordSymbol.Line.BASE, "signlesskey", false);
    	m_mySymbol.addRef(ChordSymbol.Line.UPPER, "sign", true);
    	m_mySymbol.addText(ChordSymbol.Line.UPPER, m_confPanel.getM_textFieldUpperLine().getText(), true);
    	m_mySymbol.setName(m_confPanel.getM_textFieldChordName().getText());    	
    	m_myChord.setName(m_confPanel.getM_textFieldChordLabel());
      	
 
    	return m_myChord;
     }
    
    
   
    //lookup Index
    //searches for the index of the note with the lowest steps from C
    public int getLowestNoteIndex(){
    	// Starts from slot 0, and its strict less-than keeps the earlier slot on a tie; with no
    	// notes it still returns 0.
    	int lowestIndex = 0; 
    	for (int i = 1; i < m_iNoteCounter; i++){
    		if (m_NoteQueue[i].m_iStepsFromC < m_NoteQueue[lowestIndex].m_iStepsFromC){
    			lowestIndex = i;
    		}
    	}
    	log.debug("lowestIndex of note:"+lowestIndex);
    	return lowestIndex;
    }
    
    //helper method. converts a GenericNote note type into a corresponding number
    //e.g. C = 0, B = 11
    //the int result is the index from list which includes the note's tones
    public static int getNoteIndex(GenericNote note){
    	// Joins the name and the first accidental, so "E" and "b" give "Eb". It looks that up in
    	// Tone.keyNamesFlat when the accidental is flat or empty, and in keyNamesSharp when it is
    	// sharp, and returns the position found.
    	String sConvName = note.m_noteName + note.m_sAccidental[0];

    	if ((note.m_sAccidental[0] == "b") || (note.m_sAccidental[0] == "")){
    		for(int i=0; i<Tone.keyNamesFlat.length; i++){
    			if (sConvName.equals(Tone.keyNamesFlat[i]))
    				return i; 
    		}
    	}

    	if (note.m_sAccidental[0] == "#"){
	    	for(int i=0; i<Tone.keyNamesSharp.length; i++){
	    		if (sConvName.equals(Tone.keyNamesSharp[i]))
	    			return i; 
	    	}
    	}
    	
    	//handling of Fb, Cb, E#, B#
    	// TODO: how to handle double flat/sharp?!
    	
		if (sConvName.equals("Fb")){
			log.debug("Fb handled");
			return 4;
		}

		if (sConvName.equals("Cb")){
			log.debug("Cb handled");
			return -1;
		}
		
		if (sConvName.equals("E#")){
			log.debug("E# handled!");
			return 5; 
		}
		
		if (sConvName.equals("B#")){
			log.debug("B# handled!");
			return 12;
		}
    	
    	return 0;
    }
    
    
    /**
     * Returns note minus base in m_iStepsFromC and clamps a negative result to 0: with the base at
     * 7 and the note at 4, it logs -3 and returns 0.
     */
    private int lookIntervalFromBaseNote(GenericNote baseNote, GenericNote note){
    	
    	log.debug("iInterval = " + (note.m_iStepsFromC - baseNote.m_iStepsFromC));
    	if ((note.m_iStepsFromC - baseNote.m_iStepsFromC) < 0){
    		log.debug("ERROR: Interval lower than zero!!!");
    		return 0;
    	}
    	return (note.m_iStepsFromC - baseNote.m_iStepsFromC);
    }
    
    
    //addNote: adds the note, or removes it if it is already present
    public void addNote(GenericNote newNote){
    	
    	// Toggle: a note with the same octave, name and clef as a queued one removes that one, and
    	// the new note is not stored.
    	for (int i = 0; i<m_iNoteCounter; i++){
    		
    		if ((newNote.m_iOctave == m_NoteQueue[i].m_iOctave) && (newNote.m_noteName.equals(m_NoteQueue[i].m_noteName)) && (newNote.m_bassClef == m_NoteQueue[i].m_bassClef)) {
    			log.debug("Note already available, not added!");
    			log.debug("Remove note!");
    			removeNote(newNote);
    			
    			//set baseNoteIndex again!
    			setBaseNoteIndex(getLowestNoteIndex());
    			return;
    		}
    	}
    	
    	
    	// The note is told its slot, and its accidental is overwritten with the current accidental
    	// before the counter moves on.
    	newNote.setNoteIndex(m_iNoteCounter);
    	m_NoteQueue[m_iNoteCounter] = newNote;
    	
    	m_iLastNote = m_iNoteCounter;
    	
    	m_NoteQueue[m_iNoteCounter].m_sAccidental[0] = EnterChords.m_currentAccidental;
    	
		// The counter is raised before the base note is reset, so the new note is counted when the
		// lowest note is looked for.
		m_iNoteCounter++;
		
		//set baseNoteIndex again!
		setBaseNoteIndex(getLowestNoteIndex());
		log.debug("set m_baseNoteIndex: "+m_baseNoteIndex);

		
		//grow the queue when it is full
        if (m_iNoteCounter >= m_NoteQueue.length) {
        	
        	GenericNote[] iTmpArray = new GenericNote[m_NoteQueue.length + MAX_NR_OF_NOTES];
            
            for (int i = 0; i < m_NoteQueue.length; i++)
                iTmpArray[i] = m_NoteQueue[i];

            
            m_NoteQueue = iTmpArray; 
            log.debug("Array increased");
            
            
        }
		
	    
    	return;
    }
    
    public int getBaseNoteIndex(){
    	return m_baseNoteIndex;
    }
    
    public void setBaseNoteIndex(int index){
    	m_baseNoteIndex = index;
    }
    
    
    //removeNote
    public void removeNote(GenericNote targetNote) {

    	
        // Finds the first note matching in octave, name and clef, shifts the later notes down one
        // slot, clears the old last slot and lowers the counter. For example, removing slot 1 of 3
        // copies slot 2 to 1 and the empty slot 3 to 2, leaving 2 notes. The base index is reset
        // by the caller, not here.
        int indexToRemove = -1;
        
    	for (int i = 0; i<m_iNoteCounter; i++){
    		
    		if ((targetNote.m_iOctave == m_NoteQueue[i].m_iOctave) && (targetNote.m_noteName == m_NoteQueue[i].m_noteName) && (targetNote.m_bassClef == m_NoteQueue[i].m_bassClef)) {
    			log.debug("Note to remove has been found!");
    			indexToRemove = i;
    			break;
    		}
    	}
    	
    	
    	log.debug("Index to remove: "+indexToRemove);
    	
    	
		if (indexToRemove != -1) {
			for (int i = indexToRemove; i < m_iNoteCounter; i++) {
				m_NoteQueue[i] = m_NoteQueue[i + 1];
			}
			
			//set index of "last" element to null
			m_NoteQueue[m_iNoteCounter] = null;
			
		    m_iNoteCounter--;
		    
		    
		}
    }
    
    
    
    
    /**
     * Returns the next non-null note at or after the cursor and moves the cursor past it. Once
     * past the counter it returns null, and it keeps doing so until m_iTmpIterator is moved back.
     */
    public GenericNote nextNote(){
    	for (int i = m_iTmpIterator; i < m_iNoteCounter; i++) {
    		if (m_NoteQueue[i] != null) {
    			m_iTmpIterator = i + 1;
    			return m_NoteQueue[i];
    			
    		}
		}
    	
    	//no further note in array
    	return null;
    }
    
    
    
    
    
    public int getNotesCounter() {
    	return m_iNoteCounter;
    }
    
    public int getLastNoteIndex() {
        
    	return m_iLastNote;
    }
    
    /**
     * Draws nothing; it only logs.
     */
    public void draw(Graphics2D g) {
		
    	log.debug("Draw 2D");
    }
    
    
    public void press_key() {
    	color_key(KEY_DOWN);
    }
    
    public void release_key() {
    	color_key(KEY_UP);
    }
    
    public int getKeyWidth() {
    	return m_iKeyWidth;
    }
    
    public int getKeyHeight() {
    	
    	return m_iKeyLength;
    }
    
    protected void setKeyWidth(int iWidth) {
        m_iKeyWidth = iWidth;
    }
    
    protected void setKeyHeight(int iHeight) {
        m_iKeyLength = iHeight;
    }
    
    protected void setCurrentColor(Color newColor) {

    	m_current_color = newColor;
    }
    
    protected void setDefaultColor(Color newColor) {
 
    	m_default_color = newColor;
    }
    
    protected Color getCurrentColor() {
    	return m_current_color;
    }
    
    protected Color getDefaultColor() {
    	return m_default_color;
    }
        
    
    /**
     * Down turns the current colour cyan and up restores the default colour; repaint then asks for
     * the change to be shown.
     */
    private void color_key(boolean bKeyState) {
    	if(bKeyState == KEY_DOWN) {
    		m_current_color = Color.cyan;
    	}
    	else {
    		m_current_color = m_default_color;
    	}
    	
    	repaint();
    }
    
    /**
     * Adds drawKey's output on top of the frame's normal painting; drawKey is empty here.
     */
    public void paint(Graphics g) {
    	super.paint(g);
    	
    	drawKey(g);
    }
    
    public void drawKey(Graphics g) {
    	
    }
    
    /**
     * Changes only the most recently added note; the null check covers an empty queue or a slot
     * cleared by removal, where nothing is changed.
     */
    public void setNoneSymbol(){
    	if (m_NoteQueue[m_iLastNote] != null)
    	    m_NoteQueue[m_iLastNote].m_sAccidental[0] = "";
    }
    
    public void setFlatSymbol(){
    	if (m_NoteQueue[m_iLastNote] != null)
    	    m_NoteQueue[m_iLastNote].m_sAccidental[0] = "b";
    }
    
    public void setSharpSymbol(){
    	if (m_NoteQueue[m_iLastNote] != null)
    	    m_NoteQueue[m_iLastNote].m_sAccidental[0] = "#";
    }    
    

        
	/**
	 * A fresh note, by default C in octave 1, is passed to the clef panel with the click
	 * coordinates and then to addNote, which stores it or removes its match.
	 */
	public void mouseClicked(MouseEvent arg0) {
		
		//create temporary GenericNote object
		log.debug("MouseClicked");
		
	    log.debug("X: "+arg0.getX());
	    log.debug("Y: "+arg0.getY());

		GenericNote newNote = new GenericNote();
		m_chordPanel.calcNoteFromPosition(newNote, arg0.getX(), arg0.getY());
		
		addNote(newNote);
	}
	
	
	public void mouseEntered(MouseEvent arg0) {
		
	}
	
	/**
	 * Leaving the frame also restores the key colour, as releasing the button does.
	 */
	public void mouseExited(MouseEvent arg0) {
		release_key();
	}
	
	public void mousePressed(MouseEvent arg0) {
		press_key();
		log.debug("MousePressed");
	}
	
	public void mouseReleased(MouseEvent arg0) {
		release_key();
	}


	
	
	
	/**
	 * Listeners are called in the order they were added, each time Save is pressed.
	 */
	List<ChordGenerationListener> listeners =
			new ArrayList<ChordGenerationListener>();

    public void addChordGenerationListener(ChordGenerationListener listener) {
          listeners.add(listener);
    }

    public void removeChordGenerationListener(ChordGenerationListener listener) {
          listeners.remove(listener);
    }


    private void notifyListener(ChordDefinition chordDefinition) {
          for (ChordGenerationListener listener : listeners) {
                listener.newChordGenerated(chordDefinition);
          }
    }


	

	//--- a flag to determine if the next note or note set is the "tonic" note or base note
	public static void setM_setBaseNoteFlag(boolean m_setBaseNote) {
		m_setBaseNoteFlag = m_setBaseNote;
	}
	public static boolean isM_setBaseNoteFlag() { 
		return m_setBaseNoteFlag;
	}


	
	public static ChordSymbol getM_mySymbol() {
		return m_mySymbol;
	}


	public void setM_mySymbol(ChordSymbol symbol) {
		m_mySymbol = symbol;
	}
	
	
	public static  ChordDefinition getM_myChord() {
		return m_myChord;
	}


	/**
	 * Writes the static field, so the new chord becomes the Save target for every instance.
	 */
	public void setM_myChord(ChordDefinition m_myChord) {
		EnterChords.m_myChord = m_myChord;
	}
}
