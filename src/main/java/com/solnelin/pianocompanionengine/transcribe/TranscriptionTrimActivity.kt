/*
 * Parses a transcription's MIDI file, named by intent extras, into a song and builds a trim screen
 * around a timeline whose first range is the saved range, else the found longest section, else the
 * whole song. Previewing the kept range runs a RhythmSession over notes cropped to that range.
 * Choreographer frame callbacks advance the session and move the playhead. The session calls back
 * through the NoteListener methods, which forward note on and off to the shared MIDI player.
 * Playback is torn down only in stopPlayback, which the play toggle, onPause and the session's
 * finish all reach.
 */
package com.solnelin.pianocompanionengine.transcribe

import android.os.Bundle
import android.util.TypedValue
import android.view.Choreographer
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import app.clicks.DispatchingClickListener
import compat.ColorResolver
import app.core.Analytics
import app.core.formatDuration
import app.core.findLongestSection
import app.core.loadTrimRange
import practice.LoopPassResult
import practice.NoteListener
import practice.PracticeMidiParser
import practice.PracticeNote
import practice.PracticeResult
import practice.PracticeSong
import practice.RhythmSession
import app.core.cropNotesToRange
import app.core.cropPedalToRange
import practice.HandChoice
import app.tasks2.CallbackAction
import app.tasks2.MaxWidthLinearLayout
import app.tasks2.ViewFactory
import app.transcribe.TranscribeViews
import app.transcribe.TrimNudgeAction
import app.transcribe.TrimRange
import app.transcribe.TrimTimelineAction
import app.transcribe.TrimTimelineListener
import app.transcribe.TrimTimelineView
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.services.MidiPlayer
import com.solnelin.pianocompanionengine.BaseActivity
import com.google.android.material.button.MaterialButton
import java.io.File
import java.util.concurrent.Executors

/**
 * Lets the user trim a transcription's MIDI to a section: shows the song on a timeline with a
 * start/end range, offers the automatically found section when there is one, nudge buttons for
 * both ends, playback of the kept range and a save button.
 */
class TranscriptionTrimActivity : BaseActivity(), NoteListener, TrimTimelineListener, Choreographer.FrameCallback {

    /**
     * Required intent extra and the key used to load the saved trim range; the activity finishes
     * when it is missing.
     */
    lateinit var jobId: String
    lateinit var midiFile: File
    /**
     * The whole parsed song; playback builds a cropped copy from it instead of changing it.
     */
    lateinit var song: PracticeSong
    lateinit var timeline: TrimTimelineView
    /**
     * Shared player from the app container; every call goes through ?. so a null player just stays
     * silent.
     */
    var player: MidiPlayer? = null
    /**
     * Result of findLongestSection; when it is null the suggestion card and its button are not
     * built.
     */
    var foundRange: TrimRange? = null
    var savedRange: TrimRange? = null
    /**
     * Non-null exactly while a preview plays, so it also serves as the play/stop toggle state.
     */
    var playbackClock: RhythmSession? = null
    /**
     * Choreographer timestamp of the previous frame, with 0 meaning there is none yet, so the
     * first frame advances by zero.
     */
    var lastFrameNanos = 0L
    lateinit var startLabel: TextView
    lateinit var endLabel: TextView
    lateinit var keepsLabel: TextView
    lateinit var playButton: ImageView
    /**
     * Stays null when there is no found range, because it is only assigned inside the suggestion
     * card.
     */
    var useFoundButton: MaterialButton? = null
    val executor = Executors.newSingleThreadExecutor()

