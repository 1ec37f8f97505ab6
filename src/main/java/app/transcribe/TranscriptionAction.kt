/*
 * Runs a job action chosen by mode: 0 loads credits through a result handler bound to this job,
 * and any other mode opens practice on the job's MIDI.
 */
package app.transcribe

import com.solnelin.pianocompanionengine.transcribe.TranscribeJob
import android.content.Intent
import android.net.Uri
import app.core.Analytics
import app.core.trimmedFileOrFull
import com.solnelin.pianocompanionengine.practice.PracticeActivity
import com.solnelin.pianocompanionengine.transcribe.TranscriptionActivity

internal class TranscriptionAction(
    private val activity: TranscriptionActivity,
    private val job: TranscribeJob,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                activity.repo.loadCredits(TranscriptionResultHandler(activity, job, 0))
            }

            else -> {
                // With no output files yet, practice silently does nothing.
                val out = activity.outputFiles ?: return
                // The file that trimmedFileOrFull returns for the job id and full MIDI becomes the
                // practice intent's file URI.
                val practiceMidi = trimmedFileOrFull(activity, job.id, out.midi)
                // Playback stops, and the job is logged and recorded in recent songs with its
                // display title, before practice opens.
                activity.stopPlayback()
                val src = job.source.wire
                Analytics.logEvent(activity, "transcribe_practice", "source" to src)
                RecentSongs
                    .recordCompletedJob(
                        activity,
                        job,
                        TranscribeViews.jobTitle(activity, job),
                        0,
                    )
                activity.startActivity(
                    Intent(activity, PracticeActivity::class.java)
                        .setData(Uri.fromFile(practiceMidi))
                        .putExtra("practice_owned_file", true)
                        .putExtra("practice_title", TranscribeViews.jobTitle(activity, job)),
                )
            }
        }
    }
}
