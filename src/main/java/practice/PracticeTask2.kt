/*
 * Runs one of three jobs picked by kind, casting the four untyped fields differently in each
 * branch. Kind 0 detects chords for a practice song and posts a ResultRunnable to the practice
 * screen's UI thread. Kind 1 completes a catalog file load on the stage library screen. Any other
 * kind saves a report event.
 */
package practice

import android.content.Context
import android.util.Log
import androidx.appcompat.widget.z3_2
import app.core.ChordProgressionBuilder
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.practice.PracticeActivity
import com.solnelin.pianocompanionengine.practice.PracticeCatalogSong
import com.solnelin.pianocompanionengine.services.ChordUtils
import com.solnelin.pianocompanionengine.stage.StageLibraryActivity
import java.io.File
import persistence.ReportStore
import report.ReportEvent
import session.SessionInfo

class PracticeTask2(
    val kind: Int,
    val text: Any?,
    val payload: Any,
    val number: Any?,
    val flag: Boolean
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val screen = text as PracticeActivity
                val song = payload as PracticeSong
                val original = number as Context
                val slow = flag
                // A failure in chord detection, including a missing chord filter, is logged and
                // replaced by an empty list, so the screen still receives a result.
                runCatching {
                    ChordProgressionBuilder.buildChordProgression(
                        song,
                        ChordUtils.getInstance(
                            filter = AppContainer.chordFilter!!,
                            chordBuilder = AppContainer.chordBuilder
                        )
                    )
                }
                    .onFailure { Log.w("Practice", "chord detection failed", it) }
                    .getOrDefault(emptyList())
                    .let { chords ->
                        screen.runOnUiThread(ResultRunnable(screen, song, chords, original, slow))
                    }
            }
            1 -> {
                val screen = text as StageLibraryActivity
                val result = payload as Result<File>
                val song = number as PracticeCatalogSong
                val autoOpen = flag
                // The selection is cleared and the list redrawn before either outcome is handled.
                screen.selectedPath = null
                screen.adapter.notifyDataSetChanged()
                // On success, the file's absolute path goes back with the song title and autoOpen
                // flag. On failure, the screen shows its load error.
                if (result.isSuccess) {
                    val path = result.getOrThrow().absolutePath
                    screen.finishWithSelection("file", path, song.title, autoOpen)
                }
                if (result.isFailure) screen.showLoadFailed()
            }
            else -> {
                // The event is saved under the session's user id together with the visible flag.
                val diagnostics = text as z3_2
                val event = payload as ReportEvent
                val user = number as SessionInfo
                val visible = flag
                Log.isLoggable(FIREBASE_CRASHLYTICS_TAG, Log.DEBUG)
                (diagnostics.b as ReportStore).saveEvent(event, user.id, visible)
            }
        }
    }

    private companion object {
        const val FIREBASE_CRASHLYTICS_TAG = "FirebaseCrashlytics"
    }
}
