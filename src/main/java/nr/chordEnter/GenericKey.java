/*
 * Draws one piano-style key as an AWT component of fixed size, 20 by 55 by default, that handles
 * its own mouse events. Pressing the key, or entering it with the left button held, sets the
 * current colour to cyan. Releasing the button or leaving the key restores the default colour, and
 * each change asks for a repaint. paint calls drawKey after the normal painting, and drawKey is
 * empty here.
 */
package nr.chordEnter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import org.apache.log4j.Logger;

public class GenericKey extends Component implements MouseListener{

	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(GenericKey.class);
	
	public final boolean KEY_DOWN = true;
	public final boolean KEY_UP = false;
	protected String m_sArrID[] = null;	//Notenames of the "white" key
	protected int m_iOctave = 0;
	
	private int m_iKeyWidth = 20;
	private int m_iKeyLength = 55;
	
	private Color m_default_color = Color.WHITE;
	private Color m_current_color = m_default_color;
	
	
	/**
	 * Minimum, preferred, maximum and actual size are all set from the width and length fields
	 * now, so later calls to setKeyWidth or setKeyHeight do not resize the component.
	 */
	public GenericKey (String[] sID, int iOctave) {
		super();
		
		Dimension dim = new Dimension(m_iKeyWidth, m_iKeyLength);
		
		m_sArrID = sID;
		m_iOctave = iOctave;
		
		setMinimumSize(dim);
		setPreferredSize(dim);
		setMaximumSize(dim);
		setSize(m_iKeyWidth, m_iKeyLength);
		
		addMouseListener(this);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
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
	 * Chooses cyan or the default colour from the key state and then asks for a repaint.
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
	
	public void paint(Graphics g) {
    	super.paint(g);
    	
    	drawKey(g);
    }
	
	public void drawKey(Graphics g) {
    	
    }
	
	
	public void mouseClicked(MouseEvent arg0) {
		log.debug("MouseClick");
	}
	
	public void mouseEntered(MouseEvent arg0) {
		// Presses only when button 1 is held, so dragging across keys with the left button down
		// lights each key as it is entered.
		if ((arg0.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
		 press_key();
	}
	
	public void mouseExited(MouseEvent arg0) {
		release_key();
	}
	
	public void mousePressed(MouseEvent arg0) {
		press_key();
	}
	
	public void mouseReleased(MouseEvent arg0) {
		release_key();
	}

	
	

}
