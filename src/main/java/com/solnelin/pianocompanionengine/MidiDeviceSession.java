/*
 * Wraps a MIDI device base, built from the given manager and name, and keeps a reference to the
 * single-MIDI activity it works for.
 */
package com.solnelin.pianocompanionengine;

import android.media.midi.MidiManager;

import midi.MidiDeviceBase;

public final class MidiDeviceSession extends MidiDeviceBase {
    public final AbstractSingleMidiActivity activity;
    public MidiDeviceSession(AbstractSingleMidiActivity activity, MidiManager midiManager, String name) {
        super(midiManager, name);
        this.activity = activity;
    }
}
