/*
 * Puts three unrelated callbacks behind one function type. Kind selects the callback, and six
 * untyped slots hold values whose meaning depends on which constructor filled them. Kind 0
 * finishes a Bluetooth MIDI connection attempt, updating the per-address failure count,
 * connectedDevices, saved preferences and listeners. Kind 1 handles a billing result, and kind 2
 * runs the work traced as Recomposer:animation and Recomposer:recompose for a frame time in
 * nanoseconds. The primary constructor is private, so only the three typed constructors create
 * instances, and each branch reads the slot layout its constructor used.
 */
package app.midi.bluetooth

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.media.midi.MidiDevice
import android.media.midi.MidiDeviceInfo
import android.media.midi.MidiManager
import android.os.Trace
import android.preference.PreferenceManager
import app.callbacks.DispatchLambda
import app.transcribe.BillingManager
import billing.TaskRunnable
import state.p_2
import app.core.ib_2
import kotlin.collections.j0_2
import w.a0_2
import w.c0_2
import w.l1_2
import w.m1_2
import we.n_2
import we.o_2
import x.c_2

class MidiTaskLambda private constructor(
    val kind: Int,
    private val address: Any?,
    private val manager: Any?,
    private val deviceName: Any?,
    private val midiDevice: Any?,
    private val context: Any?,
    private val done: Any?
) : (Any?) -> Any {

    /**
     * Kind 1 slot layout: productId in address, onError in manager, productName in deviceName,
     * activity in midiDevice, billing in context, callback in done.
     */
    constructor(
        onError: DispatchLambda,
        callback: DispatchLambda,
        activity: Activity,
        productId: String?,
        productName: String?,
        billing: BillingManager
    ) : this(1, productId, onError, productName, activity, billing, callback)

    constructor(
        address: String?,
        manager: MidiManager?,
        deviceName: String?,
        midiDevice: MidiDevice,
        context: Context,
        done: (Boolean) -> Unit
    ) : this(0, address, manager, deviceName, midiDevice, context, done)

    /**
     * Kind 2 slot layout: recomposer in address, queued in manager, toProcess in deviceName,
     * toApplyLate in midiDevice, toApply in context, toFinish in done. toProcess and queued are
     * swapped relative to the parameter order.
     */
    constructor(
        recomposer: m1_2,
        toProcess: MutableList<*>,
        queued: MutableList<*>,
        toApplyLate: MutableSet<*>,
        toApply: MutableList<*>,
        toFinish: MutableSet<*>
    ) : this(2, recomposer, queued, toProcess, toApplyLate, toApply, toFinish)

    override fun invoke(o: Any?): Any {
        when (kind) {
            0 -> {
                val connected = o as Boolean
                val done = done as (Boolean) -> Unit
                // The attempt is over, so the address leaves pendingAddresses first, whatever the
                // outcome.
                BluetoothMidi.pendingAddresses.remove(address as String)
                val failCount = BluetoothMidi.deviceHandles[address] ?: 0
                // A failed attempt only counts while the device is still listed by the MIDI manager
                var listed = false
                if (!connected) {
                    try {
                        // Any exception while listing devices is swallowed. That leaves listed
                        // false, so the count is reset.
                        val devices = (manager as MidiManager).devices
                        for (info in devices) {
                            if (info.type == MidiDeviceInfo.TYPE_BLUETOOTH) {
                                val bluetoothDevice = info.properties
                                    .getParcelable<BluetoothDevice>(MidiDeviceInfo.PROPERTY_BLUETOOTH_DEVICE)
                                if (bluetoothDevice?.address == address) {
                                    listed = true
                                    break
                                }
                            }
                        }
                    } catch (_: Exception) {
                    }
                }

                // Example: count 2, a failure while still listed gives 3, which
                // BluetoothMidiTaskLambda treats as stale. The same failure with the device gone
                // gives 0, as does any success.
                val nextFailCount = if (connected || !listed) 0 else failCount + 1
                BluetoothMidi.deviceHandles[address] = nextFailCount

                if (connected) {
                    // The open MidiDevice is kept under its address, so the removal callback can
                    // find and close it. The last address and name go to default shared
                    // preferences.
                    BluetoothMidi.connectedDevices[address] = midiDevice as MidiDevice
                    PreferenceManager.getDefaultSharedPreferences(context as Context).edit()
                        .putString("midi_bt_address", address)
                        .putString("midi_bt_name", deviceName as String?).apply()
                    // Listeners run before done(true), and both see the device already in
                    // connectedDevices.
                    for (l in BluetoothMidi.listeners) l.run()
                    done(true)
                } else {
                    // A failed attempt closes the device that was opened. Errors from close are
                    // ignored, so done(false) is still reached.
                    try {
                        (midiDevice as MidiDevice).close()
                    } catch (_: Exception) {
                    }
                    done(false)
                }
                return Unit
            }

            1 -> {
                val r = (o as o_2).d
                val activity = midiDevice as Activity
                val billing = context as BillingManager
                val productId = address as String?
                val productName = deviceName as String?
                val callback = done as DispatchLambda
                // Any d value other than an n_2 schedules a kind-3 TaskRunnable on the UI thread
                // with the billing and product details.
                if (r !is n_2) {
                    activity.runOnUiThread(
                        TaskRunnable(
                            billing,
                            activity,
                            productId,
                            productName,
                            callback,
                            3
                        )
                    )
                }
                val onError = manager as DispatchLambda
                // This check is separate from the one above: a non-null error from o_2.a goes to
                // onError, so one result can trigger both.
                val error = o_2.a(r)
                if (error != null) {
                    onError.invoke(error)
                }
                return Unit
            }

            else -> {
                val longNanos = (o as Number).toLong()
                val recomposer = address as m1_2
                // The frame time reaches recomposer.a inside the animation trace section, followed
                // by ib_2.c(), only when m1_2.e is true for this recomposer.
                if (m1_2.e(recomposer)) {
                    Trace.beginSection("Recomposer:animation")
                    try {
                        recomposer.a.e(longNanos)
                        ib_2.c()
                    } finally {
                        Trace.endSection()
                    }
                }

                val toProcess = deviceName as MutableList<c0_2>
                val queued = manager as MutableList<Any?>
                val toApplyLate = midiDevice as MutableSet<c0_2>
                val toApply = context as MutableList<c0_2>
                val toFinish = done as MutableSet<c0_2>
                Trace.beginSection("Recomposer:recompose")
                try {
                    m1_2.g(recomposer)
                    // recomposer.g is copied into toProcess and cleared under recomposer.b, so the
                    // copy and the clear happen as one step under that lock.
                    synchronized(recomposer.b) {
                        val pending = recomposer.g
                        val size = pending.size
                        for (index in 0 until size) {
                            toProcess.add(pending[index] as c0_2)
                        }
                        recomposer.g.clear()
                    }
                    val changed = c_2()
                    val processed = c_2()
                    // Each round processes toProcess, adds known compositions that the changed
                    // values touch, and drains queued when nothing was added. The round exits once
                    // toProcess and queued are both empty.
                    while (true) {
                        // The apply phases run in order. Each toApply entry is first added to
                        // toFinish, then has g called. toApplyLate is merged into toFinish and
                        // each entry has i called. Last, every toFinish entry has j called.
                        if (toProcess.isEmpty() && queued.isEmpty()) {
                            if (toApply.isNotEmpty()) {
                                try {
                                    val size = toApply.size
                                    for (index in 0 until size) {
                                        toFinish.add(toApply[index])
                                    }
                                    val size1 = toApply.size
                                    for (index in 0 until size1) {
                                        (toApply[index] as a0_2).g()
                                    }
                                } catch (e: Exception) {
                                    // An exception in any phase goes to recomposer.p, and l1_2.l
                                    // gets all five collections before the loop ends. The finally
                                    // still clears that phase's own collection.
                                    recomposer.p(e, null)
                                    l1_2.l(toProcess, queued, toApply, toApplyLate, toFinish)
                                    break
                                } finally {
                                    toApply.clear()
                                }
                            }
                            if (toApplyLate.isNotEmpty()) {
                                try {
                                    j0_2.o(toFinish, toApplyLate)
                                    for (composition in toApplyLate) {
                                        (composition as a0_2).i()
                                    }
                                } catch (e: Exception) {
                                    recomposer.p(e, null)
                                    l1_2.l(toProcess, queued, toApply, toApplyLate, toFinish)
                                    break
                                } finally {
                                    toApplyLate.clear()
                                }
                            }
                            if (toFinish.isNotEmpty()) {
                                try {
                                    for (composition in toFinish) {
                                        (composition as a0_2).j()
                                    }
                                } catch (e: Exception) {
                                    recomposer.p(e, null)
                                    l1_2.l(toProcess, queued, toApply, toApplyLate, toFinish)
                                    break
                                } finally {
                                    toFinish.clear()
                                }
                            }
                            // After a clean pass, k runs under the lock, p_2.i().m() is called and
                            // recomposer.m is set to null before the loop is left.
                            synchronized(recomposer.b) {
                                recomposer.k()
                            }
                            p_2.i().m()
                            recomposer.m = null
                            break
                        }

                        try {
                            val size = toProcess.size
                            for (index in 0 until size) {
                                val composition = toProcess[index]
                                // Recording each composition in processed lets the invalidation
                                // scan below skip it. Non-null results from m1_2.f are collected
                                // in toApply.
                                processed.add(composition)
                                val result = m1_2.f(recomposer, composition, changed)
                                if (result != null) {
                                    toApply.add(result)
                                }
                            }
                        } catch (e: Exception) {
                            // Same error path as the apply phases. toProcess is still cleared by
                            // the finally.
                            recomposer.p(e, null)
                            l1_2.l(toProcess, queued, toApply, toApplyLate, toFinish)
                            break
                        } finally {
                            toProcess.clear()
                        }

                        // A known, unprocessed composition is requeued when its s or u contains
                        // any changed value. Example: changed holds A and B, and a composition
                        // whose u holds B is added once, because the break stops at the first
                        // match.
                        if (changed.g()) {
                            synchronized(recomposer.b) {
                                val known = recomposer.e
                                val size = known.size
                                for (index in 0 until size) {
                                    val composition = known[index] as c0_2
                                    if (!processed.contains(composition)) {
                                        val impl = composition as a0_2
                                        for (valueIndex in 0 until changed.d) {
                                            val value = changed.e[valueIndex]
                                            if (impl.s.e(value) || impl.u.e(value)) {
                                                toProcess.add(composition)
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // queued drains only when nothing was requeued. l1_2.m runs on queued,
                        // then each result of recomposer.o is merged into toApplyLate and l1_2.m
                        // runs again, until queued is empty.
                        if (toProcess.isEmpty()) {
                            try {
                                l1_2.m(queued, recomposer)
                                while (queued.isNotEmpty()) {
                                    j0_2.o(toApplyLate, recomposer.o(queued, changed))
                                    l1_2.m(queued, recomposer)
                                }
                            } catch (e: Exception) {
                                recomposer.p(e, null)
                                l1_2.l(toProcess, queued, toApply, toApplyLate, toFinish)
                                break
                            }
                        }
                    }
                } finally {
                    // The recompose trace section closes on every exit, including the breaks after
                    // errors.
                    Trace.endSection()
                }
                return Unit
            }
        }
    }
}
