/*
 * Opens a small settings window for chord entry with three mutually exclusive radio buttons that
 * pick the accidental and four text fields for chord label, upper line, chord name and base line.
 * The buttons write straight into the static EnterChords.m_currentAccidental, which
 * CleffPanel.calcNoteFromPosition copies into each note placed afterwards. The text fields are
 * handed out through getters so other code can read what the user typed. Constructing the frame
 * builds a GridBagLayout grid and shows the window at once. As an ItemListener it also sets or
 * clears the EnterChords base-note flag according to a selection's state.
 */
package nr.chordEnter;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JRadioButton;

import org.apache.log4j.Logger;

public class ConfPanel extends JFrame implements MouseListener, ItemListener{
  
  /**
   * serial Number
   */
  private static final long serialVersionUID = 1L;
 
  private static final Logger log = Logger.getLogger(ConfPanel.class);
  
  /**
   * Kept as fields so the getters return the live components whose current text the user has
   * edited.
   */
  private TextField m_textFieldUpperLine = null;
  private TextField m_textFieldBaseLine = null;
  private TextField m_textFieldChordName = null;
  private TextField m_textFieldChordLabel = null;
    
  /**
   * 
   * @param parentFrame
   */
  public ConfPanel(EnterChords parentFrame) {
    
    // The frame registers itself as its own mouse listener; every handler below is empty, so mouse
    // events on it change nothing.
    this.addMouseListener(this);
        
    this.setUndecorated(false);
    this.setResizable(false);
    // Closing disposes only this window rather than exiting the application.
    this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    this.setModalExclusionType(null);
    
    //Properties of the JFrame (ConfPanel)
    Dimension dim = new Dimension(
         250,
         200);
    this.setMinimumSize( dim );
    this.setPreferredSize( dim );
    this.setBounds(0,0,50,200);
    
    setFont(new Font("Courier", Font.BOLD, 19));
    
    //Layout of JFrame using GridBagLayout Manager
    
    GridBagLayout gbl = new GridBagLayout();
    // This first instance is never used; each cell gets a fresh object from makegbc.
    GridBagConstraints gbc = new GridBagConstraints();
    
    // Grid plan: row 0 holds the heading, row 1 the three radio buttons in columns 0 to 2, and
    // rows 2 to 5 a label in column 0 with its text field in column 1.
    this.setLayout(gbl);
    
    
    Font fontBold = new Font("Serif", Font.BOLD, 14);
    Font fontPlain = new Font("Serif", Font.PLAIN, 12);
    
    
    //Label accidentals
    gbc = makegbc(0,0,1,1);
    gbc.fill = GridBagConstraints.NONE;
       
    Label labelAcc = new Label("Accidentals:");
    labelAcc.setFont(fontBold);
    // Constraints are registered with the layout before add(); GridBagLayout stores a copy, and
    // add() without constraints leaves that entry in place.
    gbl.addLayoutComponent(labelAcc, gbc);
    this.add(labelAcc);
    
    
    //Button None
    gbc = makegbc(0,1,1,1);
    // Every column gets the same weightx, so spare width is split evenly among them; fill NONE
    // keeps each component at its preferred size.
    gbc.weightx = 130.0;
    gbc.fill = GridBagConstraints.NONE;
    
    JRadioButton jRadioButtonNone = new JRadioButton("none");
    jRadioButtonNone.setFont(fontPlain);
    gbl.addLayoutComponent(jRadioButtonNone, gbc);    
    this.add(jRadioButtonNone);

    
    //Button Flat
    gbc = makegbc(1,1,1,1);
    gbc.weightx = 130.0;
    gbc.fill = GridBagConstraints.NONE;
    
    JRadioButton jRadioButtonFlat = new JRadioButton("b");
    jRadioButtonFlat.setFont(fontPlain);
    gbl.addLayoutComponent(jRadioButtonFlat, gbc);    
    this.add(jRadioButtonFlat);
    
    //Button Sharp
    gbc = makegbc(2,1,1,1);
    gbc.weightx = 130.0;
    gbc.fill = GridBagConstraints.NONE;
    
    JRadioButton jRadioButtonSharp = new JRadioButton("#");
    jRadioButtonSharp.setFont(fontPlain);
    gbl.addLayoutComponent(jRadioButtonSharp, gbc);    
    this.add(jRadioButtonSharp);
    
    // The layout sets each component's bounds from its preferred size when it lays out, so with
    // fill NONE a TextField's width comes from its 10 columns and these setSize values are
    // overwritten.
    Dimension dimTextField = new Dimension(); 
    dimTextField.height = 15;
    dimTextField.width = 130;
    
    int nrOfColumns = 10;
    
    //ChordLabel
    gbc = makegbc(0,2,1,1);
    gbc.weightx = 130.0;
    gbc.fill = GridBagConstraints.NONE;
    
    //Label ChordLabelChordLabel
    Label chordLabel = new Label("Chord label:");
    chordLabel.setSize(dimTextField);
    chordLabel.setFont(fontBold);
    chordLabel.setAlignment(Label.LEFT);
    gbl.setConstraints(chordLabel, gbc);
    this.add(chordLabel);
    
    //TextField ChordLabelChordLabel
    gbc = makegbc(1,2,1,1);
    gbc.weightx = 130.0;
    gbc.fill = GridBagConstraints.NONE;
  
    // "label" and the other texts below are only initial values shown until the user edits them.
    m_textFieldChordLabel = new TextField("label",nrOfColumns);
    m_textFieldChordLabel.setSize(dimTextField); 
    gbl.setConstraints(m_textFieldChordLabel, gbc);
    this.add(m_textFieldChordLabel);
  //END OF CHORDLABEL
    
    
  //ChordUpperLine
    gbc = makegbc(0,3,1,1);
    gbc.weightx = 130.0;
    gbc.fill = GridBagConstraints.NONE;
    
    //Label ChordUpperLine
    Label chordLabelUpperLine = new Label("Upper line:");
    chordLabelUpperLine.setSize(dimTextField);
    chordLabelUpperLine.setAlignment(Label.LEFT);
    gbl.setConstraints(chordLabelUpperLine, gbc);
    this.add(chordLabelUpperLine);
    
    //TextField ChordUpperLine
    gbc = makegbc(1,3,1,1);
    gbc.weightx = 130.0;
    gbc.fill = GridBagConstraints.NONE;
  
    m_textFieldUpperLine = new TextField("b7/add9",nrOfColumns);
    m_textFieldUpperLine.setSize(dimTextField); 
    gbl.setConstraints(m_textFieldUpperLine, gbc);
    this.add(m_textFieldUpperLine);
  //END OF CHORDUPPERLINE
    
  //ChordName
    gbc = makegbc(0,4,1,1);
    gbc.weightx = 130.0;
    gbc.fill = GridBagConstraints.NONE;
    
    //Label ChordLabelChordName
    Label chordLabelChordName = new Label("Chord name:");
    chordLabelChordName.setSize(dimTextField);
    chordLabelChordName.setAlignment(Label.LEFT);
    gbl.setConstraints(chordLabelChordName, gbc);
    this.add(chordLabelChordName);
    
    //TextField ChordName
    gbc = makegbc(1,4,1,1);
    gbc.weightx = 130.0;
    gbc.fill = GridBagConstraints.NONE;
  
    m_textFieldChordName = new TextField("MA",nrOfColumns);
    m_textFieldChordName.setSize(dimTextField); 
    gbl.setConstraints(m_textFieldChordName, gbc);
    this.add(m_textFieldChordName);
  //END OF CHORDNAME
    
  //BaseLine
    gbc = makegbc(0,5,1,1);
    gbc.weightx = 130.0;
    gbc.fill = GridBagConstraints.NONE;
    
    //Label ChordLabelBaseLine
    Label chordLabelBaseLine = new Label("Base line:");
    chordLabelBaseLine.setSize(dimTextField);
    chordLabelBaseLine.setAlignment(Label.LEFT);
    gbl.setConstraints(chordLabelBaseLine, gbc);
    this.add(chordLabelBaseLine);
    
    //TextField ChordLabelBaseLine
    gbc = makegbc(1,5,1,1);
    gbc.weightx = 130.0;
    gbc.fill = GridBagConstraints.NONE;
  
    m_textFieldBaseLine = new TextField("Ev5:",nrOfColumns);
    m_textFieldBaseLine.setSize(dimTextField);
    gbl.setConstraints(m_textFieldBaseLine, gbc);
    this.add(m_textFieldBaseLine);
  //END OF BASELINE
    
    
    //Accidental button group
    jRadioButtonNone.setSelected(true);
    // The group makes the three buttons exclusive: choosing one deselects the other two.
    ButtonGroup group = new ButtonGroup();
    group.add(jRadioButtonNone);
    group.add(jRadioButtonFlat);
    group.add(jRadioButtonSharp);
    
    
    this.setVisible(true);
    
   
    jRadioButtonNone.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event){
        log.debug("Button None pressed!");
        // An empty string means no accidental.
        EnterChords.m_currentAccidental = "";
      }
    });
    jRadioButtonFlat.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event){
        log.debug("Button Flat pressed!");
        EnterChords.m_currentAccidental = "b";
      }
    });
    
    jRadioButtonSharp.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event){
        log.debug("Button Sharp pressed!");
        EnterChords.m_currentAccidental = "#";
      }
    });
    
    }
    
    public TextField getM_textFieldBaseLine() {
      return m_textFieldBaseLine;
    }

    /**
     * Only replaces the stored reference; the field added to the frame stays where it is, and
     * later getter calls return the new one.
     */
    public void setM_textFieldBaseLine(TextField fieldBaseLine) {
      m_textFieldBaseLine = fieldBaseLine;
    }

    public TextField getM_textFieldUpperLine() {
      return m_textFieldUpperLine;
    }

    public void setM_textFieldUpperLine(TextField fieldUpperLine) {
      m_textFieldUpperLine = fieldUpperLine;
    }

    /**
     * Builds constraints for one cell with its grid position, span and a 1-pixel inset on every
     * side; all other fields keep their defaults, so callers set weightx and fill themselves.
     */
    private GridBagConstraints makegbc(int x, int y, int width, int height){
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = x;
      gbc.gridy = y;
      gbc.gridwidth = width;
      gbc.gridheight = height;
      gbc.insets = new Insets(1,1,1,1);
      return gbc;
    }
    
    /**
     * Required by MouseListener; all five handlers are intentionally empty.
     */
    public void mouseClicked(MouseEvent event){}
    public void mouseEntered(MouseEvent event){}
    public void mouseExited(MouseEvent event){}
    public void mousePressed(MouseEvent event){}
    public void mouseReleased(MouseEvent event){}

    /**
     * An ItemEvent state is either SELECTED or DESELECTED, so DESELECTED clears the EnterChords
     * base-note flag and SELECTED sets it.
     */
    public void itemStateChanged(ItemEvent e) {
      e.getItemSelectable();
      if (e.getStateChange() == ItemEvent.DESELECTED){
        EnterChords.setM_setBaseNoteFlag(false);
        log.debug("jRadioButtonBaseNote set to FALSE!");
      } else {
        EnterChords.setM_setBaseNoteFlag(true);
        log.debug("jRadioButtonBaseNote set to TRUE!");
        
      }
    }

    /**
     * Returns the live field, so its text is the chord name as currently typed.
     */
    public TextField getM_textFieldChordName() {
      return m_textFieldChordName;
    }

    public TextField getM_textFieldChordLabel() {
      return m_textFieldChordLabel;
    }
}
