/*
 * Handles the result of opening a MIDI device. On success, it wraps the outcome handling in a
 * kind-0 MidiTaskLambda and posts a MidiConnectRunnable on the given handler with a deadline 12000
 * ms past elapsedRealtime. On failure, it removes the address from BluetoothMidi.pendingAddresses
 * and reports false to done.
 */
package app.midi.bluetooth

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.media.midi.MidiDevice
import android.media.midi.MidiManager
import android.os.Handler
import android.os.SystemClock

class MidiDeviceOpenListener(
    private val name: String,
    private val address: String?,
    private val done: (Boolean) -> Unit,
    private val context: Context?,
    private val device: BluetoothDevice,
    private val handler: Handler,
    private val midiManager: MidiManager?,
) : MidiManager.OnDeviceOpenedListener {

    override fun onDeviceOpened(midiDevice: MidiDevice?) {
        if (midiDevice != null) {
            // context must be non-null at this point; a null context throws NullPointerException
            // before anything is posted.
            val task = MidiTaskLambda(address, midiManager, name, midiDevice, context!!, done)
            val deadline = SystemClock.elapsedRealtime() + 12000L
            handler.post(MidiConnectRunnable(context, device, task, deadline, handler))
        } else {
            BluetoothMidi.pendingAddresses.remove(address)
            done(false)
        }
    }
}
