/*
 * Looks up an existing sheet for the job; only when none exists does it check the songbook cap,
 * parse the job's JSON file, fill a blank title, save the sheet, remember its uid in preferences
 * and log analytics. Both paths end by opening the viewer with the sheet's id and relabelling the
 * shared button.
 */
package app.transcribe

import com.solnelin.pianocompanionengine.transcribe.TranscribeJob
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.songbook.SongSheetJsonImporter
import com.solnelin.pianocompanionengine.songbook.SongSheetService
import com.solnelin.pianocompanionengine.songbook.SongSheetViewerActivity
import com.solnelin.pianocompanionengine.songbook.SongbookAnalytics
import com.solnelin.pianocompanionengine.transcribe.TranscriptionActivity
import com.google.android.material.button.MaterialButton
import java.io.File
import kotlin.jvm.internal.Ref

/** Opens the job's song sheet, adding it to the songbook first if it isn't there yet. */
internal class ImportSheetAction(
    private val activity: TranscriptionActivity,
    private val job: TranscribeJob,
    private val file: File,
    private val buttonRef: Ref.ObjectRef<MaterialButton>,
) : () -> Unit {
    override fun invoke() {
        val added =
            activity.findSongSheet(job)
                ?: run {
                    val col = SongSheetService.getCollection(activity)
                    val sets = AppSettings.getInstance()
                    // unlocked is false only when access is limited and the keyboard is disabled;
                    // canCreate receives it together with the current sheet count.
                    val unlocked = !sets.limitedAccess || sets.keyboardEnabled
                    if (!SongSheetService.canCreate(col.items.size, unlocked)) {
                        SongbookAnalytics.trackEvent("free_cap_paywall", mapOf("from" to "transcription"))
                        activity.warnLiteVersion(3)
                        // run is inline, so this return leaves invoke itself and neither a sheet
                        // nor the viewer appears.
                        return
                    }
                    // Read or parse failures become null and are reported with a toast instead of
                    // propagating.
                    val imported =
                        runCatching {
                            SongSheetJsonImporter.parseSheet(AppContainer.getInstance().chordService, file.readText())
                        }.getOrNull()
                    if (imported == null) {
                        Toast.makeText(activity, R.string.transcription_add_to_songs_failed, Toast.LENGTH_LONG).show()
                        return
                    }
                    if (imported.title.isBlank()) imported.title = TranscribeViews.jobTitle(activity, job)
                    SongSheetService.add(col, imported)
                    SongSheetService.save(activity)
                    // The uid is keyed by job id, so a job with id 42 gets song_sheet_42; apply()
                    // writes asynchronously.
                    activity
                        .getSharedPreferences("transcribe", Context.MODE_PRIVATE)
                        .edit().putString("song_sheet_${job.id}", imported.uid).apply()
                    val lines = imported.sections.flatMap { it.lines }
                    val kind = job.meta.kind.orEmpty()
                    // Counts segments across all lines, so lines of 3 and 4 segments give 7.
                    val chords = lines.sumOf { line -> line.segments.size }
                    SongbookAnalytics.trackEvent(
                        "song_created",
                        mapOf(
                            "from" to "chord_sheet_scan",
                            "kind" to kind,
                            "lines" to lines.size,
                            "chords" to chords,
                        ),
                    )
                    imported
                }
        activity.startActivity(
            Intent(activity, SongSheetViewerActivity::class.java)
                .putExtra("sheet_id", added.id),
        )
        // buttonRef is read at call time, so whichever button it holds then is relabelled.
        buttonRef.element.setText(activity.getString(R.string.transcription_open_in_songs))
    }
}
