package nr.music.xml;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import nr.music.ChordDefinition;
import nr.music.ChordSymbol;
import nr.music.Interval;

import org.apache.log4j.Logger;

/**
 * Schreibe eine Chorddefinition als 
 * <pre>
 *  chords-Xml
 * </pre>
 * Datei. Die Funktionalität, die Chorddefinition
 *  mit dem Inhalt der Xml-Datei zu setzen, bleibt
 *  erst mal offen. 
 */
public class ChordXmlWriter {
	
	private static Logger log  = Logger.getLogger(ChordXmlWriter.class);
	
	
	/**
	 * xml-file
	 */
	File m_xmlFile;
	
	/**
	 * the definition to write, e.g.
	 * <pre>
	 * ...
	 *  <chorddefinition name="A5" symbol="365-1">
	 *    <interval name="0"/>
	 *    <interval name="7"/>
	 *    <inversion no="0"/>
	 *    <inversion no="2"/>
	 *  </chorddefinition>
	 * ...
	 * </pre>
	 */
	ChordDefinition m_chordDefinition;

	/**
	 * Empty constructor
	 */
	public ChordXmlWriter() {
		super();
	}

	/**
	 * 
	 * @param xmlFile   the XML File all gets into
	 * @param chordDefinition   Definition of an simple chord with no symbols, etc.
	 */
	public ChordXmlWriter(File xmlFile, ChordDefinition chordDefinition) {
		super();
		this.m_xmlFile = xmlFile;
		this.m_chordDefinition = chordDefinition;
	}
	

	/**
	 * 
	 * @return 0, or 1 if the file could not be written
	 * @throws ParserConfigurationException 	 
	 */
	public int write() throws ParserConfigurationException {
		// fout is declared outside the try so that finally can close the file even when a write
		// fails.
		OutputStream fout= null;
		try{
			/* Use a BufferedOutputStream */
			fout= new FileOutputStream(m_xmlFile);
			OutputStream bout= new BufferedOutputStream(fout);
			// The 8859_1 writer matches the ISO-8859-1 declared in the prolog; characters outside
			// Latin-1 are written as '?'.
			OutputStreamWriter out = new OutputStreamWriter(bout, "8859_1");
			
			/* Write 1 'Prolog'-line */
			out.write("<?xml version=\"1.0\" ");  
			out.write("encoding=\"ISO-8859-1\"?>"+"\r\n");  
			/* Write 2 'Prolog'-line */
			out.write("<!--DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\"-->"+"\r\n");  			
			
			/* Write 'chords' Starting Text-Element */
			out.write("<chords "  + "label=\"" + escape(m_chordDefinition.getName()) + "\">"+"\r\n");
			/* Write 'chordsymbol' Starting Text-element */
			out.write("<chordsymbol name=\"" + escape(m_chordDefinition.getName()) + "\">" + "\r\n");
			
			// The chordsymbol is named after the definition, and the chorddefinition below refers
			// to it by that name. It is written first because the parser resolves symbols in
			// document order.
			ChordSymbol mySymbol = m_chordDefinition.getSymbol();
			Iterator<ChordSymbol.SymbolElement> iter = mySymbol.getM_symbolElements().iterator();
			while (iter.hasNext()) {
				ChordSymbol.SymbolElement symbolElement = iter.next();
				String mySmallString;
				// The parser reads upper lines back as small even without size="small".
				if ( symbolElement.isSmallTextSize() ){
					mySmallString = " size=\"small\"/>";
				}
				else{
					mySmallString = "/>";
				}
					
				String myTextString;
				
				// Reference elements are tested first and written as textref, which the parser
				// turns back into a reference through addRef.
				if ( symbolElement instanceof ChordSymbol.SymbolRefElement )
				{
					ChordSymbol.SymbolRefElement symbolRefElement = (ChordSymbol.SymbolRefElement) symbolElement;
					myTextString = "textref=\"" + escape(symbolRefElement.m_text) + "\""; 
					}
				else{
					myTextString = "text=\"" + escape(symbolElement.getText()) +"\"";
				}

				// Only UPPER and BASE produce output.
				switch (symbolElement.getLine()) {
				case UPPER:
					/* upperline-Element */
					out.write("<upperline "+myTextString+mySmallString+"\r\n");
					break;
				case BASE:
					/* baseline-element */
					out.write("<baseline "+myTextString+mySmallString+"\r\n");  
				}				
			}
			/* Write 'chordsymbol' Closing Text-element */
			out.write("</chordsymbol>"+"\r\n");
			
			/* Write 'chorddefinition' Starting Text-Element */
			out.write("<chorddefinition name=\"" + escape(m_chordDefinition.getName()) + "\" symbol=\"" + escape(m_chordDefinition.getName()) +"\">" + "\r\n");
			/* Write 'interval' Text-Elements */
			Vector<Interval> intervals = m_chordDefinition.getM_intervals();
			for (int i = 0; i < intervals.size(); i += 1) {
				out.write( "<interval name=\"" + intervals.get(i).getName() + "\"/>" + "\r\n");				
			}
			/* Write 'chorddefinition' Closing Text-Element */
			out.write("</chorddefinition>"+"\r\n");
			 			
			/* Write 'cadence' Starting Text-Element */
			out.write("<cadence>"+"\r\n");
			
			/* Write 'chorddefinitionref' Starting Text-Element */
			out.write("<chorddefinitionref ref=\"" + escape(m_chordDefinition.getName()) + "\" stufe=\"1\">"+"\r\n");
		
			 /* Write out the inversions as text-elements */
			Vector<Integer> inversions = new Vector<Integer>();
			// Inversions 0 and 2 are always appended after the definition's own, so duplicates can
			// occur: own inversions [0] are written as 0, 0, 2.
			inversions.addAll(m_chordDefinition.getM_allowedInversions());
			/* TODO: In zukunft noch bei den Chordddefinitions */
			inversions.add(new Integer(0));
			inversions.add(new Integer(2));
		
			 for (int i = 0; i < inversions.size(); i += 1) {
				 out.write( "<inversion no=\"" + inversions.get(i) + "\"/>"+"\r\n");
			 }
		 			
			/* Write 'chorddefinitionref' Closing Text-Element */
			 out.write("</chorddefinitionref>"+"\r\n");

			 /* Write 'cadence' Closing Text-Element */
			 out.write("</cadence>"+"\r\n");
			 
			 /* Write 'chords' Closing Text-Element */
			 out.write("</chords>"+"\r\n");
			
			/* Sends buffer-contents to fout also through bout*/
			 out.flush();
			 /* closes fout also over bout*/
			 out.close();
		} 
		catch (UnsupportedEncodingException e) {
			log.error("This VM does not support the Latin-1 character set.", e);
			return 1;
		}
		/* Exceptions */
		catch (IOException e) {
			log.error(e.getMessage(), e);
			return 1;
		}
		finally {
			/* closes fout also when a write failed */
			if (fout != null) {
				// After a successful out.close() this second close has no further effect. After a
				// failed write it releases the file, and buffered data not yet flushed is lost.
				try {
					fout.close();
				} catch (IOException e) {
					log.error(e.getMessage(), e);
				}
			}
		}
		// 0 is returned only when everything was flushed and closed without an IOException.
		return 0;
	}

	/**
	 * escapes a value for use inside an xml attribute.
	 */
	private static String escape(Object value) {
		// null is written as the text "null". Example: a"b&c becomes a&quot;b&amp;c. Apostrophes
		// are escaped too, so values fit either quote style.
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
