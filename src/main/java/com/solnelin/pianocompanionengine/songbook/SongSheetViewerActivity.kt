/*
 * Shows one song sheet, found by the id passed in the intent, and ties chord playback,
 * auto-scrolling, layout and export actions to it. A SongSheetPlaybackController reports the
 * current chord segment through onSegmentChanged, which highlights that segment and scrolls it
 * into view. Starting playback stops the auto-scroller, and starting the auto-scroller stops
 * playback, so only one of them drives the scroll position at a time. The layout is rebuilt on
 * every resume and after any tempo or view-mode change, using renderer metrics sized to the screen
 * width. The loop choice is saved in shared preferences, and the keep-screen-on flag follows
 * playback and auto-scroll state.
 */
package com.solnelin.pianocompanionengine.songbook

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.services.MidiPlayer
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.FluidSynth
import com.google.android.material.button.MaterialButton

/** Viewer: highlighting during playback, play/loop, tempo, PDF share/print, MIDI export, autoscroll. */
class SongSheetViewerActivity : BaseActivity() {

    private lateinit var scroll: NestedScrollView
    private lateinit var sheetView: SongSheetView
    private lateinit var playButton: ImageView
    private lateinit var loopButton: ImageView
    private lateinit var tempoButton: MaterialButton
    private lateinit var autoScrollButton: MaterialButton

    /**
     * Null only until onSafeCreate looks the sheet up; if the lookup fails the activity finishes
     * before any view field is assigned, which is why later methods begin with a `sheet ?: return`
     * guard.
     */
    private var sheet: SongSheet? = null
    private var loop = false
    private var viewMode = SongSheetDisplayMode.NAMES
    private var renderer: SongSheetRenderer? = null
    private var autoScroller: SongSheetAutoScroller? = null

    /**
     * Built at field initialisation. The first callback receives the segment being played, or
     * null, for highlighting; the second lambda refreshes the play button and keep-screen-on flag.
     */
    private val playback = SongSheetPlaybackController(
        ::onSegmentChanged,
        { updatePlayButton() },
    )

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        setContentView(R.layout.activity_songsheet_viewer)
        setToolbar(true)

        // A missing extra yields -1; when no sheet matches the id, the activity closes and skips
        // the rest of setup.
        val id = intent.getIntExtra(EXTRA_SHEET_ID, -1)
        sheet = SongSheetService.getCollection(this).findById(id)
        if (sheet == null) {
            finish()
            return
        }
        SongbookAnalytics.trackEventWithoutProps("viewer_opened")
        scroll = findViewById(R.id.songSheetScroll)
        sheetView = findViewById(R.id.songSheetView)
        playButton = findViewById(R.id.songSheetPlayButton)
        loopButton = findViewById(R.id.songSheetLoopButton)
        tempoButton = findViewById(R.id.songSheetTempoButton)
        autoScrollButton = findViewById(R.id.songSheetAutoScrollButton)

        renderer = SongSheetRenderer(this)
        autoScroller = SongSheetAutoScroller(scroll) { updateAutoScrollButton() }

        // Read before updateLoopButton so the button's alpha matches the saved loop state from the
        // first frame.
        loop = getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean(PREF_LOOP, false)
        updateLoopButton()

