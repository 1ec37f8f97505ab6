/*
 * Opens the trimmer for one job when clicked. The source is tagged "hint" for kind 0 and "chip"
 * for any other kind.
 */
package app.transcribe

import com.solnelin.pianocompanionengine.transcribe.TranscribeJob
import android.view.View
import com.solnelin.pianocompanionengine.transcribe.TranscriptionActivity

class TranscriptionClickListener(private val activity: TranscriptionActivity, private val job: TranscribeJob, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) { when (kind) {
        0 -> activity.openTrimmer(job, "hint")
        else -> activity.openTrimmer(job, "chip")
} } }
