/*
 * ChordProvider calls chordChanged on every registered listener for each event.
 */
package nr.music.chordprovider;

public interface ChordProviderListener {

	public abstract void chordChanged(ChordProviderEvent e);

}
