/*
 * Decodes raw MIDI bytes from an Android MidiReceiver into calls on one
 * AbstractSingleMidiActivity. The activity first sees each message through
 * onMidiMessageOnMidiThread, and only if it declines are note-on, note-off and control-change
 * events dispatched to the typed callbacks, each handed the same MidiSource instance.
 */
package com.solnelin.pianocompanionengine;

import android.media.midi.MidiReceiver;
import android.os.Process;

import midi.MidiSource;

public final class ActivityMidiReceiver extends MidiReceiver {

    public final AbstractSingleMidiActivity activity;
    public volatile Thread midiThread;
    public final MidiSource parser = new MidiSource();

    public ActivityMidiReceiver(AbstractSingleMidiActivity singleMidiActivity) {
        this.activity = singleMidiActivity;
    }

    @Override
    public final void onSend(byte[] msg, int offset, int count, long timestamp) {
        // Raises the priority only when the delivering thread changes, not on every message, and
        // failures to set it are ignored.
        if (midiThread != Thread.currentThread()) {
            midiThread = Thread.currentThread();
            try {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            } catch (Exception e) {
            }
        }
        // Single-byte messages carry no note, so they are dropped.
        if (count < 2) {
            return;
        }
        int status = msg[offset] & 0xFF;
        int channel = status & 0xF;
        int note = msg[offset + 1] & 0x7F;
        // Example: 0x93 0x3C 0x64 gives status 0x93, channel 3, note 60 and velocity 100; a
        // two-byte message gets velocity 0.
        int velocity = count > 2 ? msg[offset + 2] & 0x7F : 0;
        if (this.activity.onMidiMessageOnMidiThread(status, note, velocity, timestamp)) {
            return;
        }

        switch (status & 0xF0) {
            case 0x90: // note on; zero velocity is handled as note off
                if (velocity > 0) {
                    this.activity.onMidiNoteOn(this.parser, 0, channel, note, velocity);
                    return;
                }
                this.activity.onMidiNoteOff(this.parser, 0, channel, note, velocity);
                return;
            case 0x80: // note off
                this.activity.onMidiNoteOff(this.parser, 0, channel, note, velocity);
                return;
            case 0xB0: // control change
                this.activity.onMidiControlChange(this.parser, 0, channel, note, velocity);
                return;
            default:
        }
    }
}
