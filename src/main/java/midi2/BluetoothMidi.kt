/*
 * Connects to Bluetooth LE MIDI devices through Android's MidiManager and keeps the last
 * successful device's address and name in default shared preferences so reconnectLastDevice can
 * reopen it later. connect opens the device, then polls the GATT connection state. On success it
 * stores the MidiDevice, saves the address and name, and runs every registered listener. On
 * failure it closes the device and updates a per-address retry count. connectedDevices,
 * pendingAddresses and retryCounts are shared across calls, and a device-removal callback,
 * registered once, drops and closes entries. startScan returns the ScanCallback that stopScan
 * later needs.
 */
package midi2

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.media.midi.MidiDevice
import android.media.midi.MidiDeviceInfo
import android.media.midi.MidiManager
import android.os.Build
import android.os.Handler
import android.os.ParcelUuid
import android.os.SystemClock
import android.preference.PreferenceManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.ResourceIdTable
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet

@SuppressLint("MissingPermission")
object BluetoothMidi {

    private val midiServiceUuid = UUID.fromString("03B80E5A-EDE8-4B33-A751-6CE34EC4C700")
    /**
     * Open devices keyed by Bluetooth address; an entry is added only after the connection check
     * succeeds and is removed when the MIDI service reports the device gone.
     */
    private val connectedDevices = HashMap<String, MidiDevice>()
    /**
     * Addresses with an open attempt in flight; connect uses add() as a guard against starting a
     * second attempt for the same address.
     */
    private val pendingAddresses = HashSet<String>()
    /**
     * Consecutive failed attempts per address, computed by nextRetryCount and compared with
     * maxRetries by hasExceededRetries.
     */
    private val retryCounts = HashMap<String, Int>()
    /**
     * Elapsed-realtime millis of the last reconnect attempt, used by reconnectLastDevice's 5 s
     * throttle.
     */
    private var lastAttemptTime = 0L
    /**
     * The shown code never resets this, so the stale-device toast appears at most once per
     * process.
     */
    private var staleNotified = false
    private var callbackRegistered = false
    /**
     * Copy-on-write lets a listener add or remove listeners while forEach is iterating; adding the
     * same Runnable twice keeps one entry.
     */
    private val listeners = CopyOnWriteArraySet<Runnable>()
    private const val maxRetries = 3

    // True if the MIDI service still lists a Bluetooth MIDI device with this address.
    private fun isDeviceConnectedOn(manager: MidiManager, address: String): Boolean {
        try {
            // Any exception while reading the device list is swallowed and the method answers
            // false.
            for (info in manager.devices) {
                if (info.type == MidiDeviceInfo.TYPE_BLUETOOTH) {
                    @Suppress("DEPRECATION")
                    val btDevice = info.properties.getParcelable<BluetoothDevice>("bluetooth_device")
                    if (btDevice?.address == address) return true
                }
            }
        } catch (e: Exception) {
        }
        return false
    }

    private fun registerCallback(manager: MidiManager, handler: android.os.Handler) {
        if (callbackRegistered) return
        // The flag is set before registering, so the manager and handler from the first call are
        // the ones used for the object's lifetime.
        callbackRegistered = true
        manager.registerDeviceCallback(object : MidiManager.DeviceCallback() {
            override fun onDeviceRemoved(info: MidiDeviceInfo) {
                if (info.type != MidiDeviceInfo.TYPE_BLUETOOTH) return
                @Suppress("DEPRECATION")
                val btDevice = info.properties.getParcelable<BluetoothDevice>("bluetooth_device") ?: return
                val address = btDevice.address

                // remove returns a device only if it was tracked, so removals of untracked devices
                // do nothing; close errors are ignored.
                connectedDevices.remove(address)?.let {
                    try {
                        it.close()
                    } catch (e: Exception) {
                    }
                }
            }
        }, handler)
    }

    @JvmStatic
    fun addListener(listener: Runnable) {
        listeners.add(listener)
    }

    // Polls the Bluetooth connection state every 300 ms until connected or 12 s have passed.
    private fun scheduleConnectionCheck(
        context: Context, btDevice: BluetoothDevice, mainHandler: Handler, onResult: (Boolean) -> Unit
    ) {
        // The first check runs at once via post; with 300 ms re-posts there are roughly 40 further
        // checks before the 12000 ms deadline yields false.
        val deadline = SystemClock.elapsedRealtime() + 12000
        mainHandler.post(object : Runnable {
            override fun run() {
                if (isDeviceConnected(context, btDevice)) {
                    onResult(true)
                    return
                }
                if (SystemClock.elapsedRealtime() >= deadline) {
                    onResult(false)
                    return
                }
                // Re-posting this same Runnable keeps the deadline captured above instead of
                // starting a new 12 s window.
                mainHandler.postDelayed(this, 300)
            }
        })
    }

