/*
 * Runs a deferred action picked by an integer kind: one `when` casts the stored receiver and value
 * to the types that kind needs and runs its branch. Most UI kinds return Unit. They build a
 * rounded background, open practice or transcription screens, update the home quick-tools list,
 * close a paywall, save a song sheet, drive onboarding demos or show a removal dialog. Repository
 * kinds call the transcription server and return parsed results: entitlements, downloaded output
 * files or a page of jobs. Kind 5 builds one kind 6 action per chord, the download kind calls
 * downloadFile once per output key, and any unlisted kind returns Unit.
 */
package app.tasks2

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import app.core.Analytics
import app.core.AnalyticsTracker
import app.core.parseJob
import app.core.loadTrimRange
import app.core.saveTrimmedMidi
import app.core.PracticeIntents
import app.core.TranscriptionIntents
import com.android.billingclient.api.Purchase
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.LoginActivity
import com.solnelin.pianocompanionengine.PurchaseActivity2
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.practice.MySongsActivity
import com.solnelin.pianocompanionengine.retention.CancelSubscriptionActivity
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.songbook.SongSheet
import com.solnelin.pianocompanionengine.songbook.SongSheetEditorActivity
import com.solnelin.pianocompanionengine.songbook.SongbookAnalytics
import com.solnelin.pianocompanionengine.transcribe.RecentSongs
import com.solnelin.pianocompanionengine.transcribe.TranscribeActivity
import com.solnelin.pianocompanionengine.transcribe.TranscriptionTrimActivity
import com.google.android.material.chip.ChipGroup
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import app.cancel.RetentionReminders
import app.onboarding.ChordSymbols
import billing2.SkuDetails
import onboarding.JazzDemoStep
import onboarding.TranscribeStep
import app.transcribe.PendingScan
import practice.Entry as PracticeEntry
import compat.ColorResolver
import com.solnelin.pianocompanionengine.transcribe.JobPage
import com.solnelin.pianocompanionengine.transcribe.TranscribeJob
import app.transcribe.TranscriptionFiles
import app.transcribe.TrimRange
import app.transcribe.TranscribeRepository
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Deferred action; [kind] selects what is done with [receiver] and [value].
 */
class CallbackAction(val kind: Int, val receiver: Any?, val value: Any?) : () -> Any? {

