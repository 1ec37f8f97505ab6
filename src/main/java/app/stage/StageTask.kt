/*
 * Runs one deferred StageActivity action, chosen by the integer mode. Mode 0 reconciles touch
 * input with connected MIDI devices and refreshes the UI. The other modes attach a layout
 * listener, start or leave replay, update the busy state, dismiss a delegate, or show a one-time
 * sound hint after MIDI input. Any other mode calls afterTakeStarted.
 */
package app.stage

import android.util.Log
import android.widget.Toast
import app.core.MidiDeviceScanner
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.LayoutChangeListener
import com.solnelin.pianocompanionengine.stage.StageActivity

class StageTask(private val activity: StageActivity, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                // The check is skipped once the activity is finishing or has no MIDI button.
                if (activity.isFinishing || activity.midiButton == null) return
                val open = activity.connectedMidiNames()
                Log.i("Stage", "midi: open=$open sources=${MidiDeviceScanner.devices(activity).map { it.name }}")
                // Input switches only in live mode while nothing plays. A newly open device turns
                // touch input off and toasts the first device's name. Touch returns only when no
                // device is open and no take has started.
                if (activity.mode === StageActivity.PlaybackMode.LIVE && !activity.recorder.isPlaying) {
                    val present = open!!.isNotEmpty()
                    if (present && activity.touchInput) {
                        activity.touchInput = false
                        Toast.makeText(activity, activity.getString(R.string.midi_device_connected, open.firstOrNull() ?: "MIDI"), 0).show()
                    } else if (!present && !activity.touchInput && activity.takeStarts == 0) activity.touchInput = true
                }
                activity.refreshUi()
            }
            1 -> activity.bottom.addOnLayoutChangeListener(LayoutChangeListener(activity, 4))
            2 -> activity.startReplay()
            3 -> activity.updateScreenBusy()
            4 -> activity.compatDelegate?.dismiss()
            5 -> {
                if (activity.mode === StageActivity.PlaybackMode.REPLAY) {
                    activity.stopPlayer(); activity.mode = StageActivity.PlaybackMode.LIVE; activity.controlsVisible = true
                    activity.refreshUi(); activity.scheduleIdleDemo()
                }
            }
            6 -> { activity.refreshUi(); activity.scheduleIdleDemo() }
            7 -> {
                activity.refreshUi(); activity.logEvent("stage_input", "kind" to "midi")
                // The flag is stored before the toast, so the hint appears only once.
                if (activity.sound.active && !activity.prefs().getBoolean("app_sound_hint_shown", false)) {
                    activity.prefs().edit().putBoolean("app_sound_hint_shown", true).apply()
                    Toast.makeText(activity, R.string.stage_app_sound_hint, 1).show()
                }
            }
            else -> activity.afterTakeStarted(false)
        }
    }
}
