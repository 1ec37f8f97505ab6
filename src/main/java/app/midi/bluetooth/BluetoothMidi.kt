/*
 * Opens Bluetooth MIDI devices through the Android MIDI service and judges whether a listed MIDI
 * device is usable. connectDevice skips addresses already in connectedDevices or pendingAddresses.
 * It registers one shared removal callback, then opens the device asynchronously and reports the
 * outcome through done. The open listener and the removal callback both run on a main-looper
 * Handler and update the same address-keyed maps. isDeviceUsable reads those maps before falling
 * back to a live GATT connection query.
 */
package app.midi.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.pm.PackageManager
import android.media.midi.MidiDevice
import android.media.midi.MidiDeviceInfo
import android.media.midi.MidiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.solnelin.pianocompanionengine.Analytics
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet

internal object BluetoothMidi {

    // Standard Bluetooth MIDI GATT service UUID (BLE-MIDI spec).
    val MIDI_SERVICE_UUID: UUID = UUID.fromString("03B80E5A-EDE8-4B33-A751-6CE34EC4C700")

    /**
     * Opened devices keyed by Bluetooth address, filled when onDeviceOpened gets a device and
     * cleared by onDeviceRemoved; this lets connectDevice report success at once and lets
     * isDeviceUsable skip the GATT query.
     */
    val connectedDevices = HashMap<String, MidiDevice>()
    /**
     * Addresses with an open in flight; an address is removed when the MIDI manager is missing,
     * when onDeviceOpened fires, or on SecurityException, so a later connect can try again.
     */
    val pendingAddresses = HashSet<String>()
    /**
     * Set before the first registerDeviceCallback, so later connects reuse that single callback.
     */
    var callbackRegistered = false

    val listeners = CopyOnWriteArraySet<Runnable>()

    /**
     * Holds the same MidiDevice objects as connectedDevices; entries here are closed when the
     * device is removed.
     */
    val deviceHandles = HashMap<String, MidiDevice>()

    var scanning = false
    var lastScanTime = 0L

    fun getBluetoothAdapter(context: Context): BluetoothAdapter? {
        val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        return manager?.adapter
    }

    /**
     * A missing BluetoothManager or a SecurityException from the state query both yield false
     * rather than propagating.
     */
    fun isConnected(context: Context, device: BluetoothDevice): Boolean {
        try {
            val manager =
                context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
                    ?: return false
            return manager.getConnectionState(device, BluetoothProfile.GATT) ==
                    BluetoothProfile.STATE_CONNECTED
        } catch (_: SecurityException) {
            return false
        }
    }

    /**
     * Below API 23, and for non-Bluetooth devices, this returns true; a Bluetooth entry counts
     * only if its device property is present and the address is tracked here or GATT-connected.
     */
    fun isDeviceUsable(context: Context, info: MidiDeviceInfo): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            info.type == MidiDeviceInfo.TYPE_BLUETOOTH
        ) {
            val bluetoothDevice: BluetoothDevice? = info.properties.getParcelable(
                MidiDeviceInfo.PROPERTY_BLUETOOTH_DEVICE,
            )
            if (bluetoothDevice == null) {
                return false
            }
            if (!connectedDevices.containsKey(bluetoothDevice.address) &&
                !isConnected(context, bluetoothDevice)
            ) {
                return false
            }
        }
        return true
    }

    fun supportsBluetoothMidi(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                context.packageManager.hasSystemFeature(PackageManager.FEATURE_MIDI) &&
                context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)

    /**
     * Opens a Bluetooth MIDI device through the MIDI service.
     */
    fun connectDevice(
        context: Context,
        device: BluetoothDevice,
        name: String,
        done: (Boolean) -> Unit,
    ) {
        // done(true) fires when the device is already connected or the open succeeds, and
        // done(false) when the MIDI manager is missing, the open yields null, or a
        // SecurityException is thrown; a repeat call while an open is pending returns without
        // calling done.
        val appContext = context.applicationContext
        val address = device.address

        // Avoid duplicate connects.
        if (connectedDevices.containsKey(address)) {
            done(true)
            return
        }
        if (!pendingAddresses.add(address)) {
            // Already connecting this device; ignore duplicate calls.
            return
        }

        val midiManager = appContext.getSystemService(Context.MIDI_SERVICE) as? MidiManager
        if (midiManager == null) {
            pendingAddresses.remove(address)
            done(false)
            return
        }

        val handler = Handler(Looper.getMainLooper())

        // Register the device callback once.
        if (!callbackRegistered) {
            callbackRegistered = true
            midiManager.registerDeviceCallback(
                object : MidiManager.DeviceCallback() {
                    override fun onDeviceRemoved(info: MidiDeviceInfo) {
                        // The Bluetooth device property is only read on API 23 and up.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
                        val bt: BluetoothDevice? = info.properties.getParcelable(
                            MidiDeviceInfo.PROPERTY_BLUETOOTH_DEVICE,
                        )
                        val addr = bt?.address ?: return
                        // Only addresses this object opened are cleared, and the handle is closed
                        // before the entry is dropped.
                        if (connectedDevices.containsKey(addr)) {
                            deviceHandles.remove(addr)?.close()
                            connectedDevices.remove(addr)
                        }
                    }
                },
                handler,
            )
        }

        try {
            // The bond state is read but not acted on.
            device.bondState
            midiManager.openBluetoothDevice(
                device,
                object : MidiManager.OnDeviceOpenedListener {
                    override fun onDeviceOpened(midiDevice: MidiDevice?) {
                        pendingAddresses.remove(address)
                        if (midiDevice != null) {
                            deviceHandles[address] = midiDevice
                            connectedDevices[address] = midiDevice
                            done(true)
                        } else {
                            deviceHandles.remove(address)?.close()
                            done(false)
                        }
                    }
                },
                handler,
            )
        } catch (e: SecurityException) {
            pendingAddresses.remove(address)
            Analytics.getInstance().logException("BluetoothMidi.connect", e, false)
            done(false)
        }
    }
}
