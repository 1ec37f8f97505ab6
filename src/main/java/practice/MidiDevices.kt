package practice

import android.content.Context
import android.content.pm.PackageManager
import android.media.midi.MidiDeviceInfo
import android.media.midi.MidiManager

/** The MIDI keyboards connected now. */
object MidiDevices {
    /** Devices that send notes (they have an output port); empty without MIDI support. */
    fun connected(context: Context): List<MidiDeviceInfo> {
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_MIDI)) return emptyList()
        val manager = context.getSystemService(Context.MIDI_SERVICE) as MidiManager? ?: return emptyList()
        return manager.devices.filter { it.outputPortCount > 0 }
    }
}
