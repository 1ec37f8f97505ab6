/*
 * Runs a Bluetooth MIDI device search screen. On creation it builds one scrolling column in code
 * (status text, spinner, device buttons, scan-again button), then checks the scan permissions and
 * starts a BLE scan through BluetoothMidi. Each device the scan reports becomes one button,
 * deduplicated by address. A main-thread timeout stops the scan after SCAN_MS and hands over to
 * showDevices. Every way a scan attempt ends (permission refused, adapter off, scan not started,
 * timeout) reaches showStatus, which hides the spinner and brings back the scan-again button.
 */
package com.solnelin.pianocompanionengine.midi

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanCallback
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import app.clicks.ClickHandler2
import app.tasks.ClickHandler
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.BaseActivity
import midi2.BluetoothMidi

/**
 * The Bluetooth MIDI setup screen: scans for devices that advertise the BLE-MIDI service
 * (BluetoothMidi.startScan), lists them, and connects the one the user picks (ClickHandler2
 * kind 6; BluetoothMidiTaskLambda kind 1 reports the result and closes the screen on success).
 */
class BluetoothMidiActivity : BaseActivity() {

    /**
     * Main-looper handler, so scanTimeout runs on the UI thread and can touch the views; onDestroy
     * removes the timeout from here.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Non-null only while a scan is running; the timeout and onDestroy pass it to stopScan and
     * then clear it.
     */
    var scanCallback: ScanCallback? = null
    lateinit var progress: ProgressBar
    lateinit var again: Button
    lateinit var status: TextView
    lateinit var devices: LinearLayout
    /**
     * Addresses already listed in the current scan; cleared at each startScan so a new scan lists
     * devices afresh.
     */
    private val found = HashSet<String>()

    /** Ends a scan after SCAN_MS and shows what it found. */
    val scanTimeout = Runnable {
        BluetoothMidi.stopScan(this, scanCallback)
        scanCallback = null
        showDevices(this)
    }

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        setTitle(R.string.bluetooth_midi)
        val pad = (16 * resources.displayMetrics.density).toInt()
        val column = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
        }
        status = TextView(this)
        progress = ProgressBar(this)
        again = Button(this).apply {
            setText(R.string.midi_bluetooth_scan_again)
            setOnClickListener(ClickHandler(this@BluetoothMidiActivity, 16))
        }
        devices = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        column.addView(status)
        column.addView(progress)
        column.addView(devices)
        column.addView(again)
        setContentView(ScrollView(this).apply { addView(column) })
        checkPermissionsAndScan()
    }

    /** Asks for the scan permissions when they are missing, else starts a scan. */
    fun checkPermissionsAndScan() {
        val permissions = BluetoothMidi.scanPermissions(Build.VERSION.SDK_INT)
        if (!BluetoothMidi.hasPermissions(this, permissions)) {
            // The answer arrives in onRequestPermissionsResult under REQUEST_SCAN, which starts
            // the scan only if every permission was granted.
            ActivityCompat.requestPermissions(this, permissions, REQUEST_SCAN)
            return
        }
        startScan()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_SCAN) return
        // An empty result, as when the request is interrupted, counts as a refusal.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            startScan()
        } else {
            showStatus(getString(R.string.midi_bluetooth_permission))
        }
    }

    private fun startScan() {
        val adapter = BluetoothMidi.getBluetoothAdapter(this)
        // A missing adapter and one switched off both end here, before the earlier results are
        // cleared, so the old list stays.
        if (adapter == null || !adapter.isEnabled) {
            showStatus(getString(R.string.midi_bluetooth_off))
            return
        }
        found.clear()
        devices.removeAllViews()
        status.setText(R.string.midi_bluetooth_scanning)
        progress.visibility = View.VISIBLE
        // The scan-again button is hidden while scanning, so a second scan and a second timeout
        // are not started on top of this one.
        again.visibility = View.GONE
        scanCallback = BluetoothMidi.startScan(this) { device, name -> addDevice(device, name) }
        // A null callback means the scan did not start; no timeout is posted then.
        if (scanCallback == null) {
            showStatus(getString(R.string.midi_bluetooth_failed))
            return
        }
        handler.postDelayed(scanTimeout, SCAN_MS)
    }

    private fun addDevice(device: BluetoothDevice, name: String) {
        // HashSet.add returns false for an address already seen, so a device reported many times
        // during one scan gets one button.
        if (!found.add(device.address)) return
        devices.addView(Button(this).apply {
            text = name
            setOnClickListener(ClickHandler2(this@BluetoothMidiActivity, device, name, 6))
        })
    }

    /** Shows [text] with the scan-again button. */
    fun showStatus(text: String) {
        progress.visibility = View.GONE
        again.visibility = View.VISIBLE
        status.text = text
    }

    override fun onDestroy() {
        // Removing the timeout first keeps it from calling stopScan and showDevices on a destroyed
        // screen.
        handler.removeCallbacks(scanTimeout)
        BluetoothMidi.stopScan(this, scanCallback)
        scanCallback = null
        super.onDestroy()
    }

    companion object {
        private const val REQUEST_SCAN = 41
        /**
         * Scan length in milliseconds, 10 seconds.
         */
        private const val SCAN_MS = 10_000L

        /** The found devices again (after a scan ends or a connect fails), with scan-again. */
        @JvmStatic
        fun showDevices(activity: BluetoothMidiActivity) {
            // The status shows the none message when found is empty, otherwise the pick message.
            activity.devices.visibility = View.VISIBLE
            activity.showStatus(
                activity.getString(
                    if (activity.found.isEmpty()) R.string.midi_bluetooth_none else R.string.midi_bluetooth_pick
                )
            )
        }
    }
}
