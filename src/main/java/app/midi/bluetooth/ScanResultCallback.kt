/*
 * Forwards each BLE scan result that has a device to the callback with a display name. It prefers
 * the advertised name, then the device's own name, then the address.
 */
package app.midi.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult

class ScanResultCallback(
    private val callback: (BluetoothDevice, String) -> Unit,
) : ScanCallback() {
    override fun onScanResult(i: Int, result: ScanResult) {
        val device = result.device ?: return
        val scanName = result.scanRecord?.deviceName
        // Reading device.name can throw SecurityException. That case counts as no name, so the
        // address is used instead.
        val name = scanName ?: try {
            device.name
        } catch (_: SecurityException) {
            null
        } ?: device.address
        callback.invoke(device, name)
    }
}
