/*
 * Completes an asynchronous device open started by the owner. It checks that the owner is still
 * open and that this request's state is still the one registered for the device id. If so, it
 * connects each output port to its own stream parser feeding the owner's receiver, and records
 * ports and parsers in that state. It then updates the activity and may show a toast. A stale or
 * failed open closes the device instead of keeping it.
 */
package app.midi;

import android.content.Context;
import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiManager;
import android.media.midi.MidiOutputPort;
import android.util.Log;
import android.widget.Toast;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.AbstractSingleMidiActivity;
import com.solnelin.pianocompanionengine.Analytics;
import com.solnelin.pianocompanionengine.MidiOutputPortAutoSelector;

import devices.DeviceSelection;

import java.io.IOException;

public final class DeviceOpenedListener implements MidiManager.OnDeviceOpenedListener {
    public final MidiNameFormatter owner;
    public final MidiDeviceInfo deviceInfo;
    public final OpenDeviceState state;
    public final boolean showToast;

    public DeviceOpenedListener(MidiNameFormatter midiNameFormatter, MidiDeviceInfo midiDeviceInfo, OpenDeviceState openDeviceState, boolean z) {
        this.owner = midiNameFormatter;
        this.deviceInfo = midiDeviceInfo;
        this.state = openDeviceState;
        this.showToast = z;
    }

    @Override
    public final void onDeviceOpened(MidiDevice midiDevice) {
        // A null device means the open failed, so the pending entry for this id is dropped.
        if (midiDevice == null) {
            Log.e("MidiTools", "could not open " + this.deviceInfo);
            this.owner.openDevices.remove(Integer.valueOf(this.deviceInfo.getId()));
            return;
        }
        if (!this.owner.closed) {
            // This is an identity check against the state created for this request. If the entry
            // was removed or replaced meanwhile, the open is stale and falls through to closing
            // the device.
            if (this.owner.openDevices.get(this.deviceInfo.getId()) == this.state) {
                this.state.device = midiDevice;
                try {
                    // Every output port is tried, and a null port is skipped rather than treated
                    // as a failure.
                    for (int portIndex = 0; portIndex < this.deviceInfo.getOutputPortCount(); portIndex++) {
                        MidiOutputPort openOutputPort = midiDevice.openOutputPort(portIndex);
                        if (openOutputPort != null) {
                            // Each port gets its own parser, but all parsers write to the owner's
                            // single receiver, so messages from every port end up in one place.
                            MidiStreamParser streamParser = new MidiStreamParser(this.owner.receiver);
                            openOutputPort.connect(streamParser);
                            this.state.outputPorts.add(openOutputPort);
                            this.state.receivers.add(streamParser);
                        }
                    }
                    // With no port connected, the device stays recorded in the state but the
                    // activity is not applied or updated.
                    if (this.state.outputPorts.isEmpty()) {
                        Log.e("MidiTools", "could not open an output port for " + this.deviceInfo);
                        return;
                    }
                    // The owner must really be a MidiOutputPortAutoSelector here; the cast is what
                    // reaches its activity.
                    MidiOutputPortAutoSelector selector = (MidiOutputPortAutoSelector) this.owner;
                    if (DeviceSelection.isSelected(selector.activity, this.deviceInfo)) {
                        AbstractSingleMidiActivity.applyOpenedDevice(selector.activity, this.deviceInfo, this.showToast);
                    }
                    // Bluetooth devices (type 3) get no toast.
                    if (this.showToast && !selector.activity.isFinishing() && this.deviceInfo.getType() != 3) {
                        Context context = selector.activity;
                        Toast.makeText(context, context.getString(R.string.midi_device_connected, MidiNameFormatter.getDeviceName(this.deviceInfo)), 0).show();
                    }
                    ((MidiOutputPortAutoSelector) this.owner).activity.updateMidiStatus();
                    return;
                } catch (Exception e) {
                    Log.w("MidiTools", "could not connect output port for " + this.deviceInfo, e);
                    this.owner.closeDevice(this.deviceInfo.getId());
                    Analytics.getInstance().logException("MidiOutputPortAutoSelector.openDevice", e, false);
                    return;
                }
            }
        }
        // Reached when the owner is closed or the state is stale. The device is closed because
        // nothing else holds it.
        try {
            midiDevice.close();
        } catch (IOException e) {
            Log.e("MidiTools", "cleanup failed", e);
        }
    }
}
