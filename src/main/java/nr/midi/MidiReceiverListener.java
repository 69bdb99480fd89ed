package nr.midi;

/**
 * Listener which is called(event:MidiReceiverEvent)   <---by the   MidiReceiver
 *
 */

public interface MidiReceiverListener
{
    /**
     * is called by MidiReceiver, if a NOTE or an Chord is available
     *
     * @param event
     */
    void midiDataReceived(MidiReceiverEvent event);
}
