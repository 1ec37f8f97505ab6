/*
 * One Function1 object stands in for many unrelated one-argument callbacks. The branch number
 * fixed at construction picks which block invoke runs, and receiver and argument hold the captured
 * objects that the block casts back to concrete types. p1 is the value delivered when the callback
 * fires. The blocks cover typeface loading and caching, search results, settings menu styling,
 * song sharing, purchase and sync results, converting a downloaded song into a sequencer track,
 * onboarding demos, MIDI import, color mixing, stage config overrides and recomposer shutdown. If
 * a branch is paired with the wrong captured types, the cast fails with ClassCastException only
 * when invoke runs.
 */
package app.callbacks

import analytics.SearchAnalytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.emoji2.text.r_2
import androidx.fragment.app.FragmentActivity
import billing.Sku
import compat.ColorResolver
import com.android.billingclient.api.Purchase
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.PianoFragmentActivity
import com.solnelin.pianocompanionengine.PurchaseActivity2
import com.solnelin.pianocompanionengine.SettingsActivity
import com.solnelin.pianocompanionengine.TypefaceCache
import com.solnelin.pianocompanionengine.dto.taldavia.ListItemDto
import com.solnelin.pianocompanionengine.dto.taldavia.Song
import com.solnelin.pianocompanionengine.home.KnowledgeBaseActivity
import com.solnelin.pianocompanionengine.practice.PracticeActivity
import com.solnelin.pianocompanionengine.practice.PracticeCatalogSong
import com.solnelin.pianocompanionengine.sequencer.Track as SequencerTrack
import com.solnelin.pianocompanionengine.sequencer.TrackItem
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.LibrarySync
import com.solnelin.pianocompanionengine.services.ResultStatus
import com.solnelin.pianocompanionengine.services.Scale
import com.solnelin.pianocompanionengine.services.SongExporter
import com.solnelin.pianocompanionengine.services.SyncState
import com.facebook.login.v_2
import app.onboarding.OnboardingFeatureDemo
import onboarding.ScalesDemoPage
import dispatch.HandlerDispatcher
import font.FontRequest
import font.TypefaceFactory
import font.TypefaceRequest
import font.TypefaceResult
import handlers.CatalogCallback
import java.io.File
import java.io.FileInputStream
import java.util.ArrayList
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import purchases.PurchaseClient
import app.transcribe.PurchaseResultHandler
import runtime.CompositionRecord
import runtime.Recomposer
import runtime.RecomposerState
import practice.MySongStore
import practice.PracticeEntry
import practice.PracticeMidiParser
import practice.SongSource
import support.DispatchTask
import support.ResultCallback
import support.SearchResult
import app.tasks.DoubleBuffer
import tracking.ReadSet
import app.tasks2.CallbackAction
import app.stage.ConfigOverride
import app.stage.StageStorage
import app.stage.WaveRenderer

/**
 * branch selects the block in invoke, while receiver and argument are only read through casts
 * there. Every block except 1 and 13 returns Unit.
 */
