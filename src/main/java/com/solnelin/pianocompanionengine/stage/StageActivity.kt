/*
 * Runs a full-screen piano stage where notes from touch or MIDI input are sounded through
 * MidiNoteForwarder, captured by StageRecorder and drawn by StageView, which pulls each frame from
 * this activity through its FrameSource methods. The activity switches between LIVE, where frameAt
 * returns the recorder's live snapshot, and REPLAY, where a StagePlayer plays the current take and
 * frameAt returns it with a clock offset from replayStart. Takes come from recording, from saved
 * take files, from MIDI documents read on a worker thread, or from the demo builder, and each path
 * ends in startReplay. Input callbacks post UI work to a main-looper handler and share their state
 * through volatile fields. A take can be exported to MP4 on a background thread, then shared to an
 * app or saved to the gallery.
 */
package com.solnelin.pianocompanionengine.stage

import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.IconDrawables
import com.solnelin.pianocompanionengine.ViewHelper
import com.solnelin.pianocompanionengine.R
import com.solnelin.pianocompanionengine.dto.PianoRecordItemDto
import com.solnelin.pianocompanionengine.midi.BluetoothMidiActivity
import com.solnelin.pianocompanionengine.practice.PracticeSongsActivity
import com.google.android.material.snackbar.Snackbar
import midi2.BluetoothMidi
import midi2.MidiChoiceBuilder
import midi2.MidiDeviceSelector
import mididevice.MidiSender as MidiPort
import app.fountain.StageBackdrop
import app.fountain.BadgeStore
import practice.MidiDevices
import app.fountain.RenderQuality
import app.fountain.StageSettingsDialog
import app.fountain.MidiNoteForwarder
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Full-screen stage: plays, records and replays notes on the GL keyboard view
 * and exports takes as video.
 */
class StageActivity : BaseActivity(), StageView.FrameSource {

    /**
     * The GL keyboard view, built in buildUi; it receives this activity as its FrameSource, so it
     * reads mode, take and the recorder through the overrides near the end of the class.
     */
    internal lateinit var view: StageView
    private lateinit var hint: TextView
    /**
     * Shows replay position over take length; visible only in REPLAY.
     */
    private lateinit var timer: TextView
    /**
     * Shows elapsed recording time, with the 20000 ms cap appended for non-pro users.
     */
    private lateinit var recChip: TextView
    /**
     * Transparent tap target over the watermark area; layoutOverlays recomputes its top margin and
     * height.
     */
    private lateinit var badgeTap: View
    private lateinit var recordButton: TextView
    /**
     * Bottom overlay holding the timer, take row and record row; its bottom margin keeps it just
     * above the keyboard top.
     */
    private lateinit var bottom: LinearLayout
    /**
     * Holds the touch row with the record button centred over it; hidden during replay.
     */
    private lateinit var recordRow: FrameLayout
    /**
     * Replay, new take and share buttons; shown only in REPLAY when a take exists.
     */
    private lateinit var takeRow: LinearLayout
    /**
     * Octave shift and pedal controls, shown only in touch mode outside replay.
     */
    private lateinit var touchRow: LinearLayout
    private lateinit var topBar: LinearLayout
    private lateinit var themeButton: TextView
    private lateinit var midiButton: TextView

    /**
     * Sounds notes and pedal changes; its enabled state is persisted under the app_sound
     * preference and restored in onSafeCreate.
     */
    private lateinit var sound: MidiNoteForwarder
    /**
     * Built in onSafeCreate with a length cap of 600000 ms for pro users and 20000 ms otherwise;
     * onPause and onDestroy check isInitialized because that creation can end early.
     */
    private lateinit var recorder: StageRecorder

    /**
     * Main-looper handler that moves work from MIDI and worker threads onto the UI thread and
     * drives the ticker and the control auto-hide.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * LIVE plays and records input; REPLAY plays the current take. Volatile because MIDI callbacks
     * and the FrameSource methods read it as well as the UI code.
     */
    @Volatile
    private var mode = Mode.LIVE

    /**
     * The sequence replayed in REPLAY and used by export; null after discardTake, and replay and
     * export both return early without it.
     */
    @Volatile
    private var take: NoteSequence? = null

    /**
     * System.nanoTime value at which replay position 0 falls; frameAt and the ticker subtract it
     * from the current time and divide by 1000000 to get milliseconds.
     */
    @Volatile
    private var replayStart = 0L

    /**
     * Set in onSafeCreate before the first updateUi; while it is null updateUi stops after
     * updateScreenBusy, and several places read it with !!.
     */
    @Volatile
    private var themeConfig: Theme? = null

    /**
     * True when on-screen keys play notes. It starts true only when no MIDI device is connected
     * and turns false on the first MIDI note or when a device connects while live.
     */
    @Volatile
    private var touchMode = true

    /**
     * Lower end of the touch window; touchRange returns [touchLow, touchLow + touchSpan] and
     * shiftTouch moves it in steps of 7 within 0..52 - touchSpan.
     */
    @Volatile
    private var touchLow = 16.0f
    /**
     * 14 on phones and 21 on tablets, set in onSafeCreate.
     */
    private var touchSpan = 14.0f

    /**
     * Active replay player; stopPlayer stops and clears it before any new replay, recording or
     * export.
     */
    private var player: StagePlayer? = null
    /**
     * Non-null while an export runs; updateScreenBusy keeps the screen on meanwhile, and onDestroy
     * cancels it.
     */
    private var exporter: VideoExporter? = null
    private var exportDialog: AlertDialog? = null
    /**
     * Origin of the session from the source extra, switched to load when the library returns a
     * file, and attached to several analytics events.
     */
    private var source = "unknown"
    /**
     * Counts MIDI note-ons; while it is zero, refreshMidi may switch back to touch mode when all
     * devices disconnect.
     */
    private var midiNoteCount = 0

    /**
     * Becomes true on the first note or loaded take and never resets; it hides the hint and lets
     * controls auto-hide.
     */
    @Volatile
    private var played = false
    private var controlsShown = true
    /**
     * Posted by scheduleHide with a 3000 ms delay and removed whenever controls must stay, such as
     * during replay, recording start or an open theme strip.
     */
    private val hideControls = Runnable { setControlsShown(false) }
    /**
     * Y of the keyboard's top edge in pixels, reported by the view; the bottom bar, hint and theme
     * strip are placed relative to it.
     */
    private var keyboardTop = 0f
    /**
     * Elapsed-realtime at construction; first-note and exit analytics report whole seconds since
     * this moment.
     */
    private val openedAt = SystemClock.elapsedRealtime()

    /**
     * 0 means no note yet; the first noteOn stores the time and logs the delay once.
     */
    @Volatile
    private var firstNoteAt = 0L

    @Volatile
    private var noteCount = 0
    /**
     * Session counters reported in the stage_exit event.
     */
    private var takeCount = 0
    private var videoCount = 0
    private var shareCount = 0
    /**
     * Distinct theme ids chosen through selectTheme; only the count is logged.
     */
    private val themesUsed = HashSet<String>()
    /**
     * Lag samples in ms between device timestamp and receipt; reset when recording starts and
     * summarised as p50, p95 and max when it stops.
     */
    private val midiLag = MidiLagStats()
    /**
     * Joined names of the MIDI devices seen on the last tick; a change triggers
     * onMidiDevicesChanged.
     */
    private var midiKey: String? = null
    /**
     * Last custom theme sheet opened, reloaded when the drawing activity returns.
     */
    private var customThemeDialog: CustomStageSheet? = null
    /**
     * Completion callbacks handed in by the sheets; each is invoked once when its picker returns,
     * even if nothing was chosen, then cleared.
     */
    private var onBackdropPicked: (() -> Unit)? = null
    private var onBadgePicked: (() -> Unit)? = null
    /**
     * Non-null while the theme strip is on screen; taps and key presses close it before doing
     * anything else.
     */
    private var themeStrip: ThemeStrip? = null

    /**
     * File of the last finished export, written from the export thread.
     */
    @Volatile
    private var lastVideo: File? = null

    /**
     * Set in the initializer, so the flag is already true before any lifecycle method of
     * BaseActivity runs.
     */
    init {
        enableMidiReceiver = true
    }

