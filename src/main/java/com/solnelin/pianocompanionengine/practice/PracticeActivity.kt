/*
 * Runs a piano practice session: a song comes from a catalog entry, a scale spec or a MIDI file,
 * is handed to a practice engine and a falling-notes view, and the activity then reacts to the
 * engine's callbacks for hits, misses, loop passes and completion. Songs go through openSong,
 * which restores a per-title transpose, and then loadSong, which rebuilds the engine through
 * restartPractice and starts background chord and fingering work; that work's results are dropped
 * if another song has been loaded since. Loop practice keeps its state in loopState, loopRange and
 * speedBeforePractice; startLoop sets them, while stopLoop and restartPractice clear them and
 * restore the tempo. Touch and MIDI input both end in onNote, which sounds the note, lights the
 * key, records it into the take recorder and forwards it to the engine. Settings persist in the
 * "practice" shared preferences, and most changes log an analytics event and invalidate the
 * options menu so it is rebuilt from the fields.
 */
package com.solnelin.pianocompanionengine.practice

import android.graphics.Bitmap
import android.media.AudioTrack
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.text.BidiFormatter
import androidx.core.view.MenuItemCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import practice.TakeRecorder
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.services.MidiPlayer
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.IconDrawables
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.SpelledNote
import com.solnelin.pianocompanionengine.services.NoteNames
import com.solnelin.pianocompanionengine.services.Scale
import com.solnelin.pianocompanionengine.services.ScaleService
import com.solnelin.pianocompanionengine.services.Semitone
import app.midi.ClickPlayer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.gson.Gson
import mididevice.MidiSender as MidiInputDevice
import com.solnelin.pianocompanionengine.stage.NoteSequence
import com.solnelin.pianocompanionengine.stage.StageActivity
import com.solnelin.pianocompanionengine.stage.StageExporter
import com.solnelin.pianocompanionengine.practice.PracticeApiClient.EventType as CatalogEvent
import practice.PracticeNote as ChartNote
import practice.ChordDetector
import practice.ChordBadgeDrawable as ChordsIcon
import practice.FingeringGenerator as FingeringPlanner
import practice.Hand as HandPart
import practice.HandChoice as Hands
import practice.PracticeCallback as KeyListener
import practice.LoopPassResult as LoopPass
import practice.LoopState
import practice.LoopStep
import com.solnelin.pianocompanionengine.practice.PracticeEngine.LoopRange as LoopWindow
import practice.PracticeMidiParser as MidiChartReader
import practice.NoteLabels
import practice.RhythmSession as PracticeEngine
import practice.NoteListener as PracticeListener
import practice.PracticeResult
import practice.PracticeSong
import practice.ScalePracticeSpec
import practice.StaffView as ScaleStaffView
import practice.PracticeSongApi as SongCatalog
import practice.PracticeStatsBuilder as TroubleSpots
import practice.MidiDevices
import practice.ScaleCharts
import practice.Transposer
import practice.TransposeDialog
import practice.TransposeFormat
import practice.TransposeListener
import app.core.detectKeyAndMode
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * Implements the listener interfaces that the engine, the notes view and the transpose dialog call
 * back into. MIDI callbacks hop to the UI thread with runOnUiThread before they touch views or
 * session state.
 */
class PracticeActivity : BaseActivity(), KeyListener, PracticeListener, TransposeListener {

    /** Loops started in this session. */
    var loopRuns = 0

    /** Note-on events received from a MIDI keyboard. */
    @Volatile
    var midiNotes = 0
    /**
     * Null when no loop is running. startLoop creates it, onLoopPass updates its pass count and
     * clean streak, and stopLoop, restartPractice and a manual speed change replace or clear it.
     */
    var loopState: LoopState? = null
    /**
     * Inclusive 1-based bar numbers of the running loop. It is always set and cleared together
     * with loopState, and updateLoopBar shows the bar only when both are non-null.
     */
    var loopRange: IntRange? = null

    /** The tempo to restore when the loop ends. */
    var speedBeforePractice: Float? = null
    /**
     * Assigned in onSafeCreate before any song loads, because restartPractice calls updateLoopBar,
     * which reads it.
     */
    lateinit var loopBar: View
    /**
     * Mirrors whether the action bar and system bars are hidden. Only setFullscreen changes it,
     * and it ignores calls that would not change the value.
     */
    var fullscreen = false
    /**
     * When true, autoFullscreen does nothing, so play no longer hides the bars on its own.
     */
    var fullscreenDeclined = false
    lateinit var loopStatus: TextView
    /**
     * Non-null only for scale practice. analyticsBundle and logSongOpen use it to report the
     * source as "scale" when there is no catalog song.
     */
    var scaleSpec: ScalePracticeSpec? = null
    /**
     * The chart built from the scale spec. loadSong compares against it by identity to decide
     * whether the precomputed scale fingerings apply.
     */
    var scaleSong: PracticeSong? = null
    /**
     * Null when the chart brought no fingerings. In that case loadSong computes fingerings in the
     * background like it does for any other song.
     */
    var scaleFingers: Map<*, *>? = null
    /**
     * Scale resolved from the intent extras. Its presence adds the keyboard/staff toggle to the
     * options menu and enables the staff view.
     */
    var scale: Scale? = null
    var staffVisible = false
    var scaleStaff: ScaleStaffView? = null
    /**
     * The last "treble/bass/keyboardTop" key the staff was drawn for. Setting it to null forces
     * the next updateStaff to recompute.
     */
    var staffState: String? = null

    /** The untransposed song the transpose dialog works from. */
    var transposeSource: PracticeSong? = null
    /**
     * Semitone shift applied to transposeSource. It is clamped by Transposer.clampStep, saved per
     * song title, and stays 0 for scale charts.
     */
    var keyShift = 0

