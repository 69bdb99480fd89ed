package nr.midi;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Transmitter;

import nr.music.Chord;
import nr.music.Tone;

import org.apache.log4j.Logger;

/**
 * MidiReceiver			r e c e i v e s     M I D I Events
 *
 * entscheidet anhand config: toleranceMillis
 * was mit den akustischen Toenen passieren soll und notifyt die listeners wg Tempo und Akkord machen wird spaeter entschieden
 *
 */

//-------------------------------------------------------------------------------------------------------------------------------------------
public class MidiReceiver implements Receiver
{
    private static Logger               log= Logger.getLogger(MidiReceiver.class);
    private MessageReceiver             messageReceiver;
    /**
     * Window in ms after the first tone in which further tones join the same chord.
     */
    private long                        toleranceMillis= 50;
    /**
     * Copy-on-write, so listeners can be added or removed while the worker thread iterates over
     * them.
     */
    private CopyOnWriteArrayList<MidiReceiverListener>     listeners= new CopyOnWriteArrayList<MidiReceiverListener>();
    private MidiDevice device;

    /**
     * 		S T A R T  		R e c e i v i n g       M I D I
     */
    //-------------------------------------------------------------------- S T A R T Receiving MIDI
    public void startReceivingMidi()
    {
        // Does nothing while a device is set. Otherwise it takes the first device that has a
        // transmitter.
        if(device==null)
        {
            Vector<MidiDevice.Info> infos= getDeviceList();
            if(infos.size()>0)
            {
                MidiDevice.Info info= infos.firstElement();
                setDevice(info);
            }
        }
    }//--------------------------------------------------------------- E N D   s t a r t R e c e i v i n g M i d i

    /**
     * 		S T O P Midi Receiving
     */
    //-------------------------------------------------------------------- STOP receiving MIDI
    public void stopReceivingMidi()
    {
        close();
    }//------------------------------------------------------------------------------------------------------
    //--------------------------------------------------------------------------- get Midi Device Info's
    public Vector<MidiDevice.Info> getDeviceList()
    {
        Vector<MidiDevice.Info> result= new Vector<MidiDevice.Info>();
        MidiDevice.Info[] infos= MidiSystem.getMidiDeviceInfo();
        for(MidiDevice.Info info:infos)
        {
            MidiDevice midiDevice;
            try
            {
                // getTransmitter throws MidiUnavailableException for a device without one, so only
                // devices that can send are listed. The transmitter is only a probe and is closed
                // at once.
                midiDevice= MidiSystem.getMidiDevice(info);
                // Only add devices that can send data to Synth.
                if(midiDevice!=null)
                    midiDevice.getTransmitter().close();
                result.add(info);
            }
            catch(MidiUnavailableException e)
            {
                log.warn("Device "+info+" not available.");
            }
        }
        return result;
    }
    public MidiDevice getDevice()
    {
        return device;
    }
    public void setDevice(MidiDevice.Info deviceInfo)
    {
        try
        {
            if(device!=null)
            {
                // The old device is closed before switching, so it stops calling send.
                device.close();
            }
            {
                device= MidiSystem.getMidiDevice(deviceInfo);
                log.info("device-Class:"+device.getClass().getName());
                if(device!=null)
                {
                    // Opened only if needed, because a shared device may already be open.
                    if(!device.isOpen())
                        device.open();
                    // The worker thread is created once and kept across device changes. close()
                    // clears it.
                    if(messageReceiver==null)
                        messageReceiver= new MessageReceiver();
                    Transmitter transmitter= device.getTransmitter();
                    // The device now calls send on its own thread, not on the worker thread.
                    transmitter.setReceiver(this);
                }
            }

        }
        catch(MidiUnavailableException e)
        {
            log.error("device not available:"+deviceInfo,e);
            if(device!=null&&device.isOpen())
                device.close();
            // Cleared so that startReceivingMidi will try to open a device again.
            device= null;
        }
    }
    public void setDevice(MidiDevice device)
    {
        // This only swaps the reference: the new device is neither opened nor connected to this
        // receiver.
        if(this.device!=null&&this.device.isOpen())
            this.device.close();
        this.device= device;
    }
    // ------------------------------------------------------------------------- METHODS of Receiver
    /**
     * received Data from the Midi-Device
     *
     */
    //----------------------------------------------------- send
    public void send(MidiMessage message,long timeStamp)
    {
        if(message instanceof ShortMessage)
        {
            ShortMessage sm= (ShortMessage)message;
            Tone tone= decodeMessage(sm);
            // By MIDI convention a NOTE_ON with velocity 0 means a key release, so it never
            // becomes part of a chord.
            if(tone!=null&&tone.getVelocity()!=0)
            {
                // Recreates the worker if close() stopped it.
                if(messageReceiver==null)
                    messageReceiver= new MessageReceiver();
                messageReceiver.newToneReceived(tone);
            }
        }
        else if(message instanceof SysexMessage)
            log.debug("ignore SysexMessage");
        else if(message instanceof MetaMessage)
            log.debug("ignore MetaMessage");
        else
            log.debug("ignore unknown message type");
    }//----------------------------------------------------- E N D m e t h o d  send
    // =======================================================
    // M E S S A G E R E C E I V E R
    // =======================================================
    //------------------------------------------------- C L A S S MessageReceiver
    private class MessageReceiver implements Runnable
    {
        /**
         * Volatile so that stop(), called from another thread, is seen by the run loop.
         */
        private volatile boolean isRunning= true;
        Chord chord= new Chord();

