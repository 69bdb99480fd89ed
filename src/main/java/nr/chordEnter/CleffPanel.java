/*
 * Paints the staff, first a background image and then every note the parent EnterChords hands out
 * through nextNote(). It also turns a mouse position into a note's pitch and a snapped drawing
 * position. The parent owns the notes and the counter used to step through them, and drawNotes
 * sets that counter to 0 before each pass. calcNoteFromPosition fills a GenericNote in place. It
 * reads the accidental that ConfPanel's radio buttons store in EnterChords.m_currentAccidental and
 * ends with calcStepsFromC once the name and octave are set.
 */
package nr.chordEnter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class CleffPanel extends JPanel {

  /**
   * serial Number
   */
  private static final long serialVersionUID = 1L;
  
  private static final Logger log = Logger.getLogger(CleffPanel.class);

  /**
   * m_background image
   */
  private Image m_background = null;

  /**
   * Frame that owns the notes and the note counter; drawNotes dereferences it on every paint, so
   * it must be non-null before the panel is first painted.
   */
  private EnterChords s_parent =  null;
  
  /**
   * position of the notes on the y-axis
   */
  private static int Y_GROUND = 214;
  /**
   * Pixels per staff step (line or space); seven steps, 56 pixels, make one octave in
   * calcNoteFromPosition.
   */
  private static int y_lineDistance = 8;
  /**
   * Half a step, 4 pixels; adding it before the integer division rounds a click to the nearest
   * step instead of always the one below it.
   */
  private static int y_offset = y_lineDistance/2;
  
  
  /**
   * 
   * @param parentFrame
   */
  public CleffPanel(EnterChords parentFrame) {
    super(null);
    
    this.s_parent = parentFrame;
    
    this.setDoubleBuffered(false);
    this.setIgnoreRepaint(true);
    this.setOpaque(true);
 
    /*
     * init the background image
     */
    try {
      // ImageIO.read returns null when no reader accepts the file and throws IOException when it
      // cannot be read, so both cases end at the null check below; the path is relative to the
      // working directory.
      m_background = ImageIO.read(
          new File("data/img/oldpaper_notes.gif"));
    } catch (IOException e) {
      log.debug("Error loading GIF image [oldpaper_notes.gif]");
      e.printStackTrace();
    }
    if (m_background == null) {
      // ohne lesbares Bild: ein leeres (durchsichtiges) Blatt, damit das Fenster aufgeht
      m_background = new BufferedImage(600, 400, BufferedImage.TYPE_INT_ARGB);
    }
 
    this.setLayout(null);
    
    // Minimum and preferred size follow the loaded image, so the panel takes the 600x400 size of
    // the blank sheet when the GIF is missing.
    Dimension dim = new Dimension(
         m_background.getWidth(null),
         m_background.getHeight(null) - 1
    );
    this.setMinimumSize( dim );
    this.setPreferredSize( dim );
    this.setBounds(0,0,m_background.getWidth(null),m_background.getHeight(null) );
    
    
    setFont(new Font("Courier", Font.BOLD, 19));
  }
  
  @Override
  public void paintComponent(Graphics gg) {
    super.paintComponent(gg);
    Graphics2D g2D = (Graphics2D)gg;
    
    g2D.drawImage(m_background, 0, 0, null);
    
    drawNotes(g2D);
  }
  
  private void drawNotes(Graphics2D g2D) {
    
    g2D.setColor(Color.black);

    GenericNote note;
    // The parent's counter is set to 0 before nextNote() is walked until it returns null, so each
    // paint begins a fresh pass over the notes.
    s_parent.m_iTmpIterator = 0;
    
    while( ( note = s_parent.nextNote() ) != null) {
      note.draw( g2D );
    }
    
  };
  
  /**
   * 
   * this is used by the Editor to place a note on the correct position
   * 
   * @param note
   * @param x_position
   * @param y_position
   */
  public void calcNoteFromPosition(GenericNote note, int x_position, int y_position){
    
    // All results are written into the given note; nothing is returned.
    int iOctave = 1;
    int y_value = 0;
    int y_rest = 0;
    int iBassClef =0;
    int iKeyIndex = 0;
    
    // Distance of the click above the ground line plus half a step; a positive value picks the
    // first branch, zero or below the second.
    y_value = Y_GROUND - y_position + y_offset ;
    
    // Example: y=150 gives y_value 68, octave 68/56=1, rest 12, key index 12/8=1, clef flag 0.
    if (y_value>0){
      iOctave = (Y_GROUND - y_position + y_offset ) / (y_lineDistance*7);
      y_rest = (Y_GROUND - y_position + y_offset) % (y_lineDistance*7);
      iKeyIndex = y_rest / y_lineDistance;
      iBassClef = 0;
    }
    else{
      // Java division truncates toward zero, hence the extra -1: y=250 gives y_value -32,
      // -32/56=0, octave -1, rest 32, key index 6-32/8=2, counted down from the top of the octave.
      // Because the rest stays below 56, the key index is 0..6 in both branches, so m_keyArray
      // needs at least seven entries.
      iOctave = (Y_GROUND - y_position + y_offset) / (y_lineDistance*7) -1;
      y_rest = (y_position - Y_GROUND - y_offset ) % (y_lineDistance*7);
      iKeyIndex = 6 - y_rest / y_lineDistance;
      iBassClef = 1;
    }
    
    
    log.debug("KeyIndex: " + iKeyIndex);
    log.debug("y_value: " + y_rest);
    log.debug("Octave: " + iOctave);
    log.debug("calcNote: "+ note.m_keyArray[iKeyIndex]);
    log.debug("octave*y_lineDistance*7 : " + (iOctave*y_lineDistance*7));
    log.debug("keyIndex * y_lineDistance: " + (iKeyIndex * y_lineDistance));
    
    if (y_value>0)
    {
      log.debug("y_offset"+(Y_GROUND - y_offset - 26  - iOctave*y_lineDistance*7 - iKeyIndex * y_lineDistance));
      // Snaps to the step: for y=150 (octave 1, key 1) this is 214-4-26-56-8 = 120.
      note.setYPos(Y_GROUND - y_offset - 26  - iOctave*y_lineDistance*7 - iKeyIndex * y_lineDistance);  
    }
    else
    {
      log.debug("y_offset"+(Y_GROUND + y_offset - 26  - ((iOctave +1)*y_lineDistance*7) + ((6-iKeyIndex) * y_lineDistance)));
      // For y=250 (octave -1, key 2) this is 214+4-26-0+32 = 224.
      note.setYPos(Y_GROUND + y_offset - 26  - ((iOctave +1)*y_lineDistance*7) + ((6-iKeyIndex) * y_lineDistance) );
    }
    
    
    
    note.setXPos(x_position-15);
    note.m_noteName = note.m_keyArray[iKeyIndex];
    note.m_iOctave = iOctave;
    note.m_bassClef = iBassClef;
    // Takes the accidental last chosen in ConfPanel ("", "b" or "#") for this note.
    note.m_sAccidental[0] = EnterChords.m_currentAccidental;
    // Must run after m_iOctave is assigned above, because calcStepsFromC reads it.
    note.m_iStepsFromC = calcStepsFromC(note);
  }
  
  public int calcStepsFromC(GenericNote note){
    log.debug("function now calcs the steps from the middle C");
    int iSteps = 0;
    
    int iIndex = EnterChords.getNoteIndex(note);
    
    log.debug("iIndex = " + iIndex);
    log.debug("note.m_iOctave = " + note.m_iOctave);
    
    // Twelve semitones per octave: octave 1 with index 4 gives 16, and negative octaves from the
    // lower branch give negative counts.
    iSteps = note.m_iOctave * 12 + iIndex;
    log.debug("iSteps = " + iSteps);

    return iSteps;
  }
}