    private fun onMidiDeviceOpened(
        context: Context, friendlyName: String, address: String, btDevice: BluetoothDevice,
        mainHandler: Handler, manager: MidiManager, midiDevice: MidiDevice?, done: (Boolean) -> Unit
    ) {
        // A null device means opening failed; clearing the pending flag lets a later connect try
        // again.
        if (midiDevice == null) { pendingAddresses.remove(address); done(false); return }
        scheduleConnectionCheck(context, btDevice, mainHandler) { succeeded ->
            pendingAddresses.remove(address)
            val prevRetries = retryCounts[address] ?: 0
            // Only a failed attempt asks whether the MIDI service still lists the device. Example:
            // previous count 2, check fails and the device is listed, so the count becomes 3 and
            // hasExceededRetries turns true; if the device is not listed, the count goes back to
            // 0.
            val stillConnected = !succeeded && isDeviceConnectedOn(manager, address)
            val newRetries = nextRetryCount(prevRetries, succeeded, stillConnected)
            retryCounts[address] = newRetries
            if (succeeded) {
                // Stored before the listeners run, so isConnected already answers true inside a
                // listener.
                connectedDevices[address] = midiDevice
                db(context).edit()
                    .putString("midi_bt_address", address)
                    .putString("midi_bt_name", friendlyName)
                    .apply()
                listeners.forEach { it.run() }
                done(true)
            } else {
                try {
                    midiDevice.close()
                } catch (e: Exception) {
                }
                done(false)
            }
        }
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isUsableMidiDevice(context: Context, info: MidiDeviceInfo): Boolean {
        // Below API 23, any device counts as usable.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) return true
        if (info.type != MidiDeviceInfo.TYPE_BLUETOOTH) return true
        // A Bluetooth entry without a BluetoothDevice property is treated as unusable.
        val btDevice = info.properties.getParcelable<BluetoothDevice>("bluetooth_device") ?: return false
        return btDevice.address in connectedDevices || isDeviceConnected(context, btDevice)
    }

    @JvmStatic
    fun removeListener(listener: Runnable) {
        listeners.remove(listener)
    }

    fun stopScan(context: Context, callback: ScanCallback?) {
        // A null callback, as returned by a failed startScan, is a no-op.
        callback ?: return
        try {
            val scanner = getBluetoothAdapter(context)?.bluetoothLeScanner
            scanner?.stopScan(callback)
        } catch (e: Exception) {
        }
    }

    fun getBluetoothAdapter(context: Context): BluetoothAdapter? {
        val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        return manager?.adapter
    }

    fun connect(context: Context, device: BluetoothDevice, friendlyName: String, done: (Boolean) -> Unit) {
        val applicationContext = context.applicationContext
        val address = device.address
        // An address that is already open reports success at once without reopening.
        if (address in connectedDevices) { done(true); return }
        // A duplicate request returns without ever calling its done callback.
        if (!pendingAddresses.add(address)) return

        val manager = applicationContext.getSystemService(Context.MIDI_SERVICE) as? MidiManager
        if (manager == null) { pendingAddresses.remove(address); done(false); return }

        // Main-looper handler, so the open callback, removal callback and polling all run on the
        // main thread.
        val handler = android.os.Handler(android.os.Looper.getMainLooper())
        registerCallback(manager, handler)

        try {
            // The value is discarded; reading it inside the try lets a missing Bluetooth
            // permission surface as a SecurityException before openBluetoothDevice is called.
            device.bondState
            manager.openBluetoothDevice(device, { midiDevice ->
                onMidiDeviceOpened(applicationContext, friendlyName, address, device, handler, manager, midiDevice, done)
            }, handler)
        } catch (e: SecurityException) {
            pendingAddresses.remove(address)
            Analytics.getInstance().logError("BluetoothMidi.connect", e, false)
            done(false)
        }
    }

    fun bluetoothPermissions(sdkInt: Int): Array<String> {
        if (sdkInt >= Build.VERSION_CODES.S) {
            return arrayOf(Manifest.permission.BLUETOOTH_CONNECT)
        }
        // Below Android 12 no runtime permission is needed, and hasPermissions on an empty array
        // answers true.
        return emptyArray()
    }

    fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
        return permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }

