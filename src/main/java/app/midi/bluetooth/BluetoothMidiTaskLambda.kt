/*
 * Carries three untyped slots and an integer kind, and its invoke runs one of five unrelated
 * callbacks according to kind. Each branch casts the slots and the argument o back to the types it
 * expects. The two secondary constructors build kinds 0 and 1, the Bluetooth MIDI result handlers,
 * putting their arguments in different slot orders. Other kinds are built only through the primary
 * constructor. A mismatched kind, slot or argument fails with ClassCastException.
 */
package app.midi.bluetooth

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import app.stage.ProgressUpdater
import app.tasks2.CreditsBuilderLambda
import app.transcribe.BillingCallback
import app.transcribe.BillingManager
import app.transcribe.BillingService
import app.transcribe.DefaultBillingService
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.midi.BluetoothMidiActivity
import com.solnelin.pianocompanionengine.stage.StageActivity

class BluetoothMidiTaskLambda(
    private val value: Any?,
    private val target: Any?,
    private val extra: Any?,
    val kind: Int
) : (Any?) -> Any {

    /**
     * Kind 0 slot layout: address in value, display name in target, context in extra.
     */
    constructor(context: Context, address: String?, displayName: String?) :
        this(address, displayName, context, 0)

    /**
     * Kind 1 slot layout: display name in value, activity in target, device in extra. Branch 1
     * calls the value slot address, but it holds this display name, which is what the toasts show.
     */
    constructor(activity: BluetoothMidiActivity, displayName: String?, device: BluetoothDevice) :
        this(displayName, activity, device, 1)

    override fun invoke(o: Any?): Any {
        val value = value
        val target = target
        val extra = extra
        when (kind) {
            0 -> {
                val connected = o as Boolean
                val displayName = target as String?
                val context = extra as Context
                if (!connected) {
                    val address = value as String
                    val failCount = BluetoothMidi.deviceHandles[address] ?: 0
                    // The stale warning needs three or more recorded failures and a false scanning
                    // flag. Setting the flag right away keeps later failures from repeating it.
                    // Example: deviceHandles[address] = 2 shows nothing, while 3 shows the long
                    // toast once.
                    if (failCount >= 3 && !BluetoothMidi.scanning) {
                        BluetoothMidi.scanning = true
                        Analytics.getInstance()
                            .logScreenEvent("Midi", "midi_bt_stale", null)
                        Toast.makeText(
                            context,
                            context.getString(R.string.midi_bluetooth_stale, displayName),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    Analytics.getInstance()
                        .logScreenEvent("Midi", "midi_bt_reconnected", null)
                    Toast.makeText(
                        context,
                        context.getString(R.string.midi_device_connected, displayName),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                return Unit
            }

            1 -> {
                val success = o as Boolean
                val address = value as String?
                val toCall = target as BluetoothMidiActivity
                // A result that arrives while the activity is finishing is dropped, with no
                // analytics and no toast.
                if (toCall.isFinishing) return Unit
                Analytics.getInstance().logScreenEvent(
                    "Midi",
                    if (success) "midi_bt_connected" else "midi_bt_failed",
                    null
                )
                if (success) {
                    Toast.makeText(
                        toCall,
                        toCall.getString(R.string.midi_device_connected, address),
                        Toast.LENGTH_SHORT
                    ).show()
                    toCall.finish()
                } else {
                    // The count is read by the device's hardware address from extra, because
                    // deviceHandles is keyed by address, not by display name. Three or more
                    // failures pick the stale message over the generic failure message.
                    val failCount = BluetoothMidi.deviceHandles[(extra as BluetoothDevice).address]
                        ?: 0
                    toCall.showStatus(
                        toCall.getString(
                            if (failCount >= 3) R.string.midi_bluetooth_stale else R.string.midi_bluetooth_failed,
                            address
                        )
                    )
                    // After a failure the device list is shown again, so the user can pick a
                    // device.
                    BluetoothMidiActivity.showDevices(toCall)
                }
                return Unit
            }

            2 -> {
                val progress = (o as Number).toFloat()
                val limit = value as StageActivity
                val activity = extra as ProgressBar
                // The update is posted to the stage activity's main handler, so the view work runs
                // on that handler's thread, whatever thread calls invoke.
                limit.mainHandler.post(
                    ProgressUpdater(
                        target as TextView,
                        limit,
                        progress,
                        activity
                    )
                )
                return Unit
            }

            3 -> {
                val cause = o as Throwable
                val error = value as (Throwable) -> Any?
                val mixed = target as ac.b_2
                val onError = extra as (Any?, Throwable) -> Unit
                // The error callback sees the cause first. Then job.g gets the cause, and job is
                // drained with y: each non-null element other than a uf.h_2 goes to onError with
                // the cause, a uf.h_2 ends the call at once, and null ends the loop.
                error.invoke(cause)
                val job = mixed.p as uf.b_2
                job.g(cause, false)
                while (true) {
                    val element = job.y()
                    if (element is uf.h_2) {
                        return Unit
                    }
                    if (element != null) {
                        onError.invoke(element, cause)
                        continue
                    }
                    break
                }
                return Unit
            }

            else -> {
                // Unwraps the result's d field and builds the credits step from it. service must
                // be a DefaultBillingService, or the cast at impl throws.
                val e = (o as we.o_2).d
                val service = value as BillingService
                val context = target as Activity
                val cb = extra as (Any?) -> Unit
                val credits = CreditsBuilderLambda(context, e, service, cb, 1)
                val impl = service as DefaultBillingService
                val billing = impl.billingManager.value as BillingManager
                val onReady: (Any?) -> Unit = { result ->
                    // The credits step runs on the main thread, not on the caller's.
                    android.os.Handler(android.os.Looper.getMainLooper()).post { credits.invoke(result) }
                }
                // The e0.o_2 wrapper and BillingCallback are both given the same onReady, so the
                // credits step they lead to is posted to the main thread.
                billing.whenConnected(
                    e0.o_2(1, onReady),
                    BillingCallback(onReady, billing)
                )
                return Unit
            }
        }
    }
}