        playButton.setOnClickListener { onPlayClicked() }
        loopButton.setOnClickListener { onLoopClicked() }
        tempoButton.setOnClickListener { showTempoDialog() }
        autoScrollButton.setOnClickListener { onAutoScrollClicked() }
    }

    // Re-layout when returning (e.g. after editing) or when settings change.
    override fun onResume() {
        resumePlayer = false
        super.onResume()
        // The notifier from the app container may be null; when present, it is reset, its synth
        // resumed and its track reset, in that order, before the layout is rebuilt.
        val p: MidiPlayer? = AppContainer.instance.notifier
        if (p != null) {
            p.reset()
            p.resumeSynth()
            p.resetTrack()
        }
        rebuildLayout()
        updatePlayButton()
    }

    /**
     * Releases playback, stops auto-scroll and clears the screen flag, so nothing keeps running in
     * the background; onResume restarts neither of them.
     */
    override fun onPause() {
        super.onPause()
        playback.release()
        autoScroller?.stop()
        keepScreenOn(false)
    }

    /**
     * Builds a fresh layout from the current sheet, renderer and view mode, then hands it to the
     * sheet view. Width-based metrics give, for example, a 1080 px screen a second argument of
     * 64.8. The final flag is true only in NAMES mode.
     */
    private fun rebuildLayout() {
        val s = sheet ?: return
        val r = renderer ?: return
        title = s.title.ifEmpty { getString(R.string.songbook_untitled) }
        tempoButton.text = "${s.tempoBpm} BPM"
        val width = resources.displayMetrics.widthPixels.toFloat()
        val metrics = r.metricsFor(width, width * 0.06f)
        val engine = SongSheetLayoutEngine(r, metrics)
        val header = SongSheetPdfWriter.headerFor(this, s)
        val layout = engine.layout(s, header, viewMode, viewMode == SongSheetDisplayMode.NAMES)
        sheetView.bind(r, layout)
    }

    /**
     * When nothing is playing, the auto-scroller is stopped and a play event is logged before
     * toggling; when playback is running, toggle stops it without logging.
     */
    private fun onPlayClicked() {
        val s = sheet ?: return
        if (!playback.isPlaying) {
            autoScroller?.stop()
            SongbookAnalytics.trackEvent("song_played", mapOf(
                "tempo" to s.tempoBpm,
                "mode" to viewMode.name,
                "loop" to loop,
            ))
        }
        playback.toggle(s, loop)
        updatePlayButton()
    }

    /**
     * The loop flag is passed only when playback starts, so a running playback is stopped and
     * restarted to pick up the new value. The preference is written at once, so the choice
     * survives restarts.
     */
    private fun onLoopClicked() {
        val s = sheet ?: return
        loop = !loop
        getSharedPreferences(PREFS, MODE_PRIVATE).edit().putBoolean(PREF_LOOP, loop).apply()
        SongbookAnalytics.trackEvent("loop_toggled", mapOf("on" to loop))
        updateLoopButton()
        if (playback.isPlaying) {  // apply immediately: restart current playback
            playback.stop()
            playback.play(s, loop)
            updatePlayButton()
        }
    }

    /**
     * The seek bar range 0..170 maps to 30..200 BPM through an offset of 30; a tempo of 120 starts
     * the thumb at progress 90.
     */
    private fun showTempoDialog() {
        val s = sheet ?: return
        val view = layoutInflater.inflate(R.layout.dialog_song_tempo, null)
        val label = view.findViewById<TextView>(R.id.songTempoLabel)
        val seek = view.findViewById<SeekBar>(R.id.songTempoSeek)
        seek.max = 170
        seek.progress = s.tempoBpm - 30
        label.text = "${s.tempoBpm} BPM"
        seek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                label.text = "${progress + 30} BPM"
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        AlertDialog.Builder(this)
            .setTitle(R.string.tempo)
            .setView(view)
            .setPositiveButton(R.string.save) { _, _ ->
                s.tempoBpm = seek.progress + 30
                SongbookAnalytics.trackEvent("tempo_changed", mapOf("tempo" to s.tempoBpm))
                val collection = SongSheetService.getCollection(this)
                SongSheetService.update(collection, s)
                SongSheetService.save(this)
                val wasPlaying = playback.isPlaying
                if (wasPlaying) playback.stop()
                rebuildLayout()
                if (wasPlaying) {
                    playback.play(s, loop)
                    updatePlayButton()
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * The same button stops a running scroller directly and opens the speed dialog otherwise.
     */
    private fun onAutoScrollClicked() {
        val scroller = autoScroller ?: return
        if (scroller.isRunning) {
            scroller.stop()
        } else {
            showAutoScrollDialog(scroller)
        }
    }

    /**
     * Reuses the tempo dialog layout; progress 0..9 maps to speed levels 1..10, so level 4 starts
     * the thumb at 3.
     */
    private fun showAutoScrollDialog(scroller: SongSheetAutoScroller) {
        val view = layoutInflater.inflate(R.layout.dialog_song_tempo, null)
        val label = view.findViewById<TextView>(R.id.songTempoLabel)
        val seek = view.findViewById<SeekBar>(R.id.songTempoSeek)
        seek.max = 9
        seek.progress = scroller.speedLevel - 1
        label.text = getString(R.string.songbook_autoscroll_speed) + ": " + scroller.speedLevel
        seek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                label.text = getString(R.string.songbook_autoscroll_speed) + ": ${progress + 1}"
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        AlertDialog.Builder(this)
            .setTitle(R.string.songbook_autoscroll)
            .setView(view)
            .setPositiveButton(R.string.start) { _, _ ->
                if (playback.isPlaying) {
                    playback.stop()
                    updatePlayButton()
                }
                scroller.speedLevel = seek.progress + 1
                SongbookAnalytics.trackEventWithoutProps("autoscroll_started")
                scroller.start()
                updateAutoScrollButton()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * A null segment only clears the highlight. Otherwise the block's top is placed a third of the
     * viewport below the visible top, clamped at 0: a top of 900 with a height of 1200 targets
     * 500. The call passes deltas, and `0 - scrollX` returns the horizontal offset to 0.
     */
    private fun onSegmentChanged(segment: ChordSegment?) {
        sheetView.setHighlighted(segment)
        if (segment != null) {
            // No scroll happens when the view cannot place the segment in any block.
            val top = sheetView.blockTopFor(segment) ?: return
            val y = (top - scroll.height / 3f).toInt().coerceAtLeast(0)
            scroll.smoothScrollBy(0 - scroll.scrollX, y - scroll.scrollY)
        }
    }

    /**
     * Called after every playback state change, so the icon and keep-screen-on flag track
     * `playback.isPlaying`.
     */
    private fun updatePlayButton() {
        playButton.setImageResource(
            if (playback.isPlaying) R.drawable.ic_stop_circle else R.drawable.ic_play_circle
        )
        keepScreenOn(playback.isPlaying)
    }

    // Playback and autoscroll keep the screen awake.
    private fun keepScreenOn(on: Boolean) {
        if (on) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Combines the auto-scroll and playback states so the screen stays awake while either one is
     * active.
     */
    internal fun updateAutoScrollButton() {
        val running = autoScroller?.isRunning == true
        autoScrollButton.setText(
            if (running) R.string.songbook_autoscroll_stop else R.string.songbook_autoscroll
        )
        keepScreenOn(running || playback.isPlaying)
    }

    private fun updateLoopButton() {
        // Loop state is shown by opacity alone: full when on, 0.4 when off.
        loopButton.alpha = if (loop) 1f else 0.4f
        loopButton.contentDescription = getString(R.string.loop)
    }

    /**
     * The first item's title names the mode the user would switch to; the handler calls
     * invalidateOptionsMenu so the label flips after each toggle.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, MENU_VIEW_MODE, 0, if (viewMode == SongSheetDisplayMode.NAMES)
            R.string.songbook_view_diagrams else R.string.songbook_view_names)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        menu.add(0, MENU_EDIT, 1, R.string.edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        menu.add(0, MENU_SHARE_PDF, 2, R.string.songbook_share_pdf)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        menu.add(0, MENU_PRINT, 3, R.string.songbook_print)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        menu.add(0, MENU_EXPORT_MIDI, 4, R.string.songbook_export_midi)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            MENU_VIEW_MODE -> {
                viewMode = if (viewMode == SongSheetDisplayMode.NAMES) {
                    SongSheetDisplayMode.DIAGRAMS
                } else {
                    SongSheetDisplayMode.NAMES
                }
                SongbookAnalytics.trackEvent("view_mode_changed", mapOf("mode" to viewMode.name))
                rebuildLayout()
                invalidateOptionsMenu()
                true
            }
            MENU_EDIT -> {
                // Passes the same id extra this activity reads, so the editor opens the same
                // sheet; onResume rebuilds the layout when the user returns.
                val s = sheet ?: return true
                val intent = Intent(this, SongSheetEditorActivity::class.java)
                intent.putExtra(EXTRA_SHEET_ID, s.id)
                startActivity(intent)
                true
            }
            MENU_SHARE_PDF -> { sharePdf(); true }
            MENU_PRINT -> { printSheet(); true }
            MENU_EXPORT_MIDI -> { exportMidi(); true }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * When warnLiteVersion(3) returns true, only a paywall event is logged and nothing is written.
     * Otherwise the file is written before the chooser opens; any exception from either step is
     * logged and the export ends silently.
     */
    private fun exportMidi() {
        val s = sheet ?: return
        if (warnLiteVersion(3)) {
            SongbookAnalytics.trackEventWithoutProps("midi_paywall")
            return
        }
        try {
            SongSheetMidiShare.writeMidi(this, s)
            SongbookAnalytics.trackEventWithoutProps("midi_exported")
            val chooser = Intent.createChooser(SongSheetMidiShare.shareIntent(),
                getString(R.string.songbook_export_midi))
            startActivity(chooser)
        } catch (e: Exception) {
            SongbookAnalytics.trackEventWithoutProps("midi_failed")
            Analytics.getInstance().logException("Songbook:midi", e, false)
        }
    }

    /**
     * Only an IllegalStateException from printing falls back to sharePdf, which checks
     * warnLiteVersion again before writing the PDF.
     */
    private fun printSheet() {
        val s = sheet ?: return
        if (warnLiteVersion(3)) {
            SongbookAnalytics.trackEventWithoutProps("pdf_paywall")
            return
        }
        SongbookAnalytics.trackEventWithoutProps("pdf_printed")
        val name = s.title.ifEmpty { getString(R.string.songbook_untitled) }
        try {
            SongSheetPdfWriter.print(this, s, name)
        } catch (e: IllegalStateException) {
            Analytics.getInstance().logException("Songbook:print", e, false)
            // Printing failed: fall back to sharing the PDF file.
            sharePdf()
        }
    }

    /**
     * Writes the PDF, then offers it through a chooser; any failure is tracked as pdf_failed and
     * logged, with no message shown.
     */
    private fun sharePdf() {
        val s = sheet ?: return
        if (warnLiteVersion(3)) {
            SongbookAnalytics.trackEventWithoutProps("pdf_paywall")
            return
        }
        try {
            SongSheetPdfWriter.writePdf(this, s)
            SongbookAnalytics.trackEvent("pdf_shared", mapOf("source" to "viewer"))
            val chooser = Intent.createChooser(SongSheetPdfWriter.shareIntent(),
                getString(R.string.songbook_share_pdf))
            startActivity(chooser)
        } catch (e: Exception) {
            SongbookAnalytics.trackEventWithoutProps("pdf_failed")
            Analytics.getInstance().logException("Songbook:pdf", e, false)
        }
    }

    /**
     * The menu ids only need to be distinct; display order comes from the order argument in
     * onCreateOptionsMenu, not from these values.
     */
    companion object {
        const val EXTRA_SHEET_ID = "sheet_id"
        private const val PREFS = "songbook_prefs"
        private const val PREF_LOOP = "loop"
        private const val MENU_VIEW_MODE = 21
        private const val MENU_EDIT = 20
        private const val MENU_SHARE_PDF = 22
        private const val MENU_PRINT = 23
        private const val MENU_EXPORT_MIDI = 24
    }
}
