package nr.music.chordprovider;

import java.util.ArrayList;

import nr.music.Cadence;

import org.apache.log4j.Logger;

/**
 * 
 * takes cadences and does things like choose random or sequentially and returns
 * them
 * 
 */
public class CadenceProvider {
	private static final Logger log = Logger.getLogger(CadenceProvider.class);

	public enum Mode{SEQUENTIAL,RANDOM};
	
	private Mode mode = Mode.SEQUENTIAL;
	/**
	 * cadenceList is the queue consumed by next(); allCadencesList is the full set and keeps
	 * insertion order.
	 */
	private ArrayList<Cadence> cadenceList = new ArrayList<Cadence>();
	private ArrayList<Cadence> allCadencesList = new ArrayList<Cadence>();

	/**
	 * refills cadenceList from allCadencesList and resorts it
	 */
	public void reset() {
		log.debug("reset...");
		cadenceList.clear();
		cadenceList.addAll(allCadencesList);
		resort();
		log.debug("...reset");
	}

	/**
	 * The Sequence List is filled corresponding to the selected Mode add
	 * Cadences from allCadencesList to cadenceList
	 */
	public void resort() {
		log.debug("resort... mode:"+mode);
		// SEQUENTIAL restores the full-set order but keeps only cadences still queued, so consumed
		// ones do not return until reset().
		ArrayList<Cadence> tempList = new ArrayList<Cadence>(cadenceList);
		cadenceList.clear();

		if (mode == Mode.SEQUENTIAL) {
			for (Cadence cadence : allCadencesList) {
				if (tempList.contains(cadence)) {
					log.debug("adding cadence "+cadence);
					cadenceList.add(cadence);
				}
			}
		} else {
			int tempListSize;
			while ((tempListSize = tempList.size()) > 0) {

				// Math.random() is below 1, so the index is always inside the list; drawing
				// without replacement yields a shuffle.
				int nextIdx = (int) (Math.random() * tempListSize);
				Cadence nextCadence = tempList.remove(nextIdx);
				log.debug("adding cadence to list:"+nextCadence);
				cadenceList.add(nextCadence);
			}
		}
		log.debug("...resort");
	}

	/**
	 * remove a Cadence from Cadence List and return it
	 * 
	 * @return a Cadence if existing, null otherwise
	 */
	public Cadence next() {
		Cadence next = null;
		if (cadenceList.size() > 0) {
			next = cadenceList.remove(0);
		}
		log.debug("next:"+next);
		return next;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		// Resorts only on a real change; the remaining queue is reordered, not refilled.
		if (this.mode != mode) {
			this.mode = mode;
			resort();
		}
	}

	/**
	 * Changes only the full set; the queue sees it at the next reset().
	 */
	public void addCadence(Cadence cadence) {
		allCadencesList.add(cadence);
	}
	public void removeCadence(Cadence cadence) {
		allCadencesList.remove(cadence);
	}
	public void removeAllCadences() {
		allCadencesList.clear();
	}

}
