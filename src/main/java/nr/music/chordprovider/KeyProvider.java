/*
 * Hands out the twelve pitch classes one at a time, skipping disabled ones, in an order set by
 * keySequence. reset refills the list from tones 0 to 11 minus the disabled keys, then resort
 * orders it. next removes the head and stamps it with a sign from signMode, returning null once
 * the list is empty until the next reset. setKeySequence reorders the keys still left at once.
 * Disabling a key drops it from the current list, but re-enabling it only takes effect at the next
 * reset.
 */
package nr.music.chordprovider;

import java.util.ArrayList;

import nr.music.Tone;
import nr.music.Tone.Sign;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

public class KeyProvider {

	private static final Logger log = Logger.getLogger(KeyProvider.class);
	
	public enum KeySequence {CHROMATIC, QUINTCIRCLE, QUARTCIRCLE, RANDOM}
	
	/**
	 * Used for the list that the constructor's reset builds, unless changed later.
	 */
	private KeySequence keySequence = KeySequence.QUINTCIRCLE;
	
	public enum SignMode { 
		SIGN_FLAT {
			Sign getSign(){
				return Sign.FLAT;
			}
		}, 
		SIGN_SHARP {
			Sign getSign(){
				return Sign.SHARP;
			}
		}, 
		SIGN_RANDOM {
			Sign getSign(){
				Sign randomSign = null;
				// Gives FLAT or SHARP with about even odds on each call.
				if (Math.random() >= 0.5){
					randomSign = Sign.FLAT;
				} else {
					randomSign = Sign.SHARP;
				}
				return randomSign;
			}
		};
		abstract Sign getSign();
	};
	private SignMode signMode = SignMode.SIGN_RANDOM;
	
	/**
	 * Start point of the stepped sequences in resort.
	 */
	private Tone firstKey = new Tone(0);
	private ArrayList<Tone> keysToProvide = new ArrayList<Tone>();
	private ArrayList<Tone> disabledKeys = new ArrayList<Tone>();

	public KeyProvider() {
		SignMode.SIGN_FLAT.getSign();
		reset();
	}
	public static void main (String[] args){
		BasicConfigurator.configure();
		KeyProvider provider = new KeyProvider();
		provider.addDisabledKey(new Tone(6));
		KeySequence[] seq = {
				KeySequence.CHROMATIC, 
				KeySequence.QUARTCIRCLE, 
				KeySequence.QUARTCIRCLE, 
				KeySequence.RANDOM};
		// Demo run with tone 6 disabled. At i = 0 both conditions hold. QUARTCIRCLE appears twice
		// in seq, so it is picked twice as often.
		int callReset = 11;
		int callResort = 7;
		for (int i = 0; i < 100; i++){
			log.debug("provider.next():"+provider.next());
			if (i % callReset == 0) provider.reset();
			if (i % callResort == 0) provider.setKeySequence(seq[(int)(Math.random()*seq.length)]);
		}
	}
	public void addDisabledKey(Tone key){
		if (!disabledKeys.contains(key)){
			// The duplicate check uses the key as passed. A copy with octave 0 is what gets stored
			// and looked up in the current list.
			Tone disKey = new Tone(key);
			disKey.setOctave(0);
			log.debug("adding disabledKey:" + disKey);
			disabledKeys.add(disKey);
			int idx;
			if ((idx = keysToProvide.indexOf(disKey)) > -1){
				keysToProvide.remove(idx);
			}
		}
	}
	/**
	 * Does not put the key back into the current list; it reappears after reset.
	 */
	public void removeDisabledKey(Tone key){
		disabledKeys.remove(key);
	}
	public void removeAllDisabledKeys(){
		disabledKeys.clear();
	}
	public void reset(){
		log.debug("reset...");
		keysToProvide.clear();
		Tone tone;
		for (int i = 0; i < 12; i++){
			tone = new Tone(i);
			if (!disabledKeys.contains(tone)){
				keysToProvide.add(tone);
			}
		}
		resort();
		log.debug("...reset");
	}
	private void resort(){
		log.debug("resort... KeySequence:"+keySequence);
		if (keysToProvide.size() != 0){
			ArrayList<Tone> oldKeysToProvide = new ArrayList<Tone>(keysToProvide);
			keysToProvide.clear();
			// Random picks from the shrinking copy give a uniform shuffle of the remaining keys.
			if (keySequence == KeySequence.RANDOM){
				int tempListSize;
				while ((tempListSize = oldKeysToProvide.size()) > 0){
					int next = (int)(Math.random() * tempListSize);
					Tone nextKey = oldKeysToProvide.remove(next);
					log.debug("adding key to provide:"+nextKey);
					keysToProvide.add(nextKey);
				}
			} else {
				int halfToneDelta = 0;
				switch (keySequence) {
				case CHROMATIC:
					halfToneDelta = 1;
					break;
				case QUARTCIRCLE:
					halfToneDelta = 5;
					break;
				case QUINTCIRCLE:
					halfToneDelta = 7;
					break;
				}
				Tone nextKey = new Tone(firstKey);
				// Twelve steps of 1, 5 or 7 semitones visit every pitch class once, because each
				// step is coprime to 12. From firstKey 0 with QUINTCIRCLE the walk is 0, 7, 2, 9,
				// 4, 11, 6, 1, 8, 3, 10, 5. Tones missing from the old list are skipped.
				for (int i = 0; i < 12; i++){
					int idx;
					if ((idx = oldKeysToProvide.indexOf(nextKey)) > -1){
						Tone tone = oldKeysToProvide.remove(idx);
						log.debug("adding key to provide:"+tone);
						keysToProvide.add(tone);
					}
					nextKey.setAbsolutHeight((nextKey.getAbsolutHeight() + halfToneDelta)%12);
				}
			}
		}
		log.debug("...resort");
	}
	public Tone next(){
		Tone nextKey = null;
		if (keysToProvide.size() > 0){
			// The removed Tone's own sign is changed, so the caller receives that mutated object.
			nextKey = keysToProvide.remove(0);
			nextKey.setSign(signMode.getSign());
		}
		log.debug("nextKey:"+nextKey);
		return nextKey;
	}
	public KeySequence getKeySequence() {
		return keySequence;
	}
	public void setKeySequence(KeySequence keySequence) {
		this.keySequence = keySequence;
		resort();
	}
	
	public SignMode getSignMode() {
		return signMode;
	}
	public void setSignMode(SignMode signMode) {
		this.signMode = signMode;
	}
	
	public Tone getFirstKey() {
		return firstKey;
	}
	public void setFirstKey(Tone firstKey) {
		this.firstKey = firstKey;
	}
}
