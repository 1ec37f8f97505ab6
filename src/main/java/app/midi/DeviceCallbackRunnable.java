/*
 * Carries one device event so it can be posted to a Handler and delivered later to a single
 * callback. Kind 0 is delivered as an addition; any other kind is delivered as a removal.
 */
package app.midi;

import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiManager;

public final class DeviceCallbackRunnable implements Runnable {
    public final int kind;
    public final MidiManager.DeviceCallback callback;
    public final MidiDeviceInfo info;

    public DeviceCallbackRunnable(MidiManager.DeviceCallback cb, MidiDeviceInfo info, int kind) {
        this.kind = kind;
        this.callback = cb;
        this.info = info;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.callback.onDeviceAdded(this.info);
                return;
            // The dispatcher only ever passes 1 for this branch.
            default:
                this.callback.onDeviceRemoved(this.info);
                return;
        }
    }
}