    /** Updates the recording chip, the replay timer and the MIDI button every 100 ms. */
    private val ticker = object : Runnable {
        // Each tick enforces the recording cap, refreshes the replay timer, polls the MIDI device
        // list and reposts itself; onDestroy ends the loop by clearing all handler callbacks.
        override fun run() {
            val now = System.nanoTime()
            // While recording, the chip reads for example 0:07 / 0:20 for a non-pro user and just
            // 0:07 for a pro user.
            if (recorder.isRecording) {
                val elapsed = recorder.positionMs(now)
                recChip.text = "\u25cf  " + formatTime(elapsed) +
                    (if (!isPro()) " / " + formatTime(20000L) else "")
                // When the recorder reports its cap reached, recording stops exactly as if the
                // user pressed stop, so the take is saved and replayed, and the length upsell is
                // logged.
                if (recorder.hasReachedMinimum(now)) {
                    stopRecording()
                    Toast.makeText(this@StageActivity, R.string.stage_limit_reached, Toast.LENGTH_LONG).show()
                    log("stage_upsell", "reason" to "length")
                }
            } else if (mode == Mode.REPLAY) {
                val current = take
                if (current != null) {
                    // Position is clamped to 0..endTime, so the 150 ms lead-in shows 0:00 and the
                    // timer stays at the take length after the end.
                    timer.text = formatTime(((now - replayStart) / 1000000L).coerceIn(0L, current.endTime)) +
                        " / " + formatTime(current.endTime)
                }
            }
            // Device changes are found by comparing a joined name string; going from Piano A to
            // Piano A|Pad B triggers one refresh.
            val names = connectedMidiNames()
            val key = names.joinToString("|")
            if (key != midiKey) {
                midiKey = key
                onMidiDevicesChanged()
            }
            handler.postDelayed(this, 100L)
        }
    }

