package nr.music.chordprovider.old;

import java.util.Iterator;
import java.util.Vector;

import nr.music.Cadence;
import nr.music.Chord;
import nr.music.ChordDefinition;
import nr.music.Interval;
import nr.music.Tone;
import nr.music.chordprovider.CadenceProvider;
import nr.music.chordprovider.KeyProvider;

import org.apache.log4j.Logger;

/**
 * The ChordProvider provides
 * a {@link nr.music.Cadence} and
 * a low key using 
 * a {@link nr.music.Cadence#getConcretChords(Tone)}.
 */
public class ChordProvider extends AbstractChordProvider {
	
	private static Logger log  = Logger.getLogger(ChordProvider.class);
	/**
	 * provides the chords
	 */
	Cadence cadence = new Cadence(); 
	/**
	 * the keys which are part of the circle perhaps with (#/b).
	 * @see #currentKeys
	 */
	private Vector<Tone> allKeys = new Vector<Tone>();
	/**
	 * the keys from which a new key is randomly/sequentially selected for cadence gen 
	 */
	private Vector<Tone> currentKeys = new Vector<Tone>();
	/**
	 * the concrete chords of the current cadence, still to be provided
	 * @see #reset()
	 */
	private Vector<Chord> concretChords = new Vector<Chord>();
	/**
	 * the last provided key
	 */
	private Tone providedKey;
	/**
	 * These fields hide those of AbstractChordProvider. The overriding accessors below use these,
	 * so this class never reads the base class values.
	 */
	private Tone.Sign sign =  Tone.Sign.FLAT;
	/**
	 * For {@link CadenceProvider.Mode#SEQUENTIAL} we iterate sequentially over the {@link #currentKeys}
	 */
	private CadenceProvider.Mode mode =  CadenceProvider.Mode.SEQUENTIAL;
	private KeyProvider.KeySequence keySequence = KeyProvider.KeySequence.CHROMATIC;
	/**
	 * @see #getNextKey(boolean)
	 */
	private int nextKeyIdx;
	
	/**
	 * default - create a sequential chordProvider
	 * @see #ChordProvider(CadenceProvider.Mode)
	 */
	public ChordProvider() {
		initKeys(null);
	}
	
	/**
	 * create a chordprovider and initialize it with the given mode.
	 * If you provide a {@link CadenceProvider.Mode#RANDOM} the cadence/tones will be randomly selected.
	 * @param mode
	 */
	public ChordProvider(CadenceProvider.Mode mode) {
		this();
		// this() builds the keys before mode is set; that is fine because mode is only read later
		// in getNextKey.
		this.mode = mode;
	}
	
	/**
	 * adds a {@link ChordDefinition} into the intern {@link Cadence}.
	 * @param definition
	 */
	public void addChordDefinition(ChordDefinition definition) {
		// Every definition is added at interval "1", the same step a written cadence uses as
		// stufe="1".
		cadence.addChordDefinition(definition, new Interval("1"));
	}
	
	/**
	 * helper which uses {@link #addChordDefinition(ChordDefinition)} to register all definitions
	 * @param parsedDefinitions
	 */
	public void addChordDefinitions(Vector<ChordDefinition> parsedDefinitions){
		Iterator<ChordDefinition> iter = parsedDefinitions.iterator();
		while (iter.hasNext()) {
			ChordDefinition definition = iter.next();
			addChordDefinition(definition);
		}
	
	}
	
	public void setCadence(Cadence cadence) {
		this.cadence = cadence;
	}
	
	/**
	 * selects the next key; with remove the last provided key is dropped from the current keys.
	 * @return the selected key
	 */
	private Tone getNextKey(boolean remove){
		// When the last remaining key is dropped, currentKeys is refilled from allKeys. allKeys
		// must hold at least one key, or elementAt fails.
		if(remove){
			currentKeys.remove(providedKey);
			if(currentKeys.size() == 0){
				reset();
				nextKeyIdx = 0;
			}else if(nextKeyIdx >= currentKeys.size())
				nextKeyIdx = 0;
		}else{
			// The index advances before it is used. With 12 keys from C, the first next() yields
			// index 1, not 0; after the last index it wraps to 0.
			nextKeyIdx++;
			if(nextKeyIdx >= currentKeys.size())
				nextKeyIdx = 0;
		}
		int idx = nextKeyIdx;
		// In RANDOM mode the pick is drawn from 0 to size-1; nextKeyIdx is still stepped but not
		// used for the pick.
		if(mode == CadenceProvider.Mode.RANDOM){
			int count = currentKeys.size();
			idx = (int) (Math.random() * count);
		}
		providedKey=currentKeys.elementAt(idx);
		return providedKey;
	}
	
