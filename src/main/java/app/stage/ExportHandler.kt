/*
 * Receives a loaded stage file for a library item and either exports it as MIDI or opens it in the
 * piano screen, depending on kind. A null file shows the load-failure message in both branches.
 * Each branch logs an event tagged with the item's kind name in lowercase.
 */
package app.stage

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.PianoFragmentActivity
import com.solnelin.pianocompanionengine.stage.StageLibraryActivity
import java.io.File

class ExportHandler(
    val activity: StageLibraryActivity,
    val item: LibraryItem,
    val kind: Int,
) : (File?) -> Unit {

    override fun invoke(file: File?) {
        when (kind) {
            0 -> {
                if (file == null) {
                    activity.showLoadFailed()
                } else {
                    val title = item.title
                    // Keeps only letters, digits, spaces, underscores, dots and hyphens, so "My
                    // Song: Take #2" becomes "My Song Take 2".
                    val raw = title.replace(Regex("[^\\p{L}\\p{N} _.-]"), "").trim()
                    // A title that strips to nothing falls back to "recording", and the name is
                    // cut to 60 characters before ".mid" is added.
                    val base = raw.ifEmpty { "recording" }.take(60)
                    val dir = File(activity.cacheDir, "stage-load").apply { mkdirs() }
                    val target = File(dir, "$base.mid")
                    // Copying into the cache under a fixed name overwrites any earlier export with
                    // the same title, and getUriForFile throws unless the authority matches a
                    // declared FileProvider.
                    file.copyTo(target, overwrite = true)
                    val uri = FileProvider.getUriForFile(
                        activity, "${activity.packageName}.transcribe.files", target)
                    val kindName = item.kind.name.lowercase(java.util.Locale.ROOT)
                    activity.logEvent("stage_load_export_midi", "kind" to kindName)
                    activity.startActivity(
                        Intent.createChooser(
                            Intent(Intent.ACTION_SEND)
                                .setType("audio/midi")
                                .putExtra(Intent.EXTRA_STREAM, uri)
                                .putExtra(Intent.EXTRA_SUBJECT, title)
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION),
                            activity.getString(R.string.stage_export_midi)))
                }
            }
            else -> {
                if (file == null) {
                    activity.showLoadFailed()
                } else {
                    val kindName = item.kind.name.lowercase(java.util.Locale.ROOT)
                    activity.logEvent("stage_load_open_piano", "kind" to kindName)
                    // When started for a result from the piano host, the path goes back to the
                    // caller; otherwise the piano screen is started and this activity stays open.
                    if (activity.hostName == "piano" && activity.callingActivity != null) {
                        activity.setResult(
                            Activity.RESULT_OK,
                            Intent()
                                .putExtra("kind", "file")
                                .putExtra("stage_take", file.absolutePath)
                                .putExtra("stage_title", item.title))
                        activity.finish()
                    } else {
                        activity.startActivity(Intent(activity, PianoFragmentActivity::class.java)
                            .putExtra("stage_take", file.absolutePath)
                            .putExtra("stage_title", item.title))
                    }
                }
            }
        }
    }
}
