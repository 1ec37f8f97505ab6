package app.transcribe

import app.core.clearTrimRange
import app.core.saveTrimmedMidi
import com.solnelin.pianocompanionengine.transcribe.TranscriptionTrimActivity

/**
 * Saves the trim off the UI thread: [whole] clears the saved trim, otherwise the trimmed MIDI is
 * written for [range]. [TrimSaveTask] then reports the outcome on the UI thread.
 */
class TrimWriteTask(
    private val activity: TranscriptionTrimActivity,
    private val whole: Boolean,
    private val range: TrimRange,
    private val customized: Boolean,
) : Runnable {
    override fun run() {
        val success = try {
            if (whole) clearTrimRange(activity, activity.jobId)
            else saveTrimmedMidi(activity, activity.jobId, activity.midiFile, range)
            true
        } catch (e: Exception) {
            false
        }
        activity.runOnUiThread(TrimSaveTask(activity, success, whole, range, customized))
    }
}