    /**
     * Each early return calls finish before any view is built; the onPause that follows reaches
     * stopPlayback, which returns before touching the lateinit views because playbackClock is
     * still null.
     */
    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        jobId = intent.getStringExtra("trim_job_id") ?: run {
            finish()
            return
        }
        midiFile = File(intent.getStringExtra("trim_midi") ?: run {
            finish()
            return
        })
        // runCatching turns an open failure and a parser exception alike into null, which leads to
        // the toast and finish; a missing title extra becomes an empty string.
        song = runCatching {
            midiFile.inputStream().use { PracticeMidiParser.parseMidi(it, intent.getStringExtra("trim_title").orEmpty()) }
        }.getOrNull() ?: run {
            Toast.makeText(this, R.string.transcription_open_failed, Toast.LENGTH_LONG).show()
            finish()
            return
        }
        player = AppContainer.instance.player
        // The section is searched on the full song, before any trimming.
        foundRange = findLongestSection(song)
        savedRange = loadTrimRange(this, jobId)
        // The "from" value falls back to "result" when the extra is missing.
        Analytics.logEvent(
            this,
            "transcribe_trim_open",
            "from" to (intent.getStringExtra("trim_from") ?: "result"),
            "suggested" to (foundRange != null),
        )

        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ColorResolver.getColor(this@TranscriptionTrimActivity, R.color.pc_canvas))
        }
        root.addView(TranscribeViews.createHeader(this, getString(R.string.transcription_trim_title), null), ViewFactory.createFullWidthParams())
        // Screens 600dp wide or more get 24dp side padding, others 16dp; the bottom panel uses the
        // same value.
        val sideMargin = if (resources.configuration.screenWidthDp >= 600) 24f else 16f

        val contentPanel = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dpToPx(sideMargin), dpToPx(4f), dpToPx(sideMargin), dpToPx(16f))

            addView(ViewFactory.createTextView(this@TranscriptionTrimActivity, 15f, R.color.pc_ink_soft).apply { setText(R.string.transcription_trim_body) })

            // The found range is shown as formatted start and end times above a button that
            // carries it in its action.
            foundRange?.let { found ->
                addView(
                    LinearLayout(this@TranscriptionTrimActivity).apply {
                        orientation = LinearLayout.VERTICAL
                        setPadding(dpToPx(16f), dpToPx(14f), dpToPx(16f), dpToPx(14f))
                        background = ViewFactory.createRippleBackground(this@TranscriptionTrimActivity, R.color.pc_sand, R.color.pc_sand_stroke, 16f)
                        addView(
                            ViewFactory.createTextView(this@TranscriptionTrimActivity, 15f, R.color.pc_ink).apply {
                                text = getString(
                                    R.string.transcription_trim_found,
                                    formatDuration(found.startMs),
                                    formatDuration(found.endMs),
                                )
                            },
                        )
                        useFoundButton = TranscribeViews.createSecondaryButton(
                            this@TranscriptionTrimActivity,
                            getString(R.string.transcription_trim_use_found),
                            R.drawable.ic_tx_trim,
                            CallbackAction(15, this@TranscriptionTrimActivity, found),
                        )
                        addView(useFoundButton, ViewFactory.createFullWidthParams().apply { topMargin = dpToPx(10f) })
                    },
                    ViewFactory.createFullWidthParams().apply { topMargin = dpToPx(14f) },
                )
            }

            // The timeline gets the full song here, but its range is applied only after the layout
            // is complete.
            timeline = TrimTimelineView(this@TranscriptionTrimActivity).apply { song = this@TranscriptionTrimActivity.song }
            addView(
                FrameLayout(this@TranscriptionTrimActivity).apply {
                    background = ViewFactory.createRippleBackground(this@TranscriptionTrimActivity, R.color.pc_surface, R.color.pc_hairline, 16f)
                    setPadding(dpToPx(4f), dpToPx(10f), dpToPx(4f), dpToPx(10f))
                    addView(timeline, FrameLayout.LayoutParams(-1, dpToPx(150f)))
                },
                ViewFactory.createFullWidthParams().apply { topMargin = dpToPx(16f) },
            )

            addView(
                LinearLayout(this@TranscriptionTrimActivity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    // Forced left-to-right so the start label stays on the left and the end label
                    // on the right in right-to-left locales too.
                    layoutDirection = View.LAYOUT_DIRECTION_LTR
                    setPadding(dpToPx(4f), dpToPx(8f), dpToPx(4f), 0)
                    startLabel = ViewFactory.createTextView(this@TranscriptionTrimActivity, 14f, R.color.pc_ink, bold = true)
                    keepsLabel = ViewFactory.createTextView(this@TranscriptionTrimActivity, 14f, R.color.pc_amber_text, bold = true).apply {
                        gravity = Gravity.CENTER
                        textAlignment = View.TEXT_ALIGNMENT_CENTER
                    }
                    endLabel = ViewFactory.createTextView(this@TranscriptionTrimActivity, 14f, R.color.pc_ink, bold = true).apply {
                        gravity = Gravity.END
                        textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                    }
                    // Equal weights split the row into three equal columns for start, kept length
                    // and end.
                    addView(startLabel, ViewFactory.createWeightedParams())
                    addView(keepsLabel, ViewFactory.createWeightedParams())
                    addView(endLabel, ViewFactory.createWeightedParams())
                },
                ViewFactory.createFullWidthParams(),
            )

            addView(
                LinearLayout(this@TranscriptionTrimActivity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutDirection = View.LAYOUT_DIRECTION_LTR
                    // All four nudge actions share this one action, each with its own code: 0 and
                    // 1 move the start earlier or later, 2 and 3 move the end.
                    val spec = TrimTimelineAction(this@TranscriptionTrimActivity, 0)
                    // A null entry becomes a flexible spacer between the start and end buttons.
                    listOf(
                        createArrowButton(this@TranscriptionTrimActivity, true, R.string.transcription_trim_start_earlier, TrimNudgeAction(this@TranscriptionTrimActivity, spec, 0)),
                        createArrowButton(this@TranscriptionTrimActivity, false, R.string.transcription_trim_start_later, TrimNudgeAction(this@TranscriptionTrimActivity, spec, 1)),
                        null,
                        createArrowButton(this@TranscriptionTrimActivity, true, R.string.transcription_trim_end_earlier, TrimNudgeAction(this@TranscriptionTrimActivity, spec, 2)),
                        createArrowButton(this@TranscriptionTrimActivity, false, R.string.transcription_trim_end_later, TrimNudgeAction(this@TranscriptionTrimActivity, spec, 3)),
                    ).forEachIndexed { index, button ->
                        if (button == null) {
                            // Zero width with weight 1 takes all the leftover width, pushing the
                            // end pair to the right edge.
                            addView(View(this@TranscriptionTrimActivity), LinearLayout.LayoutParams(0, 1, 1f))
                        } else {
                            addView(
                                button,
                                LinearLayout.LayoutParams(dpToPx(56f), dpToPx(44f)).apply {
                                    // List positions 1 and 4 give 1 for index % 3, so only the
                                    // second button of each pair gets an 8dp gap; positions 0 and
                                    // 3 give 0.
                                    if (index % 3 == 1) marginStart = dpToPx(8f)
                                },
                            )
                        }
                    }
                },
                ViewFactory.createFullWidthParams().apply { topMargin = dpToPx(12f) },
            )

            addView(
                LinearLayout(this@TranscriptionTrimActivity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    isClickable = true
                    isFocusable = true
                    background = ViewFactory.createWhiteRippleBackground(this@TranscriptionTrimActivity, 28f)
                    setOnClickListener {
                        // Running playback means the same button stops it rather than starting a second session.
                        if (playbackClock != null) {
                            stopPlayback()
                        } else {
                            // The range is read at tap time, so the preview follows the handles as
                            // they are now.
                            val range = timeline.range
                            val notes = cropNotesToRange(song.notes, range)
                            // When no notes fall inside the range, nothing starts and the icon
                            // stays on play.
                            if (notes.isNotEmpty()) {
                                // Because the notes and pedal are cropped to the range, session
                                // position 0 lines up with range.startMs, which doFrame adds back
                                // for the playhead.
                                val clock = RhythmSession(PracticeSong(song.title, notes, cropPedalToRange(song.pedal, range)), HandChoice.NONE, 1.0f, 0L)
                                clock.listener = this@TranscriptionTrimActivity
                                playbackClock = clock
                                // Cleared before the frame callback is posted, so a timestamp from earlier playback is not reused.
                                lastFrameNanos = 0L
                                // The first callback comes on the next frame; doFrame then reposts
                                // itself for as long as playback runs.
                                Choreographer.getInstance().postFrameCallback(this@TranscriptionTrimActivity)
                                playButton.setImageDrawable(ViewFactory.tintDrawable(this@TranscriptionTrimActivity, getDrawable(R.drawable.ic_tx_pause)!!, R.color.pc_on_cta))
                            }
                        }
                    }
                    addView(
                        ImageView(this@TranscriptionTrimActivity).also { button ->
                            playButton = button
                            button.background = ViewFactory.createRoundedBackground(this@TranscriptionTrimActivity, R.color.pc_cta, 28f)
                            button.setImageResource(R.drawable.ic_play_glyph)
                            button.scaleType = ImageView.ScaleType.CENTER_INSIDE
                            button.setPadding(dpToPx(14f), dpToPx(14f), dpToPx(14f), dpToPx(14f))
                            // The whole row is clickable and holds the text label, so the icon
                            // alone is skipped by accessibility services.
                            button.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                        },
                        LinearLayout.LayoutParams(dpToPx(52f), dpToPx(52f)),
                    )
                    addView(
                        ViewFactory.createTextView(this@TranscriptionTrimActivity, 16f, R.color.pc_ink, bold = true).apply {
                            setText(R.string.transcription_trim_play)
                            setPadding(dpToPx(14f), 0, 0, 0)
                        },
                    )
                },
                ViewFactory.createFullWidthParams().apply { topMargin = dpToPx(16f) },
            )

            addView(
                TranscribeViews.createSecondaryButton(
                    this@TranscriptionTrimActivity,
                    getString(R.string.transcription_trim_reset),
                    0,
                    TrimTimelineAction(this@TranscriptionTrimActivity, 1),
                ),
                ViewFactory.createFullWidthParams().apply { topMargin = dpToPx(12f) },
            )
            addView(
                ViewFactory.createTextView(this@TranscriptionTrimActivity, 13f, R.color.pc_ink_muted).apply {
                    setText(R.string.transcription_trim_sheet_note)
                    setPadding(dpToPx(4f), dpToPx(14f), dpToPx(4f), 0)
                },
            )
        }
        // Height 0 with weight 1 lets the scroll area take the space left over, which keeps the
        // save panel pinned at the bottom.
        root.addView(
            ScrollView(this).apply {
                // Content is capped at 720dp wide and centred horizontally by gravity 1 on wide
                // screens.
                addView(FrameLayout(this@TranscriptionTrimActivity).apply { addView(MaxWidthLinearLayout(this@TranscriptionTrimActivity, dpToPx(720f)).apply { orientation = LinearLayout.VERTICAL; addView(contentPanel, ViewFactory.createFullWidthParams()) }, FrameLayout.LayoutParams(-1, -2, 1)) })
                isFillViewport = true
            },
            LinearLayout.LayoutParams(-1, 0, 1f),
        )

        val bottomPanel = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dpToPx(sideMargin), dpToPx(12f), dpToPx(sideMargin), dpToPx(16f))
            addView(TranscribeViews.createPrimaryButton(this@TranscriptionTrimActivity, getString(R.string.transcription_trim_save), TrimTimelineAction(this@TranscriptionTrimActivity, 2)))
        }
        // maxOf keeps the divider at least 1px even where 1dp rounds down to 0.
        root.addView(View(this).apply { setBackgroundColor(ColorResolver.getColor(this@TranscriptionTrimActivity, R.color.pc_hairline)) }, LinearLayout.LayoutParams(-1, maxOf(1, dpToPx(1f))))
        root.addView(FrameLayout(this).apply { addView(MaxWidthLinearLayout(this@TranscriptionTrimActivity, dpToPx(720f)).apply { orientation = LinearLayout.VERTICAL; addView(bottomPanel, ViewFactory.createFullWidthParams()) }, FrameLayout.LayoutParams(-1, -2, 1)) }, ViewFactory.createFullWidthParams())
        setContentView(root)

        // The listener is attached only after every view exists.
        timeline.listener = this
        // Fallback order: with no saved range and a found section of 30000–75000 ms, that section
        // is used; with neither, the range runs from 0 to song.lastTick.
        timeline.applyRange(savedRange ?: foundRange ?: TrimRange(0L, song.lastTick), false)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen stops the sound and ends the frame loop.
        stopPlayback()
    }

    override fun onDestroy() {
        super.onDestroy()
        executor.shutdown()
    }

    /**
     * The note's pitch and velocity go to the player as note on; noteReleased sends the matching
     * note off.
     */
    override fun noteStarted(note: PracticeNote) { player?.noteOn(note.pitch, note.velocity) }
    override fun noteEnded(note: PracticeNote) {}
    override fun noteReleased(note: PracticeNote) { player?.noteOff(note.pitch) }
    /**
     * Posting delays the stop until the current callback returns instead of tearing down the
     * session while it is still calling out.
     */
    override fun onFinished(result: PracticeResult) { timeline.post { stopPlayback() } }
    fun onBeat(value: Int) {}
    fun onBarChanged(value: Int) {}
    // The range preview waits for no key, so the player's keys are not scored here.
    override fun keyHit(midi: Int) {}
    override fun keyMissed(midi: Int) {}
    override fun onLoopPass(passResult: LoopPassResult) {}

    /**
     * Frame time deltas are turned from nanoseconds into milliseconds, so two frames 16_666_667 ns
     * apart advance the session by 16 ms.
     */
    override fun doFrame(frameTimeNanos: Long) {
        val clock = playbackClock ?: return
        val delta = if (lastFrameNanos == 0L) 0L else (frameTimeNanos - lastFrameNanos) / 1_000_000L
        lastFrameNanos = frameTimeNanos
        // Capped at 100 ms, so after a two-second stall the session moves on by only 100 ms
        // instead of skipping ahead.
        clock.advance(minOf(delta, 100L))
        // If playback was stopped in the meantime, the loop ends here without reposting or
        // touching the playhead.
        if (playbackClock == null) return
        // The playhead is the range start plus the session position, with negative positions
        // clamped to 0; a start of 12000 ms and a position of 3500 give 15500.
        timeline.playheadMs = timeline.range.startMs + maxOf(clock.position.toLong(), 0L)
        Choreographer.getInstance().postFrameCallback(this)
    }

    /**
     * Truncates toward zero: at density 1.5, 1dp gives 1px; at density 0.75 it gives 0.
     */
    fun dpToPx(dp: Float): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()

    /**
     * The null check makes repeated calls harmless; onPause, the play toggle and onFinished can
     * all reach this.
     */
    fun stopPlayback() {
        if (playbackClock == null) return
        playbackClock = null
        Choreographer.getInstance().removeFrameCallback(this)
        // Release every key of an 88-key piano.
        for (pitch in 21..108) player?.noteOff(pitch)
        timeline.playheadMs = null
        // Restores the untinted play glyph that was swapped for the tinted pause icon when
        // playback started.
        playButton.setImageResource(R.drawable.ic_play_glyph)
    }

    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * Builds one nudge button from a single right-pointing chevron; flipped rotates it 180° so
         * the earlier buttons point left. The click calls action and ignores what it returns, and
         * description gives the spoken label.
         */
        fun createArrowButton(activity: TranscriptionTrimActivity, flipped: Boolean, description: Int, action: () -> Any?): FrameLayout = FrameLayout(activity).apply {
            background = ViewFactory.createRoundedBackground(activity, R.color.pc_surface_subtle, 12f)
            foreground = ViewFactory.createWhiteRippleBackground(activity, 12f)
            contentDescription = activity.getString(description)
            isClickable = true
            isFocusable = true
            setOnClickListener { action() }
            addView(
                ImageView(activity).apply {
                    setImageDrawable(ViewFactory.tintDrawable(activity, activity.getDrawable(R.drawable.ic_chevron_right)!!, R.color.pc_ink))
                    if (flipped) rotation = 180f
                },
                FrameLayout.LayoutParams(activity.dpToPx(20f), activity.dpToPx(20f), Gravity.CENTER),
            )
        }
    }
}
