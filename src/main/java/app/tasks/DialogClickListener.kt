package app.tasks

import android.app.Activity
import android.content.DialogInterface
import app.core.clearTrimRange
import com.solnelin.pianocompanionengine.stage.VideoExporter
import com.solnelin.pianocompanionengine.transcribe.RecentSongs
import app.transcribe.TranscribeJobAction
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.HistoryActivity
import com.solnelin.pianocompanionengine.flashcards.FlashcardSessionActivity
import com.solnelin.pianocompanionengine.services.AnnouncementOkRunnable
import com.solnelin.pianocompanionengine.services.HistoryStore
import com.solnelin.pianocompanionengine.stage.StageDrawActivity
import com.solnelin.pianocompanionengine.transcribe.TranscriptionActivity

/**
 * `context` is cast to whatever each `type` branch needs, so a mismatched pair throws
 * ClassCastException on click. The pressed button `i` is never consulted.
 */
class DialogClickListener(
    val context: Any,
    val type: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        // Kinds 0 (the Facebook SDK's log-out), 5 and 8 (another version's practice and stage badge
        // dialogs) are constructed nowhere and were dropped.
        when (type) {

            1 -> {
                val activity = context as FlashcardSessionActivity
                Analytics.getInstance()
                    .logObjectScreen(activity, "Flashcards.Session.Quit")
                activity.finish()
            }

            2 -> Analytics.getInstance()
                .logObjectScreen(context as Activity, "SendFeedbackDialog.Cancel")

            3 -> {
                val activity = context as HistoryActivity
                // Saves an empty history before refreshing, so the refreshed list shows it empty.
                HistoryStore.saveHistory(ArrayList())
                activity.refreshList()
            }

            4 -> (context as AnnouncementOkRunnable).run()

            6 -> (context as VideoExporter).cancel()

            7 -> (context as StageDrawActivity).finish()

            // Remove the transcription job from the recent list, its trim range and the job itself
            else -> {
                // Any type above 8 or below 0 reaches this branch, so `context` must then be a
                // TranscriptionActivity.
                val activity = context as TranscriptionActivity
                val jobId =
                    activity.jobId
                // The recent entry and the trim range are cleared first, then the job is deleted on
                // the server; the screen closes once that succeeds.
                RecentSongs.removeSong(activity, jobId)
                clearTrimRange(activity, jobId)
                val repository = activity.repo
                repository.runAsync({ result: Any? -> if (result != null) activity.finish() }, TranscribeJobAction(repository, activity.jobId, 0))
            }
        }
    }
}