    /** Detected key of the song: root and whether it is minor. */
    var songKey: Pair<Semitone, Boolean>? = null
    /**
     * Set once key detection has run, even when it found no key, so detection runs at most once
     * per song. openSong resets it.
     */
    var songKeyKnown = false
    /**
     * Null until the user picks a keyboard size from the menu or debug. While null, MIDI device
     * changes and the first MIDI note may switch large keys automatically.
     */
    var largeKeysChoice: Boolean? = null
    var chordNames = false
    /**
     * Set when turning chord names on hit the paywall. onResume retries turning them on once
     * chordsUnlocked reports true.
     */
    var chordsUpsellPending = false
    /**
     * Cached chord detection for the current song. loadSong clears it, and turning chord names off
     * does not.
     */
    var chords: List<Any>? = null
    lateinit var notesView: FallingNotesView
    lateinit var loading: ProgressBar
    var audio: MidiPlayer? = null
    var catalog: SongCatalog? = null
    var catalogSong: PracticeCatalogSong? = null
    var song: PracticeSong? = null
    /**
     * Replaced by a fresh engine on every restartPractice, so a reference taken before a restart
     * points at a stale session.
     */
    var engine: PracticeEngine? = null
    /**
     * Becomes true on the first key hit or when a loop starts. Together with the keyboard
     * visibility it decides which hint updateHint shows.
     */
    var started = false
    /**
     * Set by onFinished. While true, played notes are not recorded and autoFullscreen does
     * nothing; restartPractice and startLoop clear it.
     */
    var finished = false
    var metronome = false
    var hands = Hands.BOTH
        private set
    var speed = 1.0f
        private set
    /**
     * Loaded when the metronome is on, either from the menu or in onResume, and released in
     * onPause.
     */
    private val metronomeClick = ClickPlayer()
    /**
     * Elapsed-realtime stamp that onDestroy subtracts to report the seconds spent in the activity.
     */
    val openedAt = SystemClock.elapsedRealtime()
    /**
     * Collects the played take that openInStage exports. restartPractice empties its events, open
     * notes and note count.
     */
    val recorder = TakeRecorder(4)
    /**
     * Enabled only while fullscreen. Back then leaves fullscreen instead of closing the activity,
     * and setFullscreen toggles it together with the state.
     */
    val fullscreenBack = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            setFullscreen("back", false)
        }
    }

    /**
     * Sets the base activity's MIDI receiving flag at construction, before any lifecycle callback
     * runs.
     */
    init {
        enableMidiReceiver = true
    }

    /**
     * Runs the repeating 50 ms updateStaff loop. setStaffVisible and onDestroy clear its pending
     * callbacks.
     */
    val staffHandler = Handler(Looper.getMainLooper())
    /**
     * Per-note time of the last press, and below it a per-note press counter. onNoteReleased uses
     * both to hold short taps and to drop releases that a newer press has superseded.
     */
    val keyDownAt = HashMap<Int, Long>()
    val keyPresses = HashMap<Int, Int>()
    val keyHandler = Handler(Looper.getMainLooper())

    /**
     * Reads the bar at the tick just before the song's last tick, floored at 1, and returns 1 when
     * no song is loaded. The loop steppers, the next-loop choice and the loop-done dialog all
     * bound bar numbers with this count.
     */
    fun barCount(): Int {
        val song = song ?: return 1
        return max(1, song.timeline.levelAt(song.lastTick - 1L))
    }

    /**
     * When no title is given, the name comes from the provider's display-name column, then the
     * URI's last path segment, then "MIDI". The extension is then stripped unless that leaves a
     * blank name. Parsing runs on the calling thread, a failure shows a toast and closes the
     * activity, and with remember set the URI and name are saved as the recent file on a
     * background thread.
     */
    fun openFile(uri: Uri, title: String?, remember: Boolean) {
        var name = title
        if (name == null) {
            // runCatching turns a provider that throws into a null name, so the fallbacks still
            // apply.
            name = runCatching {
                contentResolver.query(uri, arrayOf("_display_name"), null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) cursor.getString(0) else null
                }
            }.getOrNull()
            if (name == null) {
                name = uri.lastPathSegment ?: "MIDI"
            }
            // For example "etude.mid" becomes "etude", while ".mid" would leave a blank base and
            // so keeps its full name.
            val base = name.substringBeforeLast(".")
            if (!base.isBlank()) {
                name = base
            }
        }
        setTitle(name)
        // For file paths catalogSong and scaleSpec are still null here, so the event is logged
        // with song and source "file".
        logSongOpen(null)
        val loaded = runCatching {
            // The non-null assertion turns a provider returning no stream into a failure inside
            // runCatching instead of a crash.
            contentResolver.openInputStream(uri)!!.use { stream -> MidiChartReader.parseMidi(stream, name) }
        }
        loaded.onSuccess { loadedSong ->
            openSong(loadedSong)
            if (remember) {
                Thread {
                    getSharedPreferences("practice", 0).edit()
                        .putString("recent_file_uri", uri.toString())
                        .putString("recent_file_title", name)
                        .apply()
                }.start()
            }
        }
        // Any exception, from opening the stream or from parsing, shows a toast and closes the
        // activity.
        if (loaded.exceptionOrNull() != null) {
            Toast.makeText(this, R.string.practice_file_failed, Toast.LENGTH_LONG).show()
            finish()
        }
    }

    /**
     * Refuses when nothing has been recorded. Otherwise it copies the recorded events, shifts them
     * to start at zero, and writes a MIDI file under files/stage-takes named with the current
     * millis. A write failure returns false with a toast. On success the take opens in the stage
     * screen and the method returns true, which lets the result dialog dismiss itself only when
     * the stage actually opened.
     */
    fun openInStage(from: String): Boolean {
        val recorder = recorder
        if (recorder.noteCount == 0) {
            Toast.makeText(this, R.string.practice_stage_empty, Toast.LENGTH_SHORT).show()
            return false
        }
        // toList copies the events, so notes recorded after this call do not change the exported
        // take.
        val take = NoteSequence(recorder.events.toList(), null, null).normalizeStart()
        val dir = File(filesDir, "stage-takes")
        dir.mkdirs()
        val file = File(dir, "practice-" + System.currentTimeMillis() + ".mid")
        val saved = runCatching {
            file.writeBytes(StageExporter.toMidiBytes(take, 0L))
        }
        if (saved.exceptionOrNull() != null) {
            Toast.makeText(this, R.string.practice_file_failed, Toast.LENGTH_SHORT).show()
            return false
        }
        val bundle = analyticsBundle()
        bundle.putString("from", from)
        // endTime is divided by 1000 in integer arithmetic, so partial seconds are dropped.
        bundle.putInt("seconds", (take.endTime / 1000).toInt())
        bundle.putInt("notes", recorder.noteCount)
        Analytics.getInstance().logObjectEvent(bundle, this, "practice_stage_open")
        // The source tag loses any "practice_" prefix and gets it back, so "practice_result" stays
        // "practice_result" and "menu" would become "practice_menu".
        startActivity(StageActivity.takeIntent(this, file, "practice_" + from.removePrefix("practice_")))
        return true
    }

    /**
     * Passes the dialog its range, current shift and key. Without a detected key the root falls
     * back to C with hasKey false and minor false. The range bounds are the first and last entries
     * of Transposer.steps, and the start value is the shift currently applied. The analytics key
     * is named at step 0, or "unknown" when there is no key.
     */
    fun showTranspose(source: PracticeSong) {
        val steps = Transposer.steps(source)
        val key = songKey
        val root = key?.first
        val minor = if (key != null) key.second else false
        val scaleTitle = scaleName(if (key != null) key.second else false)
        val current = keyShift
        val lowest = steps.first()
        val highest = steps.last()
        val dialog = TransposeDialog()
        val semitone = root ?: Semitone.C
        val arguments = Bundle()
        arguments.putInt("note", semitone.note)
        val accidental = semitone.accidental
        // An absent accidental is sent as -1.
        arguments.putInt("accidental", accidental?.toInt() ?: -1)
        arguments.putBoolean("minor", minor)
        arguments.putString("scaleName", scaleTitle)
        arguments.putBoolean("practice", true)
        arguments.putBoolean("hasKey", root != null)
        arguments.putInt("min", lowest)
        arguments.putInt("max", highest)
        arguments.putInt("start", current)
        dialog.arguments = arguments
        dialog.show(supportFragmentManager, "practice_transpose")
        val bundle = analyticsBundle()
        bundle.putString("key", keyName(0) ?: "unknown")
        bundle.putInt("step", keyShift)
        Analytics.getInstance().logObjectEvent(bundle, this, "practice_transpose_open")
    }

    /** The shift picked in the transpose dialog is kept per title and applied to the source. */
    override fun onTransposeStep(step: Int) {
        val source = transposeSource ?: return
        // Clamping happens before saving, so an out-of-range step is stored already clamped.
        keyShift = Transposer.clampStep(source, step)
        getSharedPreferences("practice", 0).edit().putInt("transpose_${source.title}", keyShift).apply()
        val bundle = analyticsBundle()
        bundle.putInt("step", keyShift)
        Analytics.getInstance().logObjectEvent(bundle, this, "practice_transpose")
        // Always transposes from the untransposed source, so shifts never stack: moving from +2 to
        // +5 yields source+5, not +7. loadSong also restarts practice from the beginning.
        loadSong(Transposer.transpose(source, keyShift))
        invalidateOptionsMenu()
    }

    /**
     * Handles both touch and MIDI keys. A note-on with velocity 0 or less sounds and records at
     * 100. Note-ons are recorded only while an engine exists and the session has not finished, and
     * they reach engine.press after recording. Note-offs are recorded whenever an engine exists,
     * so a key held across the finish still gets closed in the take.
     */
    fun onNote(note: Int, velocity: Int, on: Boolean) {
        val engine = engine
        if (on) {
            val strength = if (velocity <= 0) 100 else velocity
            audio?.noteOn(note, strength)
            notesView.setKeyPressed(note, true)
            if (engine != null && !finished) {
                recorder.noteOn(engine.position.toLong(), note, strength, true)
            }
            engine?.press(note)
        } else {
            audio?.noteOff(note)
            notesView.setKeyPressed(note, false)
            if (engine != null) {
                recorder.noteOff(engine.position.toLong(), note)
            }
        }
    }

    /** Releases every piano key, A0 to C8. */
    fun allNotesOff() {
        // 21 until 109 covers MIDI notes 21 to 108, the same range onMidiKeyReceived accepts.
        for (note in 21 until 109) {
            audio?.noteOff(note)
        }
    }

    /**
     * Resets the session for the current song and returns early with no song. Songs without both
     * hands go back to BOTH. A tempo saved before a loop is restored. Loop state and the recorded
     * take are cleared, and a new engine starts with a lead-in of at least 2000 ms. The listener
     * is attached before the view receives the engine, and the flags, hint and view playback are
     * reset last.
     */
    fun restartPractice() {
        val song = song ?: return
        allNotesOff()
        notesView.clearKeys()
        if (!song.hasBothHands) {
            hands = Hands.BOTH
        }
        val previous = speedBeforePractice
        if (previous != null) {
            speed = previous
            engine?.speed = previous
            invalidateOptionsMenu()
        }
        speedBeforePractice = null
        loopState = null
        loopRange = null
        recorder.events.clear()
        recorder.openNotes.clear()
        recorder.noteCount = 0
        val timeline = song.timeline
        // The lead-in is the larger of 2000 ms and the spacing at the first bar's level: a spacing
        // of 1500 gives 2000, and 2400 gives 2400.
        val leadIn = max(2000L, timeline.spacingOf(timeline.levelAt(0L)))
        val newEngine = PracticeEngine(song, hands, speed, leadIn)
        newEngine.listener = this
        engine = newEngine
        updateLoopBar()
        notesView.setEngine(engine)
        finished = false
        started = false
        updateHint()
        notesView.resume()
        invalidateOptionsMenu()
    }

    /** Chord names are feature 1: unrestricted builds have it, others once it is unlocked. */
    fun chordsUnlocked(): Boolean =
        !AppSettings.getInstance().isRestricted() || AppSettings.getInstance().isFeatureEnabled(1)

    /**
     * Turning chords on while locked logs an upsell, marks chordsUpsellPending and shows the
     * paywall, and returns before changing any state or preference. Otherwise the choice is saved
     * and logged. Turning on uses the cached chords or detects them on a background thread with a
     * toast, and turning off only empties the view's chords, keeping the cache.
     */
    fun setChordNames(from: String, enabled: Boolean) {
        if (enabled && !chordsUnlocked()) {
            val bundle = Bundle()
            bundle.putString("feature", "chords")
            bundle.putString("from", from)
            Analytics.getInstance().logObjectEvent(bundle, this, "practice_upsell")
            chordsUpsellPending = true
            warnLiteVersionWithPaywall(1, this, "practice_chords")
            return
        }
        chordNames = enabled
        getSharedPreferences("practice", 0).edit().putBoolean("chord_names", enabled).apply()
        val bundle = analyticsBundle()
        bundle.putString("setting", "chords")
        bundle.putString("value", enabled.toString())
        bundle.putString("from", from)
        Analytics.getInstance().logObjectEvent(bundle, this, "practice_setting")
        if (enabled) {
            val current = song
            if (current != null) {
                val known = chords
                if (known != null) {
                    showChords(known, true)
                } else {
                    val context = applicationContext
                    Thread {
                        val found = ChordDetector.detect(context, current)
                        runOnUiThread {
                            // Identity check: if the song changed while detection ran, the result
                            // belongs to the old song and is dropped.
                            if (song === current) {
                                chords = found
                                showChords(found, true)
                            }
                        }
                    }.start()
                }
            }
        } else {
            notesView.setChords(emptyList())
        }
        invalidateOptionsMenu()
    }

    /**
     * Returns early when nothing changes, so repeated triggers log no duplicate events. The back
     * callback is toggled together with the state, so back exits fullscreen only while it is on.
     */
    fun setFullscreen(trigger: String, enabled: Boolean) {
        if (enabled == fullscreen) {
            return
        }
        fullscreen = enabled
        fullscreenBack.isEnabled = enabled
        applySystemBars()
        val bundle = analyticsBundle()
        bundle.putString("action", if (enabled) "enter" else "exit")
        bundle.putString("trigger", trigger)
        Analytics.getInstance().logObjectEvent(bundle, this, "practice_fullscreen")
    }

    /**
     * Choosing the same hands does nothing. Any real change restarts practice, which drops
     * progress, the loop and the take. The event uses a bare Bundle, so it carries no song or
     * source fields.
     */
    fun setHands(value: Hands) {
        if (hands == value) {
            return
        }
        hands = value
        val bundle = Bundle()
        bundle.putString("setting", "hands")
        bundle.putString("value", value.name.lowercase(Locale.ROOT))
        Analytics.getInstance().logObjectEvent(bundle, this, "practice_setting")
        restartPractice()
    }

    /**
     * Saved as "fingers" or "names". onSafeCreate maps anything other than "fingers" back to
     * names.
     */
    fun setLabels(labels: NoteLabels) {
        notesView.labels = labels
        getSharedPreferences("practice", 0).edit()
            .putString("note_labels", if (labels == NoteLabels.FINGERS) "fingers" else "names")
            .apply()
        val bundle = analyticsBundle()
        bundle.putString("setting", "labels")
        bundle.putString("value", labels.name.lowercase(Locale.ROOT))
        Analytics.getInstance().logObjectEvent(bundle, this, "practice_setting")
        invalidateOptionsMenu()
    }

    /**
     * Only "menu" and "debug" record a user choice. After that, device changes and the first MIDI
     * note stop switching the size automatically, while the zoom gesture ("zoom") still changes it
     * without recording a choice. Setting the value the view already has logs nothing.
     */
    fun setLargeKeys(from: String, enabled: Boolean) {
        if (from == "menu" || from == "debug") {
            largeKeysChoice = enabled
        }
        if (notesView.largeKeys == enabled) {
            return
        }
        notesView.largeKeys = enabled
        val bundle = analyticsBundle()
        bundle.putString("setting", "large_keys")
        bundle.putString("value", enabled.toString())
        bundle.putString("from", from)
        Analytics.getInstance().logObjectEvent(bundle, this, "practice_setting")
        invalidateOptionsMenu()
    }

    /**
     * Entry point for parsed songs. It keeps the untransposed song, forgets any detected key,
     * restores the shift saved under the song's title (so songs sharing a title share a shift),
     * clamps it to this song, and loads the transposed result.
     */
    fun openSong(opened: PracticeSong) {
        transposeSource = opened
        songKey = null
        songKeyKnown = false
        val title = opened.title
        keyShift = Transposer.clampStep(opened, getSharedPreferences("practice", 0).getInt("transpose_$title", 0))
        loadSong(Transposer.transpose(opened, keyShift))
    }

    /**
     * A manual speed change during a speed-up loop replaces its state with a fixed-speed
     * LoopState, so the pass count and streak start over. Clearing speedBeforePractice means
     * stopping the loop later keeps the speed picked here instead of restoring the pre-loop tempo.
     */
    fun setSpeed(value: Float) {
        val state = loopState
        if (state != null && state.speedUp) {
            loopState = LoopState(false)
        }
        speedBeforePractice = null
        updateLoopBar()
        speed = value
        engine?.speed = value
        val bundle = Bundle()
        bundle.putString("setting", "speed")
        bundle.putString("value", value.toString())
        Analytics.getInstance().logObjectEvent(bundle, this, "practice_setting")
        invalidateOptionsMenu()
    }

    /**
     * Returns at once when there is no staff, which is the case for non-scale songs. Clearing
     * staffState and the handler queue makes sure exactly one updateStaff loop runs after showing
     * it. A null from means restoring the saved state at startup: nothing is saved or logged then.
     */
    fun setStaffVisible(from: String?, visible: Boolean) {
        val staff = scaleStaff ?: return
        staffVisible = visible
        staff.visibility = if (visible) View.VISIBLE else View.GONE
        staffState = null
        staffHandler.removeCallbacksAndMessages(null)
        if (visible) {
            updateStaff()
        }
        if (from != null) {
            getSharedPreferences("practice", 0).edit().putBoolean("practice_scale_view", visible).apply()
            val bundle = analyticsBundle()
            bundle.putString("setting", "scale_view")
            bundle.putString("value", if (visible) "staff" else "keyboard")
            bundle.putString("from", from)
            Analytics.getInstance().logObjectEvent(bundle, this, "practice_setting")
        }
        invalidateOptionsMenu()
    }

    /**
     * The first bar starts at the running loop's first bar, else at the bar of the current step
     * (or of the engine position), at least 1, and at 1 without an engine. The last bar starts at
     * the loop's end, else one bar later capped at barCount: current bar 7 of 8 gives 7 to 8, and
     * bar 8 of 8 gives 8 to 8. The sheet closes only if startLoop accepts the range.
     */
    fun showLoopSheet(from: String) {
        val current = song ?: return
        val dialog = BottomSheetDialog(this)
        val sheet = LayoutInflater.from(this).inflate(R.layout.practice_loop_sheet, null)
        val range = loopRange
        var firstBar = if (range != null) {
            range.first
        } else {
            val engine = engine
            if (engine == null) {
                1
            } else {
                val step = engine.currentGroup()
                val at = step?.startMs ?: engine.position.toLong()
                max(1, engine.song.timeline.levelAt(at))
            }
        }
        var lastBar = range?.last ?: min(barCount(), firstBar + 1)
        val fromStepper = sheet.findViewById<View>(R.id.loopFrom)
        val toStepper = sheet.findViewById<View>(R.id.loopTo)

        // Also disables each stepper button at its bound, 1 or barCount, so a press cannot move
        // past the ends.
        fun refresh() {
            fromStepper.findViewById<TextView>(R.id.stepperValue).text = firstBar.toString()
            toStepper.findViewById<TextView>(R.id.stepperValue).text = lastBar.toString()
            fromStepper.findViewById<View>(R.id.stepperMinus).isEnabled = firstBar > 1
            fromStepper.findViewById<View>(R.id.stepperPlus).isEnabled = firstBar < barCount()
            toStepper.findViewById<View>(R.id.stepperMinus).isEnabled = lastBar > 1
            toStepper.findViewById<View>(R.id.stepperPlus).isEnabled = lastBar < barCount()
        }

        // Builds each button's accessibility label from the stepper label plus its action, and
        // re-runs refresh after every change.
        fun bind(stepper: View, label: Int, change: (Int) -> Unit) {
            stepper.findViewById<TextView>(R.id.stepperLabel).setText(label)
            val minus = stepper.findViewById<View>(R.id.stepperMinus)
            minus.contentDescription = getString(label) + ": " + getString(R.string.practice_loop_less)
            minus.setOnClickListener {
                change(-1)
                refresh()
            }
            val plus = stepper.findViewById<View>(R.id.stepperPlus)
            plus.contentDescription = getString(label) + ": " + getString(R.string.practice_loop_more)
            plus.setOnClickListener {
                change(1)
                refresh()
            }
        }

        // Moving the first bar past the last pulls the last along: with 5 to 5, pressing plus on
        // the first bar gives 6 to 6.
        bind(fromStepper, R.string.practice_loop_from) { delta ->
            firstBar = (firstBar + delta).coerceIn(1, barCount())
            if (lastBar < firstBar) {
                lastBar = firstBar
            }
        }
        // Mirrors the rule above: lowering the last bar below the first pulls the first down with
        // it.
        bind(toStepper, R.string.practice_loop_to) { delta ->
            lastBar = (lastBar + delta).coerceIn(1, barCount())
            if (firstBar > lastBar) {
                firstBar = lastBar
            }
        }
        refresh()
        val speedUpSwitch = sheet.findViewById<SwitchMaterial>(R.id.loopSpeedUp)
        val rule = sheet.findViewById<TextView>(R.id.loopRule)
        val state = loopState
        // A running loop's own mode wins. Otherwise the saved preference is used, with speed-up as
        // the default.
        speedUpSwitch.isChecked = state?.speedUp
            ?: getSharedPreferences("practice", 0).getBoolean("loop_speed_up", true)
        rule.text = if (speedUpSwitch.isChecked) {
            getString(R.string.practice_loop_speed_up_sub)
        } else {
            getString(R.string.practice_loop_target, 3)
        }
        // The switch saves its value right away, even if no loop is started, and swaps the rule
        // text between the speed-up and fixed-target descriptions.
        speedUpSwitch.setOnCheckedChangeListener { _, checked ->
            getSharedPreferences("practice", 0).edit().putBoolean("loop_speed_up", checked).apply()
            rule.text = if (checked) {
                getString(R.string.practice_loop_speed_up_sub)
            } else {
                getString(R.string.practice_loop_target, 3)
            }
        }
        val stop = sheet.findViewById<View>(R.id.loopStop)
        stop.visibility = if (loopRange == null) View.GONE else View.VISIBLE
        stop.setOnClickListener {
            dialog.dismiss()
            stopLoop("sheet")
        }
        sheet.findViewById<View>(R.id.loopStart).setOnClickListener {
            if (startLoop(firstBar, lastBar, from, speedUpSwitch.isChecked)) {
                dialog.dismiss()
            }
        }
        dialog.setContentView(sheet)
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.show()
        // A song with no notes closes the sheet right after showing it.
        if (current.notes.isEmpty()) {
            dialog.dismiss()
        }
    }

    /**
     * The song is the catalog id, else "scale", else "file", and the source uses the same
     * precedence. Hands are lowercased in the root locale so the values do not depend on the
     * device language.
     */
    fun analyticsBundle(): Bundle {
        val bundle = Bundle()
        val id = catalogSong?.id ?: if (scaleSpec != null) "scale" else "file"
        bundle.putString("song", id)
        val source = if (catalogSong != null) {
            "catalog"
        } else if (scaleSpec != null) {
            "scale"
        } else {
            "file"
        }
        bundle.putString("source", source)
        bundle.putString("hands", hands.name.lowercase(Locale.ROOT))
        return bundle
    }

    /** Keeps the scale staff in step with the notes due next; reschedules itself while visible. */
    fun updateStaff() {
        if (!staffVisible || isDestroyed) {
            return
        }
        val staff = scaleStaff ?: return
        // The staff is sized to the keyboard's top edge, so it covers the area above the keys. A
        // height change clears staffState so the new size is redrawn.
        val keyboardTop = notesView.keyboardTopPx.toInt()
        if (keyboardTop > 0 && staff.layoutParams.height != keyboardTop) {
            val layoutParams = staff.layoutParams
            layoutParams.height = keyboardTop
            staff.layoutParams = layoutParams
            staffState = null
        }
        // Falls back to the first step before play begins. Treble follows the first right-hand
        // pitch of that step and bass the first left-hand pitch, and either is null when that hand
        // has no note.
        val step = engine?.currentGroup() ?: engine?.groups?.firstOrNull()
        val treble = step?.notes?.firstOrNull { it.hand == HandPart.RIGHT }?.pitch
        val bass = step?.notes?.firstOrNull { it.hand == HandPart.LEFT }?.pitch
        // For example "64/48/900"; work is redone only when a pitch or the keyboard top changes.
        val state = "$treble/$bass/$keyboardTop"
        if (state != staffState) {
            staffState = state
            SystemClock.uptimeMillis()
            var changed = false
            if (staff.showTreble) {
                // mapToScale returns a center note and an index. The staff is invalidated only if
                // either value differs from what it already holds.
                val (note, index) = staff.mapToScale(staff.trebleCenterNote, treble)
                if (note != staff.trebleCenterNote || index != staff.trebleIndex) {
                    staff.trebleCenterNote = note
                    staff.trebleIndex = index
                    changed = true
                }
            }
            if (staff.showBass) {
                val (note, index) = staff.mapToScale(staff.bassCenterNote, bass)
                if (note != staff.bassCenterNote || index != staff.bassIndex) {
                    staff.bassCenterNote = note
                    staff.bassIndex = index
                    changed = true
                }
            }
            if (changed) {
                staff.invalidate()
            }
            // Announces the treble index, or the bass index when treble has none, after the word
            // for staff. A negative index adds nothing.
            val index = if (staff.trebleIndex >= 0) staff.trebleIndex else staff.bassIndex
            staff.contentDescription = getString(R.string.staff) + (if (index >= 0) " $index" else "")
        }
        // Reschedules even when nothing changed. The loop stops only once the staff is hidden or
        // the activity is destroyed, or when its queue is cleared.
        staffHandler.postDelayed({ updateStaff() }, 50L)
    }

    /**
     * Converts bars to milliseconds: the window runs from the start of firstBar to the start of
     * the bar after lastBar, with the first bar's spacing as lead-in. It fails with a toast when
     * no step starts inside the window. For example, with bars 3 to 4 spanning 4000 to 8000 and
     * steps at 3900, 4000, 6000 and 8000, the loop plays steps 1 and 2 and stops before index 3.
     */
    fun startLoop(firstBar: Int, lastBar: Int, from: String, speedUp: Boolean): Boolean {
        val engine = engine ?: return false
        val timeline = engine.song.timeline
        val startMs = timeline.startOf(firstBar)
        val endMs = timeline.startOf(lastBar + 1)
        val leadIn = timeline.spacingOf(firstBar)
        // A finished session is revived, so trouble-spot buttons in the result dialog can loop
        // after the song ended.
        if (finished) {
            finished = false
            notesView.resume()
        }
        val steps = engine.groups
        val firstIndex = steps.indexOfFirst { it.startMs >= startMs }
        if (firstIndex >= 0 && steps[firstIndex].startMs < endMs) {
            val afterIndex = steps.indexOfFirst { it.startMs >= endMs }
            // When no step starts at or after the end, the break index is the step count, so the
            // loop runs to the last step.
            val endIndex = if (afterIndex < 0) steps.size else afterIndex
            engine.finished = false
            engine.currentBreak = LoopWindow(startMs, endMs, leadIn)
            engine.resumeIndex = firstIndex
            engine.breakIndex = endIndex
            engine.eventCount = 0
            // Seeks one lead-in before the window start, so the player gets a count-in before the
            // first looped step.
            engine.seek(startMs - leadIn, firstIndex)
            allNotesOff()
            notesView.clearKeys()
            val state = LoopState(speedUp)
            // The pre-loop tempo is saved only once, so chained loops still restore the tempo from
            // before the first one.
            if (speedBeforePractice == null) {
                speedBeforePractice = speed
            }
            var loopSpeed = speedBeforePractice ?: speed
            if (speedUp) {
                // Speed-up loops always start at 0.6 (min(0.6f, 1.0f)); fixed-target loops play at
                // the saved tempo.
                loopSpeed = min(0.6f, 1.0f)
            }
            speed = loopSpeed
            this.engine?.speed = loopSpeed
            invalidateOptionsMenu()
            loopState = state
            loopRange = IntRange(firstBar, lastBar)
            if (!started) {
                started = true
                updateHint()
            }
            autoFullscreen()
            updateLoopBar()
            loopRuns++
            val bundle = analyticsBundle()
            bundle.putString("from", from)
            bundle.putInt("bars", lastBar - firstBar + 1)
            bundle.putInt("first_bar", firstBar)
            bundle.putString("speed_up", speedUp.toString())
            bundle.putString("metronome", metronome.toString())
            Analytics.getInstance().logObjectEvent(bundle, this, "practice_loop_start")
            return true
        }
        Toast.makeText(this, R.string.practice_loop_no_notes, Toast.LENGTH_LONG).show()
        return false
    }

    /**
     * Does nothing unless the engine has an active loop window. Removing the window, clearing loop
     * state and restoring the saved tempo return the engine to normal play, and the event reports
     * how many passes were made.
     */
    fun stopLoop(from: String) {
        val engine = engine
        if (engine == null || engine.currentBreak == null) {
            return
        }
        engine.currentBreak = null
        val bundle = analyticsBundle()
        bundle.putString("from", from)
        bundle.putInt("passes", loopState?.passes ?: 0)
        Analytics.getInstance().logObjectEvent(bundle, this, "practice_loop_stop")
        loopState = null
        loopRange = null
        val previous = speedBeforePractice
        if (previous != null) {
            speed = previous
            this.engine?.speed = previous
            invalidateOptionsMenu()
        }
        speedBeforePractice = null
        updateLoopBar()
    }

    /**
     * Only catalog songs pass an id; files log "file", and scale charts pass "scale" explicitly.
     */
    fun logSongOpen(songId: String?) {
        val bundle = Bundle()
        bundle.putString("song", songId ?: "file")
        val source = if (catalogSong != null) {
            "catalog"
        } else if (scaleSpec != null) {
            "scale"
        } else {
            "file"
        }
        bundle.putString("source", source)
        Analytics.getInstance().logObjectEvent(bundle, this, "practice_song_open")
    }

    /**
     * A hidden keyboard always shows the MIDI hint, even after play started. With the keyboard
     * visible, the wait hint shows until the first hit and nothing after.
     */
    fun updateHint() {
        val hint = if (!notesView.keyboardVisible) {
            getString(R.string.practice_midi_hint)
        } else if (!started) {
            getString(R.string.practice_wait_hint)
        } else {
            null
        }
        notesView.setHint(hint)
    }

    /**
     * Hides the bar when no loop runs. Otherwise it picks one of four texts: speed-up loops show
     * the bar range and current speed as a whole percent, fixed loops show the clean streak
     * against the target, and each has a single-bar wording used when the first and last bars are
     * equal.
     */
    fun updateLoopBar() {
        val range = loopRange
        val state = loopState
        if (range != null && state != null) {
            val lastBar = range.last
            val firstBar = range.first
            val target = state.targetPasses
            loopBar.visibility = View.VISIBLE
            val singleBar = firstBar == lastBar
            val percent = (speed * 100).toInt()
            loopStatus.text = if (state.speedUp && singleBar) {
                getString(R.string.practice_loop_bar_status_speed, firstBar, percent)
            } else if (state.speedUp) {
                getString(R.string.practice_loop_status_speed, firstBar, lastBar, percent)
            } else if (singleBar) {
                getString(R.string.practice_loop_bar_status, firstBar, state.cleanStreak, target)
            } else {
                getString(R.string.practice_loop_status, firstBar, lastBar, state.cleanStreak, target)
            }
            loopStatus.contentDescription = getString(R.string.practice_loop) + ". " + loopStatus.text
            return
        }
        loopBar.visibility = View.GONE
    }

    /**
     * Always flashes the wrong key. When a current step exists, the overlay lists its
     * still-unplayed pitches as sharp names, sorted by pitch, for 1.8 s. For example, with step
     * {60, 64, 67}, 60 already played and 61 pressed, the message pairs "C#" with "E G".
     */
    override fun keyMissed(note: Int) {
        notesView.flashWrong(note)
        val step = engine?.currentGroup() ?: return
        val missing = (step.pitches - step.played).sorted()
            .joinToString(" ") { NoteNames.sharpNameOf(it % 12) }
        if (missing.isNotEmpty()) {
            val text = getString(R.string.practice_mistake, NoteNames.sharpNameOf(note % 12), missing)
            notesView.toastText = text
            notesView.toastUntilNs = System.nanoTime() + 1800000000L
            notesView.invalidate()
        }
    }

    /** Holds a short tap for at least 200 ms so it still sounds and scores. */
    override fun onNoteReleased(note: Int) {
        // A key with no recorded press time counts from 0, so its elapsed time is large and the
        // release runs at once.
        val downAt = keyDownAt[note] ?: 0L
        // Delay is 200 ms minus the time held, floored at 0: a key held 120 ms is released 80 ms
        // later, and one held 250 ms is released immediately.
        val delay = max(0L, 200L - max(0L, SystemClock.uptimeMillis() - downAt))
        val presses = keyPresses[note] ?: 0
        val release = Runnable {
            // The press count captured above must still match. If the key was pressed again before
            // this runs, the stale release is skipped and the new press keeps sounding.
            if ((keyPresses[note] ?: 0) == presses) {
                onNote(note, 0, false)
            }
        }
        if (delay <= 0L) {
            release.run()
            return
        }
        keyHandler.postDelayed(release, delay)
    }

    /**
     * Marks the session finished, pauses the view and leaves fullscreen. It then saves the song as
     * last played, reports completion for catalog songs, logs the result, and shows a dialog that
     * cannot be cancelled, so one of its buttons must be chosen. The landscape layout is used when
     * the view is wider than it is tall.
     */
    override fun onFinished(result: PracticeResult) {
        val notes = result.noteTotal
        finished = true
        notesView.pause()
        setFullscreen("finish", false)
        val current = song
        if (current != null) {
            getSharedPreferences("practice", 0).edit()
                .putString("last_song_title", current.title)
                .putInt("last_song_progress", 100.coerceIn(0, 100))
                .apply()
        }
        val catalogEntry = catalogSong
        if (catalogEntry != null) {
            catalog?.reportEvent(catalogEntry.id, CatalogEvent.PRACTICE_COMPLETE)
        }
        val bundle = analyticsBundle()
        val wrong = result.mistakes
        val firstTry = result.noteHit
        bundle.putInt("notes", notes)
        bundle.putInt("first_try", firstTry)
        val seconds = result.playedMs / 1000
        bundle.putInt("seconds", seconds.toInt())
        bundle.putInt("wrong", wrong)
        val engine = engine
        bundle.putInt("spots", if (engine != null) TroubleSpots.summarize(engine).size else 0)
        bundle.putString("metronome", metronome.toString())
        Analytics.getInstance().logObjectEvent(bundle, this, "practice_complete")
        val wide = notesView.width > notesView.height
        val view = LayoutInflater.from(this)
            .inflate(if (wide) R.layout.practice_result_wide else R.layout.practice_result, null)
        view.findViewById<TextView>(R.id.practiceResultTitle).text = song?.title
        view.findViewById<TextView>(R.id.practiceResultNotes).text =
            getString(R.string.practice_result_notes, firstTry, notes)
        // Minutes and seconds come from whole seconds: 125 seconds reads "2:05".
        view.findViewById<TextView>(R.id.practiceResultTime).text =
            getString(R.string.practice_result_time, String.format("%d:%02d", seconds / 60, seconds % 60)) +
                "  \u00b7  " + getString(R.string.practice_result_wrong, wrong)
        val dialog = AlertDialog.Builder(this)
            .setView(view)
            .setCancelable(false)
            .create()
        // Each trouble spot gets a row with a repeat button that starts a one-bar loop on that
        // bar, using the saved speed-up preference; with no spots a single explanatory line is
        // shown instead.
        val spots = this.engine?.let { TroubleSpots.summarize(it) } ?: emptyList()
        val group = view.findViewById<LinearLayout>(R.id.practiceResultSpots)
        if (spots.isEmpty()) {
            val empty = TextView(this)
            empty.text = getString(R.string.practice_result_no_spots)
            empty.setTextColor(ContextCompat.getColor(empty.context, R.color.practice_text_secondary))
            empty.textSize = 14.0f
            empty.setPadding(0, dp(6), 0, 0)
            group.addView(empty)
        }
        for (spot in spots) {
            val row = LinearLayout(this)
            row.orientation = LinearLayout.HORIZONTAL
            row.gravity = android.view.Gravity.CENTER_VERTICAL
            row.minimumHeight = dp(48)
            val label = TextView(this)
            // Spots with mistakes show their mistake count; the others are shown with the pause
            // wording.
            label.text = if (spot.mistakes > 0) {
                getString(R.string.practice_spot_wrong, spot.bar, spot.mistakes)
            } else {
                getString(R.string.practice_spot_pause, spot.bar)
            }
            label.setTextColor(ContextCompat.getColor(label.context, R.color.practice_text))
            label.textSize = 15.0f
            row.addView(label, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f))
            val button = MaterialButton(this, null, R.attr.borderlessButtonStyle)
            button.text = getString(R.string.practice_spot_repeat)
            button.setTextColor(ContextCompat.getColor(button.context, R.color.practice_primary_dark))
            button.icon = ContextCompat.getDrawable(button.context, R.drawable.ic_repeat)
            button.iconTint = null
            button.iconPadding = dp(6)
            button.minHeight = dp(48)
            button.contentDescription = getString(R.string.practice_spot_repeat) + ", " + label.text
            button.setOnClickListener {
                dialog.dismiss()
                startLoop(
                    spot.bar, spot.bar, "practice_result",
                    getSharedPreferences("practice", 0).getBoolean("loop_speed_up", true)
                )
            }
            row.addView(button)
            group.addView(row)
        }
        view.findViewById<MaterialButton>(R.id.practiceResultStage).setOnClickListener {
            // The dialog stays open when there was nothing recorded to send to the stage.
            if (openInStage("practice_result")) {
                dialog.dismiss()
            }
        }
        view.findViewById<MaterialButton>(R.id.practiceResultAgain).setOnClickListener {
            dialog.dismiss()
            restartPractice()
        }
        view.findViewById<MaterialButton>(R.id.practiceResultOther).setOnClickListener {
            dialog.dismiss()
            finish()
        }
        dialog.show()
        // In the wide layout the dialog window is sized to 86% of the root view's width once it is
        // showing.
        if (wide) {
            dialog.window?.setLayout(
                (notesView.rootView.width * 0.86f).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * Counts the pass and grows the clean streak, or resets it to 0 on a mistake. Fixed loops keep
     * their speed and finish once the streak reaches the target. Speed-up loops keep their speed
     * after an unclean pass. After a clean pass they either finish, when within 0.001 of the
     * target speed, or step up by 0.1, rounded to hundredths and capped at the target.
     */
    override fun onLoopPass(pass: LoopPass) {
        val clean = pass.clean
        val state = loopState ?: return
        val speedUp = state.speedUp
        val range = loopRange ?: return
        val firstBar = range.first
        val lastBar = range.last
        val current = speed
        state.passes++
        val streak = if (clean) state.cleanStreak + 1 else 0
        state.cleanStreak = streak
        val step = if (!speedUp) {
            LoopStep(current, streak, streak >= state.targetPasses)
        } else if (!clean) {
            LoopStep(current, streak, false)
        } else {
            val target = state.targetSpeed
            if (current >= target - 0.001f) {
                LoopStep(target, streak, true)
            } else {
                // Rounding removes float drift: 0.6 plus 0.1 is 0.70000005 in float, which becomes
                // 70 hundredths, so the next speed is exactly 0.7.
                val next = min(target, Math.round((current + 0.1f) * 100.0f) / 100.0f)
                LoopStep(next, state.cleanStreak, false)
            }
        }
        val bundle = analyticsBundle()
        bundle.putInt("pass", pass.number)
        bundle.putString("clean", clean.toString())
        bundle.putInt("wrong", pass.missStreak)
        bundle.putInt("speed", (pass.speed * 100).toInt())
        Analytics.getInstance().logObjectEvent(bundle, this, "practice_loop_pass")
        speed = step.speed
        engine?.speed = step.speed
        invalidateOptionsMenu()
        notesView.clearKeys()
        updateLoopBar()
        // When the loop is done, playback pauses behind a dialog that cannot be cancelled, giving
        // three choices: the next stretch, the whole song, or keep looping.
        if (step.done) {
            val doneBundle = analyticsBundle()
            doneBundle.putInt("passes", state.passes)
            doneBundle.putInt("bars", lastBar - firstBar + 1)
            doneBundle.putString("speed_up", speedUp.toString())
            Analytics.getInstance().logObjectEvent(doneBundle, this, "practice_loop_done")
            notesView.pause()
            val message = if (speedUp) {
                getString(R.string.practice_loop_done_speed)
            } else {
                getString(R.string.practice_loop_done_text, state.cleanStreak)
            }
            val title = if (firstBar == lastBar) {
                getString(R.string.practice_loop_done_title_one, firstBar)
            } else {
                getString(R.string.practice_loop_done_title, firstBar, lastBar)
            }
            val builder = AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
            builder.setPositiveButton(
                if (lastBar < barCount()) R.string.practice_loop_next else R.string.practice_loop_whole
            ) { _, _ ->
                if (range.last < barCount()) {
                    val next = range.last + 1
                    startLoop(next, min(barCount(), next + (range.last - range.first)), "loop_done", state.speedUp)
                } else {
                    stopLoop("loop_done")
                    restartPractice()
                }
            }
            builder.setNegativeButton(R.string.practice_loop_whole) { _, _ ->
                stopLoop("loop_done")
                restartPractice()
            }
            // Keeping the loop resets only the clean streak; the pass count and the current speed
            // are kept.
            builder.setNeutralButton(R.string.practice_loop_keep) { _, _ ->
                state.cleanStreak = 0
                notesView.resume()
            }
            val dialog = builder.create()
            dialog.show()
            // When the loop already reaches the last bar, the positive button already means the
            // whole song, so the duplicate negative button is hidden.
            if (lastBar >= barCount()) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.visibility = View.GONE
            }
        }
    }

    /**
     * Sounds and lights a note the engine starts itself. It is recorded with the last argument
     * false, whereas onNote passes true for keys the user plays.
     */
    override fun noteStarted(note: ChartNote) {
        val engine = engine
        if (engine != null) {
            recorder.noteOn(engine.position.toLong(), note.pitch, note.velocity, false)
        }
        audio?.noteOn(note.pitch, note.velocity)
        notesView.setNoteLit(note.pitch, true)
    }

    /**
     * Stamps the press time and bumps the press count before sounding the note, so onNoteReleased
     * can measure the hold and spot superseded releases.
     */
    override fun onNoteHit(note: Int) {
        keyDownAt[note] = SystemClock.uptimeMillis()
        keyPresses[note] = (keyPresses[note] ?: 0) + 1
        onNote(note, 100, true)
    }

    /**
     * Moves the view's focus to the engine's current step on every hit. On the first hit only, it
     * marks play started, shows the scroll hint once per install for 4 s, reports the start for
     * catalog songs, logs it, and may go fullscreen.
     */
    override fun keyHit(note: Int) {
        notesView.focusStep(engine?.groupIndex ?: 0)
        if (!started) {
            started = true
            updateHint()
            if (!getSharedPreferences("practice", 0).getBoolean("scroll_hint_seen", false)) {
                getSharedPreferences("practice", 0).edit().putBoolean("scroll_hint_seen", true).apply()
                notesView.setHint(getString(R.string.practice_scroll_hint))
                notesView.postDelayed({ updateHint() }, 4000L)
            }
            val catalogEntry = catalogSong
            if (catalogEntry != null) {
                catalog?.reportEvent(catalogEntry.id, CatalogEvent.PRACTICE_START)
            }
            Analytics.getInstance().logObjectEvent(analyticsBundle(), this, "practice_start")
            autoFullscreen()
        }
    }

    override fun noteEnded(note: ChartNote) {
        notesView.setNoteLit(note.pitch, false)
    }

    /**
     * Closes a note the engine started, both in the take and in audio; the key light is handled
     * separately in noteEnded.
     */
    override fun noteReleased(note: ChartNote) {
        val engine = engine
        if (engine != null) {
            recorder.noteOff(engine.position.toLong(), note.pitch)
        }
        audio?.noteOff(note.pitch)
    }

    /**
     * Rebuilt on every invalidateOptionsMenu, so each checked state and title is read back from
     * the fields. Hand choices are shown only for two-handed songs, and the transpose item only
     * once a source song exists. For scale practice a keyboard/staff toggle is added whose title
     * names the view it switches to.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.practice_menu, menu)
        val handsItem = menu.findItem(R.id.practiceHands)
        val current = song
        handsItem.isVisible = current != null && current.hasBothHands
        val metronomeItem = menu.findItem(R.id.practiceMetronome)
        metronomeItem.isChecked = metronome
        val size = (resources.displayMetrics.density * 24f).toInt()
        val tint = ContextCompat.getColor(
            this,
            if (metronome) R.color.practice_primary else R.color.practice_text_secondary
        )
        metronomeItem.icon = IconDrawables.createMetronomeIcon(size, tint)
        metronomeItem.title = getString(R.string.practice_metronome)
        val chordsItem = menu.findItem(R.id.practiceChords)
        chordsItem.isChecked = chordNames
        val iconSize = (24f * resources.displayMetrics.density).toInt()
        val color = { res: Int -> ContextCompat.getColor(this, res) }
        chordsItem.icon = ChordsIcon(
            chordNames,
            iconSize,
            color(if (chordNames) R.color.pc_amber else R.color.practice_text_secondary),
            color(R.color.pc_amber_soft),
            color(if (chordNames) R.color.pc_amber_text else R.color.practice_text_secondary)
        )
        chordsItem.title = getString(R.string.practice_chord_names)
        MenuItemCompat.setTooltipText(chordsItem, getString(R.string.practice_chord_names))
        when (hands) {
            Hands.LEFT -> menu.findItem(R.id.practiceHandsLeft)
            Hands.RIGHT -> menu.findItem(R.id.practiceHandsRight)
            Hands.BOTH -> menu.findItem(R.id.practiceHandsBoth)
            Hands.NONE -> null
        }?.isChecked = true
        // Only the exact preset speeds are checked, so a loop speed such as 0.7 leaves none of
        // them checked.
        when (speed) {
            0.5f -> menu.findItem(R.id.practiceSpeed50)
            0.75f -> menu.findItem(R.id.practiceSpeed75)
            1.0f -> menu.findItem(R.id.practiceSpeed100)
            else -> null
        }?.isChecked = true
        when (notesView.labels) {
            NoteLabels.NAMES -> menu.findItem(R.id.practiceLabelsNames)
            NoteLabels.FINGERS -> menu.findItem(R.id.practiceLabelsFingers)
        }.isChecked = true
        val largeKeysItem = menu.findItem(R.id.practiceLargeKeys)
        largeKeysItem.setTitle(
            if (notesView.largeKeys) R.string.practice_whole_keyboard else R.string.practice_large_keys
        )
        val transposeItem = menu.findItem(R.id.practiceTranspose)
        transposeItem.isVisible = transposeSource != null
        transposeItem.title = if (keyShift == 0) {
            getString(R.string.transpose)
        } else {
            getString(R.string.transpose) + " (" + TransposeFormat.formatStep(keyShift) + ")"
        }
        val keyboardItem = menu.findItem(R.id.practiceKeyboard)
        keyboardItem.setTitle(
            if (notesView.keyboardVisible) R.string.practice_hide_keyboard else R.string.practice_show_keyboard
        )
        if (scale != null) {
            val staffToggle = menu.add(
                0, 379422, 1,
                getString(R.string.keyboard) + " | " + getString(R.string.staff)
            )
            staffToggle.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_WITH_TEXT)
            staffToggle.title = if (staffVisible) getString(R.string.keyboard) else getString(R.string.staff)
            MenuItemCompat.setTooltipText(
                staffToggle,
                getString(R.string.keyboard) + " | " + getString(R.string.staff)
            )
        }
        return true
    }

    override fun onDestroy() {
        // Pending delayed releases and staff updates are dropped first, so none of them runs
        // against a destroyed activity.
        keyHandler.removeCallbacksAndMessages(null)
        staffHandler.removeCallbacksAndMessages(null)
        val engine = engine
        // Exit analytics and progress are saved only when the user leaves an unfinished session. A
        // configuration change, where isFinishing is false, and a completed song both skip this.
        if (engine != null && !finished && isFinishing) {
            val bundle = analyticsBundle()
            bundle.putInt("progress", (engine.progress() * 100f).toInt())
            bundle.putInt("seconds", ((SystemClock.elapsedRealtime() - openedAt) / 1000).toInt())
            bundle.putInt("wrong", engine.mistakeLog.size)
            bundle.putInt("loops", loopRuns)
            bundle.putString("metronome", metronome.toString())
            bundle.putString("input", if (midiNotes > 0) "midi" else "touch")
            Analytics.getInstance().logObjectEvent(bundle, this, "practice_exit")
            val current = song
            if (current != null) {
                val progress = (engine.progress() * 100f).toInt()
                getSharedPreferences("practice", 0).edit()
                    .putString("last_song_title", current.title)
                    .putInt("last_song_progress", progress.coerceIn(0, 100))
                    .apply()
            }
        }
        super.onDestroy()
    }

    /** Sustain (64), sostenuto (66) and soft (67) pedals. */
    override fun onMidiControlChange(sender: MidiInputDevice, cable: Int, channel: Int, controller: Int, value: Int) {
        // Any pressed pedal (value above 0) resumes a paused view during an unfinished session.
        // Releases and all other controllers are ignored.
        if (controller != 64 && controller != 66 && controller != 67) {
            return
        }
        runOnUiThread {
            if (value > 0 && engine != null && !finished) {
                notesView.resume()
            }
        }
    }

    override fun onMidiDevicesChanged() {
        runOnUiThread {
            // Without a user choice, large keys are on exactly when no MIDI device is connected.
            if (largeKeysChoice == null) {
                setLargeKeys("devices", MidiDevices.connected(this).isEmpty())
            }
        }
    }

    override fun onMidiKeyReceived(note: Int, velocity: Int, on: Boolean) {
        // Notes outside 21 to 108 are ignored. Each note-on is counted, and the first one switches
        // large keys off unless the user already chose a size. The note itself is handled on the
        // UI thread.
        if (note >= 21 && note <= 108) {
            if (on) {
                midiNotes++
            }
            if (on && midiNotes == 1 && largeKeysChoice == null) {
                runOnUiThread { setLargeKeys("midi", false) }
            }
            runOnUiThread { onNote(note, velocity, on) }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == R.id.practiceHandsBoth) {
            setHands(Hands.BOTH)
            return true
        }
        if (itemId == R.id.practiceHandsRight) {
            setHands(Hands.RIGHT)
            return true
        }
        if (itemId == R.id.practiceHandsLeft) {
            setHands(Hands.LEFT)
            return true
        }
        if (itemId == R.id.practiceSpeed50) {
            setSpeed(0.5f)
            return true
        }
        if (itemId == R.id.practiceSpeed75) {
            setSpeed(0.75f)
            return true
        }
        if (itemId == R.id.practiceSpeed100) {
            setSpeed(1.0f)
            return true
        }
        // The new keyboard visibility is saved and the hint refreshed, since a hidden keyboard
        // switches the hint to the MIDI hint.
        if (itemId == R.id.practiceKeyboard) {
            notesView.keyboardVisible = !notesView.keyboardVisible
            val keyboardVisible = notesView.keyboardVisible
            getSharedPreferences("practice", 0).edit().putBoolean("keyboard_visible", keyboardVisible).apply()
            val bundle = Bundle()
            bundle.putString("setting", "keyboard")
            bundle.putString("value", notesView.keyboardVisible.toString())
            Analytics.getInstance().logObjectEvent(bundle, this, "practice_setting")
            updateHint()
            invalidateOptionsMenu()
            return true
        }
        if (itemId == R.id.practiceRestart) {
            restartPractice()
            return true
        }
        if (itemId == 379422) {
            setStaffVisible("menu", !staffVisible)
            return true
        }
        if (itemId == R.id.practiceLabelsNames) {
            setLabels(NoteLabels.NAMES)
            return true
        }
        if (itemId == R.id.practiceLabelsFingers) {
            setLabels(NoteLabels.FINGERS)
            return true
        }
        if (itemId == R.id.practiceLargeKeys) {
            setLargeKeys("menu", !notesView.largeKeys)
            return true
        }
        if (itemId == R.id.practiceMetronome) {
            // Turning the metronome on loads its click sound and shows a toast. Turning it off
            // only stops the beats; the sound is released in onPause.
            val wasOn = metronome
            val nowOn = !wasOn
            metronome = nowOn
            notesView.setShowBeats(nowOn)
            getSharedPreferences("practice", 0).edit().putBoolean("metronome", nowOn).apply()
            if (!wasOn) {
                metronomeClick.load()
                Toast.makeText(this, R.string.practice_metronome_on, Toast.LENGTH_SHORT).show()
            }
            val bundle = Bundle()
            bundle.putString("setting", "metronome")
            bundle.putString("value", nowOn.toString())
            Analytics.getInstance().logObjectEvent(bundle, this, "practice_setting")
            invalidateOptionsMenu()
            return true
        }
        if (itemId == R.id.practiceChords) {
            setChordNames("toolbar", !chordNames)
            return true
        }
        if (itemId == R.id.practiceLoop) {
            showLoopSheet("menu")
            return true
        }
        if (itemId == R.id.practiceStage) {
            // The returned flag is ignored here, because a refusal already shows its own toast.
            openInStage("practice_menu")
            return true
        }
        if (itemId == R.id.practiceTranspose) {
            val source = transposeSource ?: return true
            // Key detection runs once per song on a background thread. Its result, even a null
            // one, is cached before the dialog opens, and the dialog is skipped if the activity
            // was destroyed meanwhile.
            if (songKeyKnown) {
                showTranspose(source)
                return true
            }
            Thread {
                val key = detectKeyAndMode(ChordDetector.detect(applicationContext, source))
                runOnUiThread {
                    songKey = key
                    songKeyKnown = true
                    if (!isDestroyed) {
                        showTranspose(source)
                    }
                }
            }.start()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Silences every key so no note hangs while paused, and frees the metronome sound; onResume
     * reloads it only when the metronome is on.
     */
    override fun onPause() {
        super.onPause()
        notesView.pause()
        allNotesOff()
        metronomeClick.release()
        audio?.pause()
    }

    override fun onResume() {
        super.onResume()
        audio?.resume()
        if (metronome) {
            metronomeClick.load()
        }
        // Playback resumes only for a live, unfinished session; a finished one stays on its result
        // dialog.
        if (engine != null && !finished) {
            notesView.resume()
        }
        // Completes a chord-names request that hit the paywall, once the feature reports unlocked.
        if (chordsUpsellPending && chordsUnlocked()) {
            chordsUpsellPending = false
            setChordNames("unlock", true)
        }
    }

    /**
     * Sets up the view from saved preferences and wires its listeners, then takes one of three
     * entry paths: a catalog song given as JSON, a scale spec, or a data URI naming a MIDI file.
     * Without a catalog song, a valid spec or a URI, the activity closes.
     */
    override fun onSafeCreate(bundle: Bundle?) {
        super.onSafeCreate(bundle)
        setContentView(R.layout.practice_activity)
        setToolbar(true)
        notesView = findViewById(R.id.practiceNotes)
        loading = findViewById(R.id.practiceLoading)
        notesView.keyListener = this
        notesView.keyboardVisible = getSharedPreferences("practice", 0).getBoolean("keyboard_visible", true)
        notesView.labels = if (getSharedPreferences("practice", 0).getString("note_labels", null) == "fingers") {
            NoteLabels.FINGERS
        } else {
            NoteLabels.NAMES
        }
        // The initial size only follows connected devices; largeKeysChoice is not persisted, so a
        // menu choice does not survive a restart.
        notesView.largeKeys = MidiDevices.connected(this).isEmpty()
        notesView.setZoomListener { large: Boolean -> setLargeKeys("zoom", large) }
        metronome = getSharedPreferences("practice", 0).getBoolean("metronome", false)
        notesView.setShowBeats(metronome)
        // A saved chord-names setting is honored only while the feature is unlocked.
        chordNames = getSharedPreferences("practice", 0).getBoolean("chord_names", false) &&
            chordsUnlocked()
        notesView.setBeatListener { accented: Boolean ->
            if (metronome) {
                metronomeClick.play(accented)
            }
        }
        notesView.setBarLabel { bar: Int -> bar.toString() }
        notesView.setDoubleTapListener { setFullscreen("double_tap", !fullscreen) }
        onBackPressedDispatcher.addCallback(this, fullscreenBack)
        notesView.setScrubListener { stopLoop("scrub") }
        loopBar = findViewById(R.id.practiceLoopBar)
        loopStatus = findViewById(R.id.practiceLoopStatus)
        loopStatus.setOnClickListener { showLoopSheet("loop_bar") }
        findViewById<View>(R.id.practiceLoopClose).setOnClickListener { stopLoop("loop_bar") }
        audio = AppContainer.instance.player
        val locale = resources.configuration.locale ?: Locale.getDefault()
        var language = locale?.toLanguageTag()
        // A blank or "und" language tag is sent as null.
        if (language == null || language.isBlank() || language == "und") {
            language = null
        }
        catalog = SongCatalog(this, language)
        val songJson = intent.getStringExtra("practice_song")
        catalogSong = if (songJson != null) Gson().fromJson(songJson, PracticeCatalogSong::class.java) else null
        val data = intent.data
        WeakReference(this)
        val catalogEntry = catalogSong
        if (catalogEntry != null) {
            setTitle(catalogEntry.title)
            val bidi = BidiFormatter.getInstance()
            val actionBar = supportActionBar
            if (actionBar != null) {
                val composer = catalogEntry.composer
                val composerText = if (composer != null) bidi.unicodeWrap(composer) else null
                val attribution = catalogEntry.attribution
                // Credits are trimmed, and a fixed arrangement credit, matched case-insensitively,
                // is shortened to a fixed label. Composer and credit are bidi-wrapped so
                // right-to-left names do not reorder the middle-dot separator.
                val credit = if (attribution != null && !attribution.isBlank()) {
                    if (attribution.trim().equals("Piano Companion arrangement", ignoreCase = true)) {
                        "Piano Companion"
                    } else {
                        attribution.trim()
                    }
                } else {
                    null
                }
                val parts = listOfNotNull(
                    composerText,
                    if (credit != null) getString(R.string.practice_attribution, bidi.unicodeWrap(credit)) else null
                )
                actionBar.subtitle = parts.joinToString(" \u00b7 ")
            }
            loading.visibility = View.VISIBLE
            catalog?.reportEvent(catalogEntry.id, CatalogEvent.OPEN)
            logSongOpen(catalogEntry.id)
            val songCatalog = catalog
            if (songCatalog != null) {
                // The song file loads asynchronously and is parsed inside the callback. The UI
                // part then hides the spinner and either closes the activity with a toast or opens
                // the song.
                songCatalog.loadSongFile(catalogEntry) { result: Result<File> ->
                    val loaded = result.getOrNull()?.let { file ->
                        runCatching { file.inputStream().use { MidiChartReader.parseMidi(it, catalogEntry.title) } }.getOrNull()
                    }
                    runOnUiThread {
                        loading.visibility = View.GONE
                        if (loaded == null) {
                            Toast.makeText(this, R.string.practice_file_failed, Toast.LENGTH_LONG).show()
                            finish()
                        } else {
                            openSong(loaded)
                            // The practised catalog song is kept in My songs.
                            MySongsStore.addCatalogSong(this, catalogEntry)
                        }
                    }
                }
                // Returns so the file-opening branches below never run for a catalog song.
                return
            }
        } else if (intent.hasExtra("practice_scale_spec")) {
            // A malformed spec closes the activity.
            val spec = runCatching {
                Gson().fromJson(intent.getStringExtra("practice_scale_spec"), ScalePracticeSpec::class.java)
            }.getOrNull()
            if (spec == null) {
                finish()
            } else {
                scaleSpec = spec
                val title = intent.getStringExtra("practice_title") ?: ""
                setTitle(title)
                val chart = ScaleCharts.build(spec, title)
                val chartSong = chart.song
                scaleSong = chartSong
                val fingers = chart.fingers
                scaleFingers = if (fingers.isEmpty()) null else fingers
                notesView.labels = NoteLabels.FINGERS
                // A left-only or right-only spec is kept; any other value practices both hands.
                hands = when (spec.hands) {
                    Hands.LEFT -> Hands.LEFT
                    Hands.RIGHT -> Hands.RIGHT
                    else -> Hands.BOTH
                }
                // Any failure resolving or transposing the scale leaves scale null, so no staff is
                // added and the toggle stays off the menu.
                scale = runCatching {
                    val service = AppContainer.instance.scaleService!!
                    val root = BaseActivity.getSemitoneExtra(intent, "practice_scale_root", null)
                    val found = service.getScaleById(intent.getIntExtra("practice_scale_id", -1))
                    if (found != null && root != null) ScaleService.transpose(found, root) else null
                }.getOrNull()
                logSongOpen("scale")
                // Unlike openSong, scale charts start untransposed and ignore any saved per-title
                // shift.
                transposeSource = chartSong
                songKey = null
                songKeyKnown = false
                keyShift = 0
                loadSong(chartSong)
                val staffScale = scale
                if (staffScale != null) {
                    val currentSpec = scaleSpec
                    if (currentSpec != null) {
                        // The staff is inserted just above the notes view in the same FrameLayout,
                        // with zero height until updateStaff sizes it to the keyboard top.
                        val parent = notesView.parent as? FrameLayout
                        if (parent != null) {
                            val staff = ScaleStaffView(this)
                            staff.setBackgroundColor(ContextCompat.getColor(this, R.color.pc_canvas))
                            staff.visibility = View.GONE
                            staff.contentDescription = getString(R.string.staff)
                            staff.tag = "practice_scale_staff"
                            val specHands = currentSpec.hands
                            // Treble is shown unless the spec is left-only, and bass unless it is
                            // right-only.
                            val showTreble = specHands != Hands.LEFT
                            val showBass = specHands != Hands.RIGHT
                            staff.playback = staffScale
                            staff.showTreble = showTreble
                            staff.showBass = showBass
                            val semitones = staffScale.noteValues
                            // The same notes spelled: each pitch with its letter's accidental in this key.
                            val spelled = Array(semitones.size) { SpelledNote(semitones[it], staffScale.formula[it].accidental) }
                            // Pitches are stored relative to the root: values 62, 64, 66 become 0,
                            // 2, 4.
                            staff.scalePitches = IntArray(semitones.size) { semitones[it] - semitones[0] }
                            staff.scaleOffsets = IntArray(spelled.size) { ScaleStaffView.stepOf(spelled[it]) - ScaleStaffView.stepOf(spelled[0]) }
                            staff.accidentals = Array(spelled.size) { spelled[it].accidental ?: Accidental.Default }
                            // floorMod keeps negative values in range, so root and mode indexes
                            // stay between 0 and 11 and between 0 and 6.
                            staff.rootNote = Math.floorMod(semitones[0], 12)
                            staff.modeIndex = Math.floorMod(ScaleStaffView.stepOf(spelled[0]), 7)
                            // Anchors start at the root at or below middle C (60) for treble and
                            // 48 for bass.
                            staff.trebleCenterNote = 60 - Math.floorMod(60 - staff.rootNote, 12)
                            // For root 2 this gives 50 for treble (60 - 10) and 38 for bass (48 -
                            // 10).
                            staff.bassCenterNote = 48 - Math.floorMod(48 - staff.rootNote, 12)
                            staff.trebleIndex = -1
                            staff.bassIndex = -1
                            staff.requestLayout()
                            staff.invalidate()
                            parent.addView(
                                staff,
                                parent.indexOfChild(notesView) + 1,
                                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
                            )
                            scaleStaff = staff
                            setStaffVisible(
                                null,
                                getSharedPreferences("practice", 0).getBoolean("practice_scale_view", false)
                            )
                        }
                    }
                }
            }
        } else {
            // The canonical path must lie strictly inside files/transcribe. The trailing separator
            // stops a sibling folder with a longer name from matching, and any exception counts as
            // not owned. Owned files open without being remembered as the recent file.
            if (data != null && intent.getBooleanExtra("practice_owned_file", false)) {
                // Only files the app wrote itself under files/transcribe skip the file limit.
                val owned = try {
                    data.scheme == "file" &&
                        File(data.path!!).canonicalPath.startsWith(
                            File(filesDir, "transcribe").canonicalPath + File.separator,
                            false
                        )
                } catch (e: Exception) {
                    false
                }
                if (owned) {
                    val title = intent.getStringExtra("practice_title")
                    if (title != null) {
                        setTitle(title)
                    }
                    openFile(data, intent.getStringExtra("practice_title"), false)
                    return
                }
            }
            if (data != null) {
                // When the gate call returns true, an upsell is logged and the activity closes
                // without opening the file.
                if (BaseActivity.showProGate(4, this, "practice")) {
                    val upsell = Bundle()
                    upsell.putString("feature", "file")
                    Analytics.getInstance().logObjectEvent(upsell, this, "practice_upsell")
                    finish()
                    return
                }
                openFile(data, intent.getStringExtra("practice_title"), true)
            } else {
                finish()
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Regaining focus while fullscreen hides the system bars again.
        if (hasFocus && fullscreen) {
            applySystemBars()
        }
    }

    /**
     * Fullscreen hides the action bar and the system bars, which a swipe brings back only for a
     * while. Leaving fullscreen shows both again.
     */
    fun applySystemBars() {
        val window = window
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        if (fullscreen) {
            supportActionBar?.hide()
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            controller.hide(WindowInsetsCompat.Type.systemBars())
            return
        }
        supportActionBar?.show()
        controller.show(WindowInsetsCompat.Type.systemBars())
    }

    /**
     * The view receives the list only while chord names are on. The toast appears only when
     * announce is set, which is the case when the user turns chords on but not when a song loads.
     */
    fun showChords(list: List<Any>, announce: Boolean) {
        notesView.setChords(if (chordNames) list else emptyList())
        if (chordNames && announce) {
            Toast.makeText(
                this,
                if (list.isEmpty()) R.string.practice_chords_none else R.string.practice_chord_names_on,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Sets the song and drops the old chords before restartPractice, so the new engine and any
     * chord detection use the new song. Old fingerings are cleared at once. Scale charts reuse
     * their precomputed fingers only when this is the exact chart object; other songs get
     * fingerings computed in the background, applied only if the song is still current. The zoom
     * hint is shown once per install when large keys are on.
     */
    fun loadSong(loaded: PracticeSong) {
        song = loaded
        chords = null
        restartPractice()
        if (chordNames) {
            val current = song
            if (current != null) {
                val known = chords
                if (known != null) {
                    showChords(known, false)
                } else {
                    val context = applicationContext
                    Thread {
                        val found = ChordDetector.detect(context, current)
                        runOnUiThread {
                            if (song === current) {
                                chords = found
                                showChords(found, false)
                            }
                        }
                    }.start()
                }
            }
        }
        notesView.setFingers(null)
        val fingers = scaleFingers
        if (fingers != null && loaded === scaleSong) {
            notesView.setFingers(fingers)
        } else {
            Thread {
                val planned = FingeringPlanner.computeFingerings(loaded)
                runOnUiThread {
                    if (song === loaded) {
                        notesView.setFingers(planned)
                    }
                }
            }.start()
        }
        if (notesView.largeKeys) {
            if (!getSharedPreferences("practice", 0).getBoolean("zoom_hint_seen", false)) {
                getSharedPreferences("practice", 0).edit().putBoolean("zoom_hint_seen", true).apply()
                Toast.makeText(this, R.string.practice_zoom_hint, Toast.LENGTH_LONG).show()
            }
        }
    }

    /** Goes fullscreen on its own once play starts, unless touch exploration is on. */
    fun autoFullscreen() {
        if (!fullscreen && !fullscreenDeclined && !finished) {
            val manager = getSystemService("accessibility") as? AccessibilityManager
            if (manager == null || !manager.isTouchExplorationEnabled) {
                setFullscreen("auto", true)
                // The hint is shown at most 3 times per install, counted in preferences, and stays
                // up for 4 s each time.
                if (getSharedPreferences("practice", 0).getInt("fullscreen_hints", 0) < 3) {
                    val preferences = getSharedPreferences("practice", 0)
                    preferences.edit()
                        .putInt("fullscreen_hints", preferences.getInt("fullscreen_hints", 0) + 1)
                        .apply()
                    val text = getString(R.string.practice_fullscreen_hint)
                    notesView.toastText = text
                    notesView.toastUntilNs = System.nanoTime() + 4000000000L
                    notesView.invalidate()
                }
            }
        }
    }

    /**
     * Truncates toward zero: 48 at density 2.625 gives 126.
     */
    fun dp(value: Int): Int {
        return (value * resources.displayMetrics.density).toInt()
    }

    /**
     * Returns null without a detected key. Otherwise it names the root moved by step in the song's
     * mode, followed by the scale name; trim drops the trailing space when the scale name is
     * empty.
     */
    fun keyName(step: Int): String? {
        val key = songKey ?: return null
        val root = key.first
        val minor = key.second
        return (NoteNames.semitoneName(TransposeFormat.transposedKey(root, step, minor)) + " " +
            scaleName(minor)).trim()
    }

    companion object {
        /**
         * Looks up one of two scale ids chosen by minor and returns its display name, or an empty
         * string when the service or the scale is missing.
         */
        fun scaleName(minor: Boolean): String {
            val service = AppContainer.instance.scaleService
            val scale = service?.getScaleById(if (minor) 445 else 268)
            if (scale != null) {
                return scale.displayName
            }
            return ""
        }
    }
}
