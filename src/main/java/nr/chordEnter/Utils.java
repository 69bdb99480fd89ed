/*
 * Static image and window helpers with no shared state: one recolors every non-transparent pixel
 * to a single color, one converts an image to grayscale, one wraps an Image in a Canvas that
 * paints it at the origin, one centers a component in its parent or on the screen, and one opens a
 * URL by picking a launch method from the "os.name" property.
 */
package nr.chordEnter;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorConvertOp;
import java.lang.reflect.Method;

/**
 * Bildfunktionen
 */
public class Utils {
    
    /**
     * Alle nicht transparenten Bildpunkte --> in die Farbe newColor wandeln
     */
    public static BufferedImage toColor(BufferedImage bi,Color newColor)
    {
        int w= bi.getWidth();
        int h= bi.getHeight();

        // getRGB packs alpha, red, green and blue, so the new color's own alpha is written as
        // well, and the source pixel's alpha is not kept.
        int newPixel= newColor.getRGB();
        // The output is a new translucent image sized like the input, so pixels the loop skips
        // keep their initial all-zero, fully transparent value.
        BufferedImage biOut= GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(w,h,Transparency.TRANSLUCENT);
        for(int x=0;x<w;x++)
        {
            for(int y=0;y<h;y++)
            {
                int pixel= bi.getRGB(x,y);
                // Any nonzero alpha counts, so even a barely visible pixel (alpha 0x01) becomes
                // fully newColor.
                if ((pixel&0xff000000)!=0)
                    biOut.setRGB(x,y,newPixel);

            }
        }
        return biOut;
    }
    public static BufferedImage toGrayscale(BufferedImage source)
    {
        BufferedImageOp op= new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY),null);
        // Passing null as the destination makes the op create and return a new image, leaving the
        // source unchanged.
        return op.filter(source,null);
    }

    public static Canvas drawImg(final Image img)
    {
        // The canvas keeps its own reference to the image and sizes itself to it; getWidth(null)
        // and getHeight(null) return -1 while the image size is not yet known.
        class myCanvas extends Canvas
        {
            private static final long	serialVersionUID	= 1L;
            Image img= null;
            public myCanvas(Image img)
            {
                this.img= img;
                setBounds(0,0,img.getWidth(null),img.getHeight(null));
            }
            public void paint(Graphics g)
            {
                super.paint(g);
                // A null observer means no repaint is triggered when an image is still loading.
                g.drawImage(img,0,0,null);
            }

        }
        myCanvas canvas= new myCanvas(img);
        canvas.setBounds(0,0,img.getWidth(null),img.getHeight(null));
        return canvas;

    }
    public static void reCenter(Component child,Component parent)
    {
        // A null parent centers the child on the whole screen.
        Dimension parentDim= (parent==null) ? Toolkit.getDefaultToolkit().getScreenSize():parent.getSize();
        // The cast applies to the difference before the integer halving: a parent of 801 and a
        // child of 200 give (int)601/2 = 300; a child wider than the parent gives a negative x.
        int x= (int)(parentDim.getWidth()-child.getWidth())/2;
        int y= (int)(parentDim.getHeight()-child.getHeight())/2;
        child.setLocation(x, y);
    }
    /**
     * Open a specific page in a browser.
     */
    public static void openURL(String sURL)
    {
        String osName= System.getProperty("os.name");
        try{
            if(osName.startsWith("Mac OS")){
                // The Mac branch calls the static openURL method by reflection, so it is invoked
                // with a null target.
                Class<?> fileMgr= Class.forName("com.apple.eio.FileManager");
                Method openURL= fileMgr.getDeclaredMethod("openURL",new Class[] {String.class});
                openURL.invoke(null,new Object[] {sURL});}
            else if(osName.startsWith("Windows"))
                Runtime.getRuntime().exec("rundll32 url.dll, FileProtocolHandler "+sURL);
            else{
                //assume Unix or Linux
                String[] allBrowsers= {
                        "firefox","opera","konqueror","epiphany","mozilla","netscape"};
                String sBrowser= null;
                // The loop stops at the first browser for which "which" exits with 0, so the list
                // order sets the preference.
                for(int iCounter= 0;iCounter<allBrowsers.length&&sBrowser==null;iCounter++){
                    //Execute the test - 'which <browser>'
                    if(Runtime.getRuntime().exec(new String[] {"which",allBrowsers[iCounter]}).waitFor()==0)
                        sBrowser= allBrowsers[iCounter]; // Choose browser
                }
                // Throwing here sends the not-found case into the same catch as every other
                // failure.
                if(sBrowser==null)
                    throw new Exception("Could not find web browser"); // None found
                else 
                    Runtime.getRuntime().exec(new String[] {sBrowser,sURL});//Execute it
                }
            }
        catch(Exception e){
            // Every failure is only printed to standard output; the method never throws to its
            // caller.
            System.out.println("Exception encountered attempting to open your default web browser!"+System.getProperty("line.separator")+e.getMessage());
        }
    }
}
