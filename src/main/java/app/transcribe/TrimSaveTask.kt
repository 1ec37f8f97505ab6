/*
 * Reports the outcome of a trim write. It does nothing once the activity is finishing. On failure
 * it only shows a toast and leaves the screen open.
 */
package app.transcribe

import android.app.Activity
import android.widget.Toast
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.transcribe.TranscriptionTrimActivity
import app.core.Analytics

/**
 * Finishes a trim save: shows a failure toast, or logs the reset/save event and
 * closes the activity with the result.
 */
class TrimSaveTask(
    private val activity: TranscriptionTrimActivity,
    private val success: Boolean,
    private val reset: Boolean,
    private val range: TrimRange,
    private val resultOk: Boolean,
) : Runnable {
    override fun run() {
        if (activity.isFinishing) return
        if (!success) {
            Toast.makeText(activity, R.string.transcription_trim_failed, Toast.LENGTH_LONG).show()
        } else {
            if (reset) Analytics.track(activity, "transcribe_trim_reset")
            else {
                // Integer percent of the song kept, e.g. 30,000 of 120,000 gives 25. The maxOf
                // keeps the divisor at least 1.
                val keptPercent = ((range.duration * 100) / maxOf(1L, activity.song.lastTick)).toInt()
                // This is true when the saved range is exactly the suggested one.
                val matchesSuggestion = range == activity.foundRange
                Analytics.track(
                    activity,
                    "transcribe_trim_save",
                    "kept_pct" to keptPercent,
                    "suggestion" to matchesSuggestion,
                )
            }
            // A reset never shows the saved toast. resultOk alone picks between RESULT_OK and
            // RESULT_CANCELED.
            if (resultOk && !reset) {
                Toast.makeText(activity, R.string.transcription_trim_saved, Toast.LENGTH_SHORT).show()
            }
            activity.setResult(if (resultOk) Activity.RESULT_OK else Activity.RESULT_CANCELED)
            activity.finish()
        }
    }
}
