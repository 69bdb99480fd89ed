package nr.midi;

import nr.music.Chord;
import nr.music.Tone;

/**
 * event object, which is sent by the Midireceiver and is received by the mainframe(chordEntry anwendung)
 * enthaelt entweder einen Chord oder einen einzelnen Ton (midiReceiverEvent.getType())bzw(getChord oder getNote)
 * Die inhalte von Chord odre Note werden durch dieses Objekt transportiert....
 *
 */

public class MidiReceiverEvent
{
    /**
     * The type tells which getter holds a value. The other one returns null.
     */
    public static enum Type
                        {
                            NOTE,
                            CHORD
                        };
    private Type type;
    private Chord chord;
    private Tone note;

    public MidiReceiverEvent(Tone note)
    {
        // A single tone: getChord() returns null.
        type= Type.NOTE;
        this.note= note;
    }
    public MidiReceiverEvent(Chord chord)
    {
        // Several tones: getNote() returns null.
        type= Type.CHORD;
        this.chord= chord;
    }
    public Type getType()
    {
        return type;
    }
    public Chord getChord()
    {
        return chord;
    }
    public Tone getNote()
    {
        return note;
    }
    @Override
    public String toString()
    {
        return "MidiReceiverEvent[type:"+getType()+", chord:"+getChord()+", note:"+getNote()+"]";
    }
}
