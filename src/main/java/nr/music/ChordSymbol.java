/*
 * Builds a chord label from an ordered list of elements and renders it into an image. Each element
 * is either fixed text or a reference whose text is filled in later through setRefValue. Chord
 * fills references such as key, signlesskey, sign, cadencekey and cadencesign before handing the
 * symbol out. createImage then draws each element that has text from left to right, on either an
 * upper or a base line, and crops the image to the width used. The copy constructor lets
 * ChordDefinition give each created chord its own reference elements.
 */
package nr.music;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ChordSymbol
{
	private static Logger log = Logger.getLogger(ChordSymbol.class);
	
	public static enum Line {UPPER, BASE}
	
	/**
	 * Elements are drawn in this order, and each one starts where the previous one ended.
	 */
	private Vector<SymbolElement> m_symbolElements = new Vector<SymbolElement>();

  private String name;
  
  private Color foreGroundColor = Color.BLACK;
  private Color backGroundColor = Color.LIGHT_GRAY;

	public ChordSymbol(String name) {
    this.name = name;
  }

  public ChordSymbol(ChordSymbol symbol)
  {
    // A null source yields a symbol named EMTY with no elements and the default colors.
    if (symbol == null)
    {
      log.error("Error: symbol name is a null pointer!");
      name = "EMTY";
      return;
    }
    else
    {
      this.name = symbol.name;
    }
    this.foreGroundColor = symbol.foreGroundColor;
    this.backGroundColor = symbol.backGroundColor;
    Iterator<SymbolElement> iter = symbol.m_symbolElements.iterator();
    while (iter.hasNext())
    {
      SymbolElement element = iter.next();
      SymbolElement newElement = null;
      // Plain text elements are shared by reference between source and copy; only reference
      // elements, whose values differ per chord, get new instances.
      if (element instanceof SymbolRefElement)
      {
        // A fresh reference element starts with an empty value map, so values set on the source
        // are not carried over and stay unresolved until setRefValue is called on the copy.
        newElement = new SymbolRefElement(element.m_text, element.m_line, element.m_smallTextSize);
      }
      else 
      {
        // BEWARE not to use hard copies here
        newElement = element;
      }
      m_symbolElements.add(newElement);
    }
  }
	
	public void addText(Line line, String text, boolean smallText)
	{
		log.debug("add Element to symbols");
		m_symbolElements.add(new SymbolElement(text, line, smallText));
	}
	
	public void addRef(Line line,  String ref, boolean smallText)
	{
		log.debug("add Element to symbols");
		m_symbolElements.add(new SymbolRefElement(ref, line, smallText));
	}
	
	/**
	 * Each reference element stores the pair whatever reference it names, but only an element
	 * whose m_text equals refName will show the value. Setting the same refName again overwrites
	 * the earlier value.
	 */
	public void setRefValue(String refName, String value)
	{
		log.debug("add Element to symbols.  refName:" + refName + ", value:" + value);
		Iterator<SymbolElement> iter = m_symbolElements.iterator();
		while (iter.hasNext())
		{
		  SymbolElement element = iter.next();
		  if (element instanceof SymbolRefElement)
		  {
		    SymbolRefElement refElement = (SymbolRefElement) element;
		    refElement.setRefValue(refName, value);
		  }
		}
	}
	
	private BufferedImage createImage()
  {
    log.debug("creating image...");
    // Drawing happens on a fixed 2800 by 800 canvas, which is cropped afterwards to the width
    // actually used.
    BufferedImage tempImage = new BufferedImage(2800, 800, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = tempImage.createGraphics();

    int height = tempImage.getHeight();
    int width = tempImage.getWidth();
    
    // Hintergrund füllen
    g.setColor(backGroundColor);
    g.fillRect(0, 0, width, height);
    g.setColor(foreGroundColor);

    // die Font-Sizes
    int mainFontSize = height;
    // Big text is as tall as the image, 800, and small text is 40% of that, 320.
    int smallFontSize = (int) (mainFontSize * 0.4);
    Font bigFont = new Font("Arial", Font.BOLD, mainFontSize);
    g.setFont(bigFont);

    Font smallFont = new Font("Arial", Font.BOLD, smallFontSize);
    g.setFont(smallFont);

    Iterator<SymbolElement> iter = m_symbolElements.iterator();
    log.debug("m_symbolElements.size():" + m_symbolElements.size());
    
    int x = 0;
    int third =  (height / 3);
    // With height 800, third is 266, so the upper line's baseline sits at y 266 and the base
    // line's at 800 - 266 + 80 = 614.
    int yBase = height - third + height / 10;
    int yUpper = third;
    while (iter.hasNext())
    {
      SymbolElement symbolElement = iter.next();

      String symbolElementText = symbolElement.getText();
      // A reference element without a value returns null here and is skipped, so it takes up no
      // width.
      if (symbolElementText == null || symbolElementText.length() <= 0)
      {
        continue;
      }
      g.setFont(symbolElement.isSmallTextSize() ? smallFont : bigFont);
      switch (symbolElement.getLine())
      {
        case BASE:
        {
          log.debug("drawString(), symbolText:" + symbolElementText + ", x:" + x + ", yBase:" + yBase);
          g.drawString(symbolElementText, x, yBase);
          break;
        }
        case UPPER:
        {
          log.debug("drawString(), symbolText:" + symbolElementText + ", x:" + x + ", yUpper:" + yUpper);
          g.drawString(symbolElementText, x, yUpper);
          break;
        }
      }
      FontRenderContext renderContext = g.getFontRenderContext();
      TextLayout tl = new TextLayout(symbolElementText, g.getFont(), renderContext);
      Rectangle2D rec = tl.getBounds();
      log.debug("symbolElementText:" + symbolElementText + ", textbreite:" + rec.getWidth());
      // The next element starts 10% of this element's width further right, which leaves a small
      // gap; text 500 pixels wide moves x by 550.
      x += (int) (rec.getWidth() * 1.1);
    }
    // ohne sichtbaren Text bleibt x 0: das Bild bekommt dann die Breite 1
    BufferedImage newImage = new BufferedImage(Math.max(x, 1), tempImage.getHeight(), BufferedImage.TYPE_INT_RGB);
    // setData is clipped to the new image's bounds, so only the leftmost x columns of the canvas
    // are copied.
    newImage.setData(tempImage.getData());
    
    log.debug("image created.");
    return newImage;
  }
	
	public BufferedImage getSymbolImage()
	{
		// Renders afresh on each call with nothing cached, so changes to elements or colors show
		// up in the next image.
		return createImage();
	}

	public void setBackGroundColor(Color backGroundColor)
  {
    if (this.backGroundColor.equals(backGroundColor))
    {
      return;
    }
    this.backGroundColor = backGroundColor;
  }

  public void setForeGroundColor(Color foreGroundColor)
  {
    if (this.foreGroundColor.equals(foreGroundColor))
    {
      return;
    }
    this.foreGroundColor = foreGroundColor;
  }

  /**
   * @return the chordName
   */
  public String getName()
  {
    return name;
  }

  /**
   * @param chordName the chordName to be set
   */
  public void setName(String chordName)
  {
    name = chordName;
  }

  public class SymbolElement
	{
	  Line m_line;
	  boolean m_smallTextSize = false;
		/**
		 * das Text-Element. Prinzipiell kann dieses ein Text sein ('h')
		 * oder der Name einer Referenz. Für Referenzen überschreibt
		 * {@link SymbolRefElement} die Methode {@link #getText()}.
		 */
		public String m_text;
		
		public SymbolElement(String text, Line line, boolean smallText)
		{
			m_text  = text;
			m_line  = line;
			m_smallTextSize = smallText;
		}
		
    public Line getLine()
    {
      return m_line;
    }
    
    public boolean isSmallTextSize()
    {
      return m_smallTextSize;
    }
    
		public String getText()
		{
			return  m_text;
		}
	}
	
	public class SymbolRefElement extends SymbolElement
	{
		/**
		 * Maps reference names to values, filled by ChordSymbol.setRefValue with every name passed
		 * to it, not just this element's own.
		 */
		private HashMap<String, String> m_referencesTexts = new HashMap<String, String>();

		public SymbolRefElement(String text, Line line, boolean smallText)
		{
			super(text, line, smallText);
		}
		
		/**
		 * Liefert den Wert, der für den Referenznamen {@link #m_text} gesetzt ist.
		 */
		public String getText()
		{
			// Returns null while no value has been set for this element's own reference name.
			return m_referencesTexts.get(m_text);
		}
		
		/**
		 * @see ChordSymbol#setRefValue(String, String)
		 */
		public String getRefText()
		{
		  return getText();
		}
		
		/**
		 * Setzt für die Referenz den Text-Wert
		 * @param ref
		 * @param value
		 */
		public void setRefValue(String ref,  String value)
		{
			m_referencesTexts.put(ref, value);
		}

    /**
     * @return the m_referencesTexts
     */
    public HashMap<String, String> getM_referencesTexts()
    {
      return this.m_referencesTexts;
    }
		
	}

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString()
  {
    return "ChordSymbol[name:" + name + "]";
  }

  /**
   * @return the m_symbolElements
   */
  public Vector<SymbolElement> getM_symbolElements()
  {
    return this.m_symbolElements;
  }
	
}
