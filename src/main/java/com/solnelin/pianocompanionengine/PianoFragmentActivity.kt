/*
 * Runs a playable piano screen that sounds, shows, records and plays back notes. Touch and MIDI
 * input both end in setKeyState: it sounds the note on the shared player, lights the key on the
 * main keyboard and on either the mini overview or the second keyboard, appends a timed note while
 * recording, and refreshes chord name hints on a single background executor. Recording and
 * playback share recordedNotes. Playback walks a copy of it on the main Handler, while a Timer
 * refreshes the elapsed-time counter once a second. Takes arrive from the stage library,
 * shared-song links and chord progressions, and leave through the save dialog or an upload that
 * turns note on/off pairs into a song's solo events.
 */
package com.solnelin.pianocompanionengine

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.content.ContextCompat
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.dto.PianoRecordItemDto
import com.solnelin.pianocompanionengine.dto.PianoSettingsDto
import com.solnelin.pianocompanionengine.dto.RecordNoteDto
import com.solnelin.pianocompanionengine.dto.taldavia.Event
import com.solnelin.pianocompanionengine.dto.taldavia.Section
import com.solnelin.pianocompanionengine.dto.taldavia.Song
import com.solnelin.pianocompanionengine.dto.taldavia.TagDto
import com.solnelin.pianocompanionengine.piano.PianoView
import com.solnelin.pianocompanionengine.piano.miniPianoView
import com.solnelin.pianocompanionengine.practice.PracticeSongsActivity
import com.solnelin.pianocompanionengine.sequencer.Track
import com.solnelin.pianocompanionengine.services.MidiPlayer
import com.solnelin.pianocompanionengine.services.SongExporter
import com.solnelin.pianocompanionengine.dto.taldavia.ListItemDto
import com.solnelin.pianocompanionengine.services.ScaleCatalog
import com.solnelin.pianocompanionengine.services.ScaleService
import com.solnelin.pianocompanionengine.services.Semitone
import com.solnelin.pianocompanionengine.stage.StageLibraryActivity
import compat.ColorResolver
import app.piano.view.PianoKeyListener
import app.stage.MidiFile
import app.chords.ui.ChordProgressionDialog
import app.chords.ui.SongLoadedListener
import app.core.AspectRatios
import app.core.RecordUtils
import java.io.File
import java.io.FileInputStream
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicInteger

/**
 * Acts as the key listener for both full piano views and as the song listener for the chord
 * progression dialog. It also receives MIDI keys through the base class.
 */
class PianoFragmentActivity : BaseActivity(), PianoKeyListener, SongLoadedListener {
    /**
     * Holds the menu from onCreateOptionsMenu and is null until then. togglePlayback checks it for
     * null, but toggleRecording dereferences it directly, so recording must not be toggled before
     * the menu exists.
     */
    var menu: Menu? = null

    lateinit var uiUpdater: Runnable
    /**
     * Kept so that a scale picked in another activity (onActivityResult) and the chord-name unlock
     * in onResume can update the dialog's settings and refresh its list while it is open.
     */
    var settingsDialog: PianoSettingsDialog? = null

    var chordNameHints: ChordNameHintsView? = null

    /**
     * Holds the MIDI notes currently held down. Every access locks on the set itself, because
     * updateChordHints copies it before handing the copy to the executor thread.
     */
    val pressedKeys = HashSet<Int>()

    /**
     * Runs chord-name work on one thread, so warm-up batches and hint lookups run strictly in
     * submission order. After onDestroy calls shutdownNow, execute throws
     * RejectedExecutionException, and every caller here swallows it.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Each hint request takes the next number from this counter. A result is shown only if its
     * number is still the latest, so a slow older lookup cannot overwrite a newer one.
     */
    val requestCounter: AtomicInteger = AtomicInteger()

