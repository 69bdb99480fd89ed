/*
 * Reads an XML file whose root element is "chords" into four collections: chords, chord
 * definitions keyed by name, cadences, and chord symbols keyed by name. parse builds a DOM and
 * passes the root to parseChords, which sends each child element to a parser chosen by element
 * name. Lookups only see entries added so far, so a chordsymbol must come before the definitions
 * and chords that name it, and a chorddefinition before the cadences that reference it. Only the
 * chord list is cleared on each parse; definitions, symbols and cadences build up across calls.
 */
package nr.music.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import nr.music.Cadence;
import nr.music.Chord;
import nr.music.ChordDefinition;
import nr.music.ChordSymbol;
import nr.music.Interval;
import nr.music.Tone;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * parses a chords-xml file into chords, chord symbols,
 * chord definitions and cadences.
 */
public class ChordXmlParser {
	
	private static Logger log  = Logger.getLogger(ChordXmlParser.class);
	/**
	 * the parsed chords
	 */
	private Vector<Chord> chords = new Vector<Chord>();
	/**
	 * the parsed chorddefinitions.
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
	 * for the example:
	 * A5 = Hashtable-Key,
	 * A5 = ChordDefinition-Name 
	 */
	private Hashtable<String, ChordDefinition> chordDefinitions = new Hashtable<String, ChordDefinition>();
	/**
	 * Cadences are kept in document order, and repeated parses append to this list.
	 */
	private Vector<Cadence> cadences = new Vector<Cadence>();
	/**
	 * the parsed symbols
	 */
	private HashMap<String, ChordSymbol> symbols = new HashMap<String, ChordSymbol>();
	/**
	 * xml-file
	 */
	File xmlFile;
	
	/**
	 * Leaves xmlFile null, so setXmlFile must be called before parse, whose first use of the file
	 * is xmlFile.exists().
	 */
	public ChordXmlParser() {
		super();
	}
	
	/**
	 * @param xmlFile
	 */
	public ChordXmlParser(File xmlFile) {
		super();
		this.xmlFile = xmlFile;
	}
	
	/**
	 * parse the xmlfile and returns the found chords
	 * which can be accessed by {@link #getChords()}.
	 * 
	 * @return all found chords
	 */
	public Vector<Chord> parse(){
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// no external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// Parameter entities are switched off as well. If the parser implementation rejects
			// either feature, a ParserConfigurationException reaches the catch below and parse
			// returns null.
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Entity references stay as reference nodes rather than being replaced by their text.
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// A missing file leads to a FileNotFoundException thrown inside the try and caught by
			// its own handler, so the result is a log entry and null.
			boolean exists = xmlFile.exists();
			log.debug("parsing file "+xmlFile+" exists:"+exists);
			if(exists){
				// Only chords are reset. A second parse replaces definitions and symbols of the
				// same name and appends further cadences.
				chords.clear();
				Document document = builder.parse(xmlFile);
				// Only a top-level element named "chords" is processed; comments and other
				// top-level nodes fail the name test.
				NodeList nlist = document.getChildNodes();
				for (int idx = 0; idx < nlist.getLength(); idx++) {
					Node node = nlist.item(idx);
					String nodeName = node.getNodeName();
					if(nodeName.equals("chords")){
						parseChords(node);
					}
				}
				log.debug("parsed "+xmlFile+": chords:"+chords.size()+", chorddefinitions:"+chordDefinitions.size()+
						" symbols:"+symbols.size());
				// The returned vector is the internal list that getChords also returns, so the
				// next parse clears what the caller holds.
				return chords;
			} else 
				throw new FileNotFoundException("can't find file "+xmlFile);
		} catch (ParserConfigurationException e) {
			log.error("", e);
		} catch (FileNotFoundException e) {
			log.error("", e);
		} catch (SAXException e) {
			log.error("", e);
		} catch (IOException e) {
			log.error("", e);
		}
		
