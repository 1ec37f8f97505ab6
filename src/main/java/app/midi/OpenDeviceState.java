/*
 * Records what one open request produced: the device once opened, plus each connected output port
 * and the parser attached to it. Ports and parsers are added together, in matching order.
 */
package app.midi;

import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiOutputPort;

import java.util.ArrayList;

public final class OpenDeviceState {
    public MidiDevice device;
    public MidiDeviceInfo info;
    public final ArrayList<MidiOutputPort> outputPorts = new ArrayList<>();
    public final ArrayList<MidiStreamParser> receivers = new ArrayList<>();

    public OpenDeviceState() {
    }
}
