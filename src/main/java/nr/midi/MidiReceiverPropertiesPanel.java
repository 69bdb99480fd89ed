/*
 * Swing panel that edits a MidiReceiver. A combo box lists the receiver's devices, and choosing
 * one calls setDevice. A slider (0 to 1000 ms) and a text field both show toleranceMillis. Moving
 * the slider writes the value to the receiver and the text. Text committed with Enter or on focus
 * loss is clamped and written to the slider, whose change event then updates the receiver. main
 * shows the panel alone in a frame.
 */
package nr.midi;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.sound.midi.MidiDevice;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.BasicConfigurator;

/**
 * Panel to configure the   A N A L Y Z E R:
 *
 * MidiReceiver
 *      toleranceMillis
 *      midiReceiver.setDevice(...)
 *
 */

public class MidiReceiverPropertiesPanel extends JPanel implements ChangeListener, ItemListener, FocusListener
{
    /**
     * Must not be null: init reads the tolerance and device list from it during construction.
     */
    private MidiReceiver receiver;
    private JSlider toleranceSlider;
    private JTextField toleranceText;
    private JComboBox<MidiDevice.Info> deviceCombo;

    public static void main(String[] args)
    {
        BasicConfigurator.configure();
        MidiReceiver m= new MidiReceiver();
        MidiReceiverPropertiesPanel propPanel= new MidiReceiverPropertiesPanel(m);
        JFrame frame= new JFrame();
        frame.add(propPanel);
        frame.pack();
        frame.setVisible(true);
    }
    /**
     * Field initializers run before the constructor body, so init already sees 1000 and 0 here
     * even though these fields are declared after main.
     */
    private int maxTolerance= 1000;

    private int minTolerance= 0;
    /**
     *              C O N S T R U C T O R
     *
     * @param receiver
     */
    public MidiReceiverPropertiesPanel(MidiReceiver receiver)
    {
        this.receiver = receiver;
        init();
    }
    /**
     *          I N I T --->> build GUI
     *
     */
    //----------------------------------------------------------- I N I T
    private void init()
    {
        setLayout(new GridBagLayout());

        setBorder(new TitledBorder("Midi"));
        // The receiver's tolerance must already lie between 0 and 1000; the slider's range model
        // rejects a start value outside its bounds (the receiver's default 50 fits).
        long toleranceMillis= receiver.getToleranceMillis();
        // Starts at -1 so that each row++ before a row gives grid rows 0 and 1.
        int row= -1;

        Vector<MidiDevice.Info> deviceList= receiver.getDeviceList();

        deviceCombo= new JComboBox<MidiDevice.Info>(deviceList);
        // The listener is added after the combo has selected its first item, so building the panel
        // does not call setDevice; only a later user selection does.
        deviceCombo.addItemListener(this);

        row++;
        add(new JLabel("Midi Device"),new GridBagConstraints(0,row,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),10,0));
        add(deviceCombo,new GridBagConstraints(1,row,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),10,0));

        toleranceSlider= new JSlider(JSlider.HORIZONTAL,minTolerance,maxTolerance,(int)toleranceMillis);
        toleranceSlider.addChangeListener(this);

        // With a maximum of 1000, this gives major ticks every 100 ms, minor ticks every 10 ms and
        // a preferred width of 250 pixels.
        toleranceSlider.setMajorTickSpacing(maxTolerance/10);
        toleranceSlider.setMinorTickSpacing(maxTolerance/100);
        toleranceSlider.setPaintTicks(true);
        toleranceSlider.setPreferredSize(new Dimension(maxTolerance/4,30));
        JPanel sliderPan= new JPanel(new FlowLayout(FlowLayout.CENTER));
        sliderPan.add(new JLabel("0 ms"));
        sliderPan.add(toleranceSlider);
        sliderPan.add(new JLabel("1 s"));
        toleranceText= new JTextField(toleranceMillis+"");
        toleranceText.addFocusListener(this);
        // Sized to the number of digits in the maximum: "1000" gives 4 columns.
        toleranceText.setColumns((maxTolerance+"").length());
        toleranceText.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) 
            {
                // Enter commits the typed value immediately instead of waiting for focus loss.
                if (e.getKeyChar()=='\n') // enter pressed
                    setToleranceTextToSlider();

            }
        });
        sliderPan.add(toleranceText);
        sliderPan.add(new JLabel("ms"));
        row++;
        add(new JLabel("Tolerance"),new GridBagConstraints(0,row,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),10,0));
        add(sliderPan,new GridBagConstraints(1,row,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),10,0));
    }//-------------------------------------------------------------/ I N I T
    /**
     *              STATE CHANGE
     */
    //----------------------------------------------------------- state Changed
    public void stateChanged(ChangeEvent e)
    {
        if(e.getSource()==toleranceSlider)
        {
            // This also fires while the slider is being dragged, so the receiver's tolerance
            // follows every intermediate value.
            long value= toleranceSlider.getValue();
            receiver.setToleranceMillis(value);
            toleranceText.setText(""+value);
        }
    }//-----------------------------------------------------------/ state Changed
    /**
     *          ITEM CHANGE
     *
     */
    public void itemStateChanged(ItemEvent e)
    {
        // set device....
        if(e.getSource()==deviceCombo&&e.getStateChange()==ItemEvent.SELECTED)
        {
            // getItem is the newly selected entry; the matching DESELECTED event for the old item
            // is skipped by the check above.
            receiver.setDevice((MidiDevice.Info)e.getItem());
        }
    }
    // ===================================================== FOCUS - Methods
    public void focusGained(FocusEvent e)
    {}
    public void focusLost(FocusEvent e)
    {
        if(e.getSource()==toleranceText)
        {
            setToleranceTextToSlider();
        }
    }
    private void setToleranceTextToSlider()
    {
        try
        {
            // For example, "1500" is clamped to 1000 and "-5" to 0, while "abc" throws
            // NumberFormatException and turns the field red.
            int newVal= new Integer(toleranceText.getText());
            if(newVal>maxTolerance)
                newVal= maxTolerance;
            else if(newVal<minTolerance)
                newVal= minTolerance;
            // Restores the normal look after an earlier invalid entry marked the field red.
            toleranceText.setBackground(UIManager.getColor("TextField.background"));
            toleranceText.setText(""+newVal);
            // If the value changed, the slider fires stateChanged, which passes it to the
            // receiver; if not, no event fires, and the text was already normalized above.
            toleranceSlider.setValue(newVal);
        }
        catch(NumberFormatException ex)
        {
            toleranceText.setBackground(Color.RED);
        }
    }//---------------------------------------------------- E N D  setToleranceTextToSlider
}
