/*
 * Kind 0 stops playback, and any other kind refreshes the job, but only while the activity is
 * resumed.
 */
package app.transcribe

import com.solnelin.pianocompanionengine.transcribe.TranscriptionActivity

class TranscriptionRunnable(private val activity: TranscriptionActivity, private val kind: Int) : Runnable {
    override fun run() { when (kind) {
        0 -> activity.stopPlayback()
        else -> { if (activity.resumed) activity.refreshJob() }
    } }
}
