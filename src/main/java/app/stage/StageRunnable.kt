package app.stage

import android.util.Log
import android.widget.Toast
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.stage.StageActivity
import fileio.FileBytes
import java.io.File

class StageRunnable(
    val activity: StageActivity,
    private val take: NoteSequence?,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            // Save what the user played, then delete every take past the
            // first 5000 in sorted order.
            0 -> {
                // Mode 0 requires a take; a null take throws here, outside runCatching.
                val recorded = take!!
                // Any failure while writing or pruning is only logged, and the take is not kept.
                runCatching {
                    val dir = File(activity.filesDir, "stage-takes").apply { mkdirs() }
                    val out = File(dir, "take-${System.currentTimeMillis()}.mid")
                    FileBytes.write(out, MidiWriter.encode(recorded, 0L))
                    dir.listFiles()?.sortedWith(androidx.viewpager2.widget.a_2(17))?.drop(5000)
                        ?.forEach { it.delete() }
                }.onFailure { e -> Log.w("Stage", "take not saved", e) }
            }

            // Open a practice file and start replaying it.
            else -> {
                // A finishing activity gets no toast and no logged event.
                if (activity.isFinishing) return
                // A missing or empty file logs ok=0 and does not start a replay.
                if (take == null || take.notes.isEmpty()) {
                    Toast.makeText(activity, R.string.practice_file_failed, Toast.LENGTH_LONG).show()
                    activity.logEvent("stage_file_open", "ok" to "0")
                    return
                }
                // Only the first 600000 ms, ten minutes, are replayed.
                activity.notesToPlay = take.cutAt(600000L)
                // seconds and notes describe the whole file; cut=1 when it is
                // longer than the 10-minute limit.
                activity.logEvent(
                    "stage_file_open", "ok" to "1",
                    "seconds" to (take.duration / 1000).toString(),
                    "notes" to take.notes.size.toString(),
                    "cut" to if (take.duration > 600000L) "1" else "0"
                )
                // Replay starts only after the notes are set and the open event is logged.
                activity.recordingStarted = true
                activity.startReplay()
            }
        }
    }
}
