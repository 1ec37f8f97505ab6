/*
 * Forwards device added, removed and status-changed events from MidiManager to every callback
 * stored in a MidiDeviceMonitor's payload map, whose keys are callbacks and whose values are
 * optional Handlers. A callback with a null Handler is called directly on the thread delivering
 * the event. Otherwise the event is wrapped in a runnable and posted to that Handler.
 * MidiDeviceMonitor registers this dispatcher on a main-looper Handler, and only when the API
 * level is 23 or lower.
 */
package app.midi;

import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiDeviceStatus;
import android.media.midi.MidiManager;
import android.os.Handler;

import androidx.recyclerview.widget.v_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class DeviceCallbackDispatcher extends MidiManager.DeviceCallback {
    /**
     * Only the monitor constructor taking a MidiManager gives it a HashMap payload, which the
     * casts below require.
     */
    public final MidiDeviceMonitor monitor;

    public DeviceCallbackDispatcher(MidiDeviceMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onDeviceAdded(MidiDeviceInfo midiDeviceInfo) {
        // The map is read on each event, so its entries at that moment decide who is notified.
        for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.monitor.payload).entrySet()) {
            MidiManager.DeviceCallback cb = (MidiManager.DeviceCallback) entry.getKey();
            Handler handler = (Handler) entry.getValue();
            if (handler == null) {
                cb.onDeviceAdded(midiDeviceInfo);
            } else {
                // Kind 0 makes the runnable call onDeviceAdded on the Handler's thread.
                handler.post(new DeviceCallbackRunnable(cb, midiDeviceInfo, 0));
            }
        }
    }

    @Override
    public final void onDeviceRemoved(MidiDeviceInfo midiDeviceInfo) {
        for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.monitor.payload).entrySet()) {
            MidiManager.DeviceCallback cb = (MidiManager.DeviceCallback) entry.getKey();
            Handler handler = (Handler) entry.getValue();
            if (handler == null) {
                cb.onDeviceRemoved(midiDeviceInfo);
            } else {
                // Kind 1 makes the runnable call onDeviceRemoved.
                handler.post(new DeviceCallbackRunnable(cb, midiDeviceInfo, 1));
            }
        }
    }

    @Override
    public final void onDeviceStatusChanged(MidiDeviceStatus status) {
        for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.monitor.payload).entrySet()) {
            MidiManager.DeviceCallback cb = (MidiManager.DeviceCallback) entry.getKey();
            Handler handler = (Handler) entry.getValue();
            if (handler == null) {
                cb.onDeviceStatusChanged(status);
            } else {
                // Status changes are posted through a separate runnable type that carries the
                // status object.
                handler.post(new v_2(5, cb, status, false));
            }
        }
    }
}