class DispatchLambda(
    @JvmField val branch: Int,
    @JvmField val receiver: Any?,
    @JvmField val argument: Any?,
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    // Converts a downloaded song into a sequencer track and hands it to the callback.
    constructor(onLoaded: Function1<*, *>, songText: SongExporter) : this(8, onLoaded, songText)

    /**
     * Any branch outside 0 to 20 falls into the else block, which expects a CompositionRecord
     * receiver and a nullable ReadSet argument.
     */
    override fun invoke(p1: Any?): Any? {
        return when (branch) {
            0 -> {
                (receiver as CompletionSink).complete(argument)
                Unit
            }

            // Resolves the typeface for a request
            1 -> {
                val loader = receiver as FontRequest
                val request = argument as TypefaceRequest
                // The resolver's factory is cast and asked for the request's family and weight,
                // and the result is wrapped so branch 2 can decide whether to cache it.
                val resolved = (loader.fallbackResolver.typefaceFactory as TypefaceFactory)
                    .create(request.fontFamily, request.fontWeight)
                TypefaceResult(resolved)
            }

            // Stores a cacheable result, otherwise drops the cached entry
            2 -> {
                val result = p1 as TypefaceResult
                val cache = receiver as TypefaceCache
                val request = argument as TypefaceRequest

                // Holding cache.lock makes the cacheable check and the update of cache.results one
                // step with respect to other code using the same lock.
                cache.lock.let { lock ->
                    synchronized(lock) {
                        if (result.cacheable) {
                            (cache.results as r_2).c(request, result)
                        } else {
                            (cache.results as r_2).d(request)
                        }
                    }
                }
                Unit
            }

            // Search results arrived; ignored if the query changed in the meantime
            3 -> {
                val result = p1 as SearchResult?
                val query = argument as String
                val activity = receiver as KnowledgeBaseActivity
                // The activity's current text is trimmed before it is compared with the query this
                // callback was created for. A finishing or destroyed activity is skipped so no
                // views are touched after teardown.
                if (!activity.isFinishing && !activity.isDestroyed && activity.query.trim().toString() == query) {
                    // An empty item list is stored as null, the same as no result at all.
                    activity.searchResult = if (result != null && result.items.isNotEmpty()) result else null
                    activity.submittedQuery = query
                    activity.refreshList()
                    val length = query.length
                    // The hit count is read after refreshList from the filtered entries, so it
                    // reflects what the list shows rather than the raw result size. The origin is
                    // null when no result arrived.
                    val hitCount = activity.filterEntries().size
                    SearchAnalytics.logSearch(activity.searchMode, length, hitCount, result?.origin)
                }
                Unit
            }

            // Highlights the selected menu item
            4 -> {
                run {
                    // Exactly one item gets the selected style when idx is a valid index; an
                    // out-of-range idx leaves every item unselected.
                    val idx = (p1 as Number).toInt()
                    val menuItems = receiver as ArrayList<TextView>
                    val activity = argument as SettingsActivity
                    for (i in menuItems.indices) {
                        val item = menuItems[i]
                        val selected = i == idx
                        item.isSelected = selected

                        if (selected) {
                            val bg = GradientDrawable().apply {
                                // 18dp is converted to pixels and truncated to a whole number,
                                // e.g. at density 2.75 it gives 49.5, which becomes 49.
                                cornerRadius = TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 18f, activity.resources.displayMetrics,
                                ).toInt().toFloat()
                                setColor(ColorResolver.getColor(activity, com.solnelin.pianochords.R.color.pc_surface))
                            }
                            item.background = bg
                        } else {
                            val bg = GradientDrawable().apply {
                                cornerRadius = TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 18f, activity.resources.displayMetrics,
                                ).toInt().toFloat()
                                setColor(Color.WHITE)
                            }
                            // Only unselected items get a ripple, layered over a white rounded
                            // shape; the selected item is a plain surface-colored shape.
                            val ripple = RippleDrawable(
                                ColorStateList.valueOf(ColorResolver.getColor(activity, com.solnelin.pianochords.R.color.pc_ripple)),
                                null,
                                bg,
                            )
                            item.background = ripple
                        }

                        item.setTextColor(
                            ColorResolver.getColor(activity, if (selected) com.solnelin.pianochords.R.color.pc_ink
                                                             else com.solnelin.pianochords.R.color.pc_ink_soft),
                        )
                        item.typeface = if (selected) Typeface.DEFAULT_BOLD
                                        else Typeface.create("sans-serif-medium", Typeface.NORMAL)
                    }
                }
                Unit
            }

            // Shares a saved song link
            5 -> {
                val dto = p1 as ListItemDto
                val self = receiver as PianoFragmentActivity

                val id = dto.id
                // A null or empty id shows an error toast instead of opening the share sheet.
                if (!id.isNullOrEmpty()) {
                    Analytics.getInstance().logObjectScreen(self, "song_share_saved")
                    val url = "https://www.chord-share.example/pc/$id"

                    val send = Intent(Intent.ACTION_SEND)
                    val name = argument as String
                    send.apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_SUBJECT, name)
                        // The shared text is the song name, a newline, then the link built from
                        // the id.
                        putExtra(Intent.EXTRA_TEXT, "$name\n$url")
                    }

                    self.startActivity(Intent.createChooser(send, self.resources.getString(R.string.share)))
                    // This is logged once the chooser is launched, whether or not the user
                    // completes a share.
                    Analytics.getInstance().logObjectScreen(self, "song_share_sent")
                } else {
                    Toast.makeText(self, R.string.unexpected_error_message, Toast.LENGTH_LONG).show()
                }
                Unit
            }

            // Exit offer accepted: start the purchase
            6 -> {
                val sku = p1 as Sku
                val activity = receiver as PurchaseActivity2
                val offerId = argument as String
                // The acceptance is logged with the offer id before the purchase flow starts.
                activity.logExitOffer("Paywall.ExitOffer.Accepted", offerId)
                activity.startPurchase(sku, false)
                Unit
            }

            // Collects both sync results, then publishes the combined state
            7 -> {
                val status = p1 as ResultStatus
                val sync = argument as LibrarySync
                // The receiver list is shared by the two sync callbacks, and each call appends its
                // status. The combined state is computed only when the second status arrives, and
                // a third call would change nothing.
                val list = receiver as ArrayList<ResultStatus>
                list.add(status)
                if (list.size == 2) {
                    // All SUCCESS gives SUCCESS; otherwise any OFFLINE wins over ERROR. For
                    // example, SUCCESS plus OFFLINE gives Offline, SUCCESS plus ERROR gives Error,
                    // and OFFLINE plus ERROR gives Offline.
                    val final = when {
                        list.all { it == ResultStatus.SUCCESS } -> ResultStatus.SUCCESS
                        list.any { it == ResultStatus.OFFLINE } -> ResultStatus.OFFLINE
                        else -> ResultStatus.ERROR
                    }
                    when (final) {
                        ResultStatus.SUCCESS -> sync.setState(SyncState.Idle)
                        ResultStatus.OFFLINE -> sync.setState(SyncState.Offline)
                        else -> sync.setState(SyncState.Error)
                    }
                    // The pending flag is cleared only on full success, so an offline or failed
                    // sync stays marked pending.
                    if (final == ResultStatus.SUCCESS) {
                        sync.context.getSharedPreferences("library_sync", Context.MODE_PRIVATE).edit()
                            .putBoolean("library_sync_pending", false).apply()
                    }
                }
                Unit
            }

            // Builds a sequencer track from the song's main track
            8 -> {
                val song = p1 as Song
                val onSuccess = receiver as Function1<Any?, Any?>
                val songText = argument as SongExporter

                // main and its sections are force-unwrapped, so a song without them throws
                // NullPointerException here.
                val main = song.main!!
                val track = SequencerTrack()
                track.tempo = main.tempo ?: 120
                track.beatsPerMeasure = main.numerator
                // A missing key type falls back to 268.
                track.scaleId = song.keyTypeId ?: 268
                track.scaleSemitone = song.keyTone
                track.playOnce = true

                val elements = ArrayList<TrackItem>()
                val durationRatio = 128 / main.denumerator
                main.numerator

                val sections_ = main.sections!!
                for (section in sections_) {
                    var i = 0
                    // i is advanced by hand: chord events move it inside the merge loop below, and
                    // other events move it at the else branch.
                    while (i < section.items!!.size) {
                        val event = section.items!![i]
                        event.bar
                        event.start
                        if (event.chord != null) {
                            val chord = event.chord!!
                            val trackItem = TrackItem()
                            trackItem.duration = event.duration / durationRatio
                            trackItem.octave = event.octave ?: 4
                            trackItem.chord = TrackItemChord()

                            // the exporter maps local chord ids to exported ones; look up the local id
                            val chordIds = songText.chordIdMap as Map<Int, Int>
                            // This is a reverse lookup that finds the key whose mapped value
                            // equals the song's chord id. If several keys match, the first in map
                            // iteration order wins; if none match, the next line throws.
                            val chordIdInExport = chordIds.keys.firstOrNull { chordIds[it] == chord.id }
                            trackItem.chord.chordId = chordIdInExport!!
                            trackItem.chord.inversion = chord.inversion ?: 0
                            trackItem.chord.semitone = chord.root
                            // The name comes from the chord service using the looked-up id, and an
                            // unknown id throws NullPointerException.
                            trackItem.chord.name = songText.chordService.getChord(trackItem.chord.chordId)!!.name
                            trackItem.chord.formula = chord.formula!!.toIntArray()

                            var relativeName = chord.relative!!.name ?: ""
                            // Pipes become angle brackets, e.g. a relative name of "V|vi" becomes
                            // "V<vi>"; names without a pipe are kept as they are.
                            if (relativeName.indexOf("|") > -1) {
                                relativeName = relativeName.replace("|", "<") + ">"
                            }
                            trackItem.chord.relativeChord = relativeName
                            trackItem.chord.scalePosition = chord.relative!!.position
                            trackItem.formula = chord.formula!!.toIntArray()
                            elements.add(trackItem)

                            // identical consecutive chords are merged into repeats
                            while (true) {
                                // Each following event that matches root, formula, id and duration
                                // is consumed and counted. The loop stops at the first mismatch
                                // with i on that event, so the outer loop processes it next. For
                                // example, three identical chords in a row add one item whose
                                // repeats is raised by 2.
                                i++
                                if (i >= section.items!!.size) {
                                    break
                                }
                                val next = section.items!![i]
                                if (next.chord == null || event.chord == null) {
                                    break
                                }
                                if (next.chord!!.root != event.chord!!.root) {
                                    break
                                }
                                if (!next.chord!!.formula!!.contentEquals(event.chord!!.formula!!)) {
                                    break
                                }
                                // The same chord with a different duration starts a new item
                                // instead of a repeat.
                                if (next.chord!!.id != event.chord!!.id || next.duration != event.duration) {
                                    break
                                }
                                trackItem.repeats++
                            }
                        } else {
                            i++
                        }
                    }
                }

                track.Items = elements.toTypedArray()
                // The finished track goes to the callback captured as receiver; nothing is
                // returned through this invoke.
                onSuccess.invoke(track)
                Unit
            }

            9 -> {
                val result = p1 as ActivityResult
                // On RESULT_OK the code and data are forwarded with the request code from
                // CatalogCallback.requestCode(1); any other result finishes the activity held in
                // argument.
                if (result.resultCode == Activity.RESULT_OK) {
                    (receiver as v_2).r().r(CatalogCallback.requestCode(1), result.resultCode, result.data)
                } else {
                    (argument as FragmentActivity).finish()
                }
                Unit
            }

            10 -> {
                val index = (p1 as Number).toInt()
                val self = receiver as OnboardingFeatureDemo
                // Every pending callback and message on the demo handler is removed first, so
                // queued steps cannot replace the chord picked here.
                self.handler.removeCallbacksAndMessages(null)
                val scaleComponents = argument as ArrayList<Pair<String, Chord>>
                // The index must lie within the list, or an IndexOutOfBoundsException is thrown.
                self.showChord(scaleComponents[index].second, true)
                self.showCaption(scaleComponents[index].first)
                Unit
            }

            11 -> {
                val index = (p1 as Number).toInt()
                val self = receiver as ScalesDemoPage
                val scales = argument as ArrayList<Scale>
                self.showScale(scales[index], true)
                // If the scale has no name, the caption falls back to the string form of its key.
                self.showCaption(scales[index].name ?: scales[index].key.toString())
                Unit
            }

            // Downloaded MIDI file: parse it and record the song in the library
            12 -> {
                val result = p1 as Result<File>
                val context = argument as PracticeCatalogSong
                val self = receiver as PracticeActivity

                // If the activity is already finishing, the download result is ignored entirely.
                if (!self.isFinishing) {
                    self.loading.visibility = View.GONE

                    // mapCatching turns both a failed download and an exception while parsing into
                    // a failed Result, and use closes the stream either way.
                    val parsed = result.mapCatching { file ->
                        FileInputStream(file).use { PracticeMidiParser.parseMidi(it, context.title) }
                    }

                    parsed.onSuccess {
                        self.recordedNotes(it)
                        val now = System.currentTimeMillis()
                        // The entry id is the catalog id prefixed with "c:". The duration is
                        // rounded and dropped when not positive, e.g. 125.6 becomes 126 but 0.4
                        // becomes 0 and then null.
                        MySongStore.importSong(
                            self,
                            PracticeEntry(
                                "c:${context.id}",
                                SongSource.CATALOG.wire,
                                context.title,
                                now,
                                MySongStore.normalizer.searchText(context),
                                composer = context.composer,
                                durationSeconds = Math.round(context.durationSec).toInt().takeIf { dur -> dur > 0 },
                            ),
                        )
                    }

                    // Any failure, from the download or from parsing, shows a toast and closes the
                    // activity.
                    if (parsed.exceptionOrNull() != null) {
                        Toast.makeText(self, R.string.practice_download_failed, Toast.LENGTH_LONG).show()
                        self.finish()
                    }
                }
                Unit
            }

            13 -> {
                val factor = (p1 as Number).toDouble()
                val primary = receiver as DoubleArray
                val secondary = argument as DoubleArray
                // The mixed value is returned as the result of invoke instead of Unit.
                WaveRenderer.mixColor(primary, secondary, factor)
            }

            // Colors notes by hand with a two-color palette
            14 -> {
                val override = p1 as ConfigOverride
                // Coloring is switched to "hand" before the palette is written, and both go into
                // the same override.
                StageStorage.putStringAt(override, "color.by", "hand")
                val paletteHand = com.google.gson.e_2()
                val firstColor = receiver as String
                val secondColor = argument as String
                // The receiver color is added first and the argument color second, and this order
                // is kept in the stored palette.
                paletteHand.d.add(com.google.gson.k_2(firstColor))
                paletteHand.d.add(com.google.gson.k_2(secondColor))
                StageStorage.putJsonAt(override, "color.palette", paletteHand)
                Unit
            }

            15 -> {
                val failure = p1 as Throwable
                val self = receiver as Activity
                val context = argument as DispatchLambda
                // The failure is handed to a CallbackAction on the UI thread, together with the
                // DispatchLambda held as argument.
                self.runOnUiThread(CallbackAction(6, context, failure))
                Unit
            }

            16 -> {
                val resultWrapper = p1 as Result<Purchase>
                val self = receiver as PurchaseClient
                val handler = argument as PurchaseResultHandler

                // A success is queued on the client with a DispatchTask carrying the purchase,
                // while a failure is posted to the main handler for the result handler. A Result
                // holds exactly one of these, so only one path runs.
                resultWrapper.onSuccess { purchase ->
                    self.enqueue(handler, DispatchTask(11, self, purchase))
                }

                resultWrapper.exceptionOrNull()?.let {
                    self.mainHandler.post(CallbackAction(8, handler, it))
                }
                Unit
            }

            17 -> {
                val result = p1 as Result<*>
                val handler = (receiver as PurchaseClient).mainHandler
                val callback = argument as ResultCallback
                // Posting makes the callback run on the main handler's thread rather than on the
                // thread that delivered the result.
                handler.post(CallbackAction(9, callback, result))
                Unit
            }

            18 -> {
                val self = receiver as HandlerDispatcher
                // This removes any pending posts of that runnable that have not run yet; it has no
                // effect on a runnable already running.
                self.handler.removeCallbacks(argument as Runnable)
                Unit
            }

            // The value passed in is not used by removeListener.
            19 -> removeListener(p1)

            20 -> finishShutdown(p1)

            else -> {
                // p1 must be non-null, or the cast throws. The read is recorded on the
                // composition, and on the read set only when one was supplied.
                val value = p1 as Any
                (receiver as CompositionRecord).recordRead(value)
                (argument as ReadSet?)?.add(value)
                Unit
            }
        }
    }

    /**
     * The argument is removed from the pending list under the buffer's lock. If it is absent,
     * ArrayList.remove simply returns false and nothing changes.
     */
    private fun removeListener(cause: Any?): Any {
        val buffer = receiver as DoubleBuffer
        synchronized(buffer.lock) {
            (buffer.pending as ArrayList<Any?>).remove(argument)
        }
        return Unit
    }

    // Records the close cause (keeping the job's own failure as suppressed) and marks the recomposer shut down
    private fun finishShutdown(cause: Any?): Any {
        val error = cause as Throwable?
        val recomposer = receiver as Recomposer
        synchronized(recomposer.stateLock) {
            val closeCause = argument as Throwable?
            if (closeCause != null && error != null && error !is CancellationException) {
                closeCause.addSuppressed(error)
            }
            recomposer.closeCause = closeCause
            // Both fields are set inside stateLock, so a reader holding the same lock sees the
            // close cause together with the ShutDown state.
            recomposer.state.value = RecomposerState.ShutDown
        }
        return Unit
    }
}
