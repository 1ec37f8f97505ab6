// Stand-in for the USB host watcher of a USB-MIDI host driver library (minified here as usbmidi),
// which this build does not include. AbstractSingleMidiActivity uses it only below API 23; from
// API 23 on, MidiManager reaches USB MIDI devices itself (the app's minSdk is 24). Without the
// driver no USB MIDI device can be opened here, so isSupported reports false and nothing starts.
package usbmidi;

import android.content.Context;

import mididevice.MidiOutput;

public class MidiWatcher {
    private MidiListener listener;

    public MidiWatcher(Context context) {
    }

    /** False: this build has no USB-MIDI host driver. */
    public static boolean isSupported(Context context) {
        return false;
    }

    public void setListener(MidiListener listener) {
        this.listener = listener;
    }

    /** No device is ever opened, so there is no output. */
    public MidiOutput getOutput() {
        return null;
    }

    public void suspend() {
    }

    public void resume() {
    }

    public void close() {
        listener = null;
    }
}
