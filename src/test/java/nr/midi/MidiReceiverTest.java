/*
 * Feeds ShortMessages straight into a MidiReceiver's send method and collects its listener events
 * in a blocking queue, so tests wait with timeouts instead of fixed sleeps. Note-ons sent together
 * come out as one CHORD event and a lone note-on as a NOTE event. A note-off or a velocity-0
 * note-on gives nothing. The last test opens, closes and reopens the receiver's input device.
 */
package nr.midi;

import static nr.TestHelper.heights;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.ShortMessage;

import org.junit.Test;

public class MidiReceiverTest {
    /**
     * Lets the test thread wait through poll with a timeout for events that the receiver may fire
     * from another thread.
     */
    private final BlockingQueue<MidiReceiverEvent> events = new LinkedBlockingQueue<MidiReceiverEvent>();

    /** a MidiReceiver set on a transmitter, as MidiMain joins it */
    private MidiReceiver receiver() {
        MidiReceiver receiver = new MidiReceiver();
        receiver.addMidiReceiverListener(new MidiReceiverListener() {
            public void midiDataReceived(MidiReceiverEvent event) {
                events.add(event);
            }
        });
        return receiver;
    }

    private static void send(MidiReceiver receiver, int command, int key, int velocity) throws Exception {
        // Always MIDI channel 0; in Java Sound a timestamp of -1 means the message carries no time
        // stamp.
        receiver.send(new ShortMessage(command, 0, key, velocity), -1);
    }

    @Test
    public void tonesWithinTheToleranceMakeOneChord() throws Exception {
        MidiReceiver receiver = receiver();
        send(receiver, ShortMessage.NOTE_ON, 60, 100);
        send(receiver, ShortMessage.NOTE_ON, 64, 90);
        send(receiver, ShortMessage.NOTE_ON, 67, 80);
        // Up to 2 seconds for the one event that the three note-ons must produce together.
        MidiReceiverEvent event = events.poll(2, TimeUnit.SECONDS);
        assertEquals(MidiReceiverEvent.Type.CHORD, event.getType());
        assertEquals(List.of(60, 64, 67), heights(event.getChord().getTones()));
        // No second event within 300 ms shows the three tones were reported once, not also one by
        // one.
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
        receiver.close();
    }

    @Test
    public void aSingleToneIsANoteAndReleasesAreIgnored() throws Exception {
        MidiReceiver receiver = receiver();
        send(receiver, ShortMessage.NOTE_OFF, 60, 0);
        // A note-on with velocity 0 counts in MIDI as a release, so like the note-off above it
        // must produce no event within 300 ms.
        send(receiver, ShortMessage.NOTE_ON, 62, 0);
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
        send(receiver, ShortMessage.NOTE_ON, 65, 100);
        MidiReceiverEvent event = events.poll(2, TimeUnit.SECONDS);
        assertEquals(MidiReceiverEvent.Type.NOTE, event.getType());
        assertEquals(65, event.getNote().getAbsolutHeight());
        receiver.close();
    }

    @Test
    public void startReceivingOpensAndCloseClosesTheDevice() {
        MidiReceiver receiver = receiver();
        receiver.startReceivingMidi();
        MidiDevice device = receiver.getDevice();
        assertTrue(device.isOpen());
        // The device opened must be the first entry of the receiver's device list.
        assertEquals(receiver.getDeviceList().firstElement(), device.getDeviceInfo());
        receiver.stopReceivingMidi();
        assertFalse(device.isOpen());
        // Starting again after a stop must give an open device; getDevice is read again instead of
        // reusing the old reference.
        receiver.startReceivingMidi();
        assertTrue(receiver.getDevice().isOpen());
        receiver.close();
    }
}