    /**
     * Each `as` cast throws ClassCastException when receiver or value is not the type its kind
     * expects, so callers must pair kind, receiver and value correctly.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val dp = receiver as (Float) -> Any?
                val activity = value as Activity
                GradientDrawable().apply {
                    // The receiver's result for 12.0f is truncated to Int and turned back into
                    // Float, so for example 31.5 becomes a radius of 31.0.
                    cornerRadius = (dp.invoke(12.0f) as Number).toInt().toFloat()
                    setColor(ColorResolver.getColor(activity, R.color.pc_surface_subtle))
                }
            }
            1 -> {
                val activity = (receiver as HomeScreen).activity
                val entry = value as RecentSongs.Entry
                Analytics.logEvent(activity, "transcribe_recent_practice", "from" to "home", "position" to 0)
                // When getSongFile returns null, the transcription screen is opened by entry id
                // instead, and the practised time is not updated.
                val f = RecentSongs.getSongFile(activity, entry.id)
                if (f != null) {
                    RecentSongs.updatePractisedAt(activity, entry.id)
                    activity.startActivity(PracticeIntents.createOwnedFilePracticeIntent(activity, f, entry.title))
                } else {
                    activity.startActivity(TranscriptionIntents.create(activity, entry.id))
                }
                Unit
            }
            2 -> {
                val home = receiver as HomeScreen
                val feature = value as Feature2
                val activity = home.activity
                val current = QuickTools.loadTools(activity)
                // A feature that is already present, or that is not in ALL_TOOLS, leaves the list
                // unchanged but is still launched below.
                val updated = if (feature !in current && feature in QuickTools.ALL_TOOLS) {
                    // At most six tools are kept: with five or fewer the feature is appended, and
                    // with six one existing tool must make room.
                    if (current.size < 6) {
                        current + feature
                    } else {
                        // A full list gives up its last tool that is not highlighted
                        val replaceIndex = current.indexOfLast { it !in FeatureGroups.highlighted }
                        if (replaceIndex >= 0) {
                            // Example: with tools A to F where E and F are highlighted,
                            // indexOfLast gives 3, so D is dropped and the result is A, B, C, E,
                            // F, new. If every tool is highlighted the index is -1 and nothing
                            // changes.
                            current.filterIndexed { index, _ -> index != replaceIndex } + feature
                        } else current
                    }
                } else current
                // List inequality compares contents, so saving and the analytics event happen only
                // when a tool was actually added.
                if (updated != current) {
                    QuickTools.saveTools(activity, updated)
                    AnalyticsTracker.logCardsEvent("home_new_added", listOf(feature))
                }
                FeatureLauncher.launch(activity, feature, "home_new")
                Unit
            }
            3 -> {
                val activity = receiver as PurchaseActivity2
                val source = value as String
                // The decline is tracked before the paywall is dismissed, both with the same
                // source.
                activity.trackExitOffer("Paywall.ExitOffer.Declined", source)
                activity.dismissPaywall(source)
                Unit
            }
            4 -> {
                val activity = receiver as SongSheetEditorActivity
                val sheet = value as SongSheet
                // An empty sheet title falls back to the untitled string for the screen title
                // only; the sheet itself keeps its empty title.
                activity.title = sheet.title.ifEmpty { activity.getString(R.string.songbook_untitled) }
                SongbookAnalytics.trackEvent("details_saved", mapOf("tempo" to sheet.tempoBpm, "hasKey" to (sheet.key != null)))
                // Item 0 is refreshed before saving; when adapter is null the refresh is skipped
                // and the save still runs.
                activity.adapter?.notifyItemChanged(0)
                activity.saveSheet()
                Unit
            }
            5 -> {
                (receiver as ChipGroup).clearCheck()
                val step = value as JazzDemoStep
                val finder = AppContainer.chordFilter
                // finder!! throws if AppContainer.chordFilter is null; symbols for which
                // parseChord returns null are left out.
                val chords = ChordSymbols.ninthChords.mapNotNull { ChordSymbols.parseChord(finder!!, it) }
                // Each chord becomes a lambda that runs a kind 6 action on the same step and
                // returns Unit; 1200L and null are passed on to runStepsSequentially unchanged.
                step.runStepsSequentially(chords.map { chord -> { CallbackAction(6, step, chord).invoke(); Unit } }, 1200L, null)
                step.trackInteraction("ii-V-I")
                Unit
            }
            6 -> {
                (receiver as JazzDemoStep).showChord(value as Chord, true)
                Unit
            }
            7 -> {
                val step = receiver as TranscribeStep
                // Only the first list element is used, offset by 60, so 0 plays note 60 and 7
                // plays 67; an empty list throws NoSuchElementException.
                val note = ((value as List<*>).first() as Number).toInt() + 60
                // With no player set the note is skipped, but the piano is still invalidated.
                AppContainer.player?.playNote(note)
                step.piano.invalidate()
                Unit
            }
            8 -> {
                val context = receiver as MySongsActivity
                val entry = value as PracticeEntry
                // The positive button hands the entry to a DialogActionListener2 of kind 7, and
                // the negative button has no listener.
                AlertDialog.Builder(context)
                    .setMessage(context.getString(R.string.my_songs_remove_question, entry.title))
                    .setPositiveButton(R.string.my_songs_remove, DialogActionListener2(7, context, entry))
                    .setNegativeButton(R.string.cancel, null)
                    .show()
                Unit
            }
            9 -> {
                val activity = receiver as CancelSubscriptionActivity
                val product = value as SkuDetails
                // The user keeps the subscription at the offered price.
                activity.onKeepClicked(product)
                Unit
            }
            11 -> {
                val client = receiver as TranscribeRepository
                // Purchase parameters are posted to the redeem endpoint, and the branch returns
                // whatever parseEntitlements builds; exceptions from these calls are not caught
                // here.
                val json = client.postJson(client.purchaseParams(value as Purchase), "/api/v1/credits/redeem")
                client.parseEntitlements(json)
            }
            12 -> {
                val client = receiver as TranscribeRepository
                val context = client.appContext
                val jobId = value as TranscribeJob
                // Each job's files live under filesDir/transcribe/<id>; mkdirs also runs when the
                // folder already exists.
                val root = File(context.filesDir, "transcribe/${jobId.id}")
                root.mkdirs()

                val midi = File(root, "song.mid")
                val pdf = File(root, "song.pdf")
                val musicxml = File(root, "song.musicxml")
                val song = File(root, "song.json")
                val outputsRevFile = File(root, "song.rev")

                val cachedRev = if (outputsRevFile.exists()) {
                    // A missing, unreadable or non-numeric revision file counts as revision 1.
                    runCatching { outputsRevFile.readText() }.getOrNull()?.trim()?.toIntOrNull() ?: 1
                } else 1
                // Outputs are fetched again when the server has a newer revision than the cached one
                val isStale = midi.exists() && jobId.outputsRev > cachedRev

                // Example: song.mid exists with cached revision 2; server revision 3 marks it
                // stale and downloads again, while revision 2 reuses the cache. A missing song.mid
                // always downloads.
                val needsDownload = !midi.exists() || isStale
                if (needsDownload) {
                    val json = client.readResponse(
                        client.openConnection("/api/v1/transcribe/" + Uri.encode(jobId.id), "GET")
                    )
                    // A reply without outputs throws IOException before any file is fetched.
                    val outputs = json.get("outputs") as JsonObject? ?: throw IOException("no outputs")
                    downloadFile(outputs, "pdf", pdf)
                    downloadFile(outputs, "musicxml", musicxml)
                    downloadFile(outputs, "song", song)
                    // MIDI goes to a temp file and replaces song.mid only if non-empty, so an
                    // empty or skipped MIDI download never overwrites the cached one, whose
                    // presence decides the next needsDownload.
                    val midiTmp = File(root, "song.mid.tmp")
                    downloadFile(outputs, "midi", midiTmp)
                    if (midiTmp.exists() && midiTmp.length() > 0L) {
                        // When renameTo returns false, the temp file is copied over song.mid with
                        // overwrite and then deleted.
                        if (!midiTmp.renameTo(midi)) {
                            midiTmp.copyTo(midi, true)
                            midiTmp.delete()
                        }
                        // The revision is recorded only after a MIDI file is in place, so a failed
                        // MIDI fetch keeps the old revision and the next call downloads again.
                        outputsRevFile.writeText(jobId.outputsRev.toString())
                        // Only on a refresh of stale outputs is a saved trim range applied again
                        // to the new MIDI.
                        if (isStale) loadTrimRange(context, jobId.id)?.let { saved -> saveTrimmedMidi(context, jobId.id, midi, saved) }
                    } else midiTmp.delete()
                }
                // midi is returned even when it does not exist; the other files are null when
                // absent, and song is also null when empty.
                TranscriptionFiles(
                    midi = midi,
                    pdf = pdf.takeIf { it.exists() },
                    musicXml = musicxml.takeIf { it.exists() },
                    song = song.takeIf { it.exists() && it.length() > 0L }
                )
            }
            13 -> {
                val client = receiver as TranscribeRepository
                val createdAt = value as Long?
                val before = createdAt?.let { "&before=$it" } ?: ""
                val json = client.readResponse(client.openConnection("/api/v1/transcribe?limit=50" + before, "GET"))
                val items = json.getAsJsonArray("items")
                // A missing or JSON-null nextBefore gives a null cursor; otherwise it is read as
                // Long, ready to pass back as createdAt for the next page.
                JobPage(
                    items.map { parseJob(it.asJsonObject) },
                    json.get("nextBefore")?.takeIf { it !is JsonNull }?.asLong
                )
            }
            14 -> {
                val activity = receiver as TranscribeActivity
                // The pending scan is stored on the activity before the login screen is launched
                // through permissionLauncher.
                activity.pendingCallback = value as PendingScan
                activity.permissionLauncher.launch(Intent(activity, LoginActivity::class.java))
                Unit
            }
            15 -> {
                val trim = receiver as TranscriptionTrimActivity
                // Playback is stopped before the new range is applied to the timeline, with true
                // passed through to applyRange.
                trim.stopPlayback()
                trim.timeline.applyRange(value as TrimRange, true)
                Unit
            }
            // Kinds 10 (another version's transpose dialog), 16 and the rest (Compose runtime
            // internals merged in by the minifier) are constructed nowhere and were dropped.
            else -> Unit
        }
    }

    companion object {
        fun downloadFile(outputs: JsonObject, key: String, dest: File) {
            // A missing or JSON-null key returns at once and leaves dest untouched.
            val href = outputs.get(key)?.takeIf { it !is JsonNull }?.asString ?: return
            val conn = URL(href).openConnection() as HttpURLConnection
            try {
                // conn.inputStream is opened before dest, so an HTTP error status throws
                // IOException without truncating dest; on success the body overwrites dest.
                conn.inputStream.use { input -> dest.outputStream().use { input.copyTo(it) } }
            } finally {
                // The error stream is closed and the connection disconnected whether the copy
                // succeeded or threw.
                conn.errorStream?.close()
                conn.disconnect()
            }
        }
    }
}