        public MessageReceiver()
        {
            Thread t= new Thread(this);
            t.start();
        }
        /**
         * 		newToneReceived <<<< c a l l e d   from OUTSIDE
         */
        //-------------------------------------------- new Tone Received <<< from OUTSIDE
        public void newToneReceived(Tone tone)
        {
            log.debug("newToneReceived");
            // chord is the buffer shared by the MIDI thread and the worker thread; every access to
            // it holds its monitor.
            synchronized(chord)
            {
                log.debug("adding tone....");
                chord.addTone(tone);
                log.debug("tone added, notify Thread....");
                // Wakes the worker from its wait in state 0 or 1.
                chord.notifyAll();
            }
        }
        /**
         * 		run t h r e a d
         */
        //----------------------------------------------------------- R U N
        public void run()
        {
            // stepping algorithm :)
            try
            {
                // 0 = idle, waiting for a first tone; 1 = collecting tones within the tolerance
                // window; 2 = delivering the result to listeners.
                int status= 0;
                long startTime= 0;
                Chord chordCopy= null;
                while(isRunning)
                {
                    switch(status)
                    {
                        case 0 :
                        {
                            // look for incoming tones
                            synchronized(chord)
                            {
                                if(chord.getToneCount()>0)
                                {
                                    status= 1;
                                    // The window starts when the worker sees the first tone, not
                                    // at the MIDI timestamp.
                                    startTime= System.currentTimeMillis();
                                }
                                else
                                {
                                    try
                                    {
                                        // Wakes at least every 10 s so that isRunning is checked
                                        // again after stop().
                                        chord.wait(10000);
                                    }
                                    catch(InterruptedException e)
                                    {
                                        log.debug("InterruptedException....");
                                    }
                                }
                            }
                        }
                        break;
                        case 1 :
                        {
                            // collect further tones until toleranceMillis have passed since the first one
                            synchronized(chord)
                            {
                                // wait one tolerance and look if still tones...
                                long wait= (toleranceMillis-(System.currentTimeMillis()-startTime));
                                if(wait>0)
                                {
                                    try
                                    {
                                        chord.wait(wait);
                                    }
                                    catch(InterruptedException e)
                                    {
                                        log.debug("InterruptedException....");
                                    }
                                }
                                else
                                {
                                    log.debug("cloning chord:"+chord);
                                    // The copy is taken under the lock and the buffer is cleared,
                                    // so tones that arrive during delivery start a new chord.
                                    chordCopy= chord.clone();
                                    chord.removeAll();
                                    // reset keyTone to null
                                    chord.setKeyTone(null);
                                    status= 2;
                                }
                            }
                        }
                        break;
                        case 2 :
                        {
                            // send Chord as Object to Listeners:
                            status= 0;
                            // Exactly one tone is sent as a NOTE event; two or more are sent as a
                            // CHORD event.
                            if(chordCopy.getToneCount()==1)
                            {
                                MidiReceiverEvent event= new MidiReceiverEvent(chordCopy.getKeyTone());
                                notifyListeners(event);

                            }
                            else
                            {
                                MidiReceiverEvent event= new MidiReceiverEvent(chordCopy);
                                notifyListeners(event);
                            }
                        }
                    }
                }
            }
            catch(Exception e)
            {
                // Any exception, including one thrown by a listener, ends this thread.
                log.error("MidiReceiver-Thread terminated!",e);
            }
        }
        // stop Message Receiver
        public void stop()
        {
            isRunning= false;
            // The old thread leaves its loop only after its current wait. Clearing the field lets
            // send or setDevice start a new worker.
            messageReceiver= null;
        }
    }// end CLASS MessageReceiver
    // ---------------------------------------------------------------------------- M E T H O D S of RECEIVER
    public void close()
    {
        if(messageReceiver!=null)
            messageReceiver.stop();
        if(device!=null)
            device.close();
        // so that startReceivingMidi opens a device again
        device= null;
    }
    // ---------------------------------------------------------------------------- M E T H O D S of MidiMain
    public Tone decodeMessage(ShortMessage message)
    {
        Tone result= null;
        // Commands other than NOTE_ON and NOTE_OFF give null, which send ignores.
        switch(message.getCommand())
        {
            case ShortMessage.NOTE_OFF :
            {
                // Data1 is the key number, 0 to 127.
                int keyNumber= message.getData1();

                result= new Tone(keyNumber);
                log.debug("created Tone from midi:"+result);
            }
            break;
            case ShortMessage.NOTE_ON :
            {
                int keyNumber= message.getData1();
                // Data2 is the velocity, 0 to 127.
                int velo= message.getData2();

                result= new Tone(keyNumber);
                result.setVelocity(velo);
                log.debug("created Tone from midi:"+result);
            }
            break;
        }
        if(message.getCommand()!=SysexMessage.SYSTEM_EXCLUSIVE)
        {
        }
        return result;
    }

    public void addMidiReceiverListener(MidiReceiverListener listener)
    {
        listeners.add(listener);
    }
    public void removeMidiReceiverListener(MidiReceiverListener listener)
    {
        listeners.remove(listener);
    }
    private void notifyListeners(MidiReceiverEvent event)
    {
        log.debug("notifyListeners, event:"+event);
        // The iterator works on a snapshot, so changes to the listener list during delivery do not
        // affect it.
        Iterator<MidiReceiverListener> iter= listeners.iterator();
        while(iter.hasNext())
        {
            MidiReceiverListener listener= iter.next();
            listener.midiDataReceived(event);
        }
    }
    public long getToleranceMillis()
    {
        return toleranceMillis;
    }
    public void setToleranceMillis(long toleranceMillis)
    {
        // Used from the next wait computation onward. A value of 0 or less closes the window at
        // the next pass of the worker loop.
        this.toleranceMillis= toleranceMillis;
    }
}
