/*
 * Displays the current chord's symbol image, scaled to fit the panel and centred, and updates
 * whenever the provider announces a new chord.
 */
package nr.chordCheck;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import nr.music.Chord;
import nr.music.ChordSymbol;
import nr.music.chordprovider.ChordProviderEvent;
import nr.music.chordprovider.ChordProviderListener;

public class ChordPanel extends JPanel implements ChordProviderListener {
    private ChordSymbol chordSymbol;

    public ChordPanel() {
        setPreferredSize(new Dimension(800, 400));
    }

    /**
     * Null clears the display; otherwise the symbol takes the panel's colours before the repaint.
     */
    public void setChord(Chord chord) {
    	if (chord==null) {
    		chordSymbol=null;
    	} else {
    		chordSymbol = chord.getSymbol();
    		chordSymbol.setBackGroundColor(this.getBackground());
    		chordSymbol.setForeGroundColor(this.getForeground());
    	}
    	repaint();
    }
  
    public void paint(Graphics g) {
        int h = getHeight();
        int w = getWidth();

        g.setColor(getBackground());
        g.fillRect(0, 0, w, h);

        if(chordSymbol==null){
            return;
        }

        BufferedImage chordImage = chordSymbol.getSymbolImage();
        int oh = chordImage.getHeight();
        int ow = chordImage.getWidth();
        // Uses the smaller scale factor to keep the aspect ratio: an 800x400 panel and a 100x100
        // image give factors 8 and 4, so the image is drawn at 400x400 from (200,0).
        float factor = Math.min((float)h/(float)oh, (float)w/(float)ow);
        int nw = (int)(ow*factor);
        int nh = (int)(oh*factor);
        // Transparent image pixels are filled with light gray.
        g.drawImage(chordImage, (w-nw)/2,(h-nh)/2,nw,nh, Color.LIGHT_GRAY, null);
    }

    public void chordChanged(ChordProviderEvent chordEvent) {
        setChord(chordEvent.getChord());
    }
}
