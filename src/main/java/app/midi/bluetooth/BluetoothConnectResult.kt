package app.midi.bluetooth

import android.bluetooth.BluetoothDevice
import android.widget.Toast
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.midi.BluetoothMidiActivity
import midi2.BluetoothMidi

/**
 * Reports a connect started from BluetoothMidiActivity (was BluetoothMidiTaskLambda kind 1): on
 * success a toast and the screen closes; on failure the status shows the stale or the plain failure
 * text and the device list is shown again.
 */
class BluetoothConnectResult(
    private val activity: BluetoothMidiActivity,
    private val displayName: String?,
    private val device: BluetoothDevice,
) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        // A finishing activity gets no analytics, toast or status.
        if (activity.isFinishing) return
        Analytics.getInstance().logScreenEvent("Midi", if (success) "midi_bt_connected" else "midi_bt_failed", null)
        if (success) {
            Toast.makeText(activity, activity.getString(R.string.midi_device_connected, displayName), Toast.LENGTH_SHORT).show()
            activity.finish()
        } else {
            // After the retry limit the stale text is shown instead of the plain failure text.
            activity.showStatus(
                activity.getString(
                    if (BluetoothMidi.hasExceededRetries(device.address)) R.string.midi_bluetooth_stale else R.string.midi_bluetooth_failed,
                    displayName
                )
            )
            // The device list is shown again after a failure.
            BluetoothMidiActivity.showDevices(activity)
        }
    }
}
