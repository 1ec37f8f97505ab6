/*
 * Handles the transcription screen's popup menu and the result of an activity launched from it.
 * Item 1 shares the MusicXML output, item 2 asks before deleting the job, and item 3 opens the
 * trimmer. A RESULT_OK result stops playback, drops the cached output files and reloads the job's
 * results.
 */
package app.transcribe

import android.app.Activity
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.PopupMenu
import app.core.clearTrimRange
import com.solnelin.pianocompanionengine.transcribe.RecentSongs
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.transcribe.TranscriptionActivity

class TranscribeMenuHandler(private val activity: TranscriptionActivity) : PopupMenu.OnMenuItemClickListener, ActivityResultCallback<ActivityResult> {

    override fun onMenuItemClick(item: MenuItem): Boolean { when (item.itemId) {
        1 -> activity.shareOutput("musicxml")
        2 -> androidx.appcompat.app.AlertDialog.Builder(activity, R.style.BrandAlertDialog)
            .setMessage(R.string.transcription_delete_confirm)
            .setPositiveButton(R.string.transcription_delete) { _, _ ->
                // The recent entry and the trim range are cleared first, then the job is deleted
                // on the server; the screen closes once that succeeds.
                RecentSongs.removeSong(activity, activity.jobId)
                clearTrimRange(activity, activity.jobId)
                val repository = activity.repo
                // Deletion runs asynchronously with action kind 0, and the screen finishes only
                // when the callback receives a non-null result.
                repository.runAsync({ result: Any? -> if (result != null) activity.finish() }, TranscribeJobAction(repository, activity.jobId, 0))
            }
            .setNegativeButton(android.R.string.cancel, null).show()
        // If the job is not loaded yet, nothing opens. Every item id returns true, so each click
        // counts as handled.
        3 -> { val job = activity.job ?: return true; activity.openTrimmer(job, "menu") }
    }; return true }

    override fun onActivityResult(result: ActivityResult) { if (result.resultCode == Activity.RESULT_OK) activity.job?.let { activity.stopPlayback(); activity.outputFiles = null; activity.loadJobResults(it) } }
}
