package app.chords.ui

import android.app.Activity
import android.widget.Toast
import com.solnelin.pianochords.R

/**
 * The server's answer to [UploadProgressionDialog]'s upload (SongExporter.exportSong hands on the
 * Result of ServiceClient.saveSong): on success the dialog closes, otherwise it stays open so the
 * user can retry; a short toast tells which. A success also sets the editor's result to RESULT_OK.
 */
class ProgressionUploadComplete(val dialog: UploadProgressionDialog) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        val succeeded = (result as? Result<*>)?.isSuccess ?: (result != null)
        Toast.makeText(
            dialog.context,
            if (succeeded) R.string.progression_uploaded else R.string.progression_upload_failed,
            Toast.LENGTH_SHORT
        ).show()
        if (succeeded) {
            // The shared-progressions list that started the editor reloads on this result.
            dialog.activity.setResult(Activity.RESULT_OK)
            dialog.dismiss()
        }
    }
}
