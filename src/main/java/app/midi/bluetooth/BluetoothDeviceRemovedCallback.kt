/*
 * Reacts to MIDI device removal. For Bluetooth devices that carry a device property, it drops the
 * entry keyed by that device's address from BluetoothMidi.connectedDevices and closes the removed
 * object, ignoring any exception from close. Other devices, and addresses with no entry, are
 * ignored.
 */
package app.midi.bluetooth

import android.bluetooth.BluetoothDevice
import android.media.midi.MidiDeviceInfo
import android.media.midi.MidiManager

class BluetoothDeviceRemovedCallback : MidiManager.DeviceCallback() {
    override fun onDeviceRemoved(info: MidiDeviceInfo) {
        if (info.type != MidiDeviceInfo.TYPE_BLUETOOTH) return
        val bluetoothDevice = info.properties.getParcelable<BluetoothDevice>(MidiDeviceInfo.PROPERTY_BLUETOOTH_DEVICE) ?: return
        bluetoothDevice.address
        val removed = BluetoothMidi.connectedDevices.remove(bluetoothDevice.address)
        if (removed != null) {
            try {
                removed.close()
            } catch (_: Exception) {
            }
        }
    }
}
