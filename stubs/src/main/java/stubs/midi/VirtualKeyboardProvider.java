/*
 * Offers one MIDI input device through Java Sound's provider mechanism, always the same instance.
 * The first open starts a daemon thread that reads standard input for the rest of the run. close
 * only stops lines from being played and drops the transmitters, so a later open reuses the same
 * reader.
 */
package stubs.midi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Transmitter;
import javax.sound.midi.spi.MidiDeviceProvider;

/**
 * Stand-in for a MIDI keyboard, which this machine lacks: a Java Sound device provider with one
 * device, "Virtual keyboard". While it is open, it reads standard input and plays each line of
 * MIDI note numbers separated by blanks (e.g. "62 65 69 72") as one chord: NOTE_ON for all its
 * notes at once, then NOTE_OFF, to the receivers set on its transmitters.
 */
public class VirtualKeyboardProvider extends MidiDeviceProvider {

    private static final MidiDevice.Info INFO = new MidiDevice.Info("Virtual keyboard", "stubs",
            "stand-in for a MIDI keyboard: plays the note numbers typed on standard input", "1.0") {
    };
    private static final VirtualKeyboard KEYBOARD = new VirtualKeyboard();

    @Override
    public MidiDevice.Info[] getDeviceInfo() {
        return new MidiDevice.Info[] { INFO };
    }

    @Override
    public MidiDevice getDevice(MidiDevice.Info info) {
        if (info != INFO) {
            throw new IllegalArgumentException("not a device of this provider: " + info);
        }
        return KEYBOARD;
    }

    static class VirtualKeyboard implements MidiDevice {
        private final List<Transmitter> transmitters = new CopyOnWriteArrayList<Transmitter>();
        private volatile boolean open;
        private Thread reader;

        public MidiDevice.Info getDeviceInfo() {
            return INFO;
        }

        public synchronized void open() {
            open = true;
            if (reader == null) {
                reader = new Thread(this::readKeys, "Virtual keyboard");
                reader.setDaemon(true);
                reader.start();
            }
        }

        public void close() {
            open = false;
            // The MidiDevice contract closes every open Transmitter on close; here they are only
            // dropped from the list, without their close being called.
            transmitters.clear();
        }

        public boolean isOpen() {
            return open;
        }

        public long getMicrosecondPosition() {
            return -1;
        }

        public int getMaxReceivers() {
            return 0;
        }

        public int getMaxTransmitters() {
            return -1;
        }

        public Receiver getReceiver() throws MidiUnavailableException {
            throw new MidiUnavailableException("a keyboard takes no MIDI in");
        }

        public List<Receiver> getReceivers() {
            return new ArrayList<Receiver>();
        }

        public Transmitter getTransmitter() {
            Transmitter transmitter = new Transmitter() {
                private Receiver receiver;

                public void setReceiver(Receiver receiver) {
                    this.receiver = receiver;
                }

                public Receiver getReceiver() {
                    return receiver;
                }

                public void close() {
                    transmitters.remove(this);
                }
            };
            transmitters.add(transmitter);
            return transmitter;
        }

        public List<Transmitter> getTransmitters() {
            return new ArrayList<Transmitter>(transmitters);
        }

        private void readKeys() {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    if (open && !line.isBlank()) {
                        play(line.trim());
                    }
                }
            } catch (IOException e) {
                System.err.println("Virtual keyboard: can't read standard input: " + e);
            }
        }

        private void play(String line) {
            List<ShortMessage> messages = new ArrayList<ShortMessage>();
            try {
                for (int command : new int[] { ShortMessage.NOTE_ON, ShortMessage.NOTE_OFF }) {
                    for (String word : line.split("\\s+")) {
                        messages.add(new ShortMessage(command, 0, Integer.parseInt(word), command == ShortMessage.NOTE_ON ? 100 : 0));
                    }
                }
            } catch (NumberFormatException | InvalidMidiDataException e) {
                System.err.println("Virtual keyboard: skipped \"" + line + "\", not MIDI note numbers (0-127): " + e.getMessage());
                return;
            }
            for (ShortMessage message : messages) {
                for (Transmitter transmitter : transmitters) {
                    Receiver receiver = transmitter.getReceiver();
                    if (receiver != null) {
                        receiver.send(message, -1);
                    }
                }
            }
        }
    }
}
