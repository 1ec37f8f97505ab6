package app.chords.ui

import android.widget.Toast
import com.solnelin.pianochords.R

/**
 * The server's answer to [UploadProgressionDialog]'s upload (SongExporter.exportSong hands on the
 * Result of ServiceClient.saveSong): on success the dialog closes, otherwise it stays open so the
 * user can retry; a short toast tells which.
 */
class ProgressionUploadComplete(val dialog: UploadProgressionDialog) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        val succeeded = (result as? Result<*>)?.isSuccess ?: (result != null)
        Toast.makeText(
            dialog.context,
            if (succeeded) R.string.progression_uploaded else R.string.progression_upload_failed,
            Toast.LENGTH_SHORT
        ).show()
        if (succeeded) dialog.dismiss()
    }
}
