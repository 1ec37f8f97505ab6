package practice

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.TypefaceCache
import com.solnelin.pianocompanionengine.practice.PracticeActivity
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.Scale
import com.solnelin.pianocompanionengine.services.SpelledNote
import compat.ColorResolver
import kotlin.math.min

/**
 * Music-notation staff drawn with the Bravura font: an optional treble and an optional bass staff,
 * each with the scale's notes, ledger lines, stems and accidentals (a natural where an earlier note
 * on the same step was altered), the highlighted note drawn in red.
 */
class StaffView(context: PracticeActivity) : View(context) {
    val musicPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = TypefaceCache.instance.loadTypeface(context,
            R.font.bravura
        )
    }
    val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    val ink = ColorResolver.getColor(context,
        R.color.pc_ink
    )
    val accent = Color.rgb(229, 28, 35) // highlighted note
    val density = resources.displayMetrics.density

    /** Nothing is drawn while this is null. */
    var playback: Scale? = null
    var showTreble = true
    var showBass = false
    var rootNote = 0
    var modeIndex = 0
    var useOctaveWrap = false

    // Notes to draw:
    var scalePitches = intArrayOf(); var scaleOffsets = intArrayOf(); var accidentals: Array<Accidental> = emptyArray()
    /**
     * These are MIDI pitches turned into staff steps by pitchToStep; with root 0 and mode 0, pitch
     * 60 gives step 14, two steps below treble step 16.
     */
    var trebleCenterNote = 60; var bassCenterNote = 48
    /** Highlighted note index per clef (-1 = none), drawn in red. */
    var trebleIndex = -1; var bassIndex = -1

    /** Draw one 5-line staff + stems + notes. [baseY] is the bottom line; [gap] px per line space. */
    fun drawStaff(
        c: Canvas, left: Float, width: Float, baseY: Float, gap: Float,
        refStep: Int, clef: String, clefStep: Int, centerNote: Int, selectedIndex: Int,
    ) {
        linePaint.color = ink
        for (i in 0 until 5) c.drawLine(left, baseY - i * gap, left + width, baseY - i * gap, linePaint)
        // Barlines use a heavier stroke; the line after them restores the normal width for ledgers
        // and stems.
        linePaint.strokeWidth = (gap * 0.16f).coerceAtLeast(1.5f)
        c.drawLine(left, baseY, left, baseY - 4 * gap, linePaint) // opening barline
        c.drawLine(left + width, baseY, left + width, baseY - 4 * gap, linePaint) // closing barline
        linePaint.strokeWidth = (gap * 0.12f).coerceAtLeast(1f)
        musicPaint.color = ink
        c.drawText(clef, left + gap * 0.5f, stepY(baseY, gap, refStep, clefStep), musicPaint)
        val noteheadWidth = musicPaint.measureText("\ue0a4")
        val alterCtx = HashMap<Int, Accidental>()
        scalePitches.forEachIndexed { i, _ ->
            val step = centerNote + scaleOffsets[i]
            // Each note takes a 3.4-gap slot after a 3.6-gap lead-in for the clef, e.g. note 0 is
            // centred 5.3 gaps from the left; half the notehead width is subtracted to centre it.
            val nx = ((i + 0.5f) * 3.4f + 3.6f) * gap + left - noteheadWidth / 2f
            val y = stepY(baseY, gap, refStep, step)
            // Highlight the selected note in red.
            val color = if (i == selectedIndex) accent else ink
            linePaint.color = color; musicPaint.color = color
            // Lines sit on even steps, so ledgers below the staff are at steps -2, -4, … from the
            // bottom line, and ledgers above start at step 10, one above the top line (step 8).
            var s = -2
            while (s >= step - refStep) { val ly = stepY(baseY, gap, refStep, refStep + s); c.drawLine(nx - gap * 0.4f, ly, nx + noteheadWidth + gap * 0.4f, ly, linePaint); s -= 2 }
            var s2 = 10
            while (s2 <= step - refStep) { val ly = stepY(baseY, gap, refStep, refStep + s2); c.drawLine(nx - gap * 0.4f, ly, nx + noteheadWidth + gap * 0.4f, ly, linePaint); s2 += 2 }
            // Floor modulo keeps negative steps in 0..6, so the same letter in any octave shares
            // one slot.
            val diatonicSlot = (((step % 7) + 7) % 7)
            val desired = accidentals[i]
            val alter = alterCtx[diatonicSlot]
            // A plain note after an altered note on the same slot is given an explicit natural.
            val glyph = if (desired == Accidental.Default && alter != null && alter != Accidental.Default) {
                Accidental.Natural
            } else {
                desired
            }
            // The requested accidental is stored, not the drawn glyph, so after Sharp, Default,
            // Default only the first Default gets a natural.
            alterCtx[diatonicSlot] = accidentals[i]
            val acc = when (glyph) {
                Accidental.Sharp -> "\ue262" // ♯
                Accidental.Flat -> "\ue260" // ♭
                Accidental.Natural -> "\ue261"
                Accidental.DoubleSharp -> "\ue263"
                Accidental.DoubleFlat -> "\ue264"
                Accidental.TripleSharp -> "\ue265"
                Accidental.TripleFlat -> "\ue266"
                else -> null
            }
            if (acc != null) c.drawText(acc, nx - musicPaint.measureText(acc) - gap * 0.25f, y, musicPaint)
            c.drawText("\ue0a4", nx, y, musicPaint) // filled notehead
            linePaint.strokeWidth = (gap * 0.12f).coerceAtLeast(1f)
            // Notes below the middle line (refStep + 4) get an up-stem on the right; the rest get
            // a down-stem on the left, 3.5 gaps long.
            if (step < refStep + 4) { val sx = nx + noteheadWidth - linePaint.strokeWidth / 2f; c.drawLine(sx, y - gap * 0.17f, sx, y - 3.5f * gap, linePaint) }
            else { val sx = nx + linePaint.strokeWidth / 2f; c.drawLine(sx, y + gap * 0.17f, sx, y + 3.5f * gap, linePaint) }
        }
        linePaint.color = ink; musicPaint.color = ink
    }

    /** Base pitch and scale index that place [note] on the staff; the index is -1 when no scale
     * tone matches. */
    fun mapToScale(base: Int, note: Int?): Pair<Int, Int> {
        if (note == null || scalePitches.isEmpty()) return base to -1
        scalePitches.forEachIndexed { i, t -> if (base + t == note) return base to i }
        // mod keeps rel in 0..11 for notes below the root. With root 60, pitches [0, 2, 4], base
        // 60 and note 74: rel is 2, so the result is 72 to index 1.
        val rel = (note - rootNote).mod(12)
        val idx = scalePitches.indexOfFirst { it.mod(12) == rel }
        if (idx < 0) return base to -1
        return (note - scalePitches[idx]) to idx
    }

    /** Pitch [index] semitones above the root, an octave higher when wrapping is on and a scale
     * tone lies below the root. */
    fun adjustPitch(index: Int): Int = rootNote + index + (if (useOctaveWrap && scalePitches.any { it < 0 }) 12 else 0)

    /** Y of diatonic [step], counted from [refStep] on the bottom line [baseY]. */
    fun stepY(baseY: Float, gap: Float, refStep: Int, step: Int) = baseY - (step - refStep) * gap / 2

    /** Diatonic step index of a MIDI [pitch] for the current root and mode. */
    fun pitchToStep(pitch: Int): Int {
        // The root's offset from its major-scale degree is folded into -6..6 before the octave is
        // taken; floorDiv keeps pitches below that offset in the lower octave.
        val octaveTop = rootNote - MAJOR_STEPS[modeIndex]
        val offset = (if (octaveTop > 6) octaveTop - 12 else octaveTop).let { if (it < -6) it + 12 else it }
        return (Math.floorDiv(pitch - offset, 12) - 3) * 7 + modeIndex
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (playback == null) return
        val centers = scalePitches
        if (centers.isEmpty()) return
        // Width in gaps: 3.4 per note plus 3.6 lead-in plus 1.5 trailing, e.g. 7 notes need 28.9
        // gaps.
        val slotUnits = (centers.size.coerceAtLeast(1)) * 3.4f + 3.6f + 1.5f
        val groupCount = (if (showTreble) 1 else 0) + (if (showBass) 1 else 0)
        // Leaves 16dp of margin left and right and 12dp top and bottom.
        val staffWidth = width.toFloat() - 16 * density * 2
        val staffHeight = height.toFloat() - 12 * density * 2
        // The gap is the largest that fits the width and the height (12 gaps per staff, 0.5
        // between staves), but no more than 13dp and at least 1px.
        val gap = min(staffWidth / slotUnits,
            min(staffHeight / (12f * groupCount + 0.5f * (groupCount - 1)), 13 * density)
        ).coerceAtLeast(1f)
        val staffSlots = groupCount
        val groupHeight = 12f * gap * staffSlots + 0.5f * gap * (staffSlots - 1)
        val x0 = (width - slotUnits * gap) / 2
        var y0 = (height - groupHeight) / 2

        musicPaint.textSize = gap * 4f // Bravura em side = 4 * gap
        linePaint.strokeWidth = (gap * 0.12f).coerceAtLeast(1f)
        if (showTreble) {
            // The bottom line is 8 gaps into the 12-gap block and holds step 16; the clef glyph is
            // placed at step 18, two steps up.
            drawStaff(canvas, x0, slotUnits * gap, y0 + gap * 8, gap, 16, "\ue050", 18,
                pitchToStep(trebleCenterNote), trebleIndex)
            // Moves down one 12-gap staff block plus the 0.5-gap spacing.
            y0 += 12.5f * gap
        }
        if (showBass) {
            drawStaff(canvas, x0, slotUnits * gap, y0 + gap * 8, gap, 4, "\ue062", 10,
                pitchToStep(bassCenterNote), bassIndex)
        }
    }

    // Display only: touches are not handled.
    override fun onTouchEvent(event: MotionEvent): Boolean = false

    companion object {
        /** Semitone offsets of the major-scale degrees, one entry per mode index. */
        val MAJOR_STEPS = intArrayOf(0, 2, 4, 5, 7, 9, 11)

        /** Diatonic step of a spelled scale note: its letter, counted in sevens per octave. */
        fun stepOf(note: SpelledNote): Int {
            val shift = when (note.accidental) {
                Accidental.Sharp -> 1
                Accidental.Flat -> -1
                Accidental.DoubleSharp -> 2
                Accidental.DoubleFlat -> -2
                Accidental.TripleSharp -> 3
                Accidental.TripleFlat -> -3
                else -> 0
            }
            val natural = note.noteValue - shift
            return Math.floorDiv(natural, 12) * 7 + MAJOR_STEPS.indexOf(Math.floorMod(natural, 12)).coerceAtLeast(0)
        }
    }
}
