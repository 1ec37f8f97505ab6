/*
 * Drives Bluetooth MIDI from AbstractSingleMidiActivity through two modes chosen by kind. In the
 * polling mode the runnable reposts itself on mBtHandler every 5000 ms and stops only when the
 * activity is finishing. It skips devices that are already connected or pending, and it
 * rate-limits attempts through the shared BluetoothMidi.lastScanTime. The other mode is a one-shot
 * pass over the MIDI manager's devices that opens each usable one and then refreshes the MIDI
 * chip.
 */
package com.solnelin.pianocompanionengine

import android.bluetooth.BluetoothAdapter
import android.os.Build
import android.os.SystemClock
import android.preference.PreferenceManager
import app.midi.bluetooth.BluetoothMidi
import app.midi.bluetooth.BluetoothMidiTaskLambda
import compat.Compartment

/**
 * Kind 0 retries connecting the saved Bluetooth MIDI device every five seconds while the
 * activity is alive; any other kind opens the usable Bluetooth MIDI devices once.
 */
class MidiPollRunnable(val activity: AbstractSingleMidiActivity, val kind: Int) :
    Runnable {
    override fun run() {
        if (kind == 0) {
            // Returning without reposting is the only way the polling loop ends.
            if (activity.isFinishing) {
                return
            }
            if (BluetoothMidi.supportsBluetoothMidi(activity)) {
                val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                val address = prefs.getString("midi_bt_address", null)
                // Without a saved address, nothing is attempted, but the runnable still reposts
                // below.
                if (address != null && !BluetoothMidi.connectedDevices.containsKey(address) && !BluetoothMidi.pendingAddresses.contains(
                        address
                    )
                ) {
                    val now = SystemClock.elapsedRealtime()
                    // For example, with lastScanTime at 10000 and now at 13000, the gap of 3000 is
                    // under 5000, so this tick is skipped.
                    if (now - BluetoothMidi.lastScanTime >= 5000L) {
                        var canConnect = true
                        // From API 31, BLUETOOTH_CONNECT is a runtime permission. Any result other
                        // than 0, the granted value, blocks the attempt.
                        if (Build.VERSION.SDK_INT >= 31 && (Compartment.checkSelfPermission(
                                activity,
                                "android.permission.BLUETOOTH_CONNECT"
                            ) != 0)
                        ) {
                            canConnect = false
                        }
                        if (canConnect) {
                            val adapter = BluetoothMidi.getBluetoothAdapter(activity)
                            // The address format is checked first because getRemoteDevice throws
                            // on an invalid address.
                            if (adapter != null && adapter.isEnabled && BluetoothAdapter.checkBluetoothAddress(
                                    address
                                )
                            ) {
                                // The timestamp is updated only when an attempt is actually made,
                                // so a failed precondition does not delay the next try.
                                BluetoothMidi.lastScanTime = now
                                val deviceName =
                                    prefs.getString("midi_bt_name", null) ?: address
                                val dev = adapter.getRemoteDevice(address)
                                BluetoothMidi.connectDevice(
                                    activity, dev, deviceName,
                                    BluetoothMidiTaskLambda(
                                        activity
                                            .applicationContext, address, deviceName
                                    )
                                )
                            }
                        }
                    }
                }
            }
            // This reposts whether or not a connection was attempted.
            activity.mBtHandler.postDelayed(this, 5000L)
            return
        }
        // Both the manager and mLogSenderSelector must be present before devices are opened.
        if (activity.isFinishing || activity.mMidiManager == null || activity.mLogSenderSelector == null) {
            return
        }
        for (device in activity.mMidiManager.devices) {
            // Only devices with type 3 that also pass isDeviceUsable are opened, each with true as
            // the second argument.
            if (device.type == 3 && BluetoothMidi.isDeviceUsable(activity, device)) {
                activity.openDevice(device, true)
            }
        }
        // The chip is refreshed even when no device was opened.
        activity.updateMidiChip()
    }
}