    fun isConnected(address: String): Boolean = address in connectedDevices

    fun hasExceededRetries(address: String): Boolean = (retryCounts[address] ?: 0) >= maxRetries

    fun isMidiSupported(context: Context): Boolean {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) return false
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_MIDI)
                && context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
    }

    fun isDeviceConnected(context: Context, device: BluetoothDevice): Boolean {
        return try {
            (context.getSystemService(Context.BLUETOOTH_SERVICE) as? android.bluetooth.BluetoothManager)
                ?.getConnectionState(device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED
        } catch (e: SecurityException) { false }
    }

    // Failed attempts only count while the MIDI service still lists the device.
    fun nextRetryCount(currentCount: Int, success: Boolean, effectivelyConnected: Boolean): Int {
        // For example, (2, false, true) gives 3, and (2, false, false) or (2, true, any) gives 0.
        return when {
            success -> 0
            effectivelyConnected -> currentCount + 1
            else -> 0
        }
    }

    fun reconnectLastDevice(context: Context) {
        if (!isMidiSupported(context)) return
        val sharedPrefs = db(context)
        val address = sharedPrefs.getString("midi_bt_address", null)
        // Nothing is done when no address is saved or that address is already open or being
        // opened.
        if (address == null || address in connectedDevices || address in pendingAddresses) return
        val now = SystemClock.elapsedRealtime()
        // Example: last attempt at 10000 ms and now 14000 ms gives 4000 < 5000, so the call is
        // skipped. lastAttemptTime changes only once every check has passed.
        if (now - lastAttemptTime < 5000) return
        if (!hasPermissions(context, bluetoothPermissions(Build.VERSION.SDK_INT))) return
        val adapter = getBluetoothAdapter(context)
        if (adapter == null || !adapter.isEnabled) return
        // getRemoteDevice throws on a malformed address, so an invalid saved string ends here.
        if (!android.bluetooth.BluetoothAdapter.checkBluetoothAddress(address)) return
        lastAttemptTime = now
        // If no name was saved, the address itself is shown in the messages.
        val name = getSavedDeviceName(context) ?: address
        val appContext = context.applicationContext
        connect(context, adapter.getRemoteDevice(address), name) { success ->
            if (success) {
                Analytics.getInstance().trackEvent("Midi", "midi_bt_reconnected")
                Toast.makeText(appContext, appContext.getString(ResourceIdTable.bluetoothReconnectedMessage, name), Toast.LENGTH_SHORT).show()
            } else {
                // The stale message appears only after maxRetries counted failures.
                if (hasExceededRetries(address) && !staleNotified) {
                    staleNotified = true
                    Analytics.getInstance().trackEvent("Midi", "midi_bt_stale")
                    Toast.makeText(appContext, appContext.getString(ResourceIdTable.bluetoothStaleMessage, name), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    fun scanPermissions(sdkInt: Int): Array<String> {
        if (sdkInt >= Build.VERSION_CODES.S) {
            return arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        }
        // Before Android 12, BLE scanning requires fine location permission.
        return arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    fun getSavedDeviceName(context: Context): String? = db(context).getString("midi_bt_name", null)

    fun startScan(context: Context, onFound: (BluetoothDevice, String) -> Unit): ScanCallback? {
        // Returns null when there is no adapter or no LE scanner.
        val scanner = getBluetoothAdapter(context)?.bluetoothLeScanner ?: return null
        val filter = ScanFilter.Builder()
            .setServiceUuid(ParcelUuid(midiServiceUuid))
            .build()
        val callback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                val device = result.device ?: return
                // Prefers the advertised name, then the device name (null if the permission is
                // missing), then the address.
                val name = result.scanRecord?.deviceName
                    ?: try { device.name } catch (e: SecurityException) { null }
                    ?: device.address
                onFound(device, name)
            }
        }
        return try {
            scanner.startScan(
                listOf(filter),
                ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(),
                callback
            )
            // The caller keeps this callback to pass to stopScan; null means the scan did not
            // start.
            callback
        } catch (e: Exception) {
            Analytics.getInstance().logError("BluetoothMidi.startScan", e, false)
            null
        }
    }

    private fun db(context: Context) = PreferenceManager.getDefaultSharedPreferences(context)
}
