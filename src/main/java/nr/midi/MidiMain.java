package nr.midi;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Transmitter;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * MIDI-Tester + Debugger
 */
//-------------------------------------------------------------------------------------------------------------------------------------------

public class MidiMain implements ItemListener
{
    private static Logger   log= Logger.getLogger(MidiMain.class);
    private JFrame          frame;
    private JComboBox<MidiDevice.Info>      deviceCombo;
    private MidiDevice      device;

    /**
     * 				C O N S T R U C T O R
     */
    public MidiMain()
    {
        start();
    }
    /**
     * 				M A I N
     */
    public static void main(String[] args)
    {
        BasicConfigurator.configure();
        // The GUI is built on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                new MidiMain();
            }
        });                     
    }
    /**
     * 				M I D I S T A R T
     */
    //-------------------------------------------------------------------- M I D I S T A R T
    private void start()
    {
        frame= new JFrame();
        deviceCombo= new JComboBox<MidiDevice.Info>();
        MidiDevice.Info[] info= MidiSystem.getMidiDeviceInfo();
        log.debug("info.length:"+info.length);
        for(int i= 0;i<info.length;i++)
        {
            MidiDevice.Info inf= info[i];
            log.debug("inf.getName():"+inf.getName()+"inf.getDescription()"+inf.getDescription()+"###"+inf);
            deviceCombo.addItem(inf);
        }
        // The listener is added only after the combo is filled. Adding the first item selects it,
        // and with the listener already attached that would open the device at start-up.
        deviceCombo.addItemListener(this);
        frame.setLayout(new BorderLayout());
        JPanel panel= new JPanel();
        panel.setLayout(new FlowLayout());
        panel.add(deviceCombo);
        frame.add(panel);
        frame.setLocationRelativeTo(null);
        frame.pack();
        frame.addWindowListener(new LocalWindowListener());
        frame.setVisible(true);

    }//------------------------------------------------------------------- E N D M I D I S T A R T
    /**
     * 				itemStateChanged
     */
    public void itemStateChanged(ItemEvent e)
    {
        // A selection change also fires DESELECTED for the old item, so only SELECTED triggers
        // monitoring.
        if(e.getSource()==deviceCombo&&e.getStateChange()==ItemEvent.SELECTED)
        {
            MidiDevice.Info info= (MidiDevice.Info)deviceCombo.getSelectedItem();
            monitorDevice(info);
        }
    }
    //----------------------------------------------------------- m o n i t o r D e v i c e
    private void monitorDevice(MidiDevice.Info info)
    {
        log.debug("try to monitor mididevice:"+info);
        try
        {
            // the device monitored before, with its transmitter
            if(device!=null)
                device.close();
            // The previous device is closed first, so at most one device is open at a time.
            device= MidiSystem.getMidiDevice(info);
            device.open();
            log.debug("device-Class:"+device.getClass().getName());
            Transmitter transmitter= device.getTransmitter();
            // Each selection attaches its own new MidiReceiver to the transmitter.
            Receiver receiver= new MidiReceiver();
            transmitter.setReceiver(receiver);
        }
        catch(MidiUnavailableException e)
        {
            log.info("can't read from that device");
            if(device!=null)
                device.close();
        }
        log.debug("monitorDevice finished");

    }

    //----------------------------------------------------------- e n d  A p p l i c a t i o n

    private void endApplication()
    {
        frame.setVisible(false);
        synchronized(this)
        {
            // Wakes any thread waiting on this object's monitor before the JVM is ended.
            notifyAll();
        }
        // Ends the JVM, including any receiver threads that are still waiting.
        System.exit(0);
    }
    /**
     * 		I N N E R   C L A S S   LocalWindowListener
     */
    class LocalWindowListener extends WindowAdapter
    {
        public void windowClosing(WindowEvent e)
        {
            endApplication();
        }

    }
}
