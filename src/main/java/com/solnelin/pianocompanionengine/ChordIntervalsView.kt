package com.solnelin.pianocompanionengine

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.services.AccidentalPosition
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.NoteNames
import com.solnelin.pianocompanionengine.services.NoteSpelling
import compat.ColorResolver

/**
 * The chord's intervals row of the details pane, beside the scale's [scales.ScaleIntervalsView]:
 * one vertical line per chord note, spaced by semitones from the lowest note, each step's
 * semitone count in a dot between neighbouring lines, note names along the bottom and the notes'
 * degrees along the top. A tap ([SimplifiedDegreesGestureListener]) switches the degrees between
 * the simplified form (1, b3, 5) and interval names (U, m3, P5).
 */
class ChordIntervalsView : View {
    /** The chord's notes as pitches, lowest first. */
    private var pitches = IntArray(0)
    private var noteNames: Array<String> = emptyArray()
    /** Each note's degree above the root (step and accidental), in [pitches] order. */
    private var degrees: Array<AccidentalPosition?> = emptyArray()

    private val textPaint = Paint()
    private val linePaint = Paint()
    private val labelPaint = Paint()
    private val gestureDetector = GestureDetector(context, SimplifiedDegreesGestureListener(this))

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        textPaint.isAntiAlias = true
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.color = ColorResolver.getColor(context, R.color.pc_ink)
        textPaint.textSize = dpToPx(14f)

        linePaint.isAntiAlias = true
        linePaint.color = ColorResolver.getColor(context, R.color.pc_ink)
        linePaint.strokeWidth = dpToPx(2f)

        labelPaint.isAntiAlias = true
        labelPaint.textAlign = Paint.Align.CENTER
        labelPaint.color = ColorResolver.getColor(context, R.color.pc_canvas)
        labelPaint.typeface = Typeface.DEFAULT_BOLD
        labelPaint.textSize = dpToPx(13f)
    }

    private fun dpToPx(dp: Float): Float = dp * context.resources.displayMetrics.density

    private fun pc(value: Int): Int = ((value % 12) + 12) % 12

    fun setChord(chord: Chord) {
        val notes = chord.notes ?: IntArray(0)
        val rootValue = chord.root?.value ?: 0
        // The note names are spelled on the root; this also fills the chord's degrees
        // (explicitAlterations) when it has none yet.
        val names = if (chord.root == null) emptyArray() else
            AppContainer.chordService.getChordNoteNames(AppContainer.scaleService, chord, AppSettings.getInstance().parallelNotation)
        // Each note takes the unused degree with its pitch class above the root, as the
        // spelled names do.
        val unused = (chord.explicitAlterations ?: emptyArray()).toMutableList()
        val noteDegrees = notes.map { note ->
            val match = unused.firstOrNull { pc(NoteNames.pitchOf(it.noteValue, it.accidental)) == pc(note - rootValue) }
            if (match != null) unused.remove(match)
            match?.let { AccidentalPosition(it.noteValue, it.accidental) }
        }
        val order = notes.indices.sortedBy { notes[it] }
        pitches = IntArray(order.size) { notes[order[it]] }
        noteNames = Array(order.size) { names.getOrNull(order[it]) ?: "" }
        degrees = Array(order.size) { noteDegrees[order[it]] }
        invalidate()
    }

    /** The degrees as drawn: "b3" when simplified, else the interval name ("m3"). */
    private fun degreeLabels(): List<String> {
        val simplified = AppSettings.getInstance().simplifiedDegrees
        return degrees.map { degree ->
            if (degree == null) ""
            else if (simplified) NoteNames.accidentalSymbol(degree.accidental) + (degree.position + 1)
            else NoteSpelling.intervalName(degree) ?: NoteNames.accidentalSymbol(degree.accidental) + (degree.position + 1)
        }
    }

    override fun onDraw(canvas: Canvas) {
        val labels = degreeLabels()
        // The drawn degrees are also the view's text for accessibility.
        val description = labels.joinToString(" ")
        if (description != contentDescription?.toString()) contentDescription = description
        if (pitches.isEmpty()) return
        val h = height.toFloat()
        val margin = dpToPx(24f)
        val span = (pitches.last() - pitches.first()).coerceAtLeast(1)
        val stepWidth = (width - margin * 2) / span
        val xs = FloatArray(pitches.size) { margin + (pitches[it] - pitches.first()) * stepWidth }
        val midY = h / 2
        val dotRadius = dpToPx(11f)
        // Lines span the middle half of the height, as in the scale's row.
        for (x in xs) canvas.drawLine(x, h / 4, x, h - h / 4, linePaint)
        val textOffset = (labelPaint.ascent() + labelPaint.descent()) / 2f
        for (i in 0 until xs.size - 1) {
            val x = (xs[i] + xs[i + 1]) / 2
            canvas.drawLine(xs[i], midY, xs[i + 1], midY, linePaint)
            canvas.drawCircle(x, midY, dotRadius, textPaint)
            canvas.drawText((pitches[i + 1] - pitches[i]).toString(), x, midY - textOffset, labelPaint)
        }
        for (i in xs.indices) {
            canvas.drawText(labels[i], xs[i], h / 6, textPaint)
            canvas.drawText(noteNames[i], xs[i], h - h / 12, textPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean =
        gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)
}
