/*
 * Reports true when MidiDeviceSelector finds input devices or its fallbackNames list is non-empty.
 */
package app.fountain

import android.content.Context
import midi2.MidiDeviceSelector

object StageHelper {

    fun hasStageData(context: Context): Boolean {
        return MidiDeviceSelector.queryInputDevices(context).isNotEmpty()
            || MidiDeviceSelector.fallbackNames.isNotEmpty()
    }

}
