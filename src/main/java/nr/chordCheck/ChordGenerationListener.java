/*
 * Lets chord entry hand each newly generated chord definition to a listener.
 */
package nr.chordCheck;

import nr.music.ChordDefinition;

public interface ChordGenerationListener {
	void newChordGenerated(ChordDefinition chord);
}
