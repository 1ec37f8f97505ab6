/*
 * Maps each stage button to an activity call by action number; action 2 toggles recording, and
 * starts a fresh take only when the recorder isn't playing.
 */
package app.stage

import android.view.View
import com.solnelin.pianocompanionengine.stage.StageActivity

/** Click listener for the stage's buttons; [action] selects which one. */
class StageClickHandler(val activity: StageActivity, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.showWatermarkUpsell("badge")
            1 -> activity.handleBack()
            2 -> if (activity.recorder.isPlaying) activity.stopRecording() else {
                activity.stopPlayer()
                activity.mode = StageActivity.PlaybackMode.LIVE
                // The count is reset while holding the tracker's lock, matching other code that
                // synchronizes on the same object.
                synchronized(activity.latencyTracker) { activity.latencyTracker.count = 0 }
                activity.recorder.startPlayback(System.nanoTime())
                activity.logEvent("stage_record_start",
                    "input" to (if (activity.touchInput) "touch" else "midi"),
                    "theme" to activity.theme!!.title,
                    "midi_devices" to activity.connectedMidiNames().size.toString())
                // Pending idle demo runs are cancelled so none fires after recording begins, then
                // controls are hidden before the UI refresh.
                activity.mainHandler.removeCallbacks(activity.idleDemoRunnable)
                activity.controlsVisible = false; activity.refreshUi()
            }
            else -> activity.openLibrary()
        }
    }
}
