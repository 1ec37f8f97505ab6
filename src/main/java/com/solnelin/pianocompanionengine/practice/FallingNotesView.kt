/*
 * Draws a falling-notes practice display and drives its timing. While running, a frame runnable
 * posted with postOnAnimation measures elapsed real time, advances the RhythmSession's clock by it
 * and redraws. onDraw maps song time to height with yOf, so a note's bottom edge reaches
 * keyboardTopPx when session.position reaches its start. Key geometry comes from keyRange,
 * whiteIndex and keyBounds, which both drawing and the touch hit test keyAt use. Highlight state
 * (pressed, lit, correct, timed wrong flashes and ripples) is set from outside through small sets
 * and maps and read only when the keyboard is drawn.
 */
package com.solnelin.pianocompanionengine.practice

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import practice.CandidateTiming
import practice.Hand
import practice.NoteLabels
import practice.PracticeCallback
import practice.PracticeNote
import practice.RhythmSession
import kotlin.math.max
import kotlin.math.min

/**
 * The falling-notes practice view: the notes of a [RhythmSession]'s song fall towards a piano
 * keyboard at the bottom, and reach it when they are due. Each frame advances the session's clock.
 * Keys touched on the keyboard go to [keyListener]; a double tap, a vertical drag over the notes
 * (scrubbing the song) and a pinch (large or whole keyboard) go to their listeners.
 */
class FallingNotesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var keyListener: PracticeCallback? = null
    /**
     * Set only through setEngine, which also resets the frame clock and the focused step.
     */
    var engine: RhythmSession? = null
        private set

    /**
     * Changing it re-lays out the view; keyboardTopPx itself is recomputed at the next draw or
     * size change.
     */
    var keyboardVisible = true
        set(value) { field = value; requestLayout(); invalidate() }
    /** Large keys show only the song's range; otherwise the whole 88-key keyboard. */
    var largeKeys = false
        set(value) { field = value; invalidate() }
    /**
     * drawNotes shows pitch names for NAMES and the numbers from setFingers for FINGERS.
     */
    var labels = NoteLabels.NAMES
        set(value) { field = value; invalidate() }
    /** A short message over the notes, shown until [toastUntilNs] (System.nanoTime()). */
    var toastText: String? = null
    /**
     * 0 means no toast; drawTexts compares it with System.nanoTime() on every draw.
     */
    var toastUntilNs = 0L
    /** Top of the keyboard in pixels (the height of the falling-notes area). */
    var keyboardTopPx = 0f
        private set

    /** Song time shown above the keyboard, in ms. */
    private var windowMs = 3000L
    private var hint: String? = null
    private var chords: List<Any> = emptyList()
    private var fingers: Map<*, *>? = null
    private var showBeats = false
    private var beatListener: ((Boolean) -> Unit)? = null
    private var barLabel: ((Int) -> String)? = null
    private var doubleTapListener: (() -> Unit)? = null
    private var scrubListener: (() -> Unit)? = null
    private var zoomListener: ((Boolean) -> Unit)? = null
    /**
     * -1 means no step is focused; setEngine and clearHighlights set it back to -1.
     */
    private var focusedStep = -1

    /**
     * Pitches are MIDI note numbers; drawKeyboard picks each key's colour from these sets in a
     * fixed order of priority.
     */
    private val pressedKeys = HashSet<Int>()
    private val litKeys = HashSet<Int>()
    private val correctKeys = HashSet<Int>()
    /** Wrong keys and correct-key ripples, with the System.nanoTime() at which they fade out. */
    private val wrongUntil = HashMap<Int, Long>()
    private val rippleUntil = HashMap<Int, Long>()
    /** Keyboard pointers: pointer id to the key it holds. */
    private val pointerKeys = HashMap<Int, Int>()

    /**
     * True between resume and pause; the frame runnable stops reposting itself once it is false.
     */
    private var running = false
    /**
     * 0 means there is no previous frame, so the first frame after resume or setEngine advances by
     * 0 ms instead of by the whole pause.
     */
    private var lastFrameNs = 0L

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val rect = RectF()
    private val density = resources.displayMetrics.density

    private val frame = object : Runnable {
        override fun run() {
            if (!running) return
            val now = System.nanoTime()
            // Integer division drops the fraction; e.g. 16,700,000 ns gives 16 ms.
            val delta = if (lastFrameNs == 0L) 0L else (now - lastFrameNs) / 1_000_000L
            lastFrameNs = now
            // The 100 ms cap keeps a stalled frame, e.g. 2 s spent away, from jumping the song
            // ahead by more than 100 ms.
            advance(min(delta, 100L))
            invalidate()
            // Reposts itself for the next animation frame until pause removes it.
            postOnAnimation(this)
        }
    }

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event lets the detector go on to report the double tap and the scroll.
        override fun onDown(e: MotionEvent) = true

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // A double tap on the visible keyboard is passed over, so only taps over the notes
            // reach the listener.
            if (e.y >= keyboardTopPx && keyboardVisible) return false
            doubleTapListener?.invoke()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            val session = engine ?: return false
            // No scrubbing when the drag began on the keyboard or the notes area has no height.
            if (e1 == null || (keyboardVisible && e1.y >= keyboardTopPx) || keyboardTopPx <= 0f) return false
            // Dragging the notes down moves back in the song, as if pulling them up again.
            val deltaMs = -dy / keyboardTopPx * windowMs
            // The jump goes through restartAt, not through this view's advance, so beats passed
            // over are not reported to beatListener.
            session.restartAt(session.position + deltaMs)
            scrubListener?.invoke()
            invalidate()
            return true
        }
    })

    private val scaleGestures = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        // Product of every scale factor of the current gesture; 1 means the fingers ended as far
        // apart as they began.
        private var totalScale = 1f

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            totalScale = 1f
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            totalScale *= detector.scaleFactor
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            // Spreading the fingers asks for large keys, pinching for the whole keyboard.
            val large = totalScale >= 1f
            // The listener is told only when the result differs from largeKeys; largeKeys itself
            // is not changed here.
            if (large != largeKeys) zoomListener?.invoke(large)
        }
    })

    fun setEngine(session: RhythmSession?) {
        engine = session
        // A new session starts with no focused step and a frame clock of 0, so time from the old
        // session is not added to the new one.
        focusedStep = -1
        lastFrameNs = 0L
        invalidate()
    }

    fun setHint(text: String?) { hint = text; invalidate() }
    /**
     * Windows under 500 ms are raised to 500, which keeps yOf from dividing by zero.
     */
    fun setWindowMs(ms: Long) { windowMs = max(500L, ms); invalidate() }
    fun setChords(list: List<Any>) { chords = list; invalidate() }
    /** Finger numbers per note (by identity), drawn when [labels] is FINGERS. */
    fun setFingers(map: Map<*, *>?) { fingers = map; invalidate() }
    fun setShowBeats(show: Boolean) { showBeats = show; invalidate() }
    fun setBeatListener(listener: (Boolean) -> Unit) { beatListener = listener }
    fun setBarLabel(label: (Int) -> String) { barLabel = label }
    fun setDoubleTapListener(listener: () -> Unit) { doubleTapListener = listener }
    fun setScrubListener(listener: () -> Unit) { scrubListener = listener }
    fun setZoomListener(listener: (Boolean) -> Unit) { zoomListener = listener }

    /** The step the player has reached; its keys are marked on the keyboard. */
    fun focusStep(index: Int) { focusedStep = index; invalidate() }

    /** A key held by the player (touch or MIDI). */
    fun setKeyPressed(pitch: Int, pressed: Boolean) {
        if (pressed) pressedKeys += pitch else pressedKeys -= pitch
        invalidate()
    }

    /** A key the session plays by itself. */
    fun setNoteLit(pitch: Int, lit: Boolean) {
        if (lit) litKeys += pitch else litKeys -= pitch
        invalidate()
    }

    fun setAutoplayNote(pitch: Int, on: Boolean) = setNoteLit(pitch, on)

    fun setCorrectNote(pitch: Int, on: Boolean) {
        if (on) correctKeys += pitch else correctKeys -= pitch
        invalidate()
    }

    /** Shows [pitch] as a wrong key for a moment. */
    fun flashWrong(pitch: Int) {
        // The key takes the wrong colour for 400 ms; onDraw drops the entry once that time has
        // passed.
        wrongUntil[pitch] = System.nanoTime() + 400_000_000L
        invalidate()
    }

    fun markWrongNote(pitch: Int) = flashWrong(pitch)

    fun addCorrectRipple(pitch: Int) {
        // A ripple lasts 500 ms and uses the correct-key colour meanwhile.
        rippleUntil[pitch] = System.nanoTime() + 500_000_000L
        invalidate()
    }

    fun clearKeys() {
        pressedKeys.clear()
        litKeys.clear()
        // With the pointers forgotten, a finger still down gives no release callback when it
        // lifts.
        pointerKeys.clear()
        invalidate()
    }

    fun clearHighlights() {
        // Besides the keys cleared by clearKeys, the correct, wrong and ripple marks and the
        // focused step go too.
        clearKeys()
        correctKeys.clear()
        wrongUntil.clear()
        rippleUntil.clear()
        focusedStep = -1
        invalidate()
    }

    fun resume() {
        // A second resume while running would start a second frame loop, so it returns early.
        if (running) return
        running = true
        lastFrameNs = 0L
        postOnAnimation(frame)
    }

    fun pause() {
        running = false
        // Removing the posted frame as well as clearing running stops the loop at once instead of
        // one frame later.
        removeCallbacks(frame)
    }

    fun startAnimation() = resume()
    fun stopAnimation() = pause()

    override fun onDetachedFromWindow() {
        // Stops the frame loop so no frames keep being posted for a detached view.
        pause()
        super.onDetachedFromWindow()
    }

    /** Moves the session's clock and reports the beats passed on the way. */
    private fun advance(deltaMs: Long) {
        val session = engine ?: return
        val before = session.position
        session.advance(deltaMs)
        val after = session.position
        val listener = beatListener
        // Only forward movement is scanned: a beat counts when before < time <= after, so a beat
        // exactly at the new position is reported once and not again next frame; e.g. before 990
        // and after 1006 report a beat at 1000.
        if (showBeats && listener != null && after > before) {
            for (beat in session.song.timeline.beats) {
                if (beat.time > before && beat.time <= after) listener(beat.isStrong)
            }
        }
    }

    // --- keyboard geometry -------------------------------------------------------------------

    private fun isBlack(pitch: Int) = (pitch % 12) in BLACK_KEYS

    /** Lowest and highest key shown: the song's range with some room for large keys. */
    private fun keyRange(): IntRange {
        val song = engine?.song
        // Small keys, or no song, give the whole piano, MIDI 21 to 108.
        if (!largeKeys || song == null) return 21..108
        // Two keys of margin on each side, kept within the piano.
        var low = max(21, song.lowestPitch - 2)
        var high = min(108, song.highestPitch + 2)
        // At least two octaves.
        while (high - low < 24) {
            if (low > 21) low--
            if (high < 108 && high - low < 24) high++
        }
        // Each end moves outward to a white key; 21 and 108 are white, so the range stays on the
        // piano.
        while (isBlack(low)) low--
        while (isBlack(high)) high++
        return low..high
    }

    /**
     * Counts white keys from MIDI 0, seven per octave: e.g. 60 gives 5*7+0 = 35 and 64 gives 37; a
     * black key gets the index of the white key below it.
     */
    private fun whiteIndex(pitch: Int): Int = (pitch / 12) * 7 + WHITE_INDEX[pitch % 12]

    /** Left and right edge of a key. */
    private fun keyBounds(pitch: Int, range: IntRange, out: RectF) {
        // For the full range 21..108 this is 63 - 12 + 1 = 52 white keys, each width/52 wide.
        val whites = whiteIndex(range.last) - whiteIndex(range.first) + 1
        val keyWidth = width.toFloat() / whites
        val index = whiteIndex(pitch) - whiteIndex(range.first)
        if (isBlack(pitch)) {
            // A black key is centred on the right edge of the white key below it and is 0.6 of a
            // white key wide; e.g. with keyWidth 20 a black key at index 3 spans 74..86.
            val center = (index + 1) * keyWidth
            out.left = center - keyWidth * 0.3f
            out.right = center + keyWidth * 0.3f
        } else {
            out.left = index * keyWidth
            out.right = out.left + keyWidth
        }
    }

    private fun keyAt(x: Float, y: Float, range: IntRange): Int? {
        val keyboardHeight = height - keyboardTopPx
        // Black keys lie on top, so they are checked first in their upper part.
        if (y < keyboardTopPx + keyboardHeight * 0.62f) {
            for (pitch in range) {
                if (!isBlack(pitch)) continue
                keyBounds(pitch, range, rect)
                if (x >= rect.left && x < rect.right) return pitch
            }
        }
        for (pitch in range) {
            if (isBlack(pitch)) continue
            keyBounds(pitch, range, rect)
            // Half-open test: a point on the line between two white keys belongs to the right-hand
            // one.
            if (x >= rect.left && x < rect.right) return pitch
        }
        // Null when x lies outside every key.
        return null
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateKeyboardTop()
    }

    private fun updateKeyboardTop() {
        // The keyboard takes a quarter of the height but at most 120 dp; e.g. 2000 px at density 3
        // gives min(500, 360), so the top is at 1640. Hidden, its top is the bottom edge and the
        // notes use the whole height.
        keyboardTopPx = if (keyboardVisible) height - min(height * 0.25f, 120f * density) else height.toFloat()
    }

    // --- touch ----------------------------------------------------------------------------------

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The scale detector sees every event, keyboard touches included, so a pinch is tracked
        // whatever the rest of this method does.
        scaleGestures.onTouchEvent(event)
        val range = keyRange()
        val index = event.actionIndex
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                val y = event.getY(index)
                // A down on the keyboard is consumed here and never reaches the gesture detector,
                // so it starts no scroll or double tap; a down between keys is consumed but holds
                // nothing.
                if (keyboardVisible && y >= keyboardTopPx) {
                    val pitch = keyAt(event.getX(index), y, range)
                    if (pitch != null) {
                        pointerKeys[event.getPointerId(index)] = pitch
                        keyListener?.onNoteHit(pitch)
                    }
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // A finger sliding over the keys releases the old key and plays the new one.
                for (i in 0 until event.pointerCount) {
                    val id = event.getPointerId(i)
                    val held = pointerKeys[id] ?: continue
                    // Y is clamped to the keyboard top, so a finger slid up over the notes still
                    // picks a key, tested in the black-key band.
                    val pitch = keyAt(event.getX(i), max(event.getY(i), keyboardTopPx), range) ?: continue
                    if (pitch != held) {
                        keyListener?.onNoteReleased(held)
                        pointerKeys[id] = pitch
                        keyListener?.onNoteHit(pitch)
                    }
                }
                // While any finger holds a key, moves are not passed on for scrubbing.
                if (pointerKeys.isNotEmpty()) return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {
                // POINTER_UP ends only that pointer; UP and CANCEL end every held key, since no
                // finger remains.
                val ids = if (event.actionMasked == MotionEvent.ACTION_POINTER_UP) {
                    listOf(event.getPointerId(index))
                } else {
                    pointerKeys.keys.toList()
                }
                var handled = false
                for (id in ids) {
                    val held = pointerKeys.remove(id) ?: continue
                    keyListener?.onNoteReleased(held)
                    handled = true
                }
                // Releases that held no key fall through to the gesture detector, which needs the
                // up to finish a tap or a scroll.
                if (handled) return true
            }
        }
        // During a pinch the gesture detector is not fed, so the two fingers do not also scrub the
        // song.
        if (!scaleGestures.isInProgress) gestures.onTouchEvent(event)
        return true
    }

    // --- drawing --------------------------------------------------------------------------------

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Recomputed on each draw because the keyboardVisible setter does not update it.
        updateKeyboardTop()
        canvas.drawColor(BACKGROUND)
        val range = keyRange()
        val session = engine
        // With no notes area, e.g. a view of zero height, bars, notes and chords are all skipped.
        if (session != null && keyboardTopPx > 0f) {
            drawBars(canvas, session)
            drawNotes(canvas, session, range)
            drawChords(canvas, session)
        }
        if (keyboardVisible) drawKeyboard(canvas, range, session)
        drawTexts(canvas)
        val now = System.nanoTime()
        // Expired flashes are dropped here, after this frame's keyboard was already drawn without
        // them.
        wrongUntil.values.removeAll { it < now }
        rippleUntil.values.removeAll { it < now }
        // With the frame loop stopped, redraws are still requested while a flash or the toast is
        // showing so they disappear on time; a running loop redraws anyway.
        if (!running && (wrongUntil.isNotEmpty() || rippleUntil.isNotEmpty() || now < toastUntilNs)) {
            postInvalidateOnAnimation()
        }
    }

    /** Y of a song time: the keyboard top now, the view top [windowMs] later. */
    private fun yOf(timeMs: Double, session: RhythmSession): Float =
        keyboardTopPx - ((timeMs - session.position) / windowMs * keyboardTopPx).toFloat()

    /**
     * Lines from 10% of the window in the past up to windowMs ahead; weak beats only when
     * showBeats is on. Each line is 1 dp thick, centred on its y.
     */
    private fun drawBars(canvas: Canvas, session: RhythmSession) {
        paint.style = Paint.Style.FILL
        textPaint.textSize = 11f * density
        textPaint.color = BAR_TEXT
        textPaint.textAlign = Paint.Align.LEFT
        val from = session.position - windowMs * 0.1
        val to = session.position + windowMs
        for (beat in session.song.timeline.beats) {
            if (beat.time < from || beat.time > to) continue
            if (!beat.isStrong && !showBeats) continue
            val y = yOf(beat.time.toDouble(), session)
            paint.color = if (beat.isStrong) BAR_LINE else BEAT_LINE
            canvas.drawRect(0f, y - density / 2, width.toFloat(), y + density / 2, paint)
            if (beat.isStrong && beat.level > 0) {
                // The label comes from barLabel when set, else the beat's level number; levels of
                // 0 or less get none.
                val label = barLabel?.invoke(beat.level) ?: beat.level.toString()
                canvas.drawText(label, 4f * density, y - 3f * density, textPaint)
            }
        }
        // textAlign goes back to CENTER, which the other drawing methods expect.
        textPaint.textAlign = Paint.Align.CENTER
    }

    private fun drawNotes(canvas: Canvas, session: RhythmSession, range: IntRange) {
        val from = session.position - windowMs * 0.1
        val to = session.position + windowMs
        textPaint.textSize = 11f * density
        val radius = 4f * density
        for (note in session.song.notes) {
            if (note.endMs < from) continue
            // Stops at the first note starting past the window, which relies on song.notes being
            // ordered by start time.
            if (note.startMs > to) break
            if (note.pitch !in range) continue
            keyBounds(note.pitch, range, rect)
            rect.inset(density, 0f)
            // E.g. window 3000 ms, keyboard top 900 px, position 1000 ms: a note starting at 2500
            // ms has its bottom at 900 - 1500/3000*900 = 450 px.
            rect.bottom = yOf(note.startMs.toDouble(), session)
            rect.top = yOf(note.endMs.toDouble(), session)
            // A note already sounding is cut at the keyboard top; one that has fully passed ends
            // with bottom <= top and is skipped.
            rect.bottom = min(rect.bottom, keyboardTopPx)
            if (rect.bottom <= rect.top) continue
            // Notes of a hand not being practised are drawn grey instead of in their hand's
            // colour.
            val practised = session.hands.includes(note.hand)
            paint.color = when {
                !practised -> OTHER_HAND
                note.hand == Hand.LEFT -> LEFT_HAND
                else -> RIGHT_HAND
            }
            canvas.drawRoundRect(rect, radius, radius, paint)
            val label = when (labels) {
                NoteLabels.NAMES -> NAMES[note.pitch % 12]
                NoteLabels.FINGERS -> fingerOf(note)?.toString()
            }
            // A label is drawn only when the bar is taller than the text size and wider than 0.8
            // of it.
            if (label != null && rect.height() > textPaint.textSize && rect.width() > textPaint.textSize * 0.8f) {
                textPaint.color = Color.WHITE
                canvas.drawText(label, rect.centerX(), rect.bottom - 4f * density, textPaint)
            }
        }
    }

    private fun fingerOf(note: PracticeNote): Any? {
        // The note is found by reference in a scan of the whole map, so the cost grows with the
        // map for every note drawn.
        val map = fingers ?: return null
        // The planner keys its map by note identity.
        for ((key, value) in map) if (key === note) return value
        return null
    }

    private fun drawChords(canvas: Canvas, session: RhythmSession) {
        // Only CandidateTiming items are drawn; anything else in chords is skipped.
        if (chords.isEmpty()) return
        textPaint.textSize = 14f * density
        textPaint.color = CHORD_TEXT
        textPaint.textAlign = Paint.Align.RIGHT
        val to = session.position + windowMs
        for (item in chords) {
            val timing = item as? CandidateTiming ?: continue
            if (timing.endTick < session.position || timing.startTick > to) continue
            // Kept between one text height from the top and the keyboard top, so a chord under way
            // sticks at the keyboard and one far ahead stays readable at the top.
            val y = max(textPaint.textSize, min(yOf(timing.startTick.toDouble(), session), keyboardTopPx))
            canvas.drawText(timing.candidate.displayName, width - 6f * density, y - 4f * density, textPaint)
        }
        textPaint.textAlign = Paint.Align.CENTER
    }

    private fun drawKeyboard(canvas: Canvas, range: IntRange, session: RhythmSession?) {
        // Keys still expected are the current group's pitches minus those already played; no
        // session or no group gives none.
        val expected = session?.currentGroup()?.let { group -> group.pitches - group.played } ?: emptySet()
        val now = System.nanoTime()
        paint.style = Paint.Style.FILL
        // White keys first, then black, so the shorter black keys are painted over the whites.
        for (black in listOf(false, true)) {
            for (pitch in range) {
                if (isBlack(pitch) != black) continue
                keyBounds(pitch, range, rect)
                rect.top = keyboardTopPx
                // Black keys reach 62% of the keyboard height, the same band keyAt checks first.
                rect.bottom = if (black) keyboardTopPx + (height - keyboardTopPx) * 0.62f else height.toFloat()
                // The first match wins: wrong, then correct or ripple, pressed, lit, expected,
                // then the plain key colour.
                paint.color = when {
                    (wrongUntil[pitch] ?: 0L) > now -> KEY_WRONG
                    (rippleUntil[pitch] ?: 0L) > now || pitch in correctKeys -> KEY_CORRECT
                    pitch in pressedKeys -> KEY_PRESSED
                    pitch in litKeys -> KEY_LIT
                    pitch in expected -> KEY_EXPECTED
                    black -> Color.BLACK
                    else -> Color.WHITE
                }
                canvas.drawRect(rect, paint)
                if (!black) {
                    paint.color = KEY_BORDER
                    // A 1 dp strip at each white key's right edge separates neighbouring keys.
                    canvas.drawRect(rect.right - density, rect.top, rect.right, rect.bottom, paint)
                }
            }
        }
    }

    private fun drawTexts(canvas: Canvas) {
        val text = hint
        if (text != null) {
            textPaint.textSize = 14f * density
            textPaint.color = HINT_TEXT
            canvas.drawText(text, width / 2f, 24f * density, textPaint)
        }
        val toast = toastText
        // The toast box is centred in the notes area and reaches 12 dp past the text on each side.
        if (toast != null && System.nanoTime() < toastUntilNs) {
            textPaint.textSize = 16f * density
            val half = textPaint.measureText(toast) / 2 + 12f * density
            rect.set(width / 2f - half, keyboardTopPx / 2 - 22f * density, width / 2f + half, keyboardTopPx / 2 + 14f * density)
            paint.color = TOAST_BACKGROUND
            canvas.drawRoundRect(rect, 8f * density, 8f * density, paint)
            textPaint.color = Color.WHITE
            canvas.drawText(toast, width / 2f, keyboardTopPx / 2, textPaint)
        }
    }

    companion object {
        /**
         * Pitch classes of the black keys, with C as 0.
         */
        private val BLACK_KEYS = setOf(1, 3, 6, 8, 10)
        /** White keys below or at each pitch class, counted from C. */
        private val WHITE_INDEX = intArrayOf(0, 0, 1, 1, 2, 3, 3, 4, 4, 5, 5, 6)
        /**
         * Indexed by pitch % 12, so 60 gives C.
         */
        private val NAMES = arrayOf("C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B")

        private val BACKGROUND = Color.rgb(24, 26, 32)
        private val BAR_LINE = Color.rgb(70, 74, 86)
        private val BEAT_LINE = Color.rgb(44, 47, 56)
        private val BAR_TEXT = Color.rgb(140, 146, 160)
        private val RIGHT_HAND = Color.rgb(66, 133, 244)
        private val LEFT_HAND = Color.rgb(52, 168, 83)
        private val OTHER_HAND = Color.rgb(96, 100, 112)
        private val CHORD_TEXT = Color.rgb(255, 193, 7)
        private val KEY_PRESSED = Color.rgb(255, 167, 38)
        private val KEY_LIT = Color.rgb(144, 164, 174)
        private val KEY_EXPECTED = Color.rgb(187, 222, 251)
        private val KEY_CORRECT = Color.rgb(102, 187, 106)
        private val KEY_WRONG = Color.rgb(229, 57, 53)
        private val KEY_BORDER = Color.rgb(120, 120, 120)
        private val HINT_TEXT = Color.rgb(200, 204, 214)
        private val TOAST_BACKGROUND = Color.argb(220, 60, 64, 76)
    }
}
