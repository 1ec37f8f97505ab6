package app.transcribe

import android.app.Activity
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.l2_2
import app.tasks.DialogClickListener
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.transcribe.TranscriptionActivity

class TranscribeMenuHandler(private val activity: TranscriptionActivity) : l2_2, ActivityResultCallback<ActivityResult> {

    /**
     * Every item is reported as handled, including unknown ids.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean { when (item.itemId) {
        1 -> activity.shareOutput("musicxml")
        2 -> androidx.appcompat.app.AlertDialog.Builder(activity, R.style.BrandAlertDialog)
            .setMessage(R.string.transcription_delete_confirm)
            .setPositiveButton(R.string.transcription_delete, DialogClickListener(activity, 9))
            .setNegativeButton(android.R.string.cancel, null).show()
        // Without a job the click is consumed and nothing opens.
        3 -> { val job = activity.job ?: return true; activity.openTrimmer(job, "menu") }
    }; return true }

    /**
     * Only a successful result with a loaded job reloads; playback stops first.
     */
    override fun onActivityResult(result: ActivityResult) { if (result.resultCode == Activity.RESULT_OK) activity.job?.let { activity.stopPlayback(); activity.imagePicker = null; activity.loadJobResults(it) } }
}