    /**
     * Registered in onSafeCreate for exactly the three actions tested below, and unregistered in
     * onDestroy.
     */
    val keyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val self = this@PianoFragmentActivity
            if (intent.action == "action_move_piano") {
                val width1 = self.pianoView.whiteKeyWidth
                val width2 = self.miniPianoView.whiteKeyWidth
                // Converts a position on the mini keyboard into one on the main keyboard. For
                // example, a main white key of 60 px and a mini white key of 12 px give a factor
                // of 5, so x = 100 becomes start position 500.
                val factor = width1 / width2
                val startPosition = intent.getFloatExtra("x", 0f) * factor
                self.pianoView.setStartPosition(startPosition)
                self.pianoView.invalidate()
                return
            }
            if (intent.action == "piano_height_changed") {
                // A missing extra gives 0, which is passed unchanged as the mini keyboard's key
                // count.
                val height = intent.getIntExtra("piano_height", 0)
                self.miniPianoView.setKeysNumber(height)
                return
            }
            if (intent.action == "piano_clear_keys") {
                self.miniPianoView.keyboard.clearPressed()
                self.miniPianoView.invalidate()
            }
        }
    }

    var actionPending = false

    init {
        // Set during construction, so the base class sees the flag before any lifecycle callback
        // runs. It enables onMidiKeyReceived.
        enableMidiReceiver = true
    }

    /**
     * Passing null as the action makes hideUnlockBanner hide the banner without logging a
     * dismissal.
     */
    val updateRunnable = Runnable { hideUnlockBanner(null) }
    /**
     * Registered as a property initializer, so it exists before the activity starts. On RESULT_OK
     * the returned extras are merged into the activity's own intent, which lets
     * loadStageFromIntent read "stage_take" exactly as it would from a launch intent.
     */
    val loadLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) { result.data?.let { intent.putExtras(it) }; loadStageFromIntent() }
    }
    /**
     * These two fields hold a share that is waiting for login to finish. onActivityResult clears
     * both for the login request code, whatever the result.
     */
    var pendingShareName: String? = null
    var pendingShareRecords: Array<RecordNoteDto>? = null

    /**
     * Loads a stage take named by the "stage_take" path extra. The extra is removed before
     * anything else, so a later call (a relaunch or another result) does not load the same take
     * again. A path outside filesDir or cacheDir, a read or parse error, or a take with no notes
     * all end in the failure toast.
     */
    fun loadStageFromIntent() {
        val path = intent.getStringExtra("stage_take") ?: return
        intent.removeExtra("stage_take")
        val file = File(path)
        runCatching {
            // Only takes stored inside the app's own files or cache directory are accepted
            require(file.canonicalPath.startsWith(filesDir.canonicalPath) || file.canonicalPath.startsWith(cacheDir.canonicalPath))
            // Parses the MIDI file, rebases the sequence, then converts it to timed note records.
            val sequence = FileInputStream(file).use(MidiFile::readMidi).rebased()
            val records = RecordUtils.toRecordNoteDtos(sequence)
            require(records.isNotEmpty())
            // A missing "stage_title" becomes an empty name.
            val item = PianoRecordItemDto(intent.getStringExtra("stage_title").orEmpty(), null, records.toTypedArray(), null, null)
            // The loaded take is played through loadRecord on the main thread, 600 ms later, via
            // the decor view's queue.
            window.decorView.postDelayed({ loadRecord(item) }, 600)
        }.onFailure {
            Toast.makeText(this, R.string.practice_file_failed, Toast.LENGTH_LONG).show()
        }
    }

    lateinit var pianoView: PianoView
    lateinit var secondPianoView: PianoView
    lateinit var miniPianoView: miniPianoView
    lateinit var sequencer: MidiPlayer
    var recording = false
    var playing = false

    var recordStartTime: Long = 0
    var playbackStartTime: Long = 0
    var counterView: TextView? = null

    var track: Track? = null
    var timer: Timer? = null
    var playbackNotes: LinkedList<RecordNoteDto>? = null
    val recordedNotes = LinkedList<RecordNoteDto>()

    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Central path for every key change from touch, MIDI and playback. Velocity matters only for
     * note-on, and channel 0 is always used. While recording, each change is stored with its delta
     * in milliseconds since recordStartTime. For example, a press 1500 ms after recording began is
     * stored as (1500, key, true, 0).
     */
    fun setKeyState(key: Int, velocity: Int, pressed: Boolean) {
        if (pressed) {
            sequencer.noteOn(0, key, velocity)
            pianoView.setKeyPressed(key)
            // With dual keyboards the second full keyboard shows the key. Otherwise the mini
            // overview shows it, because only one of the two is visible at a time (see
            // applySettings).
            if (!isDualKeyboardsEnabled()) {
                miniPianoView.setKeyPressed(key)
            }
            else secondPianoView.setKeyPressed(key)
        } else {
            sequencer.noteOff(0, key)
            pianoView.setKeyReleased(key)
            if (!isDualKeyboardsEnabled()) {
                miniPianoView.setKeyReleased(key)
            }
            else secondPianoView.setKeyReleased(key)
        }

        if (recording) {
            val rn = RecordNoteDto(
                System.currentTimeMillis() - recordStartTime,
                key, pressed, 0
            )
            recordedNotes.add(rn)
        }

        synchronized(pressedKeys) {
            if (pressed) pressedKeys.add(key) else pressedKeys.remove(key)
        }
        // The hints are recomputed after every press and release, from a snapshot taken after the
        // set has been updated.
        updateChordHints()
    }

    override fun onMidiKeyReceived(key: Int, velocity: Int, pressed: Boolean) {
        // MIDI notes 21..108 are the 88 keys of a standard piano. Anything outside that range is
        // ignored.
        if (key !in 21..108) return
        if (pressed) {
            setKeyState(key, velocity, true)
        } else {
            // MIDI releases go through onKeyReleased, which sends velocity 0.
            onKeyReleased(pianoView, key)
        }
    }

    /**
     * Plays recordedNotes against the wall clock. It consumes a copy, so the recording itself
     * survives playback. The Runnable runs once right away on the calling thread and then reposts
     * itself on mainHandler until the copy is empty.
     */
    fun startPlayback() {
        playbackNotes = LinkedList(recordedNotes)
        // Deltas are measured from this moment, and the counter display counts from here too. The
        // recording keeps its own start.
        playbackStartTime = System.currentTimeMillis()
        setTimerRunning(true)
        // An accompaniment track, if loaded, restarts at position 0 together with the notes.
        if (track != null) sequencer.loadTrackAt(track!!, 0)
        object : Runnable {
            override fun run() {
                val notes = playbackNotes ?: return

                // Every note that is already due fires in this pass, and the loop then sleeps
                // until the next one. For example, with deltas 0, 500 and 900 and 600 ms elapsed,
                // the first two fire and the run is reposted for 300 ms. The 10 ms floor keeps
                // tight gaps from reposting with a zero delay.
                while (notes.isNotEmpty()) {
                    val rn = notes.first
                    val actualDelta = System.currentTimeMillis() - playbackStartTime
                    if (rn.delta <= actualDelta) {
                        setKeyState(rn.note, 100, rn.isOn)
                        notes.removeFirst()
                    } else {
                        mainHandler.postDelayed(
                                this,
                                Math.max(10L, rn.delta - actualDelta)
                            )
                        return
                    }
                }

                // When the copy is exhausted, playback ends and the menu is refreshed on the UI
                // thread so that the play item shows its idle icon again.
                playbackNotes = null
                playing = false

                runOnUiThread {
                    if (track != null) sequencer.stopTrack()
                    invalidateOptionsMenu()
                }
            }
        }.run()
    }

    /**
     * Replaces the current take and starts playing it. Clearing all mainHandler callbacks stops
     * any running playback loop. The toggles always leave playing true: if it was true, two flips
     * give true, and if it was false, one flip does.
     */
    fun loadRecord(song: PianoRecordItemDto) {
        mainHandler.removeCallbacksAndMessages(null)
        if (playing) togglePlayback()
        togglePlayback()

        recordedNotes.clear()
        song.record?.let { recordedNotes.addAll(it) }
        this.track = song.track
        startPlayback()
    }

    /**
     * flag is the item's active state, and recordItem chooses between the record and play items.
     * An active item of either kind shows a stop square. An idle record item shows the drawn
     * record symbol, and an idle play item shows the send arrow.
     */
    fun updateMenuItemIcon(flag: Boolean, recordItem: Boolean, m: MenuItem) {
        val size = FromDipToPx(24f)
        m.setTitle(getString(if (flag) R.string.stop else if (recordItem) R.string.record else R.string.play))

        val icon = if (flag) {
            IconFactory.squareIcon(size, IconFactory.whiteColor)
        } else if (recordItem) {
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            // Scales the canvas so that the path coordinates below can be written in the icon's
            // own fixed units and still fill a bitmap of size px.
            val canvas = IconFactory.createScaledCanvas(bitmap, size.toFloat(), 2.0f, 0.0f, 2600.0f, true)
            val paint = IconFactory.createFillPaint()
            paint.color = IconFactory.whiteColor
            // Record symbol: outer ring, inner ring and centre dot
            val path = Path()
            path.moveTo(220.0f, 1200.0f)
            path.quadTo(220.0f, 1399.0f, 297.5f, 1580.5f)
            path.quadTo(375.0f, 1762.0f, 506.5f, 1893.5f)
            path.quadTo(638.0f, 2025.0f, 819.5f, 2102.5f)
            path.quadTo(1001.0f, 2180.0f, 1200.0f, 2180.0f)
            path.quadTo(1399.0f, 2180.0f, 1580.5f, 2102.5f)
            path.quadTo(1762.0f, 2025.0f, 1893.5f, 1893.5f)
            path.quadTo(2025.0f, 1762.0f, 2102.5f, 1580.5f)
            path.quadTo(2180.0f, 1399.0f, 2180.0f, 1200.0f)
            path.quadTo(2180.0f, 1001.0f, 2102.5f, 819.5f)
            path.quadTo(2025.0f, 638.0f, 1893.5f, 506.5f)
            path.quadTo(1762.0f, 375.0f, 1580.5f, 297.5f)
            path.quadTo(1399.0f, 220.0f, 1200.0f, 220.0f)
            path.quadTo(1001.0f, 220.0f, 819.5f, 297.5f)
            path.quadTo(638.0f, 375.0f, 506.5f, 506.5f)
            path.quadTo(375.0f, 638.0f, 297.5f, 819.5f)
            path.quadTo(220.0f, 1001.0f, 220.0f, 1200.0f)
            path.close()
            path.moveTo(220.0f, 1200.0f)
            path.moveTo(469.0f, 1200.0f)
            path.quadTo(469.0f, 1001.0f, 567.0f, 832.5f)
            path.quadTo(665.0f, 664.0f, 833.0f, 566.0f)
            path.quadTo(1001.0f, 468.0f, 1200.0f, 468.0f)
            path.quadTo(1349.0f, 468.0f, 1484.5f, 526.0f)
            path.quadTo(1620.0f, 584.0f, 1718.0f, 682.0f)
            path.quadTo(1816.0f, 780.0f, 1874.0f, 915.5f)
            path.quadTo(1932.0f, 1051.0f, 1932.0f, 1200.0f)
            path.quadTo(1932.0f, 1349.0f, 1874.0f, 1484.5f)
            path.quadTo(1816.0f, 1620.0f, 1718.0f, 1718.0f)
            path.quadTo(1620.0f, 1816.0f, 1484.5f, 1874.0f)
            path.quadTo(1349.0f, 1932.0f, 1200.0f, 1932.0f)
            path.quadTo(1001.0f, 1932.0f, 833.0f, 1834.0f)
            path.quadTo(665.0f, 1736.0f, 567.0f, 1567.5f)
            path.quadTo(469.0f, 1399.0f, 469.0f, 1200.0f)
            path.close()
            path.moveTo(469.0f, 1200.0f)
            path.moveTo(820.0f, 1200.0f)
            path.quadTo(820.0f, 1042.0f, 931.0f, 931.0f)
            path.quadTo(1042.0f, 820.0f, 1200.0f, 820.0f)
            path.quadTo(1358.0f, 820.0f, 1469.0f, 931.0f)
            path.quadTo(1580.0f, 1042.0f, 1580.0f, 1200.0f)
            path.quadTo(1580.0f, 1358.0f, 1469.0f, 1469.0f)
            path.quadTo(1358.0f, 1580.0f, 1200.0f, 1580.0f)
            path.quadTo(1042.0f, 1580.0f, 931.0f, 1469.0f)
            path.quadTo(820.0f, 1358.0f, 820.0f, 1200.0f)
            path.close()
            path.moveTo(820.0f, 1200.0f)
            // The outer contour runs the opposite way from the two inner ones. Under WINDING the
            // band between the outer and middle contours therefore has count 1 and is filled, the
            // band inside the middle contour cancels to 0 and stays empty, and the centre dot adds
            // back to 1 and is filled, which gives a ring around a dot.
            path.fillType = Path.FillType.WINDING
            canvas.drawPath(path, paint)
            IconFactory.toBitmapDrawable(bitmap)
        } else {
            IconDrawables.createSendArrowIcon(size, IconFactory.whiteColor)
        }
        m.icon = icon
        // The play item is hidden while there is nothing recorded to play. Visibility of the
        // record item is never changed here.
        if (!recordItem) m.isVisible = recordedNotes.size > 0
    }

    /**
     * Returns the plain glyph unless the teaser dot should show. In that case it draws the dot on
     * a mutable copy, since Canvas requires a mutable bitmap. The radius is 16% of the width, and
     * the dot touches the top-right corner: for a 72 px icon, the radius is 11.52 and the centre
     * is (60.48, 11.52).
     */
    fun createCustomizeIcon(): BitmapDrawable {
        val drawable = IconFactory.glyphIcon(iconSize(), IconFactory.whiteColor)
        if (!UiHelper.shouldShowTeaserDot(this)) return drawable
        val bitmap = drawable.bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(bitmap)
        val radius = bitmap.width * 0.16f
        canvas.drawCircle(bitmap.width - radius, radius, radius, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFF19314.toInt() })
        return BitmapDrawable(resources, bitmap)
    }

    /**
     * Reads the stored piano settings, or defaults when none are saved, and applies them to both
     * full keyboards, the mini layout and the chord hints. Callers are onSafeCreate and the
     * settings dialog's dismiss listener.
     */
    fun applySettings() {
        val settings: PianoSettingsDto = AppContainer.instance.keyValueStore.loadObject(PianoSettingsDto::class.java, "PianoSettings")
            ?: PianoSettingsDto(true, false, 2, 4, null, null)
        val dualKeyboardsEnabled = settings.dualKeyboardsEnabled
        // Dual mode starts from ratio 3.1 with zoom limits 9..18. Single mode starts from 6.2 with
        // limits 7..14. The +/- menu handlers clamp against these limits.
        AspectRatios.current = if (dualKeyboardsEnabled) 3.1f else 6.2f
        AspectRatios.minLimit = if (dualKeyboardsEnabled) 9 else 7
        AspectRatios.maxLimit = if (dualKeyboardsEnabled) 18 else 14

        pianoView.setIsShowNotes(settings.showNotes)
        secondPianoView.setIsShowNotes(settings.showNotes)
        // Scale notes are reduced to pitch classes, so 14 becomes 2 and 12 becomes 0. With no
        // scale, the formula is empty.
        pianoView.setFormula(settings.getScale()?.noteValues?.map { it % 12 }?.toIntArray() ?: IntArray(0))
        secondPianoView.setFormula(settings.getScale()?.noteValues?.map { it % 12 }?.toIntArray() ?: IntArray(0))
        pianoView.setSkipDefaultOffset(dualKeyboardsEnabled)
        secondPianoView.setSkipDefaultOffset(dualKeyboardsEnabled)
        // Exactly one of the second keyboard and the mini overview is visible, matching the branch
        // setKeyState takes.
        secondPianoView.visibility = if (dualKeyboardsEnabled) View.VISIBLE else View.GONE
        this.findViewById<RelativeLayout>(R.id.mini_piano_layout).visibility =
            if (dualKeyboardsEnabled) View.GONE else View.VISIBLE
        pianoView.refreshKeyboard()
        secondPianoView.refreshKeyboard()
        // Octaves are set only in dual mode, after refreshKeyboard has rebuilt the key layout.
        if (dualKeyboardsEnabled) {
            pianoView.setOctaves(settings.firstOctave)
            secondPianoView.setOctaves(settings.secondOctave)
        }
        // When chord names are off, any pending fade is cancelled and the hints view is emptied,
        // hidden and reset. Clearing lastNotes means the next update is not treated as a repeat of
        // old notes.
        if (!UiHelper.shouldShowChordNames()) {
            chordNameHints?.let {
                val pending = it.fadeRunnable
                if (pending != null) it.hintHandler.removeCallbacks(pending)
                it.fadeRunnable = null
                it.animate().cancel()
                it.chordNames = emptyList()
                it.alpha = 0f
                it.invalidate()
                it.refreshState()
                it.lastNotes = null
            }
        }
    }

    /**
     * Releases what the activity started. shutdownNow drops queued lookups, removing the
     * mainHandler callbacks stops the playback loop, and the timer is cancelled.
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered,
     * which is caught here.
     */
    override fun onDestroy() {
        super.onDestroy()
        executor.shutdownNow()
        mainHandler.removeCallbacksAndMessages(null)
        playbackNotes = null
        setTimerRunning(false)

        try {
            unregisterReceiver(keyReceiver)
        } catch (_: IllegalArgumentException) {
        }
    }

    fun onKeyReleased(sender: PianoView, key: Int) {
        // A release carries velocity 0.
        setKeyState(key, 0, false)
    }

    /** The piano view reports a released key as onKeyPress(view, note, channel). */
    override fun onKeyPress(view: PianoView, noteNumber: Int, fingerIndex: Int) {
        onKeyReleased(view, noteNumber)
    }

    /** The piano view reports a pressed key as onKeyDrag(view, note, channel, velocity). */
    override fun onKeyDrag(view: PianoView, keyFrom: Int, keyTo: Int, fingerIndex: Int) {
        setKeyState(keyFrom, fingerIndex, true)
    }

    /**
     * Always cancels the current timer first, so at most one ticks at a time. A cancelled Timer
     * cannot schedule again, so starting creates a new one that ticks immediately and then every
     * 1000 ms.
     */
    fun setTimerRunning(value: Boolean) {
        if (timer != null) {
            timer!!.cancel()
            timer?.purge()
        }

        if (!value) return

        timer = Timer()
        timer!!.schedule(TimerTickTask(this), 0, 1000)
    }

    /**
     * Flips playing and updates the play icon. Stopping also stops the counter timer. The screen
     * stays on while either recording or playing.
     */
    fun togglePlayback() {
        playing = !playing
        if (!playing) setTimerRunning(false)

        if (menu != null) updateMenuItemIcon(playing, false, menu!!.findItem(R.id.play))

        invalidateOptionsMenu()
        screenBusy = recording || playing
        updateKeepScreenOn()
    }

    /**
     * Passing null flips the state, and true or false forces it. The menu must already exist,
     * because the record item is looked up through menu!!.
     */
    fun toggleRecording(flag: Boolean?) {
        recording = flag ?: !recording
        if (!recording) setTimerRunning(false)

        updateMenuItemIcon(recording, true, menu!!.findItem(R.id.record))
        invalidateOptionsMenu()
        screenBusy = recording || playing
        updateKeepScreenOn()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent, so later reads of intent (such as loadStageFromIntent) see the
        // latest one.
        setIntent(intent)
        handleSharedSongIntent(intent)
    }

    /**
     * Opens a song shared by link. The id extra is removed first, so the same link is not loaded
     * twice. The song service answers through a callback, and the result is handed to loadRecord
     * on the UI thread. A failed load, a result that is not a Song, or a song with no convertible
     * notes ends silently after the wait toast.
     */
    fun handleSharedSongIntent(intent: Intent?) {
        val id = intent?.getStringExtra("com.solnelin.pianocompanionengine.SHARED_SONG_ID") ?: return
        intent.removeExtra("com.solnelin.pianocompanionengine.SHARED_SONG_ID")
        Analytics.getInstance().logObjectScreen(this, "song_link_opened")
        Toast.makeText(this, R.string.please_wait, Toast.LENGTH_SHORT).show()
        val state = AppContainer.instance
        state.songService.loadSong(id) { result ->
            // The link's song holds the take as its solo track's events; they become the notes.
            val song = (result.getOrNull() as? Song)?.let { shared ->
                SongExporter(state.chordFilter, state.chordBuilder).toRecordNotes(shared)
                    ?.let { PianoRecordItemDto(shared.name, null, it, null, null) }
            }
            runOnUiThread {
                if (song != null) loadRecord(song)
            }
        }
    }

    /**
     * The order matters. The layout must be set before any findViewById, and applySettings needs
     * both full keyboards, the mini layout and the hints view to be found already. The stage take
     * is loaded last, once the views exist.
     */
    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        if (!UiHelper.isTabletLayout(this)) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        setContentView(R.layout.piano_view)
        handleSharedSongIntent(intent)

        val filter = IntentFilter()
        filter.addAction("action_move_piano")
        filter.addAction("piano_height_changed")
        filter.addAction("piano_clear_keys")
        // NOT_EXPORTED keeps these actions to broadcasts sent from inside the app.
        ContextCompat.registerReceiver(this, keyReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)

        counterView = findViewById(R.id.tbCounter)

        pianoView = findViewById(R.id.piano)
        pianoView.setKeyTouchListener(this)

        secondPianoView = findViewById(R.id.piano1)
        secondPianoView.setKeyTouchListener(this)

        miniPianoView = findViewById(R.id.mini_piano)
        // The mini keyboard's slider is outlined by a red 5 px stroke, and its side areas are
        // covered by translucent grey at alpha 150.
        miniPianoView.fillPaint = Paint().apply {
            strokeWidth = 5f
        }
        miniPianoView.fillPaint.style = Paint.Style.STROKE
        miniPianoView.fillPaint.color = Color.RED
        miniPianoView.strokePaint = Paint().apply {
            color = Color.argb(150, 128, 128, 128)
        }
        miniPianoView.sliderRect = RectF()
        miniPianoView.leftRect = RectF()
        miniPianoView.rightRect = RectF()

        chordNameHints = findViewById(R.id.chord_name_hints)
        startBackgroundSync()

        applySettings()

        sequencer = AppContainer.instance.player
        uiUpdater = Runnable { invalidateOptionsMenu() }

        setToolbar(true)
        val bar = supportActionBar

        val customViewSpinnerLayout =
            layoutInflater.inflate(R.layout.piano_choose_instrument_spinner, null)
        val instrumentsView: Spinner = customViewSpinnerLayout.findViewById(R.id.instrument)
        val adapter = ArrayAdapter<String>(
            this, R.layout.spinner_layout_white,
            resources.getStringArray(R.array.instruments)
        )
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_custom_item)
        instrumentsView.adapter = adapter

        // The values array is read in step with the display array, so position i in the spinner
        // matches instruments[i]. If the stored instrument is not among the values, indexOf
        // returns -1.
        val instruments = ArrayList<String>()
        for (i in 0 until adapter.count) {
            instruments.add(resources.getStringArray(R.array.instruments_values)[i])
        }
        instrumentsView.setSelection(instruments.indexOf(AppSettings.instance.instrument.toString()))
        instrumentsView.onItemSelectedListener = SelectionListener(instrumentsView, this, instruments)
        bar!!.setDisplayShowCustomEnabled(true)
        bar.setCustomView(customViewSpinnerLayout)
        // 22 = DISPLAY_HOME_AS_UP | DISPLAY_SHOW_CUSTOM | DISPLAY_SHOW_HOME.
        bar.setDisplayOptions(22)
        loadStageFromIntent()
    }

    /**
     * Takes the first track of a chosen progression as accompaniment and starts a fresh recording
     * over it: notes are cleared, the clock is reset and the track starts at position 0. A null or
     * empty song only clears the track.
     */
    override fun onSongLoaded(song: com.solnelin.pianocompanionengine.sequencer.Song?) {
        if (song != null && song.Items?.isEmpty() == false) {
            track = song.Items[0]
            if (track != null) {
                toggleRecording(true)
                if (recordedNotes.size > 0) recordedNotes.clear()
                recordStartTime = System.currentTimeMillis()
                recording = true
                setTimerRunning(true)
                if (track != null) sequencer.loadTrackAt(track!!, 0)
            }
            return
        }
        track = null
    }

    /**
     * Keeps the menu for the toggle methods and builds every icon. invalidateOptionsMenu calls
     * this again, so icon and enabled state always follow the current recording, playing and
     * recordedNotes.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        val inflater = menuInflater
        inflater.inflate(R.menu.piano_menu, menu)
        val size = FromDipToPx(24f)
        menu.findItem(R.id.plus).icon = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_piano_keys_larger)
        menu.findItem(R.id.minus).icon = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_piano_keys_smaller)
        menu.findItem(R.id.customize).icon = createCustomizeIcon()
        updateMenuItemIcon(recording, true, menu.findItem(R.id.record))
        updateMenuItemIcon(playing, false, menu.findItem(R.id.play))
        // Saving is enabled only when there are recorded notes.
        menu.findItem(R.id.save).setIcon(IconFactory.saveIcon(size)).isEnabled = recordedNotes.size > 0
        menu.findItem(R.id.load).icon = IconDrawables.createCloseIcon(size)
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request 400 returns a scale choice. The scale id arrives as JSON text, and the scale is
        // transposed to the chosen root before the open settings dialog is updated and refreshed.
        if (requestCode == 400 && resultCode == Activity.RESULT_OK) {
            val scaleId = ScaleCatalog.fromJson(Int::class.java, data!!.getStringExtra("scaleId"))
            val rootId = getSemitoneExtra(data, "rootId", null)
            val scale = ScaleService.transposeScale(AppContainer.instance.chordBuilder.getScaleById(scaleId!!), rootId!!)
            settingsDialog?.let {
                it.settings!!.scaleId = scale.key
                it.settings!!.rootId = scale.root
                it.refreshList()
            }

        }

        // The pending share is cleared whatever the result. The upload resumes only when login
        // returned OK and both pending values were still set.
        if (requestCode == LOGIN_REQUEST_CODE) {
            val name = pendingShareName
            val records = pendingShareRecords
            pendingShareName = null
            pendingShareRecords = null
            if (resultCode == Activity.RESULT_OK && name != null && records != null) {
                uploadSong(name, records)
            }
        }
    }

    /**
     * Limited-access users without feature 4 may keep at most 3 stage takes. With 3 stored takes
     * this shows the limit dialog; with 2 it opens RecordsDialog.
     */
    fun showSaveRecordingDialog() {
        val currentRecordingsCount = RecordUtils.countStageTakes(this)
        val app = AppSettings.instance
        if (app.limitedAccess && !app.isFeatureEnabled(4) &&
            currentRecordingsCount >= 3
        ) {
            Analytics.getInstance().logObjectEvent(bundleOf("from" to "piano"), this, "recordings_limit")
            val builder = androidx.appcompat.app.AlertDialog.Builder(this)
            builder.setTitle(R.string.stage_limit_title)
            builder.setMessage(getString(R.string.stage_limit_message, 3))
            // The paywall (PurchaseActivity2) sells the unlimited stage takes.
            builder.setPositiveButton(R.string.stage_get_pro) { _, _ ->
                startActivity(Intent(this, PurchaseActivity2::class.java))
            }
            builder.setNeutralButton(R.string.stage_manage_recordings) { _, _ ->
                startActivity(
                    Intent(this, StageLibraryActivity::class.java).putExtra("host", "piano")
                )
            }
            builder.setNegativeButton(R.string.cancel, null)
            builder.show()
            return
        }
        RecordsDialog(this).show()
    }

    /**
     * Uploads the take at once when a profile token exists. Otherwise it parks the name and notes
     * and starts login, and onActivityResult resumes the upload after a successful login.
     */
    fun shareSong(name: String, records: Array<RecordNoteDto>) {
        if (records.isEmpty()) {
            Toast.makeText(this, R.string.no_records, Toast.LENGTH_SHORT).show()
            return
        }
        Analytics.getInstance().logObjectScreen(this, "song_share_started")
        if (!AppSettings.instance.hasProfileToken()) {
            Analytics.getInstance().logObjectScreen(this, "song_share_login_required")
            pendingShareName = name
            pendingShareRecords = records
            startActivityForResult(Intent(this.applicationContext, LoginActivity::class.java), LOGIN_REQUEST_CODE)
            return
        }
        uploadSong(name, records)
    }

    /**
     * Converts the take into a 4/4 song at tempo 120 and saves it through the song service. The
     * recorded notes become the solo track's events, and the main track gets the same bar count
     * but no events. When an id comes back, a share chooser opens with the link; otherwise nothing
     * is shown.
     */
    fun uploadSong(name: String, records: Array<RecordNoteDto>) {
        Toast.makeText(this, R.string.please_wait, Toast.LENGTH_SHORT).show()
        val state = AppContainer.instance
        val converter = SongExporter(state.chordFilter, state.chordBuilder)
        val callback = { url: String? ->
            if (url != null) {
                startActivity(
                    Intent.createChooser(
                        Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_SUBJECT, name)
                            .putExtra(Intent.EXTRA_TEXT, url),
                        name
                    )
                )
            }
        }
        val service = state.songService
        val tempo = 120
        // A 4/4 bar is one whole note.
        val ticksPerBar = converter.ticksPerWhole

        val song = Song()
        song.name = name
        song.keyTone = Semitone.C
        song.keyTypeId = 268
        val tag = TagDto()
        tag.name = "pianocompanion"
        song.tags = arrayOf(tag)

        // Pair each note-on with its note-off; notes still held at the end last until the final record
        val eventList = ArrayList<Event>()
        val openNotes = HashMap<Int, RecordNoteDto>()
        // Example: C on at 0, E on at 100, C off at 500 and E never released, with a last delta of
        // 900. This gives C spanning 0..500 and E spanning 100..900. A second note-on for a key
        // that is still open replaces the first start, so the first note produces no event.
        for (record in records) {
            if (record.isOn) {
                openNotes[record.note] = record
            } else {
                val start = openNotes.remove(record.note)
                if (start != null) {
                    eventList.add(converter.toEvent(start, record.delta))
                }
            }
        }
        if (openNotes.isNotEmpty()) {
            val endDelta = records.lastOrNull()?.delta ?: 0L
            for (start in openNotes.values) {
                eventList.add(converter.toEvent(start, endDelta))
            }
        }
        eventList.sortWith(compareBy<Event>({ it.bar }, { it.start }))
        val events = eventList.toTypedArray()
        val lastTick = events.maxOfOrNull { it.bar * ticksPerBar + it.start + it.duration }
        // Bars are counted from the tick where the latest event ends, rounded up, with a minimum
        // of 1. For example, if ticksPerBar were 96 and the last event ended at tick 200, that
        // gives ceil(2.08) = 3 bars. No events gives 1.
        val bars = Math.max(1, Math.ceil((lastTick ?: 0).toDouble() / ticksPerBar).toInt())

        // Relies on a new Song already having solo and main tracks; !! throws if either is
        // missing.
        val solo = song.solo!!
        solo.name = name
        solo.tempo = tempo
        solo.numerator = 4
        solo.denumerator = 4
        // The solo track uses channel 1 and the main track channel 0, and both have the same
        // section layout.
        solo.channel = 1
        solo.instrument = 0
        solo.volume = 1.0f
        val soloSection = Section()
        soloSection.numerator = 4
        soloSection.denumerator = 4
        soloSection.type = 0
        soloSection.bars = bars
        soloSection.items = events
        solo.sections = arrayOf(soloSection)

        val main = song.main!!
        main.name = "Main"
        main.tempo = tempo
        main.numerator = 4
        main.denumerator = 4
        main.channel = 0
        main.instrument = 0
        main.volume = 1.0f
        val mainSection = Section()
        mainSection.numerator = 4
        mainSection.denumerator = 4
        mainSection.type = 0
        mainSection.bars = bars
        mainSection.items = arrayOf<Event>()
        main.sections = arrayOf(mainSection)

        // The server answers with the saved song's id; the link is the form that BaseActivity opens.
        service.saveSong(song) { result ->
            val savedId = (result.getOrNull() as? ListItemDto)?.id
            runOnUiThread { callback(savedId?.let { "https://songshare.example/pc/$it" }) }
        }
    }

    /**
     * Dispatches the toolbar items. Apart from the early returns, every branch falls through to
     * the superclass call at the end.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.practice_songs) {
            Analytics.getInstance().logObjectEvent(bundleOf("from" to "piano"), this, "practice_entry")
            startActivity(Intent(this, PracticeSongsActivity::class.java))
            return true
        }

        val f = 1.0f
        if (item.itemId == R.id.plus) {
            // Zooming in lowers the aspect ratio by 0.5 in dual mode or 1.0 in single mode. The
            // number of white-key heights across the screen is then checked: with a 1920 px
            // screen, a 300 px tall piano and a ratio of 5.2, it is 1920 / (300 / 5.2) ≈ 33.3.
            // Below minLimit the ratio is clamped to the view's minimum, and exactly at the limit
            // nothing is refreshed.
            AspectRatios.current -= if (isDualKeyboardsEnabled()) 0.5f else f
            val screenWidth = (pianoView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.width
            val ratio = screenWidth / (pianoView.height / AspectRatios.current)
            if (ratio < AspectRatios.minLimit) {
                AspectRatios.current = pianoView.minAspectRatio
            } else if (ratio == AspectRatios.minLimit.toFloat()) {
                return true
            }

            pianoView.refreshKeyboard()
            secondPianoView.refreshKeyboard()
            val startPos = pianoView.startPoisition
            // This factor is the inverse of the receiver's: main positions are scaled down to mini
            // positions, so the overview slider stays aligned after the zoom.
            val factor = miniPianoView.whiteKeyWidth / pianoView.whiteKeyWidth
            if (isDualKeyboardsEnabled()){
                // In dual mode the stored octaves are applied again after the refresh, as
                // applySettings does.
                val settings = AppContainer.instance.keyValueStore.loadObject(PianoSettingsDto::class.java, "PianoSettings")
                    ?: PianoSettingsDto(true, false, 2, 4, null, null)
                pianoView.setOctaves(settings.firstOctave)
                secondPianoView.setOctaves(settings.secondOctave)
            } else {
                miniPianoView.updateKeyCount(pianoView.height)
                miniPianoView.setStartPosition(startPos * factor)
            }
        } else if (item.itemId == R.id.minus) {
            // Zooming out is the mirror of the plus branch: the ratio rises and is clamped against
            // maxLimit.
            AspectRatios.current += if (isDualKeyboardsEnabled()) 0.5f else f
            val screenWidth = (pianoView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.width
            val ratio = screenWidth / (pianoView.height / AspectRatios.current)
            if (ratio > AspectRatios.maxLimit) {
                AspectRatios.current = pianoView.maxAspectRatio
            } else if (ratio == AspectRatios.maxLimit.toFloat()) {
                return true
            }
            pianoView.refreshKeyboard()
            secondPianoView.refreshKeyboard()
            val startPos = pianoView.startPoisition
            val factor = miniPianoView.whiteKeyWidth / pianoView.whiteKeyWidth
            if (isDualKeyboardsEnabled()){
                val settings = AppContainer.instance.keyValueStore.loadObject(PianoSettingsDto::class.java, "PianoSettings")
                    ?: PianoSettingsDto(true, false, 2, 4, null, null)
                pianoView.setOctaves(settings.firstOctave)
                secondPianoView.setOctaves(settings.secondOctave)
            } else {
                miniPianoView.updateKeyCount(pianoView.height)
                miniPianoView.setStartPosition(startPos * factor)
            }
        } else if (item.itemId == R.id.record) {
            // Toggles recording first. Starting then clears old notes, resets the clock and
            // restarts any accompaniment. Stopping halts the accompaniment and offers the save
            // dialog.
            toggleRecording(null)
            if (recording) {
                if (recordedNotes.size > 0) recordedNotes.clear()
                recordStartTime = System.currentTimeMillis()
                recording = true
                setTimerRunning(true)
                if (track != null) sequencer.loadTrackAt(track!!, 0)
                Analytics.getInstance().logObjectScreen(this, "Record.Start")
            } else {
                recording = false
                runOnUiThread {
                    invalidateOptionsMenu()
                }

                if (track != null) sequencer.stopTrack()
                Analytics.getInstance().logObjectScreen(this, "Record.End")
                showSaveRecordingDialog()
            }
        } else if (item.itemId == R.id.play) {
            // Toggles first and starts the loop only if playing became true. Stopping clears the
            // handler, which also ends the loop's reposting.
            togglePlayback()
            if (playing) {
                Analytics.getInstance().logObjectScreen(this, "Play.Start")
                startPlayback()
            } else {
                Analytics.getInstance().logObjectScreen(this, "Play.Stop")
                mainHandler.removeCallbacksAndMessages(null)
                // Notes still held are released.
                playbackNotes?.filter { !it.isOn }?.forEach { setKeyState(it.note, 0, false) }
                playbackNotes = null
                playing = false
                runOnUiThread {
                    invalidateOptionsMenu()
                }

                if (track != null) sequencer.stopTrack()
                invalidateOptionsMenu()
            }
        } else if (item.itemId == R.id.save) {
            Analytics.getInstance().logObjectScreen(this, "Record.Save")
            showSaveRecordingDialog()
        } else if (item.itemId == R.id.load) {
            Analytics.getInstance().logObjectScreen(this, "Record.Load")
            val app = AppSettings.instance
            // pro is false only for limited access without feature 4. The chosen take returns
            // through loadLauncher.
            val pro = !(app.limitedAccess && !app.isFeatureEnabled(4))
            val intent = Intent(this, StageLibraryActivity::class.java)
                .putExtra("pro", pro)
                .putExtra("host", "piano")
            loadLauncher.launch(intent)
        } else if (item.itemId == R.id.load_progression) {
            Analytics.getInstance().logObjectScreen(this, "Progressions.Load")
            val dlg = ChordProgressionDialog(this, false, null, true)
            dlg.listener = this
            dlg.show()

        } else if (item.itemId == R.id.customize) {
            Analytics.getInstance().logObjectScreen(this, "CustomizePiano")
            // The teaser state is read before the preference is marked done, so the icon is
            // redrawn without the dot only when it was showing.
            val wasTeaserDotUnseen = UiHelper.shouldShowTeaserDot(this)
            val teaserDotShown = UiHelper.shouldShowTeaserDot(this)
            UiHelper.logPaywallEvent(this, "piano_settings_opened", extra = { it.putBoolean("teaser_dot", teaserDotShown) })
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("piano_teaser_dot_done", true).apply()
            if (wasTeaserDotUnseen) item.icon = createCustomizeIcon()

            settingsDialog = PianoSettingsDialog(this)
            // Closing the dialog reapplies whatever it saved.
            settingsDialog!!.setOnDismissListener { applySettings() }
            settingsDialog!!.show()
            val width = resources.displayMetrics.widthPixels
            val height = resources.displayMetrics.heightPixels
            val desiredWidth = (0.75 * width).toInt()
            val desiredHeight = (0.75 * height).toInt()
            // The dialog is sized after show to 75% of the screen in each direction. For example,
            // 2400×1080 becomes 1800×810.
            settingsDialog!!.window!!.setLayout(desiredWidth, desiredHeight)
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs on the Timer's background thread and posts each tick to counterView, so the text
     * changes only on the UI thread.
     */
    private inner class TimerTickTask(activity: PianoFragmentActivity) : TimerTask() {
        private val thisActivity: PianoFragmentActivity = activity
        override fun run() {
            counterView!!.post {
                thisActivity.onTimerTick()
            }
        }
    }

    private fun onTimerTick() {
        // Counts from the playback start only while playing without recording. Otherwise it counts
        // from the recording start. For example, 125 s elapsed gives minutes 2 and s 5, shown as
        // "2:5" with no zero padding.
        val start = if (playing && !recording) playbackStartTime else recordStartTime
        val secondsPassed = (0.001f * (System.currentTimeMillis() - start)).toInt()
        val minutes = secondsPassed / 60
        val s = secondsPassed - minutes * 60
        counterView!!.text = "$minutes:$s"
    }

    /**
     * Returns quietly when the layout has no banner. Any delayed hide is cancelled, and a
     * dismissal is logged only when the banner was visible and an action was given.
     */
    fun hideUnlockBanner(action: String?) {
        val banner = findViewById<View>(R.id.piano_unlock_banner) ?: return
        banner.removeCallbacks(updateRunnable)
        if (banner.visibility == View.VISIBLE) {
            banner.visibility = View.GONE
            if (action != null) UiHelper.logPaywallEvent(this, "piano_teaser_banner_dismissed", extra = { it.putString("action", action) })
        }
    }

    companion object {
        const val DEFAULT_INT = 0

        @JvmStatic
        fun isDualKeyboardsEnabled(): Boolean {
            val settings: PianoSettingsDto = AppContainer.instance.keyValueStore.loadObject(PianoSettingsDto::class.java, "PianoSettings")
                ?: PianoSettingsDto(true, false, 2, 4, null, null)
            return settings.dualKeyboardsEnabled
        }
    }

    public override fun onPause() {
        super.onPause()
        // Paused here and resumed in onResume through resumeSynth.
        sequencer.pausePlayer()
    }

    public override fun onResume() {
        super.onResume()
        sequencer.resumeSynth()
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // A pending chord-name unlock is consumed once the full version is active. It turns chord
        // names on in storage if they were off, reloads an open settings dialog from storage, and
        // restarts the warm-up and hints.
        if (prefs.getBoolean("piano_chord_names_unlock_pending", false) && UiHelper.isFullVersion()) {
            prefs.edit().remove("piano_chord_names_unlock_pending").apply()
            val state = AppContainer.instance
            val storedSettings = state.keyValueStore.loadObject(PianoSettingsDto::class.java, "PianoSettings")
                ?: PianoSettingsDto(true, false, 2, 4, null, null)
            if (!storedSettings.showChordNames) {
                storedSettings.showChordNames = true
                state.keyValueStore.saveObject(storedSettings, "PianoSettings")
            }
            UiHelper.logPaywallEvent(this, "piano_chord_names_auto_on")
            settingsDialog?.takeIf { it.isShowing }?.let { dialog ->
                dialog.settings = state.keyValueStore.loadObject(PianoSettingsDto::class.java, "PianoSettings")
                    ?: PianoSettingsDto(true, false, 2, 4, null, null)
                dialog.refreshList()
            }
            startBackgroundSync()
            updateChordHints()
        }
    }

    /**
     * Starts warming chord names when the app is not the full version or chord names are shown.
     * Nothing runs without a chord filter. Each chord's notes become one list, and chords with no
     * notes are skipped.
     */
    fun startBackgroundSync() {
        if (!UiHelper.isFullVersion() || UiHelper.shouldShowChordNames()) {
            val state = AppContainer.instance
            val filter = state.chordFilter ?: return
            try {
                executor.execute { processSongBatch(filter.allChords().mapNotNull { it.notes?.toList() }, 0) }
            } catch (_: RejectedExecutionException) {
            }
        }
    }

    // Warms the chord name lookup in batches of 24 so the executor stays responsive
    fun processSongBatch(batch: List<*>, index: Int) {
        // Example with 50 lists: batches cover 0..24, 24..48 and 48..50, and the next call sees 50
        // ≥ size and stops. Each batch resubmits the next one, so hint lookups queued meanwhile
        // run between batches. The work also stops once the activity is finishing.
        if (index >= batch.size || isFinishing) return
        val end = Math.min(batch.size, index + 24)
        for (i in index until end) UiHelper.getChordNamesForNotes(applicationContext, batch[i] as Collection<Int>)
        try { executor.execute { processSongBatch(batch, end) } } catch (_: RejectedExecutionException) { }
    }

    /**
     * Does nothing until the hints view exists. For example, keys pressed in quick succession take
     * requests 5 and 6. If the result for 5 arrives after the counter reached 6, it is dropped,
     * and only the hints for 6 are shown. When chord names are off, the latest result is an empty
     * list.
     */
    fun updateChordHints() {
        if (chordNameHints == null) return
        // The snapshot is taken under the lock, so the worker reads a set that key events cannot
        // change while it runs.
        val keys = synchronized(pressedKeys) { HashSet(pressedKeys) }
        val request = requestCounter.incrementAndGet()
        try {
            executor.execute {
                val names = if (UiHelper.shouldShowChordNames()) UiHelper.getChordNamesForNotes(applicationContext, keys) else emptyList()
                runOnUiThread {
                    // Only the latest request may update the hints
                    if (request == requestCounter.get()) chordNameHints?.update(names)
                }
            }
        } catch (_: RejectedExecutionException) {
        }
    }
}