	/**
	 * next cadence and key is provided(according to the mode selected),
	 * now we provide the first chord.
	 */
	public void next() {
		provide(false);
	}
	
	/**
	 * shuld be private, call {@link #next()} to provide something.
	 * @param remove
	 */
	public void provide(boolean remove) {
		// A new cadence is rendered only after every chord of the previous one has been handed
		// out, in list order.
		if (concretChords.size() == 0) {
			concretChords = cadence.getConcretChords(getNextKey(remove));
		}
		Chord providedChord = concretChords.isEmpty() ? null : concretChords.remove(0);
		if (providedChord != null) {
			log.debug("providing Chord:"+providedChord+" remove:"+remove);
			// lastChord is true only for the final chord of a cadence while exactly one key
			// remains in currentKeys.
			boolean lastChord = concretChords.size() == 0 && currentKeys.size() == 1;
			notifyChordChanged(providedChord.clone(), lastChord);
		} else
			log.error("no chords loaded!");
	}
	
	/**
	 * reset internal state
	 */
	public void reset(){
		// Restores every key and drops pending chords; nextKeyIdx and providedKey are kept.
		currentKeys.removeAllElements();
		currentKeys.addAll(allKeys);
		concretChords.removeAllElements();
	}
	
	/**
	 * builds the 12 keys starting at the given tone (C if null),
	 * stepping according to the key sequence.
	 */
	private void initKeys(Tone tone){
		allKeys.clear();
		if(tone == null)
			tone = new Tone("C");
		if( sign == Tone.Sign.FLAT)
			tone.setSign(Tone.Sign.FLAT);
		else
			tone.setSign(Tone.Sign.SHARP);
		// tone itself is shifted in place and may be providedKey; each stored key is a copy.
		// Example: QUINTCIRCLE steps 7 half-tones 11 times, so the twelfth key lies 77 half-tones
		// above the first.
		allKeys.add(new Tone(tone));
		int halfTones = 1;
		switch(keySequence){
		case CHROMATIC: halfTones=1; break;
		case QUARTCIRCLE: halfTones=5; break;
		case QUINTCIRCLE: halfTones=7; break;
		default: break;
		}
		for(int i=0;i<11;i++){
			tone.setAbsolutHeight(tone.getAbsolutHeight()+ halfTones);
			Tone newTone = new Tone(tone);
			log.debug("newTone:"+newTone);
			allKeys.add(newTone);
		}
		reset();
	}
	
	@Override
	public CadenceProvider.Mode getCadenceProviderMode() {
		return mode;
	}
	
	/**
	 * mainly for the gui-tools.
	 * @param tone
	 */
	protected void removeKey(Tone tone) {
		log.debug("removing key:"+tone);
		// Removal matches by Tone.equals. reset also discards chords still pending for the current
		// cadence.
		allKeys.remove(tone);
		reset();
	}
	
	/**
	 * mainly for the gui-tools.
	 * @param tone
	 */
	protected void addKey(Tone tone) {
		log.debug("adding key:"+tone);
		// Duplicates are not checked, so a key added twice is offered twice per round.
		allKeys.add(tone);
		reset();
	}

	@Override
	public void setCadenceProviderMode(CadenceProvider.Mode mode) {
		this.mode = mode;
	}

	@Override
	public KeyProvider.KeySequence getKeySequence() {
		return keySequence;
	}

	@Override
	public void setKeySequence(KeyProvider.KeySequence keySequence) {
		this.keySequence = keySequence;
		// Rebuilds the keys from the last provided key, or from C before any chord, then at once
		// sends a chord of the next key to the listeners.
		initKeys(providedKey);
		provide(false);
	}

	@Override
	public Tone.Sign getSign() {
		return sign;
	}

	@Override
	public void setSign(Tone.Sign sign) {
		this.sign = sign;
		// The sign is applied to the start tone, and all keys are rebuilt from it before the next
		// chord is sent.
		initKeys(providedKey);
		provide(false);
	}
}
