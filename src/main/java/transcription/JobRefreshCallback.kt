/*
 * Takes each answer of a job refresh and records the job and its status on the activity, then
 * updates the top bar. It then does one of three things: fills the body with a single centred
 * message, loads the results, or posts a TranscriptionRunnable to the activity's main handler
 * after 3000 ms. Only the branch for statuses other than DONE and FAILED posts again, so polling
 * stops once either of those arrives.
 */
package transcription

import android.view.Gravity
import android.widget.FrameLayout
import app.tasks2.ViewFactory
import app.transcribe.TranscribeViews
import app.transcribe.TranscriptionRunnable
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.transcribe.JobStatus
import com.solnelin.pianocompanionengine.transcribe.TranscribeJob
import com.solnelin.pianocompanionengine.transcribe.TranscriptionActivity

/**
 * Takes the job that [TranscriptionActivity.refreshJob] fetched (null when the request failed):
 * shows its progress and polls again in 3 s while it works, shows the failure, or loads the
 * results once it is done.
 */
class JobRefreshCallback(private val activity: TranscriptionActivity, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        // A finishing activity takes no more updates, so a late answer neither touches its views
        // nor schedules another refresh.
        if (activity.isFinishing) return
        val job = result as TranscribeJob?
        if (job == null) {
            // A failed refresh keeps a screen that is already shown.
            if (activity.job == null) showMessage(activity.getString(R.string.transcription_open_failed))
            return
        }
        // The stage is read before it is overwritten, so repeated DONE answers load the results
        // only on the first one.
        val previous = activity.downloadStage
        activity.job = job
        activity.downloadStage = job.status
        activity.setTopBar(TranscribeViews.jobTitle(activity, job), job.status == JobStatus.DONE)
        when (job.status) {
            JobStatus.DONE -> if (previous != JobStatus.DONE) activity.loadJobResults(job)
            JobStatus.FAILED -> showMessage(activity.getString(R.string.transcription_failed_other))
            else -> {
                showMessage(
                    activity.getString(
                        when (job.status) {
                            JobStatus.QUEUED -> R.string.transcribe_status_queued
                            JobStatus.DOWNLOADING -> R.string.transcribe_status_downloading
                            JobStatus.EXTRACTING -> R.string.transcribe_status_extracting
                            else -> R.string.transcribe_status_transcribing
                        }
                    )
                )
                // The same kind is handed on to the next refresh.
                activity.mainHandler.postDelayed(TranscriptionRunnable(activity, kind), 3000)
            }
        }
    }

    private fun showMessage(text: String) {
        val message = ViewFactory.createTextView(activity, 16f, R.color.pc_ink_soft)
        message.text = text
        message.gravity = Gravity.CENTER
        // The message replaces everything the body showed before.
        activity.body.removeAllViews()
        activity.body.addView(
            message,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        )
    }
}
