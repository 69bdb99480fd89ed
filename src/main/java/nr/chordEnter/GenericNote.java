/*
 * Holds one entered note: its name, octave, accidental array, clef, steps from C and screen
 * position, plus an image read from disk according to its type. Each constructor passes through
 * init, which stores the values and loads the base-note or normal-note GIF. draw renders ledger
 * lines, the image and the accidental text. equals matches on name, on any pair of accidentals
 * ignoring case, and on octave, where an octave of -1 in the argument matches any octave.
 */
package nr.chordEnter;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Objects;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class GenericNote implements Comparator<GenericNote> {
	private static final Logger log = Logger.getLogger(GenericNote.class);
	
	public static final int NORMAL_NOTE = 0;
	public static final int BASE_NOTE = 1;
	public static final int m_baseNoteIndex = 0;
	public int m_iXPos;
	private int m_iYPos;	
	
	public String m_noteName;
	public String[] m_sNoteID = null;
	
	public int m_iOctave;
	
	/**
	 * draw and EnterChords read only element 0; equals compares every element of both arrays.
	 */
	public String[] m_sAccidental;
	public int m_bassClef = 0;
	
	public int m_iType;
	
	/**
	 * EnterChords compares this value to find the lowest note and to measure intervals.
	 */
	public int m_iStepsFromC = 0;
	
	//unique index of the note when it has been added to queue list 
	private int m_iIndex = 0;
	
	private BufferedImage m_note_img = null;
	
	public String[] m_keyArray = {"C","D","E","F","G","A","B","C"};
	

	
	
	//constructors
	public GenericNote() {
		
		// Each constructor that takes no accidental gets its own new one-element array holding "",
		// so addNote can overwrite element 0 without touching other notes.
		init(NORMAL_NOTE, new String[] {"C"}, 1, new String[] {""});
	}
		
	public GenericNote(String[] sNoteID, int iOctave) {
		
		init(NORMAL_NOTE, sNoteID, iOctave, new String[] {""});
	}
	
	public GenericNote(int iType, String[] sNoteID, int iOctave) {
		
		init(iType, sNoteID, iOctave, new String[] {""});
	}

	
	public GenericNote(int iType, String[] sNoteID, int iOctave, String[] sAccidental) {
		
		init(iType, sNoteID, iOctave, sAccidental);
	}
	
	
	//private methods
	private void init(int iType, String[] sNoteID, int iOctave, String[] sAccidental) {
		
		m_iType = iType;
		m_sNoteID = sNoteID;
		m_iOctave = iOctave;
		m_sAccidental = sAccidental;
    	
		
		m_iXPos = 0;
		
		// The paths are relative to the working directory; if a read fails, the error is logged
		// and m_note_img stays null.
		try {
			// load the note image depending on the note type
			if (m_iType == GenericNote.BASE_NOTE){
				m_note_img = ImageIO.read(new File("data/img/whole_note_base.gif"));
			}
			else {
				m_note_img = ImageIO.read(new File("data/img/whole_note.gif"));
			}
		} catch(IOException e) {
			log.error("Error loading GIF image [whole_note.gif]", e);
		}
	}
	
	
	//public methods
	
	public int getNoteType() {
		
		// The result comes from the static flag in EnterChords, not from this note's m_iType.
		int iType;
		
		if (EnterChords.isM_setBaseNoteFlag()){
			iType = BASE_NOTE;
		} 
		else {
			iType = NORMAL_NOTE;
		}
		
		return iType;
	}
	
	
	public void setNoteIndex(int iIndex) {
    	m_iIndex = iIndex;
    }
	
	public int getNoteIndex() {
    	return m_iIndex;
    }
	
	 public void setStepsFromC(int iStepsFromC) {
    	m_iStepsFromC = iStepsFromC;
    }
	
	public int getStepsFromC() {
    	return m_iStepsFromC;
    }
	
	 public int getYPos() {
    	return m_iYPos;
    }
    
    public int getXPos() {
    	return m_iXPos;
    }
    
    public void setXPos(int iXPos) {
    	m_iXPos = iXPos;
    }
    
    public void setYPos(int iYPos) {
    	m_iYPos = iYPos;
    }
    
    public void draw(Graphics2D g) {
    	
    	// Ledger lines are 16 px apart. Above the top limit, lines start at 96 and go up while
    	// they stay at or below y+8: for y 72, lines are drawn at 96 and 80. At or below the
    	// bottom limit, lines are drawn 8 px below each step from 280 to y: for y 296, they fall
    	// at 288 and 304.
    	int iUpperLimit = 96;
    	int iLowerLimit = 280;
    	
    	int iDiff_up = iUpperLimit - m_iYPos;
    	
    	//handle upper limit (increasing bars for border and center notes)
   		if (iDiff_up > 0) {

			for (int i = iUpperLimit; i >= (m_iYPos + 8); i -= (8 * 2)) {
				g.drawLine(getXPos() - 15, i, getXPos() + 40, i);
			}

		}
   		
   		//handle lower limit (reuse lines)
		if (m_iYPos >= iLowerLimit){
			for (int i = iLowerLimit; i <= m_iYPos; i += (8 * 2)) {
				g.drawLine(getXPos() - 15, i + 8, getXPos() + 40, i + 8);
			}
		}
    	
		
		//handle center of higher cleff part
		if ((m_iOctave == 0) && (m_noteName == "C") && (m_bassClef == 0)){
			g.drawLine(getXPos() - 15, m_iYPos + 8, getXPos() + 40, m_iYPos + 8);
		}
		
    	g.drawImage(m_note_img, getXPos(), m_iYPos, null);
    	
    	// The accidental is drawn 20 px left of the note in 32-point bold italic serif, with its
    	// baseline 16 px below the note's top.
    	g.setFont(new Font("Serif", Font.BOLD | Font.ITALIC, 32));
    	g.drawString(m_sAccidental[0], getXPos()-20, getYPos()+16);
    }
    
    public BufferedImage getImg() {
		return m_note_img;
	}
    
    public String[] getAccidental() {
        
    	return m_sAccidental;
    }
    
    public int getOctave() {
        
    	return m_iOctave;
    }

   
    /**
     * Returns 0 for every pair, so a sort using this comparator leaves the notes in their existing
     * order.
     */
    @Override
    public int compare(GenericNote noteA, GenericNote noteB){
    	
    	return 0;
    }
    
    
    
    /**
     * Needs the argument to be a GenericNote. It returns true when the names are equal
     * (null-safe), some accidental of the argument equals some accidental of this note ignoring
     * case, and the octaves match or the argument's octave is -1.
     */
    public boolean equals(Object objNote){
    	
    	GenericNote note = (GenericNote) objNote;
    	for (int i=0; i<note.m_sAccidental.length; i++){
    		for(int j=0;j<m_sAccidental.length;j++){
    			if (Objects.equals(note.m_noteName, m_noteName) && note.m_sAccidental[i].equalsIgnoreCase(m_sAccidental[j])){
    				if (note.m_iOctave == m_iOctave || note.m_iOctave == -1)
    					return true;
    			}
    		}
    	}
    	return false;
    }
}
