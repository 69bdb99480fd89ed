/*
 * Console check that registers a listener which logs each MidiReceiverEvent, starts receiving on
 * the first listed device, and then closes the receiver.
 */
package nr.midi;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

public class TestMidiReceiver implements MidiReceiverListener
{
    private static Logger log= Logger.getLogger(TestMidiReceiver.class);

    public static void main(String[] args)
    {
        BasicConfigurator.configure();
        MidiReceiver rec= new MidiReceiver();
        {
            TestMidiReceiver test= new TestMidiReceiver();
            rec.addMidiReceiverListener(test);
            rec.startReceivingMidi();
        }
        // startReceivingMidi returns without waiting for input, so close runs right after it.
        rec.close();
    }
    public void midiDataReceived(MidiReceiverEvent event)
    {
        log.debug("midiDataReceived:"+event.getType()+" Note:"+event.getNote()+" Chord:"+event.getChord());
    }

}