    /**
     * The launchers are registered as field initialisers because AndroidX requires
     * registerForActivityResult to be called before the activity is started.
     */
    private val libraryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onLibraryResult(it) }
    private val drawLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onDrawResult(it) }
    private val backdropLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { onBackdropResult(it) }
    private val badgeLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { onBadgeResult(it) }
    /**
     * Only a non-null pick reaches openMidiUri; cancelling the document picker does nothing.
     */
    private val fileLauncher =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri -> if (uri != null) openMidiUri(uri) }

    private fun openMidiUri(uri: Uri) {
        // Reading and parsing run on a plain worker thread; the outcome, null on any failure, is
        // posted back to the main thread for onMidiFileLoaded.
        Thread {
            val result = runCatching {
                // The stream is copied into memory in 65536-byte chunks; the require throws,
                // failing the whole load, once more than 8388608 bytes are buffered, and a null
                // stream fails through !!.
                val bytes = contentResolver.openInputStream(uri)!!.use { input ->
                    val out = ByteArrayOutputStream()
                    val buffer = ByteArray(65536)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        out.write(buffer, 0, read)
                        require(out.size() <= 8388608)
                    }
                    out.toByteArray()
                }
                // Parsing works on the in-memory copy, so the content stream is already closed
                // before readTake runs.
                StageExporter.readTake(ByteArrayInputStream(bytes)).normalizeStart()
            }
            result.exceptionOrNull()?.let { Log.w("Stage", "MIDI file not opened: $uri", it) }
            val seq = result.getOrNull()
            handler.post { onMidiFileLoaded(seq) }
        }.start()
    }

    private fun onMidiFileLoaded(seq: NoteSequence?) {
        // The result arrives asynchronously, so it is dropped once the activity is finishing.
        if (isFinishing) return
        // A failed read (null) and an empty sequence both end in the failure toast.
        if (seq != null && !seq.isEmpty()) {
            // Files are cut at 600000 ms for every user; the log uses the uncut length, so a
            // 700000 ms file logs seconds 700 and cut 1.
            take = seq.truncateAt(600000L)
            log(
                "stage_file_open", "ok" to "1", "seconds" to (seq.endTime / 1000).toString(),
                "notes" to seq.noteSpans.size.toString(), "cut" to if (seq.endTime > 600000L) "1" else "0"
            )
            // Setting played before replay hides the first-use hint.
            played = true
            startReplay()
            return
        }
        Toast.makeText(this, R.string.file_open_failed, Toast.LENGTH_LONG).show()
        log("stage_file_open", "ok" to "0")
    }

    private fun updateScreenBusy() {
        // The screen stays on while recording, replaying or exporting; updateKeepScreenOn then
        // applies the flag.
        screenBusy = recorder.isRecording || mode == Mode.REPLAY || exporter != null
        updateKeepScreenOn()
    }

    private fun updateMidiButton() {
        val names = connectedMidiNames()
        val empty = names.isEmpty()
        // With devices A, B and C the label is A +2; with none it is MIDI.
        val label = if (!empty) names.first() + (if (names.size > 1) " +" + (names.size - 1) else "") else "MIDI"
        // A filled or hollow circle marks whether any device is open; only that first character
        // gets the colour span.
        val text = SpannableString((if (!empty) "\u25cf " else "\u25cb ") + label)
        text.setSpan(ForegroundColorSpan(if (!empty) -12723068 else -6643546), 0, 1, 33)
        midiButton.text = text
        midiButton.alpha = if (!empty) 1.0f else 0.75f
        // The description lists every device name, not just the first one shown in the label.
        midiButton.contentDescription = getString(R.string.midi_input) + ": " +
            (if (!empty) names.joinToString() else getString(R.string.midi_no_devices))
    }

    /** Opens only files inside the app's files or cache directory. */
    private fun openMidiFile(file: File) {
        // Canonical paths resolve links and .. segments before the prefix test; an IO error while
        // resolving counts as outside.
        val inside = runCatching {
            file.canonicalPath.startsWith(filesDir.canonicalPath) ||
                file.canonicalPath.startsWith(cacheDir.canonicalPath)
        }.getOrDefault(false)
        if (inside) {
            openMidiUri(Uri.fromFile(file))
        } else {
            Log.w("Stage", "file not opened: $file")
        }
    }

    private fun updateUi() {
        // Screen-busy state is refreshed even before a theme is loaded; everything after the early
        // return needs themeConfig.
        updateScreenBusy()
        val config = themeConfig ?: return
        // Pro themes carry a pro tag in the button text for non-pro users.
        themeButton.text = "\u25d0 " + config.displayName +
            (if (config.pro && !isPro()) " \u00b7 " + getString(R.string.stage_pro) else "")
        updateMidiButton()
        val recording = recorder.isRecording
        val replay = mode == Mode.REPLAY
        // The record button shows a square while recording and a circle otherwise, with fill,
        // stroke and text colours swapped between the two states.
        recordButton.text = if (recording) "\u25a0" else "\u25cf"
        recordButton.contentDescription =
            getString(if (recording) R.string.stage_stop_recording else R.string.record)
        val background = GradientDrawable()
        background.shape = GradientDrawable.OVAL
        background.setColor(if (recording) -2543579 else -434101720)
        background.setStroke(dp(3), if (recording) -1 else -2543579)
        recordButton.background = background
        recordButton.setTextColor(if (!recording) -46531 else -1)
        // The record button needs live mode and shown controls; the take row needs replay and a
        // take; the touch row needs touch mode outside replay; the top bar hides while recording
        // and while controls are hidden in live mode.
        recordButton.visibility = if (!replay && controlsShown) View.VISIBLE else View.GONE
        takeRow.visibility = if (replay && take != null) View.VISIBLE else View.GONE
        touchRow.visibility = if (touchMode && !replay) View.VISIBLE else View.GONE
        recordRow.visibility = if (replay) View.GONE else View.VISIBLE
        timer.visibility = if (replay) View.VISIBLE else View.GONE
        recChip.visibility = if (recording) View.VISIBLE else View.GONE
        // The watermark tap target exists only for non-pro users and is hidden while recording.
        badgeTap.visibility = if (!isPro() && !recording) View.VISIBLE else View.GONE
        // The hint appears only before anything has been played, recorded or loaded.
        hint.visibility = if (!recording && !replay && !played) View.VISIBLE else View.GONE
        hint.text = getString(if (touchMode) R.string.stage_hint_touch else R.string.stage_hint_midi)
        topBar.visibility = if (recording || (!controlsShown && !replay)) View.GONE else View.VISIBLE
    }

    private fun openSettings() {
        // Settings cannot be opened during a recording.
        if (recorder.isRecording) return
        // The dialog's callbacks route upsells, the library, badge picking, the custom theme
        // editor, analytics, app sound, song files and the demo back into this activity.
        StageSettingsDialog(
            this,
            isPro(),
            { reason: String ->
                log("stage_upsell", "reason" to reason, "from" to "settings")
                BaseActivity.showProGate(4, this, "stage")
            },
            { openLibrary() },
            { done: () -> Unit ->
                onBadgePicked = done
                // The callback is kept so onBadgeResult can run it when the picker returns.
                badgeLauncher.launch("image/*")
            },
            { openCustomTheme() },
            { name: String, params: Array<out Pair<String, Any>> -> log(name, *params.map { it.first to it.second.toString() }.toTypedArray()) },
            sound.isEnabled(),
            { on: Boolean -> if (on != sound.isEnabled()) toggleAppSound() },
            { openSongFile() },
            { playDemo() }
        ).show()
    }

    /** Opens a saved take; only files inside the takes directory are accepted. */
    private fun openTake(file: File) {
        // The path check, read and parse all run inside runCatching, so a path outside the takes
        // directory and a parse error both end in the warning below.
        val result = runCatching {
            // Appending the separator makes the prefix test reject a sibling directory whose name
            // merely begins with stage-takes.
            val dir = File(filesDir, "stage-takes").canonicalPath + File.separator
            require(file.canonicalPath.startsWith(dir))
            FileInputStream(file).use { StageExporter.readTake(it) }.normalizeStart()
        }
        if (result.isSuccess) {
            val seq = result.getOrThrow()
            // An empty take is dropped silently, with no replay and no warning.
            if (!seq.isEmpty()) {
                // Non-pro takes are cut at 20000 ms and pro takes at 600000 ms; a 35000 ms take
                // opened by a non-pro user replays 20 s, logs cut 1 and shows the limit toast.
                take = if (isPro()) seq.truncateAt(600000L) else seq.truncateAt(20000L)
                log(
                    "stage_take_open", "from" to source, "seconds" to (seq.endTime / 1000).toString(),
                    "cut" to if (!isPro() && seq.endTime > 20000L) "1" else "0"
                )
                if (!isPro() && seq.endTime > 20000L) {
                    Toast.makeText(this, R.string.stage_limit_reached, Toast.LENGTH_LONG).show()
                    log("stage_upsell", "reason" to "length")
                }
                played = true
                handler.postDelayed({ startReplay() }, 300L)
            }
        }
        if (!result.isSuccess) {
            Log.w("Stage", "take not opened: $file")
        }
    }

    /** Only the sustain (64), sostenuto (66) and soft (67) pedals are handled. */
    private fun onControlChange(nanos: Long, controller: Int, value: Int, fromMidi: Boolean) {
        if (controller != 64 && controller != 66 && controller != 67) return
        // Each accepted pedal change goes to the recorder at the caller's timestamp and then to
        // the sound.
        recorder.recordControl(nanos, controller, value)
        sound.onControlChange(controller, value)
    }

    private fun onBackdropResult(uri: Uri?) {
        // A cancelled pick still invokes and clears the pending callback.
        if (uri == null) {
            onBackdropPicked?.invoke()
            onBackdropPicked = null
            return
        }
        val context = applicationContext
        Thread {
            // Saving runs on a worker thread; the toast or event, the backdrop reload and the
            // callback then run on the UI thread.
            val ok = StageBackdrop.saveBackdrop(context, uri)
            runOnUiThread {
                if (!ok) {
                    Toast.makeText(this, R.string.stage_error, Toast.LENGTH_SHORT).show()
                } else {
                    log("stage_backdrop_set")
                }
                // The backdrop is reloaded even after a failed save, so the view shows whatever is
                // stored.
                loadBackdrop()
                onBackdropPicked?.invoke()
                onBackdropPicked = null
            }
        }.start()
    }

    private fun useCustomTheme() {
        // Persisting the id before loading means the custom theme is also restored on the next
        // open, since onSafeCreate loads ThemeCatalog.currentId.
        ThemeCatalog.save(this, "custom")
        themeConfig = ThemeCatalog.load(this, "custom")
        updateUi()
    }

    private fun exitReplay() {
        // Returns early outside replay, so the exitReplay posts from several quick noteOn calls
        // take effect only once.
        if (mode != Mode.REPLAY) return
        stopPlayer()
        mode = Mode.LIVE
        controlsShown = true
        updateUi()
        scheduleHide()
    }

    private fun showMidiDialog() {
        val sources = MidiDeviceSelector.getInputDevices(this)
        // An empty stored selection means no device filter; the filtered flag records whether one
        // is set.
        val selected = PreferenceManager.getDefaultSharedPreferences(this).getString("midi_input_device", "") ?: ""
        log(
            "stage_midi_open", "sources" to sources.size.toString(),
            "open" to connectedMidiNames().size.toString(),
            "filtered" to if (selected.isNotEmpty()) "1" else "0"
        )
        val builder = AlertDialog.Builder(this).setTitle(R.string.midi_input)
        if (sources.isEmpty()) {
            // With no input sources the dialog shows help text instead of a list.
            val none = getString(R.string.midi_no_devices).replaceFirstChar { it.uppercase() }
            builder.setMessage(none + ".\n\n" + getString(R.string.midi_connect_help))
        } else {
            val choices = MidiChoiceBuilder.buildChoices(sources, selected, getString(R.string.midi_all_devices))
            // Picking an item applies that device key, where an empty key stands for all devices,
            // and closes the dialog.
            builder.setSingleChoiceItems(choices.names.toTypedArray(), choices.selected) { dialog, which ->
                selectMidiInput(choices.keys[which])
                log("stage_midi_select", "all" to if (choices.keys[which].isEmpty()) "1" else "0")
                dialog.dismiss()
            }
        }
        // The Bluetooth MIDI button appears only where BluetoothMidi reports MIDI support.
        if (BluetoothMidi.isMidiSupported(this)) {
            builder.setNeutralButton(R.string.bluetooth_midi) { _, _ ->
                log("stage_midi_bluetooth")
                startActivity(Intent(this, BluetoothMidiActivity::class.java))
            }
        }
        builder.setNegativeButton(R.string.cancel, null).show()
    }

    private fun buildUi() {
        val root = FrameLayout(this)
        // The view receives this activity twice: as its context and as its FrameSource.
        view = StageView(this, this)
        root.addView(view, FrameLayout.LayoutParams(-1, -1))
        // Backdrop and drawing load on worker threads and are handed to the view when ready.
        loadBackdrop()
        loadDrawing()
        view.tapListener = { onTap() }
        // Each keyboard top change re-places the overlays above the keyboard.
        view.keyboardTopListener = { top: Float ->
            keyboardTop = top
            layoutOverlays()
        }
        // Added after the first layout pass, this listener tells the view how many pixels the
        // bottom bar covers, or 0 when the bar is not visible.
        view.post {
            bottom.addOnLayoutChangeListener { v, _, top, _, bottomEdge, _, _, _, _ ->
                view.overlayLiftPx = (if (v.visibility == View.VISIBLE) (bottomEdge - top).toFloat() else 0.0f)
            }
        }
        // In touch live mode keys play notes; otherwise a press first closes the theme strip, then
        // leaves replay, then acts as a tap, and releases do nothing.
        view.touchListener = { note: Int, down: Boolean ->
            when {
                touchMode && mode == Mode.LIVE -> {
                    val now = System.nanoTime()
                    // Touch notes use a fixed velocity of 90.
                    if (down) noteOn(now, note, 90, false) else noteOff(now, note)
                }
                themeStrip != null && down -> closeThemeStrip()
                mode == Mode.REPLAY && down -> exitReplay()
                down -> onTap()
            }
        }

        val bar = LinearLayout(this)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.gravity = 16
        bar.setPadding(dp(12), dp(8), dp(12), dp(8))
        topBar = bar
        // The top bar runs close, spacer, MIDI button, flexible spacer, theme button, spacer,
        // settings.
        bar.addView(pillButton("\u2715", getString(R.string.cancel)) { finish() })
        topBar.addView(View(this), LinearLayout.LayoutParams(dp(8), 1))
        // The MIDI and theme buttons start empty; updateUi fills their text and they truncate
        // beyond 112 dp.
        val midi = pillButton("", getString(R.string.midi_input)) { showMidiDialog() }
        midi.setSingleLine()
        midi.ellipsize = TextUtils.TruncateAt.END
        midi.maxWidth = dp(112)
        midiButton = midi
        topBar.addView(midiButton)
        topBar.addView(View(this), LinearLayout.LayoutParams(0, 1, 1.0f))
        val themes = pillButton("", getString(R.string.stage_themes)) { toggleThemeStrip() }
        themes.setSingleLine()
        themes.ellipsize = TextUtils.TruncateAt.END
        themes.maxWidth = dp(112)
        themeButton = themes
        topBar.addView(themeButton)
        topBar.addView(View(this), LinearLayout.LayoutParams(dp(8), 1))
        val settings = pillButton("", getString(R.string.stage_settings)) { openSettings() }
        settings.setCompoundDrawablesRelativeWithIntrinsicBounds(IconDrawables.createSettingsIcon(dp(20), -1), null, null, null)
        settings.minWidth = dp(48)
        settings.gravity = 17
        topBar.addView(settings)
        root.addView(topBar, FrameLayout.LayoutParams(-1, -2, 48))

        // Transparent area over the watermark that opens the pro offer when tapped.
        val badge = View(this)
        badge.isClickable = true
        badge.contentDescription = getString(R.string.stage_remove_watermark)
        badge.setOnClickListener { showWatermarkUpsell("badge") }
        badge.visibility = if (isPro()) View.GONE else View.VISIBLE
        badgeTap = badge
        root.addView(badge, FrameLayout.LayoutParams(dp(260), dp(48), 49))

        val chip = TextView(this)
        chip.setTextColor(-1)
        chip.textSize = 13.0f
        chip.typeface = Typeface.MONOSPACE
        chip.gravity = 17
        chip.setPadding(dp(12), dp(5), dp(12), dp(5))
        val chipBackground = GradientDrawable()
        chipBackground.cornerRadius = dp(14).toFloat()
        chipBackground.setColor(-858181595)
        chip.background = chipBackground
        // Tapping the recording chip counts as a screen tap.
        chip.isClickable = true
        chip.setOnClickListener { onTap() }
        recChip = chip
        val chipParams = FrameLayout.LayoutParams(-2, -2, 49)
        chipParams.topMargin = dp(16)
        root.addView(chip, chipParams)

        val hintView = TextView(this)
        hintView.setTextColor(-1)
        hintView.textSize = 15.0f
        hintView.gravity = 17
        hintView.setPadding(dp(16), dp(8), dp(16), dp(8))
        val hintBackground = GradientDrawable()
        hintBackground.cornerRadius = dp(20).toFloat()
        hintBackground.setColor(-1728053248)
        hintView.background = hintBackground
        hint = hintView
        val hintParams = FrameLayout.LayoutParams(-2, -2, 49)
        // A starting value only; layoutOverlays recomputes this margin from the keyboard top.
        hintParams.topMargin = dp(300)
        root.addView(hintView, hintParams)

        val bottomBar = LinearLayout(this)
        bottomBar.orientation = LinearLayout.VERTICAL
        bottomBar.gravity = 1
        bottomBar.setPadding(dp(12), 0, dp(12), dp(10))
        bottom = bottomBar
        val timerView = TextView(this)
        timerView.setTextColor(-1)
        timerView.textSize = 14.0f
        timerView.typeface = Typeface.MONOSPACE
        timerView.gravity = 17
        timerView.setShadowLayer(6.0f, 0.0f, 1.0f, -16777216)
        timer = timerView
        bottom.addView(timer)

        val takes = LinearLayout(this)
        takes.orientation = LinearLayout.HORIZONTAL
        takes.gravity = 17
        takeRow = takes
        takes.addView(iconButton(R.drawable.ic_stage_replay, getString(R.string.stage_replay)) { startReplay() })
        takeRow.addView(View(this), LinearLayout.LayoutParams(dp(8), 1))
        takeRow.addView(iconButton(R.drawable.ic_stage_new, getString(R.string.stage_new_take)) { discardTake() })
        takeRow.addView(View(this), LinearLayout.LayoutParams(dp(8), 1))
        takeRow.addView(iconButton(R.drawable.ic_stage_share, getString(R.string.share), true) { exportVideo() })
        val takeParams = LinearLayout.LayoutParams(-2, -2)
        takeParams.topMargin = dp(8)
        bottom.addView(takeRow, takeParams)

        // The touch row fills the record row's width, and the 64 dp record button is centred over
        // it.
        recordRow = FrameLayout(this)
        val touch = LinearLayout(this)
        touch.orientation = LinearLayout.HORIZONTAL
        touch.gravity = 16
        touchRow = touch
        // The octave buttons move the touch window by 7 in either direction.
        touch.addView(pillButton("\u25c0", "-8va") { shiftTouch(-7.0f) })
        touchRow.addView(View(this), LinearLayout.LayoutParams(dp(8), 1))
        touchRow.addView(pillButton("\u25b6", "+8va") { shiftTouch(7.0f) })
        touchRow.addView(View(this), LinearLayout.LayoutParams(0, 1, 1.0f))
        // The pedal's click action is empty; its touch listener does the work.
        val pedal = pillButton(getString(R.string.stage_pedal), getString(R.string.stage_pedal)) {}
        // Press sends sustain 127 and release or cancel sends 0, so the pedal is held only while
        // the finger is down; returning true consumes every event, and performClick keeps click
        // semantics.
        pedal.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    onControlChange(System.nanoTime(), 64, 127, false)
                    v.isPressed = true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    onControlChange(System.nanoTime(), 64, 0, false)
                    v.isPressed = false
                    v.performClick()
                }
            }
            true
        }
        touchRow.addView(pedal)
        recordRow.addView(touchRow, FrameLayout.LayoutParams(-1, -2, 16))
        val record = TextView(this)
        record.gravity = 17
        record.setTextColor(-1)
        record.textSize = 20.0f
        record.setOnClickListener { toggleRecording() }
        recordButton = record
        recordRow.addView(recordButton, FrameLayout.LayoutParams(dp(64), dp(64), 17))
        val recordParams = LinearLayout.LayoutParams(-1, dp(64))
        recordParams.topMargin = dp(6)
        bottom.addView(recordRow, recordParams)
        root.addView(bottom, FrameLayout.LayoutParams(-1, -2, 80))

        // The status-bar height is added to the top bar padding and the chip margin, because the
        // window draws behind the system bars.
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            topBar.setPadding(dp(12), dp(8) + top, dp(12), dp(8))
            (recChip.layoutParams as FrameLayout.LayoutParams).topMargin = dp(16) + top
            insets
        }
        setContentView(root)
        // The content frame's own padding and overlay are cleared so the stage fills the window
        // edge to edge.
        val content = findViewById<ViewGroup>(android.R.id.content)
        if (content != null) {
            ViewCompat.setOnApplyWindowInsetsListener(content) { v, insets ->
                v.setPadding(0, 0, 0, 0)
                insets
            }
            content.overlay.clear()
            content.setPadding(0, 0, 0, 0)
        }
    }

    private fun onBadgeResult(uri: Uri?) {
        // Saving runs on the main thread; only a failed save of a real pick shows an error, and
        // the callback is always invoked and cleared.
        if (uri != null && !BadgeStore.saveBadgeImage(this, uri)) {
            Toast.makeText(this, R.string.stage_error, Toast.LENGTH_SHORT).show()
        }
        onBadgePicked?.invoke()
        onBadgePicked = null
    }

    private fun toggleThemeStrip() {
        if (themeStrip != null) {
            closeThemeStrip()
            return
        }
        // The strip is added to the same frame as the bottom bar; without that parent nothing
        // opens.
        val parent = bottom.parent as? FrameLayout ?: return
        val entries = ThemeCatalog.list(this)
        val strip = ThemeStrip(
            this,
            entries,
            isPro(),
            getString(R.string.stage_themes),
            getString(R.string.stage_theme_custom),
            { entry: ThemeCatalog.Entry ->
                if (entry.config.pro && !isPro()) {
                    log("stage_upsell", "reason" to "theme", "theme" to entry.id)
                    BaseActivity.showProGate(4, this, "stage")
                } else if (entry.id == "custom" && themeConfig?.stageId == "custom") {
                    closeThemeStrip()
                    openCustomTheme("strip")
                } else {
                    selectTheme(entry.id)
                    themeStrip?.select(entry.id)
                }
            },
            {
                playDemo()
                log("stage_demo_from", "from" to "theme_strip")
            },
            { closeThemeStrip() }
        )
        themeStrip = strip
        val params = FrameLayout.LayoutParams(-1, -2, 80)
        params.marginStart = dp(8)
        params.marginEnd = dp(8)
        // The strip rests 6 dp above the keyboard top: for a 1080 px high frame with keyboardTop
        // 700 that is 380 px plus 6 dp.
        params.bottomMargin = (parent.height - keyboardTop).toInt().coerceAtLeast(0) + dp(6)
        parent.addView(strip, params)
        strip.select(themeConfig?.stageId ?: "")
        // While the strip is open the bottom bar is hidden and auto-hide is cancelled;
        // closeThemeStrip restores both.
        bottom.visibility = View.GONE
        handler.removeCallbacks(hideControls)
        log(
            "stage_theme_strip_open", "themes" to entries.size.toString(),
            "mode" to mode.name.lowercase(Locale.ROOT)
        )
    }

    private fun pillButton(text: String, description: String, accent: Boolean = false, onClick: () -> Unit): TextView {
        val button = TextView(this)
        button.text = text
        button.contentDescription = description
        button.setTextColor(-1)
        button.setTextSize(2, 14.0f)
        button.gravity = 17
        // The 44 dp minimum keeps a full-size touch target even for one-character labels.
        button.minHeight = dp(44)
        button.minWidth = dp(44)
        button.setPadding(dp(14), dp(6), dp(14), dp(6))
        val background = GradientDrawable()
        background.cornerRadius = dp(22).toFloat()
        background.setColor(if (accent) -945388 else -1725947352)
        // Only non-accent buttons get the thin outline.
        if (!accent) {
            background.setStroke(1, 1157627903)
        }
        button.background = background
        button.isClickable = true
        button.setOnClickListener { onClick() }
        button.layoutParams = LinearLayout.LayoutParams(-2, -2)
        return button
    }

    private fun layoutOverlays() {
        val parent = bottom.parent as? View ?: return
        // Skipped until the parent has been measured.
        val height = parent.height.takeIf { it > 0 } ?: return
        val params = bottom.layoutParams as FrameLayout.LayoutParams
        val h = height.toFloat()
        // For a 1920 px parent with keyboardTop 1400 the bar's bottom margin is 520 px plus 4 dp,
        // so it rests just above the keys.
        params.bottomMargin = (h - keyboardTop).toInt().coerceAtLeast(0) + dp(4)
        bottom.layoutParams = params
        // The badge area is placed relative to a 1920-high reference frame.
        val badgeParams = badgeTap.layoutParams as FrameLayout.LayoutParams
        // At 1920 px high the badge size is 64, giving top margin 360 - 32 = 328 and height 128;
        // at 960 px it is 32, giving 164 and a height of at least 44 dp.
        val badgeSize = 64.0f * h / 1920.0f
        badgeParams.topMargin = (h * 360.0f / 1920.0f - badgeSize * 0.5f).toInt()
        badgeParams.height = (badgeSize * 2.0f).toInt().coerceAtLeast(dp(44))
        badgeTap.layoutParams = badgeParams
        val hintParams = hint.layoutParams as FrameLayout.LayoutParams
        // The hint sits halfway down to the keyboard top, but never closer than 120 dp to the top
        // edge.
        hintParams.topMargin = (keyboardTop * 0.5f).toInt().coerceAtLeast(dp(120))
        hint.layoutParams = hintParams
    }

    /**
     * Preferences file holding app_sound and app_sound_hint_shown.
     */
    private fun prefs(): SharedPreferences = getSharedPreferences("stage", 0)

    private fun closeThemeStrip() {
        // Removes the strip, restores the bottom bar, refreshes visibility and re-arms auto-hide.
        val strip = themeStrip ?: return
        (strip.parent as? ViewGroup)?.removeView(strip)
        themeStrip = null
        bottom.visibility = View.VISIBLE
        updateUi()
        scheduleHide()
    }

    private fun loadBackdrop() {
        val context = applicationContext
        Thread {
            // Pro status is passed to the loader, so the bitmap returned can depend on it.
            val bitmap = StageBackdrop.loadBackdrop(context, isPro())
            runOnUiThread {
                if (::view.isInitialized) {
                    view.setBackdrop(bitmap)
                }
            }
        }.start()
    }

    /**
     * Rounds to nearest: at density 2.75, dp(12) is 12 * 2.75 + 0.5 = 33.5, truncated to 33.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    private fun onDrawResult(result: ActivityResult) {
        // Only result code -1 marks the custom style's tree kind as drawing, reloads the stroke
        // mesh and switches to the custom theme; the open sheet is reloaded in every case.
        if (result.resultCode == -1) {
            StageStorage.saveCustomStyle(this, StageStorage.setStyleString(StageStorage.loadCustomStyle(this), "tree.kind", "drawing"))
            loadDrawing()
            useCustomTheme()
        }
        customThemeDialog?.reload()
    }

    private fun loadDrawing() {
        val context = applicationContext
        Thread {
            // The stroke mesh is built off the main thread and handed to the view when ready.
            val drawing = app.stage.StageStorage.buildStrokeMesh(context, isPro())
            runOnUiThread {
                if (::view.isInitialized) {
                    view.setDrawing(drawing)
                }
            }
        }.start()
    }

    private fun iconButton(icon: Int, text: String, accent: Boolean = false, onClick: () -> Unit): TextView {
        val button = pillButton(text, text, accent) { onClick() }
        // mutate gives this button its own drawable state, so tinting it to the text colour leaves
        // other uses of the resource untouched.
        val drawable = ContextCompat.getDrawable(this, icon)!!.mutate()
        // Bounds are set explicitly because setCompoundDrawablesRelative, unlike the
        // IntrinsicBounds variant, uses the drawable's existing bounds.
        drawable.setBounds(0, 0, dp(18), dp(18))
        drawable.setTint(button.currentTextColor)
        button.setCompoundDrawablesRelative(drawable, null, null, null)
        button.compoundDrawablePadding = dp(6)
        return button
    }

    private fun isPro(): Boolean =
        !AppSettings.getInstance().isRestricted() || AppSettings.getInstance().isFeatureEnabled(4)

    private fun showWatermarkUpsell(from: String) {
        // Logs where the offer came from, then opens the pro gate.
        log("stage_upsell", "reason" to "watermark", "from" to from)
        BaseActivity.showProGate(4, this, "stage")
    }

    /** Plays notes of the 88-key range (21..108). */
    private fun noteOn(nanos: Long, note: Int, velocity: Int, fromMidi: Boolean) {
        if (note !in 21..108) return
        // Any note during replay ends it; exitReplay is posted because noteOn is also called from
        // onMidiMessageOnMidiThread.
        if (mode == Mode.REPLAY) {
            handler.post { exitReplay() }
        }
        // The recorder gets the caller's timestamp, so MIDI notes keep device timing.
        recorder.recordNoteOn(nanos, note, velocity)
        sound.onNoteOn(note, velocity)
        noteCount++
        if (firstNoteAt == 0L) {
            // Seconds from opening to the first note are computed here and logged on the main
            // thread.
            firstNoteAt = SystemClock.elapsedRealtime()
            val seconds = ((firstNoteAt - openedAt) / 1000).toString()
            handler.post {
                log("stage_first_note", "input" to if (fromMidi) "midi" else "touch", "seconds" to seconds)
            }
        }
        // The first note of the session refreshes the UI, which hides the hint, and starts the
        // auto-hide countdown.
        if (!played) {
            played = true
            handler.post {
                updateUi()
                scheduleHide()
            }
        }
        if (fromMidi) {
            midiNoteCount++
            if (touchMode) {
                touchMode = false
                handler.post {
                    updateUi()
                    log("stage_input", "kind" to "midi")
                    if (sound.isEnabled() && !prefs().getBoolean("app_sound_hint_shown", false)) {
                        prefs().edit().putBoolean("app_sound_hint_shown", true).apply()
                        Toast.makeText(this, R.string.stage_app_sound_tip, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    /** Saves the take and keeps at most 5000 files in the takes directory. */
    private fun saveTake(seq: NoteSequence) {
        Thread {
            runCatching {
                val dir = File(filesDir, "stage-takes")
                dir.mkdirs()
                // Takes are written as MIDI bytes under stage-takes with a take- prefix and a
                // millisecond timestamp.
                File(dir, "take-" + System.currentTimeMillis() + ".mid").writeBytes(StageExporter.toMidiBytes(seq))
                // Files are sorted newest first by modification time; dropping the first 5000
                // leaves only the older overflow, which is deleted.
                dir.listFiles()
                    ?.sortedWith(compareByDescending<File> { it.lastModified() })
                    ?.drop(5000)
                    ?.forEach { it.delete() }
            }.exceptionOrNull()?.let { Log.w("Stage", "take not saved", it) }
        }.start()
    }

    private fun saveToGallery(file: File) {
        // Below API 29 nothing happens; the share sheet offers this action only from 29 on.
        if (Build.VERSION.SDK_INT < 29) return
        Thread {
            val ok = runCatching {
                val values = ContentValues()
                values.put("_display_name", file.name)
                values.put("mime_type", "video/mp4")
                values.put("relative_path", "Movies/Piano Companion")
                // The entry is inserted as pending, filled by copying the file, then published by
                // clearing the pending flag.
                values.put("is_pending", 1)
                // A failed insert or a null stream throws through !! and ends in the error toast.
                val uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)!!
                contentResolver.openOutputStream(uri)!!.use { out ->
                    FileInputStream(file).use { it.copyTo(out) }
                }
                values.clear()
                values.put("is_pending", 0)
                contentResolver.update(uri, values, null, null)
            }.isSuccess
            handler.post {
                Toast.makeText(
                    this, if (ok) R.string.stage_saved_to_gallery else R.string.stage_error, Toast.LENGTH_SHORT
                ).show()
                if (ok) {
                    shareCount++
                    log("stage_share", "target" to "gallery", "theme" to (themeConfig?.stageId ?: ""))
                }
            }
        }.start()
    }

    private fun noteOff(nanos: Long, note: Int) {
        // Out-of-range notes are ignored as in noteOn, but unlike noteOn a release does not leave
        // replay.
        if (note in 21..108) {
            recorder.recordNoteOff(nanos, note)
            sound.onNoteOff(note)
        }
    }

    private fun scheduleHide() {
        // Any pending hide is cancelled first, so each call restarts the 3000 ms countdown; it
        // re-arms only in live mode with no strip open, and only after something was played or
        // while recording.
        handler.removeCallbacks(hideControls)
        if (themeStrip == null && mode == Mode.LIVE) {
            if (!played && !recorder.isRecording) return
            handler.postDelayed(hideControls, 3000L)
        }
    }

    private fun onLibraryResult(result: ActivityResult) {
        when (result.resultCode) {
            -1 -> {
                val path = result.data?.getStringExtra("path") ?: return
                source = "load"
                if (result.data?.getStringExtra("kind") == "take") {
                    openTake(File(path))
                } else {
                    openMidiFile(File(path))
                }
            }
            // Result code 2 logs a song upsell and opens the pro gate.
            2 -> {
                log("stage_upsell", "reason" to "song")
                BaseActivity.showProGate(4, this, "stage")
            }
        }
    }

    private fun exportVideo() {
        val seq = take ?: return
        stopPlayer()
        // The theme is captured once, so the export and its done event use the same config even if
        // the theme changes meanwhile.
        val config = themeConfig!!
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(dp(24), dp(20), dp(24), dp(8))
        val label = TextView(this)
        label.text = getString(R.string.stage_export_progress, 0)
        val bar = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal)
        bar.max = 100
        layout.addView(label)
        layout.addView(bar)
        // Watermark flag, badge bitmap, backdrop and stroke mesh are all gathered on the main
        // thread before the export thread starts.
        val export = VideoExporter(
            this, seq, config, showWatermark(), BadgeStore.createBadgeBitmap(this, isPro()),
            StageBackdrop.loadBackdrop(this, isPro()), app.stage.StageStorage.buildStrokeMesh(this, isPro())
        ) { }
        exporter = export
        updateScreenBusy()
        // The dialog cannot be dismissed with back; its cancel button asks the exporter to stop,
        // which surfaces below as VideoExporter.Cancelled.
        exportDialog = AlertDialog.Builder(this).setView(layout).setCancelable(false)
            .setNegativeButton(R.string.cancel) { _, _ -> export.cancel() }.show()
        log(
            "stage_export_start", "seconds" to (seq.endTime / 1000).toString(), "theme" to config.stageId,
            "fps" to "30"
        )
        Thread({
            // Output goes to the cache under stage-videos with a timestamped name.
            val dir = File(cacheDir, "stage-videos")
            dir.mkdirs()
            val out = File(dir, "stage-" + System.currentTimeMillis() + ".mp4")
            try {
                // Each progress percentage is posted to the main thread to update the label and
                // bar.
                val result = export.run(out) { percent: Int ->
                    handler.post {
                        label.text = getString(R.string.stage_export_progress, percent)
                        bar.progress = percent
                    }
                }
                lastVideo = result.file()
                Log.i(
                    "Stage",
                    "export done: " + result.file() + " " + result.durationMs() + " ms, " + result.frames() +
                        " frames, audio=" + result.hasAudio() + ", took " + result.tookMs() + " ms"
                )
                handler.post { onExportDone(result, config) }
            } catch (e: VideoExporter.Cancelled) {
                // A cancel only closes the dialog, with no error toast or event.
                handler.post { exportDialog?.dismiss() }
            } catch (e: Throwable) {
                Log.e("Stage", "export failed", e)
                handler.post {
                    exportDialog?.dismiss()
                    log("stage_export_fail", "reason" to e.javaClass.simpleName)
                    Toast.makeText(this, R.string.stage_error, Toast.LENGTH_LONG).show()
                }
            } finally {
                // The finally block runs on the export thread: exporter is cleared there and the
                // screen-busy refresh is posted to the main thread.
                exporter = null
                handler.post { updateScreenBusy() }
            }
        }, "StageExport").start()
    }

    private fun onExportDone(result: VideoExporter.Result, config: Theme) {
        exportDialog?.dismiss()
        // The done event records duration, export time, audio, camera view, watermark, source, and
        // whether a drawing or a stored picture backdrop was part of the theme.
        videoCount++
        log(
            "stage_export_done", "seconds" to (result.durationMs() / 1000).toString(), "theme" to config.stageId,
            "ms" to result.tookMs().toString(), "audio" to if (result.hasAudio()) "1" else "0",
            "view" to if (config.camera.isTopView) "top" else "3d", "watermark" to if (!isPro()) "1" else "0",
            "from" to source,
            "drawing" to if (config.tree.kind == Theme.TreeKind.DRAWING) "1" else "0",
            "picture" to if (config.background.kind == Theme.BackgroundKind.PICTURE &&
                StageBackdrop.hasBackdrop(this)
            ) "1" else "0"
        )
        // The share sheet is skipped if the activity is already finishing.
        if (!isFinishing) {
            showShareSheet(result.file())
        }
    }

    /** Controls stay shown in replay and before anything was played or recorded. */
    private fun setControlsShown(show: Boolean) {
        handler.removeCallbacks(hideControls)
        // Example: in replay, setControlsShown(false) still leaves controls shown; scheduleHide
        // then arms no countdown because it acts only in live mode.
        controlsShown = show || mode == Mode.REPLAY || (!played && !recorder.isRecording)
        updateUi()
        if (controlsShown) {
            scheduleHide()
        }
    }

    fun shareVideo(file: File, pkg: String?, target: String) {
        // The file is exposed through the FileProvider authority built from the package name.
        val uri = FileProvider.getUriForFile(this, "$packageName.transcribe.files", file)
        val intent = Intent("android.intent.action.SEND")
        intent.type = "video/mp4"
        intent.putExtra("android.intent.extra.STREAM", uri)
        intent.putExtra("android.intent.extra.TEXT", "#piano #pianocompanion")
        intent.addFlags(1)
        // With a package the intent goes straight to that app; without one a chooser is shown.
        if (pkg != null) {
            intent.setPackage(pkg)
        }
        shareCount++
        log("stage_share", "target" to target, "theme" to (themeConfig?.stageId ?: ""))
        try {
            startActivity(if (pkg == null) Intent.createChooser(intent, getString(R.string.share)) else intent)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent.createChooser(intent.setPackage(null), getString(R.string.share)))
        }
    }

    private fun shareTargets(): List<ShareTarget> {
        val intent = Intent("android.intent.action.SEND")
        intent.type = "video/mp4"
        // Packages that accept a video/mp4 send are gathered once; a failing query yields an empty
        // set.
        val installed = runCatching {
            packageManager.queryIntentActivities(intent, 0).map { it.activityInfo.packageName }.toSet()
        }.getOrDefault(emptySet())
        val targets = ArrayList<ShareTarget>()
        // For each share id the first installed package in its list wins; label and icon are
        // looked up, any failure drops just that entry, and the result keeps SHARE_APPS order.
        for ((id, packages) in SHARE_APPS) {
            val pkg = packages.firstOrNull { it in installed } ?: continue
            runCatching {
                val info = packageManager.getApplicationInfo(pkg, 0)
                ShareTarget(
                    id, pkg, packageManager.getApplicationLabel(info).toString(),
                    packageManager.getApplicationIcon(info)
                )
            }.getOrNull()?.let { targets.add(it) }
        }
        return targets
    }

    private fun shiftTouch(delta: Float) {
        // Example with touchSpan 14: from 16, three +7 taps give 23, 30 and 37, and the next is
        // clamped to 38; touchRange reports the new window.
        touchLow = (touchLow + delta).coerceIn(0.0f, 52 - touchSpan)
    }

    private fun showShareSheet(file: File) {
        val row = LinearLayout(this)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = 17
        row.setPadding(dp(16), dp(12), dp(16), 0)
        // dialog is assigned after show; item clicks run later and read it then, closing the sheet
        // before sharing.
        var dialog: AlertDialog? = null
        // One icon button per available share app, each sharing straight to its package.
        for (target in shareTargets()) {
            val item = LinearLayout(this)
            item.orientation = LinearLayout.VERTICAL
            item.gravity = 1
            item.setPadding(dp(10), dp(6), dp(10), dp(6))
            item.isClickable = true
            item.isFocusable = true
            item.contentDescription = getString(R.string.share) + " " + target.label
            val value = TypedValue()
            getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, value, true)
            item.background = ContextCompat.getDrawable(this, value.resourceId)
            val icon = ImageView(this)
            icon.setImageDrawable(target.icon)
            item.addView(icon, LinearLayout.LayoutParams(dp(52), dp(52)))
            val name = TextView(this)
            name.text = target.label
            name.textSize = 12.0f
            name.gravity = 17
            name.maxLines = 1
            val nameParams = LinearLayout.LayoutParams(dp(76), -2)
            nameParams.topMargin = dp(4)
            item.addView(name, nameParams)
            item.setOnClickListener {
                dialog?.dismiss()
                shareVideo(file, target.pkg, target.id)
            }
            row.addView(item)
        }
        val builder = AlertDialog.Builder(this).setTitle(R.string.stage_video_ready)
            .setPositiveButton(getString(R.string.share) + "\u2026") { _, _ -> shareVideo(file, null, "sheet") }
        // The icon row is added only when at least one share app is available.
        if (row.childCount > 0) {
            builder.setView(row)
        }
        // The gallery button matches saveToGallery's API 29 minimum.
        if (Build.VERSION.SDK_INT >= 29) {
            builder.setNeutralButton(R.string.stage_save_to_gallery) { _, _ -> saveToGallery(file) }
        }
        if (!isPro()) {
            builder.setNegativeButton(R.string.stage_remove_watermark) { _, _ -> showWatermarkUpsell("video_ready") }
        }
        dialog = builder.show()
        log("stage_share_sheet", "targets" to shareTargets().joinToString(",") { it.id })
    }

    private fun discardTake() {
        // Clears the take and returns to live with controls shown, so the record row replaces the
        // take row.
        stopPlayer()
        take = null
        mode = Mode.LIVE
        controlsShown = true
        updateUi()
    }

    private fun showTakesLimit() {
        log("recordings_limit", "from" to "stage")
        // The snackbar action opens the library so saved takes can be managed.
        Snackbar.make(view, getString(R.string.recordings_limit, 3), Snackbar.LENGTH_LONG)
            .setAction(R.string.stage_manage) { openLibrary() }
            .show()
    }

    private fun startRecording() {
        stopPlayer()
        mode = Mode.LIVE
        // MIDI lag samples restart for each take.
        midiLag.reset()
        // Recording starts at System.nanoTime, the same clock used for note timestamps.
        recorder.startRecording(System.nanoTime())
        log(
            "stage_record_start", "input" to if (touchMode) "touch" else "midi", "theme" to themeConfig!!.stageId,
            "midi_devices" to connectedMidiNames().size.toString()
        )
        // Controls hide at once and the auto-hide timer is dropped.
        handler.removeCallbacks(hideControls)
        controlsShown = false
        updateUi()
    }

    private fun refreshMidi() {
        // Does nothing before the MIDI button exists or once finishing.
        if (isFinishing || !::midiButton.isInitialized) return
        val names = connectedMidiNames()
        Log.i("Stage", "midi: open=" + names + " sources=" + MidiDeviceSelector.getInputDevices(this).map { it.name })
        // Input mode changes only while live and not recording: connecting a device switches to
        // MIDI with a toast, and losing all devices returns to touch only if no MIDI note was ever
        // played.
        if (mode == Mode.LIVE && !recorder.isRecording) {
            val connected = names.isNotEmpty()
            if (connected && touchMode) {
                touchMode = false
                Toast.makeText(
                    this, getString(R.string.midi_connected, names.firstOrNull() ?: "MIDI"), Toast.LENGTH_SHORT
                ).show()
            } else if (!connected && !touchMode && midiNoteCount == 0) {
                touchMode = true
            }
        }
        updateUi()
    }

    private fun startReplay() {
        val seq = take ?: return
        stopPlayer()
        handler.removeCallbacks(hideControls)
        controlsShown = true
        // Held notes are released so nothing sustains into the replay.
        sound.releaseAll()
        // Replay begins 150 ms from now.
        val start = System.nanoTime() + 150000000L
        // replayStart is written before mode turns REPLAY, so a reader that sees the new REPLAY
        // state also sees the new start time.
        replayStart = start
        mode = Mode.REPLAY
        player = StagePlayer(seq, sound, start).start()
        updateUi()
    }

    private fun onTap() {
        if (themeStrip != null) {
            closeThemeStrip()
            return
        }
        // Taps during replay do nothing; pressing a key in replay leaves it instead.
        if (mode == Mode.REPLAY) return
        setControlsShown(true)
    }

    private fun stopRecording() {
        val now = System.nanoTime()
        // Elapsed time is read before stopping, for the stage_record_stop event.
        val elapsed = recorder.positionMs(now)
        val recorded = recorder.stopRecording(now)?.normalizeStart()
        // A null result means nothing usable was captured, shown as an empty-take toast.
        if (recorded == null) {
            Toast.makeText(this, R.string.stage_take_empty, Toast.LENGTH_SHORT).show()
            updateUi()
            return
        }
        take = recorded
        takeCount++
        log(
            "stage_record_stop", "seconds" to (elapsed / 1000).toString(),
            "notes" to recorded.noteSpans.size.toString(),
            "pedal" to if (recorded.sustainRanges.isNotEmpty()) "1" else "0",
            "app_sound" to if (sound.isEnabled()) "1" else "0",
            "midi_lag_p50" to midiLag.percentile(0.5f), "midi_lag_p95" to midiLag.percentile(0.95f),
            "midi_lag_max" to midiLag.percentile(1.0f)
        )
        Log.i(
            "Stage",
            "midi lag ms: p50 " + midiLag.percentile(0.5f) + " p95 " + midiLag.percentile(0.95f) +
                " max " + midiLag.percentile(1.0f) + " n " + midiLag.count()
        )
        // Autosave defaults to on; when TakeLimits refuses, the take is replayed but not saved and
        // the limit snackbar appears.
        if (BadgeStore.prefs(this).getBoolean("autosave_takes", true)) {
            if (TakeLimits.canSave(TakeLimits.count(this), isPro())) {
                saveTake(recorded)
            } else {
                showTakesLimit()
            }
        }
        // Every successful recording goes straight into replay.
        startReplay()
    }

    private fun openCustomTheme(from: String = "settings") {
        // Non-pro users get the pro gate instead of the editor.
        if (!isPro()) {
            BaseActivity.showProGate(4, this, "stage")
            return
        }
        // When another theme is active, the stage switches to custom before the editor opens.
        if (ThemeCatalog.currentId(this) != "custom") {
            useCustomTheme()
        }
        val dialog = CustomStageSheet(
            this,
            { useCustomTheme() },
            { done: () -> Unit ->
                onBackdropPicked = done
                backdropLauncher.launch("image/*")
            },
            { drawLauncher.launch(Intent(this, StageDrawActivity::class.java)) },
            { name: String, params: Array<out Pair<String, Any>> -> log(name, *params.map { it.first to it.second.toString() }.toTypedArray()) },
            from
        )
        dialog.show()
        customThemeDialog = dialog
        // With nothing loaded or played yet, the demo starts behind the editor.
        if (mode == Mode.LIVE && take == null && !played) {
            playDemo()
        }
    }

    private fun stopPlayer() {
        player?.stop()
        player = null
    }

    private fun toggleRecording() {
        if (recorder.isRecording) {
            stopRecording()
            return
        }
        startRecording()
    }

    private fun openLibrary() {
        // An ongoing recording is stopped, and so saved and replayed, before the library opens.
        if (recorder.isRecording) {
            stopRecording()
        }
        libraryLauncher.launch(StageLibraryActivity.newIntent(this, isPro(), "stage"))
    }

    private fun toggleAppSound() {
        sound.setEnabled(!sound.isEnabled())
        // The new state is persisted and read back in onSafeCreate.
        prefs().edit().putBoolean("app_sound", sound.isEnabled()).apply()
        // Turning sound off shows the app sound tip instead of an off message.
        Toast.makeText(
            this, if (sound.isEnabled()) R.string.stage_app_sound_on else R.string.stage_app_sound_tip, Toast.LENGTH_SHORT
        ).show()
        log("stage_app_sound", "on" to if (sound.isEnabled()) "1" else "0")
        updateUi()
    }

    private fun openSongFile() {
        if (!isPro()) {
            log("stage_upsell", "reason" to "file")
            BaseActivity.showProGate(4, this, "stage")
            return
        }
        // A recording in progress is stopped before the picker opens.
        if (recorder.isRecording) {
            stopRecording()
        }
        fileLauncher.launch(PracticeSongsActivity.MIDI_MIME_TYPES)
    }

    private fun log(name: String, vararg params: Pair<String, String>) {
        // Each pair becomes a string extra in the Bundle sent as the named analytics event.
        val bundle = Bundle()
        for ((key, value) in params) {
            bundle.putString(key, value)
        }
        Analytics.getInstance().logObjectEvent(bundle, this, name)
    }

    private fun playDemo() {
        // Replaces any current take with the demo sequence and replays it; the previous take is
        // gone unless it was saved.
        take = DemoSequenceBuilder.INSTANCE.buildSequence()
        log("stage_demo")
        startReplay()
    }

    override fun frameAt(nanos: Long): Pair<NoteSequence, Long> {
        val seq = take
        if (mode == Mode.REPLAY && seq != null) {
            // Replay position may run 2000 ms past the end and is 0 during the lead-in: for a 5000
            // ms take, 6500 ms after start gives 6500 and 8000 ms gives 7000.
            return seq to ((nanos - replayStart) / 1000000L).coerceIn(0L, seq.endTime + 2000L)
        }
        // In live mode a sequence is built from the recorder's snapshot at the same instant,
        // paired with the recorder position.
        val position = recorder.positionMs(nanos)
        val notes = recorder.snapshot(nanos)
        return NoteSequence(notes, position, recorder) to position
    }

    override fun onPerformanceTier(tier: RenderQuality, p90: Float) {
        // Both performance callbacks log the tier, the 90th-percentile value in whole ms and the
        // device model.
        log(
            "stage_perf", "tier" to tier.name.lowercase(Locale.ROOT), "p90_ms" to p90.toInt().toString(),
            "model" to Build.MODEL
        )
    }

    override fun onSimpleRendering(p90: Float) {
        log("stage_perf", "tier" to "simple", "p90_ms" to p90.toInt().toString(), "model" to Build.MODEL)
    }

    fun selectTheme(id: String) {
        // Saved first so the choice is restored next time; the event reads pro and camera view
        // from the newly loaded config.
        ThemeCatalog.save(this, id)
        themeConfig = ThemeCatalog.load(this, id)
        themesUsed.add(id)
        log(
            "stage_theme_select", "theme" to id, "pro" to if (themeConfig!!.pro) "1" else "0",
            "view" to if (themeConfig!!.camera.isTopView) "top" else "3d",
            "from" to if (themeStrip != null) "strip" else "other"
        )
        updateUi()
    }

    override fun showWatermark(): Boolean =
        !isPro() || BadgeStore.prefs(this).getBoolean("watermark_on", false)

    override fun onDestroy() {
        // Exit stats are sent only when the activity is really finishing and got past the support
        // check, where recorder is created.
        if (isFinishing && ::recorder.isInitialized) {
            log(
                "stage_exit",
                "seconds" to ((SystemClock.elapsedRealtime() - openedAt) / 1000).toString(),
                "first_note_s" to if (firstNoteAt > 0L) ((firstNoteAt - openedAt) / 1000).toString() else "",
                "notes" to noteCount.toString(),
                "takes" to takeCount.toString(),
                "videos" to videoCount.toString(),
                "shared" to shareCount.toString(),
                "themes" to themesUsed.size.toString(),
                "theme" to (themeConfig?.stageId ?: ""),
                "input" to if (touchMode) "touch" else "midi",
                "midi_devices" to connectedMidiNames().size.toString(),
                "from" to source,
                "pro" to if (isPro()) "1" else "0"
            )
        }
        // Clearing all handler work ends the ticker loop and any pending hides, replays or
        // refreshes.
        handler.removeCallbacksAndMessages(null)
        exporter?.cancel()
        // The static reference is cleared only if it still points here, so a newer instance keeps
        // its entry.
        if (current?.get() == this) {
            current = null
        }
        super.onDestroy()
    }

    override fun onMidiControlChange(sender: MidiPort, cable: Int, channel: Int, controller: Int, value: Int) {
        // Pedal changes from this callback are stamped with the time of receipt.
        onControlChange(System.nanoTime(), controller, value, true)
    }

    override fun onMidiDevicesChanged() {
        // Posting keeps refreshMidi on the main thread whichever thread reports the change.
        handler.post { refreshMidi() }
    }

    /** Uses the device timestamp when it lies within a second of now. */
    override fun onMidiMessageOnMidiThread(status: Int, data1: Int, data2: Int, timestamp: Long): Boolean {
        val now = System.nanoTime()
        // Example: a timestamp 3 ms old is used and adds a 3.0 ms lag sample; one 2 s off, or 0,
        // falls back to now and adds no sample.
        val nanos = if (timestamp > 0L && Math.abs(now - timestamp) < 1000000000L) timestamp else now
        if (timestamp > 0L && nanos == timestamp && (status and 0xf0) == 144) {
            midiLag.add((now - timestamp) / 1E06f)
        }
        // The channel bits are masked off, so every channel is handled; status 144 with velocity 0
        // is treated as a release.
        when (status and 0xf0) {
            128 -> noteOff(nanos, data1)
            144 -> if (data2 > 0) noteOn(nanos, data1, data2, true) else noteOff(nanos, data1)
            176 -> onControlChange(nanos, data1, data2, true)
        }
        return true
    }

    override fun onMidiNoteOff(sender: MidiPort, cable: Int, channel: Int, note: Int, velocity: Int) {
        noteOff(System.nanoTime(), note)
    }

    override fun onMidiNoteOn(sender: MidiPort, cable: Int, channel: Int, note: Int, velocity: Int) {
        // A note-on with velocity 0 is treated as a release.
        if (velocity > 0) {
            noteOn(System.nanoTime(), note, velocity, true)
            return
        }
        noteOff(System.nanoTime(), note)
    }

    override fun onPause() {
        super.onPause()
        // Each step checks initialisation because onSafeCreate may have finished early on an
        // unsupported device.
        if (::view.isInitialized) {
            view.onPause()
        }
        // Leaving the screen ends a recording, which saves it and starts its replay; stopPlayer
        // then halts that replay.
        if (::recorder.isInitialized && recorder.isRecording) {
            stopRecording()
        }
        stopPlayer()
        if (::sound.isInitialized) {
            // All sounding notes are released.
            sound.releaseAll()
        }
    }

    override fun onResume() {
        super.onResume()
        if (::view.isInitialized) {
            view.onResume()
        }
    }

    override fun onSafeCreate(bundle: Bundle?) {
        super.onSafeCreate(bundle)
        // Unsupported devices get a toast and the activity finishes before recorder, sound or view
        // are created.
        if (!isSupported(this)) {
            Toast.makeText(this, R.string.stage_unsupported, Toast.LENGTH_LONG).show()
            log("stage_unsupported")
            finish()
            return
        }
        requestedOrientation = 13
        // The window draws behind the system bars, which are hidden and return briefly on swipe.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        // recorder, sound and themeConfig are all set before buildUi and updateUi, which read
        // them.
        recorder = StageRecorder(if (isPro()) 600000L else 20000L)
        sound = MidiNoteForwarder(AppContainer.getInstance().notifier)
        sound.setEnabled(prefs().getBoolean("app_sound", true))
        var config = ThemeCatalog.load(this, ThemeCatalog.currentId(this))
        // A saved pro theme is not used for non-pro users; the first non-pro catalog entry
        // replaces it.
        if (config.pro && !isPro()) {
            config = ThemeCatalog.load(this, ThemeCatalog.list(this).first { !it.config.pro }.id)
        }
        themeConfig = config
        touchSpan = if (ViewHelper.isTablet(this)) 21.0f else 14.0f
        touchLow = 16.0f
        source = intent.getStringExtra("source") ?: "unknown"
        buildUi()
        // Touch mode starts on only when no MIDI device is connected.
        touchMode = MidiDevices.connected(this).isEmpty()
        updateUi()
        // current tracks this instance weakly; onDestroy clears it.
        current = WeakReference(this)
        log(
            "stage_open", "from" to source, "theme" to themeConfig!!.stageId,
            "input" to if (touchMode) "touch" else "midi",
            "midi_sources" to MidiDeviceSelector.getInputDevices(this).size.toString()
        )
        // The ticker loop starts here and runs until onDestroy clears the handler.
        handler.post(ticker)
        // A take_path or file_path extra opens straight into replay after passing the matching
        // directory check.
        intent.getStringExtra("take_path")?.let { openTake(File(it)) }
        intent.getStringExtra("file_path")?.let { openMidiFile(File(it)) }
    }

    override fun lookAheadMs(): Long {
        // Replay reports 1500 ms of look-ahead and live input none, since only a take has notes
        // ahead of the current position.
        if (mode == Mode.REPLAY) {
            return 1500L
        }
        return 0L
    }

    /**
     * Non-null once onSafeCreate has run.
     */
    override fun currentTheme(): Theme = themeConfig!!

    override fun touchRange(): FloatArray? {
        // Only touch input in live mode has a playable window; otherwise null.
        if (touchMode && mode == Mode.LIVE) {
            return floatArrayOf(touchLow, touchLow + touchSpan)
        }
        return null
    }

    /**
     * LIVE means input plays and may be recorded; REPLAY means the current take plays back.
     */
    enum class Mode {
        LIVE,
        REPLAY
    }

    /**
     * One resolved share app: the id used in analytics, the package, the label and the icon.
     */
    private class ShareTarget(val id: String, val pkg: String, val label: String, val icon: Drawable)

    companion object {
        /**
         * Held weakly, so the static field does not keep a destroyed activity reachable.
         */
        @Volatile
        private var current: WeakReference<StageActivity>? = null

        /**
         * Each share id lists candidate packages in priority order; shareTargets takes the first
         * one installed.
         */
        private val SHARE_APPS = listOf(
            "tiktok" to listOf("com.zhiliaoapp.musically", "com.ss.android.ugc.trill"),
            "instagram" to listOf("com.instagram.android"),
            "youtube" to listOf("com.google.android.youtube")
        )

        private fun formatTime(ms: Long): String {
            // Example: 75000 ms gives 1:15; minutes are not wrapped, so 3600000 ms gives 60:00.
            val seconds = ms / 1000
            return String.format("%d:%02d", seconds / 60, seconds % 60)
        }

        /**
         * Opens the stage on a MIDI file, which openMidiFile accepts only inside the files or
         * cache directory.
         */
        fun fileIntent(context: Context, file: File, source: String): Intent =
            Intent(context, StageActivity::class.java).putExtra("source", source)
                .putExtra("file_path", file.absolutePath)

        fun recordIntent(context: Context, record: PianoRecordItemDto): Intent? {
            // Returns null when the record has no notes or yields an empty sequence.
            val notes = record.record ?: return null
            // Each note becomes a (delta, note, isOn) triple for NoteSequence.fromNotes.
            val seq = NoteSequence.fromNotes(notes.map { Triple(it.delta, it.note, it.isOn) })
            if (seq.isEmpty()) {
                return null
            }
            val dir = File(context.filesDir, "stage-takes")
            dir.mkdirs()
            // Written under stage-takes with a piano- prefix, so openTake's directory check
            // accepts it.
            val file = File(dir, "piano-" + System.currentTimeMillis() + ".mid")
            file.writeBytes(StageExporter.toMidiBytes(seq))
            return takeIntent(context, file, "piano_record")
        }

        /**
         * The path must lie in stage-takes, since openTake rejects anything else.
         */
        fun takeIntent(context: Context, file: File, source: String): Intent =
            Intent(context, StageActivity::class.java).putExtra("source", source)
                .putExtra("take_path", file.absolutePath)

        /** Requires OpenGL ES 3.0 or newer. */
        fun isSupported(context: Context): Boolean =
            (context.getSystemService("activity") as ActivityManager).deviceConfigurationInfo.reqGlEsVersion >= 196608
    }
}