		// Reached after any caught failure, so callers must handle null.
		return null;
	}
	
	/**
	 * Parsed:<br> 
	 *  -chordsymbol<br>
	 *  -chord<br>
	 *  -chorddefinition<br>
	 *  -cadence<br> 
	 *  
	 * @param node
	 */
	private void parseChords(Node node){
		// Children are handled in document order, and that order decides which symbols and
		// definitions exist when a later element looks them up.
		NodeList nlist = node.getChildNodes();
		for (int idx = 0; idx < nlist.getLength(); idx++) {
			Node child = nlist.item(idx);
			String nodeName = child.getNodeName();
			if(nodeName.equals("chordsymbol")){
				ChordSymbol newSymbol = parseSymbol(child);
				if(newSymbol != null){
					// A symbol whose name repeats an earlier one replaces it.
					symbols.put(newSymbol.getName(), newSymbol);
					log.debug("chordsymbol added:"+newSymbol);
				}
			}else if(nodeName.equals("chorddefinition")){
				ChordDefinition def = parseChordDefinition(child);
				if(def != null){
					// A null result, caused by a missing attribute, is skipped; a duplicate name
					// replaces the earlier definition.
					chordDefinitions.put(def.getName(), def);
				}
			}else if(nodeName.equals("cadence")){
				Cadence def = parseCadence(child);
				// parseCadence never returns null, so even a cadence whose references all failed
				// is added, possibly empty.
				cadences.add(def);
			}else if(nodeName.equals("chord")){
				Chord newChord = parseChord(child);
				// parseChord never returns null, so every chord element adds a chord, even one
				// without notes.
				chords.add(newChord);
				log.debug("chord added:"+newChord);
			}
		}
	}
	
	/**
	 * parses a full cadence:<br>
	 *  -chorddefinitionref<br> 
	 *    -inversion<br>
	 *    
	 * @param node
	 * @return the parsed cadence
	 */
	private Cadence parseCadence(Node node){
		log.debug("parsing Cadence...");
		Cadence cadence = new Cadence();
		NodeList nlist = node.getChildNodes();
		for (int idx = 0; idx < nlist.getLength(); idx++) {
			Node child = nlist.item(idx);
			if(child.getNodeName().equals("chorddefinitionref")){
				Node refAttrib = child.getAttributes().getNamedItem("ref");
				Node stufeAttrib = child.getAttributes().getNamedItem("stufe");
				// Both attributes are required; otherwise the whole reference, including its
				// inversions, is skipped.
				if(!(refAttrib == null || stufeAttrib == null)){
					String stufe = stufeAttrib.getNodeValue();
					Interval interval = new Interval(stufe);
					String refName = refAttrib.getNodeValue();
					// Only definitions parsed earlier in the file can be found.
					ChordDefinition definition = chordDefinitions.get(refName);
					if(definition != null){
						cadence.addChordDefinition(definition, interval);
						log.debug("added ChordDefinition:"+definition+", interval:"+interval);
					}else 
						log.error("can't find chorddefinition with the name "+refName);
					// is there an inversion subnode?
					NodeList childNodes = child.getChildNodes();
					// Whitespace text nodes count as children too, so the test at 513 decides
					// whether inversions are applied.
					if(childNodes.getLength() > 0){
						Vector<Integer> inversions = new Vector<Integer>();
						for (int i = 0; i < childNodes.getLength(); i++) {
							Node inversionNode = childNodes.item(i);
							if(inversionNode.getNodeName().equals("inversion")){
								Node noAttrib = inversionNode.getAttributes().getNamedItem("no");
								if(noAttrib == null){
									log.error("for inversion i need attribute: no");
								}else{
									// A value that is not an integer throws NumberFormatException,
									// which is not among the exceptions parse catches.
									inversions.add(new Integer(noAttrib.getNodeValue()));
								}
							}
						}
						// The definition is the object stored in chordDefinitions, so this
						// replaces its inversions for every later user of that name. An inversion
						// list that is empty or fails to resolve leaves the definition unchanged.
						if(inversions.size() > 0 && definition != null){
							definition.setAllowedInversions(inversions);
							log.debug("added "+inversions.size()+" inversions");
						}
					}
				}else 
					log.error("for cadences i need 2 attributes: ref, stufe");
			}
		}
		return cadence;
	}
	
	/**
	 * Parsed:<br>
	 * chorddefinition<br>
	 *   -interval<br>
	 *   -inversion<br>
	 * 
	 * @param node
	 * @return the parsed definition or null if an attribute is missing
	 */
	private ChordDefinition parseChordDefinition(Node node){
		log.debug("parsing ChordDefinitions...");
		ChordDefinition definition = null;

		Node symbolAttrib = node.getAttributes().getNamedItem("symbol");
		Node nameAttrib = node.getAttributes().getNamedItem("name");
		if(!(symbolAttrib == null || nameAttrib == null)){
			String name = nameAttrib.getNodeValue();
			String symbolName = symbolAttrib.getNodeValue();
			// The symbol is looked up among those registered so far and wrapped in a new
			// ChordSymbol.
			ChordSymbol symbol = new ChordSymbol(symbols.get(symbolName));
			definition = new ChordDefinition(name, symbol);
			NodeList childNodes = node.getChildNodes();
			Vector<Integer> allowedInversions = new Vector<Integer>();
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node child = childNodes.item(i);
				if(child.getNodeName().equals("interval")){
					Node nameAtt = child.getAttributes().getNamedItem("name");
					Interval interval = new Interval(nameAtt.getNodeValue());
					definition.addInterval(interval);
				}else if(child.getNodeName().equals("inversion")){
					Node nameAtt = child.getAttributes().getNamedItem("no");
					if(!(nameAtt == null)){
						// For example, inversion children with no="0" and no="2" give [0, 2]; an
						// inversion without "no" is ignored.
						allowedInversions.add(new Integer(nameAtt.getNodeValue()));						
					}
				}
			}
			// Always set, even when empty, so the list read from the file replaces any default.
			definition.setAllowedInversions(allowedInversions);
		}else
			log.error("for chorddefinition i need 2 attributes: symbol, name");
		return definition;
	}


	/**
	 * parse a ChordSymbol with 2 lines.<br>
	 * Parsed:<br>
	 * chordsymbol<br> 
	 * 	 -baseline (attrib: text or textref, size)<br> 
	 * 	 -upperline (attrib: text or textref, size)
	 * 
	 * @param node
	 * @return the parsed symbol or null if it has no name
	 */
	private ChordSymbol parseSymbol(Node node) {
		log.debug("parsing symbol...");
		ChordSymbol symbol = null;
		Node nameAttrib = node.getAttributes().getNamedItem("name");
		if(nameAttrib != null){
			String nodeValue = nameAttrib.getNodeValue();
			log.debug("symbolName:"+nodeValue);
			symbol = new ChordSymbol(nodeValue);
			NodeList childNodes = node.getChildNodes();
			log.debug("childNodes.getLength():"+childNodes.getLength());
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node child = childNodes.item(i);
				// Stays null for children other than baseline and upperline, such as whitespace
				// text.
				ChordSymbol.Line line = null;
				String nodeName = child.getNodeName();
				log.debug("child.getNodeName():"+nodeName);
				if(nodeName.equals("baseline")){
					line = ChordSymbol.Line.BASE;
					log.debug("got baseline entry");
				}else if(nodeName.equals("upperline")){
					line = ChordSymbol.Line.UPPER;
					log.debug("got upperline entry");
				}else 
					log.debug("unknown node:"+nodeName);
				// Text nodes have no attributes and are skipped. Unknown elements that do have
				// attributes still reach parseSymbolAttributes with a null line.
				NamedNodeMap attributes = child.getAttributes();
				if(attributes != null){
					this.parseSymbolAttributes(attributes, symbol, line);
				}
			}
		} else 
			log.debug("no symbol name - ignoring symbol");
		return symbol;
	}

	/**
	 * adds the text or textref of a symbol line; upper lines are always small.
	 * @param attributes
	 * @param symbol
	 * @param line
	 */
	private void parseSymbolAttributes(NamedNodeMap attributes, ChordSymbol symbol, ChordSymbol.Line line) {
		log.debug("parsing SymbolAttributes");
		Node textAttrib = attributes.getNamedItem("text");
		Node textRefAttrib = attributes.getNamedItem("textref");
		Node sizeAttrib = attributes.getNamedItem("size");
		boolean small = false;
		// For example, an upperline without a size is small, while a baseline with size="large" is
		// not.
		if((sizeAttrib != null && sizeAttrib.getNodeValue().equals("small")) || (  line == ChordSymbol.Line.UPPER) ){
			log.debug("small symbol");
			small = true;
		}
		// Both text and textref may be present on one line; the text is added before the
		// reference.
		if(textAttrib != null){
			String symbolText = textAttrib.getNodeValue();
			log.debug("symbolText:"+symbolText);
			symbol.addText(line, symbolText, small);
		}
		if(textRefAttrib != null){
			String refName = textRefAttrib.getNodeValue();
			log.debug("refName:"+refName);
			symbol.addRef(line, refName, small);
		}

	}
	
	/**
	 * Parsed:<br>
	 *  chord<br>
	 *    -note<br>
	 * 
	 * @param node
	 * @return Chord
	 */
	private Chord parseChord(Node node) {
		log.debug("parsing chord...");
		Chord  chord = new Chord();
		
		// A display attribute becomes a one-line symbol with normal-size base text.
		Node displayAttrib = node.getAttributes().getNamedItem("display");
		if(displayAttrib != null){
			String displayText = displayAttrib.getNodeValue();
			ChordSymbol symbol = new ChordSymbol(displayText);
			log.debug("found display attrib:"+displayText);
			symbol.addText(ChordSymbol.Line.BASE, displayText, false);
			chord.setSymbol(symbol);
		}

		// Nach diesem Oktavdefinierer kann dann das "note"-attribut ohne Okatvangabge auskommen
		Node octaveAttrib = node.getAttributes().getNamedItem("octave");
		// -1 marks that the chord sets no octave of its own.
		int octave = -1;
		if(octaveAttrib != null){
			octave = new Integer(octaveAttrib.getNodeValue());
		}
		
		// Set after display, so when both attributes are present this symbol overwrites the
		// display symbol.
		Node symbolAttrib = node.getAttributes().getNamedItem("symbol");
		if(symbolAttrib != null){
			String symbolName = symbolAttrib.getNodeValue();
			ChordSymbol chordSymbol = new ChordSymbol(symbols.get(symbolName));
			chord.setSymbol(chordSymbol);
		}
		
		NodeList nlist = node.getChildNodes();
		for (int idx = 0; idx < nlist.getLength(); idx++) {
			Node childNode = nlist.item(idx);
			String nodeName = childNode.getNodeName();
			if (nodeName.equals("note")) {
				Tone note=null;
				// Both branches end in parseTone(node, octave), because the one-argument form
				// passes -1. For example, with chord octave="4", a note without an octave gets 4
				// and a note with octave="5" gets 5.
				if(octave == -1){
					note = parseTone(childNode);
				}else{
					// Okater vererbt
					note = parseTone(childNode, octave);
				}
				// A note without a name yields null and is left out.
				if(note != null)
					chord.addTone(note);
			}
		}
		return chord;
	}
	
	/**
	 * @param childNode
	 * @return the parsed tone
	 */
	private Tone parseTone(Node childNode) {
		// A note without its own octave then gets -1 passed to setOctave.
		return parseTone(childNode, -1);
	}
	
	/**
	 * parses a note; without octave attribute the default octave is used.
	 * 
	 * @param childNode
	 * @return the parsed tone
	 */
	private Tone parseTone(Node childNode, int defaultOctave) {
		Tone note=null;
		Node attrib = childNode.getAttributes().getNamedItem("name");
		if(attrib != null){
			String value = attrib.getNodeValue();
			note = new Tone(value);
		}else
			log.error("you must give a note-name for a note");
		if(note == null)
			return null;
		
		// octave
		attrib = childNode.getAttributes().getNamedItem("octave");
		if(attrib != null){
			// A note's own octave overrides the inherited one; a non-integer value throws
			// NumberFormatException.
			note.setOctave( new Integer( attrib.getNodeValue()));
		}else{
			note.setOctave(defaultOctave);
		}
		return note;
	}


	/**
	 * Returns the live internal list, which parse clears and refills.
	 */
	public Vector<Chord> getChords() {
		return chords;
	}

	/**
	 * The live map, so changes made by callers are seen by later cadence lookups.
	 */
	public Hashtable<String, ChordDefinition> getChordDefinitions() {
		return chordDefinitions;
	}

	public File getXmlFile() {
		return xmlFile;
	}

	public void setXmlFile(File xmlFile) {
		this.xmlFile = xmlFile;
	}

	public Vector<Cadence> getCadences() {
		return cadences;
	}

	
}
