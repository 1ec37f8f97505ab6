/*
 * Draws one five-line staff, treble or bass depending on staveMode, holding the notes of a chord
 * or scale with their accidentals and ledger lines. Taps on note heads become player
 * noteOn/noteOff calls or, in reverseMode, a selection. setNotesFromScale or setScale fill notes,
 * set staffType, fit the octave and allocate one PointerState per note. onDraw then sorts chord
 * notes, computes verticalOffset, slides the canvas so ledger lines stay visible and draws,
 * storing each note's hit box in its PointerState for onTouchEvent to read. The SVG pictures live
 * in the companion object, are shared by every instance and are reloaded when the ink colour
 * changes.
 */
package com.solnelin.pianocompanionengine

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Picture
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.viewpager2.widget.a_2
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.ChordFinder
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.NoteNames
import com.solnelin.pianocompanionengine.services.Scale
import com.solnelin.pianocompanionengine.services.ScaleService
import com.solnelin.pianocompanionengine.services.SpelledNote
import compat.ColorResolver
import app.core.SvgLoader
import java.util.Arrays

open class GrandStaffView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    /**
     * Picks the layout. setNotesFromScale sets 1 and setScale sets 2. onDraw also handles 3 (first
     * note only), 4 (laid out like 2) and 5 (a bare staff drawn first); drawStaff throws for any
     * other value.
     */
    var staffType: Int = 0
    var notes: Array<SpelledNote>? = null
    /**
     * Staff step that the drawing is aligned to, recomputed on every onDraw; staff lines, clef,
     * notes and ledger lines are all placed relative to it.
     */
    var verticalOffset = 0
    /**
     * One PointerState per note for staveMode 1; secondaryStaves holds the same for every other
     * mode, chosen through staveModeArray.
     */
    var primaryStaves: Array<PointerState>? = null
    var secondaryStaves: Array<PointerState>? = null
    /**
     * onDraw overwrites this from the view width for staff types 1 to 5.
     */
    var zoom = 0.6f
    /**
     * 1 draws a treble clef and 2 a bass clef; the mode also selects the PointerState array and
     * the clef offsets and pitch range used by clefOffset and fitOctave.
     */
    var staveMode = 1
        set(value) {
            field = value
            // Chord-only views have no scale, so their arrays are left untouched and no redraw is
            // requested.
            if (scale == null)
                return
            // Reallocates when the array for the new mode is missing or sized for a different note
            // count; if notes is also null both sides are null and nothing is allocated.
            if (staveModeArray?.size != notes?.size)
                allocateStaves()
            invalidate()
        }

    /**
     * Divisors of canvas height that set each note's vertical hit range in drawNote: bottomRatio
     * gives the smaller bound (prevX) and topRatio the larger (prevY). With height 885 they add
     * about 100 and 213 px to the note's offset.
     */
    val topRatio: Float
    val bottomRatio: Float
    /**
     * When true, fitOctave shifts the requested octave so the notes fall inside the clef's pitch
     * range.
     */
    var fitOctaveToClef = false
    /**
     * In reverseMode touches select a note instead of sounding it, clefOffset returns 0 and
     * fitOctave leaves the octave alone.
     */
    var reverseMode = false
    /**
     * Index of the selected note, or -1 for none; it is highlighted only in reverseMode.
     */
    var selectedIndex = -1
    var scale: Scale? = null
    var octave: Int = 4
    /**
     * Octave whose notes have a noteOffset of 0; setNotesFromScale uses 4, and setScale uses 3 in
     * bass mode and 4 otherwise.
     */
    var baseOctave = 4
    /**
     * Staff steps subtracted from every note position, equal to (baseOctave - octave) * 7, with
     * seven steps per octave.
     */
    var noteOffset: Int = 4
    /**
     * Divides the canvas width to give each note's hit-box width: 8 for chords and 24 for scales,
     * so 60 or 20 px on a 480 px canvas.
     */
    var staveScale = 1f
    /**
     * Note index drawn highlighted outside reverseMode, or -1 for none; the setter redraws only
     * when the value changes.
     */
    var markIndex = -1
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    /**
     * Both are taken from AppContainer.instance at construction; setNotesFromScale passes
     * staffSettings to noteCalculator to spell chord notes.
     */
    val noteCalculator: ChordFinder

    val staffSettings: ScaleService

    /**
     * Ink-coloured stroke of width 1, shared by staff lines and ledger lines.
     */
    val paint: Paint

    init {
        val gestureListener = StaffTapListener(this, this)
        GestureDetector(gestureListener)
        noteCalculator = AppContainer.instance.chordFilter
        staffSettings = AppContainer.instance.chordBuilder
        if (UiHelper.getSdkLevel() > 11) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        topRatio = 4.15f
        bottomRatio = 8.85f

        paint = Paint()
        paint.color = ColorResolver.getColor(getContext(), R.color.pc_ink)
        paint.strokeWidth = 1f

        val resources = resources
        val currentInk = ColorResolver.getColor(getContext(), R.color.pc_ink)
        // The cache is static, so a view built with a different ink colour clears it for every
        // instance; the null checks below then reload only what is missing.
        if (inkColor != currentInk) {
            // The cached pictures are tinted with the ink colour, so drop
            // them all when that colour changes.
            doubleSharpPicture = null
            notePicture = null
            naturalPicture = null
            flatPicture = null
            sharpPicture = null
            trebleClefPicture = null
            bassClefPicture = null
            inkColor = currentInk
        }

        // Each picture is parsed once and kept in the companion object, so later views skip
        // loading unless the ink colour changed.
        if (bassClefPicture == null) {
            bassClefPicture = SvgLoader.load(resources, R.raw.bass_cleff, -0x1000000, currentInk).picture as Picture?
        }
        if(trebleClefPicture == null) {
            trebleClefPicture = SvgLoader.load(resources, R.raw.treble_clef, -0xeceaea, currentInk).picture as Picture?
        }

        if (sharpPicture == null) {
            sharpPicture = SvgLoader.load(resources, R.raw.sharp, -0xeceaea, currentInk).picture as Picture?
        }

        if (flatPicture == null) {
            flatPicture = SvgLoader.load(resources, R.raw.flat, -0xeceaea, currentInk).picture as Picture?
        }
        if (naturalPicture == null) {
            naturalPicture = SvgLoader.load(resources, R.raw.natural, -0xeceaea, currentInk).picture as Picture?
        }
        if (notePicture == null) {
            notePicture = SvgLoader.load(resources, R.raw.note, -0xeceaea, currentInk).picture as Picture?
        }

        if(doubleSharpPicture == null) {
            doubleSharpPicture = SvgLoader.load(resources, R.raw.double_sharp, -0xeceaea, currentInk).picture as Picture?
        }
    }

    /**
     * Returns a fresh list of the notes whose accidental is not Default, in notes order, so onDraw
     * can consume it freely. notes must be non-null.
     */
    private val nonDefaultAccidentals: ArrayList<SpelledNote>
        get() {
            val accidentals = ArrayList<SpelledNote>()
            for (i in notes!!.indices) {
                val note = notes!![i]
                if (note.accidental != Accidental.Default)
                    accidentals.add(note)
            }
            return accidentals
        }

    /**
     * primaryStaves in mode 1 and secondaryStaves in any other mode, so drawing and touch handling
     * use the array for the current clef.
     */
    private val staveModeArray: Array<PointerState>?
        get() {
            if (staveMode == 1)
                return primaryStaves
            return secondaryStaves
        }

    /**
     * Order matters here. staffType and notes must be set before fitOctave reads them, and
     * baseOctave must be 4 before noteOffset is derived. Example: octave 4 fitted to 5 gives
     * noteOffset (4 - 5) * 7 = -7, which raises every note seven staff steps.
     */
    fun setNotesFromScale(octave: Int, chord: Chord) {
        val spelled = noteCalculator.getChordNotes(staffSettings, chord)
        staffType = 1
        this.notes = spelled.copyOf()
        // A selection past the end of the new chord is cleared.
        if (selectedIndex >= spelled.size)
            selectedIndex = -1
        this.baseOctave = 4
        val targetOctave = fitOctave(octave)
        this.noteOffset = (this.baseOctave - targetOctave) * 7
        this.octave = targetOctave
        allocateStaves()
        invalidate()
    }

    /**
     * allocateStaves runs after notes is replaced so the hit boxes match the new length, and
     * baseOctave is set before fitOctave and noteOffset use it. In bass mode with octave 3 left
     * unchanged, noteOffset is 0.
     */
    fun setScale(octave: Int, scale: Scale) {
        staffType = 2
        this.scale = scale
        this.notes = scale.notesOnStaff()
        allocateStaves()
        baseOctave = if (staveMode == 2) 3 else 4
        val targetOctave = fitOctave(octave)
        noteOffset = (baseOctave - targetOctave) * 7
        this.octave = targetOctave
        invalidate()
    }

    /**
     * Treble mode returns -7 for positions above 5 and 0 otherwise. Bass mode returns 5 for 0 or 1
     * and -2 otherwise. Other modes return the input unchanged, and reverseMode always yields 0.
     * Example: treble with offset 6 gives -7, which moves the notes down an octave.
     */
    fun clefOffset(offset: Int): Int {
        var localOffset = offset
        if (staveMode == 1) {
            localOffset = if (offset > 5) -7 else 0
        } else if (staveMode == 2) {
            localOffset = if (offset in 0..1) 5 else -2
        }
        return if (reverseMode) 0 else localOffset
    }

    /**
     * x is a column index and line is a staff step relative to verticalOffset. Each glyph uses its
     * own scaled space, so the constants differ but agree on screen: one column is 15.4*1.7,
     * 87.5*0.3 or 131*0.2, about 26.2 units times zoom, and one step is 2.95*1.7, 16.5*0.3 or
     * 25*0.2, about 5. Accidentals not listed draw nothing.
     */
    fun drawAccidental(
        canvas: Canvas,
        x: Float,
        line: Float,
        accidental: Accidental
    ) {
        // The save and the restore at the end keep each branch's scale and translate from
        // affecting later drawing.
        canvas.save()
        when (accidental) {
            Accidental.QuadrupleFlat -> {
                drawScaledPicture(canvas, 15.4f * x - 74, -2.95f * line - 404, 1.7f, flatPicture)
                drawScaledPicture(canvas, 15.4f * x - 71, -2.95f * line - 404, 1.7f, flatPicture)
                drawScaledPicture(canvas, 15.4f * x - 69, -2.95f * line - 404, 1.7f, flatPicture)
                drawScaledPicture(canvas, 15.4f * x - 67, -2.95f * line - 404, 1.7f, flatPicture)
            }
            Accidental.QuadrupleSharp -> {
                drawScaledPicture(canvas, 15.4f * x - 99, -2.95f * line - 405, 1.7f, doubleSharpPicture)
                drawScaledPicture(canvas, 15.4f * x - 95, -2.95f * line - 405, 1.7f, doubleSharpPicture)
            }
            Accidental.TripleFlat -> {
                drawScaledPicture(canvas, 15.4f * x - 71, -2.95f * line - 404, 1.7f, flatPicture)
                drawScaledPicture(canvas, 15.4f * x - 69, -2.95f * line - 404, 1.7f, flatPicture)
                drawScaledPicture(canvas, 15.4f * x - 67, -2.95f * line - 404, 1.7f, flatPicture)
            }
            Accidental.TripleSharp -> {
                drawScaledPicture(canvas, 15.4f * x - 94, -2.95f * line - 405, 1.7f, doubleSharpPicture)
                // A triple sharp is drawn as a double-sharp glyph followed by a single sharp
                // glyph.
                drawScaledPicture(canvas, 87.5f * x + 52, 16.5f * -line + 90, 0.3f, sharpPicture)
            }
            Accidental.DoubleSharp -> {
                drawScaledPicture(canvas, 15.4f * x - 95, -2.95f * line - 405, 1.7f, doubleSharpPicture)
            }
            Accidental.DoubleFlat -> {
                drawScaledPicture(canvas, 15.4f * x - 72, -2.95f * line - 404, 1.7f, flatPicture)
                drawScaledPicture(canvas, 15.4f * x - 69, -2.95f * line - 404, 1.7f, flatPicture)
            }
            Accidental.Sharp -> {
                drawScaledPicture(canvas, 87.5f * x + 70, 16.5f * -line + 90, 0.3f, sharpPicture)
            }
            Accidental.Flat -> {
                // These two branches do inline what drawScaledPicture does.
                canvas.scale(zoom * 1.7f, zoom * 1.7f)
                canvas.translate(15.4f * x - 70, -2.95f * line - 404)
                canvas.drawPicture(flatPicture!!)
            }
            Accidental.Natural -> {
                canvas.scale(zoom * 0.2f, zoom * 0.2f)
                canvas.translate(131 * x + 220, -25f * line + 286)
                canvas.drawPicture(naturalPicture!!)
            }
            else -> { }
        }
        canvas.restore()
    }

    /**
     * Draws five lines at steps 2, 4, 6, 8 and 10, shifted by staveOffset, with 5 units per step
     * times zoom; at offset 0 and zoom 1 they fall at y 58, 48, 38, 28 and 18. Width is 150 for
     * types 1 and 5 and 450 for types 2 to 4. The clef then moves with verticalOffset at about 5
     * units per step in both clefs' scaled spaces.
     */
    fun drawStaff(canvas: Canvas, staveOffset: Int) {
        for (i in 1..5) {
            val width = when (staffType) {
                1, 5 -> 150f
                2, 3, 4 -> 450f
                else -> throw RuntimeException("Incrorect type:$staffType")
            }
            val y = (68 - (i * 2 - staveOffset) * 5) * zoom
            canvas.save()

            canvas.drawLine(0f, y, width * zoom, y, paint)
            canvas.restore()
        }
        canvas.save()
        when (staveMode) {
            1 -> {
                canvas.scale(zoom * 0.1f, zoom * 0.1f)
                canvas.translate(0f, (verticalOffset * 50).toFloat())
                canvas.drawPicture(trebleClefPicture!!)
            }
            2 -> {
                canvas.scale(zoom * 1.6f, zoom * 1.6f)
                canvas.translate(-228f, -522 + verticalOffset * 3.15f)
                canvas.drawPicture(bassClefPicture!!)
            }
        }
        canvas.restore()
    }

    /**
     * Draws a 24-unit line starting at x, placed with the same 68 - line*5 formula as the staff;
     * callers pass a step that already has verticalOffset subtracted.
     */
    fun drawLedgerLine(x: Float, line: Int, canvas: Canvas) {
        val w = 24
        val y = (68f - line * 5f) * zoom
        canvas.save()
        canvas.drawLine(x * zoom, y, zoom * (w + x), y, paint)
        canvas.restore()
    }

    /**
     * The head is drawn at scale 0.0875, so the 56 units per step callers pass in y become about
     * 4.9, matching the staff's 5. The hit box goes into the note's PointerState: x and y hold the
     * left and right edges, and prevX and prevY hold the vertical bounds, derived from
     * canvas.width / staveScale and canvas.height over the two ratios.
     */
    fun drawNote(canvas: Canvas, x: Float, y: Float, i: Int) {
        canvas.save()
        canvas.scale(zoom * 0.0875f, zoom * 0.0875f)
        canvas.translate(x + 430, y + 292)
        staveModeArray!![i].x = zoom * (430 + x + 430) * 0.0875f
        staveModeArray!![i].y = zoom * (430 + x + 430) * 0.0875f + canvas.width / staveScale
        staveModeArray!![i].prevY = zoom * (292 + y + 292) * 0.0875f + canvas.height / topRatio
        staveModeArray!![i].prevX = zoom * (292 + y + 292) * 0.0875f + canvas.height / bottomRatio
        // In reverseMode only the dragging flag highlights a note; otherwise a pressed note or the
        // note at markIndex is highlighted.
        setNoteSvg(if (reverseMode) staveModeArray!![i].dragging else staveModeArray!![i].pressed || i == markIndex)
        canvas.drawPicture(notePicture!!)
        canvas.restore()
    }

    /**
     * zoom times scale is applied before translating, so x and y are in the picture's scaled
     * units, not pixels.
     */
    fun drawScaledPicture(canvas: Canvas, x: Float, y: Float, scale: Float, pictureDrawable: Picture?) {
        canvas.save()
        canvas.scale(zoom * scale, zoom * scale)
        canvas.translate(x, y)
        canvas.drawPicture(pictureDrawable!!)
        canvas.restore()
    }

    /**
     * Replaces the current clef's array with fresh PointerStates, one per note, dropping any
     * pressed or dragging flags. Modes other than 1 and 2 change nothing, and notes must be
     * non-null.
     */
    fun allocateStaves() {
        if (staveMode == 1)
            primaryStaves = Array(notes!!.size) { PointerState() }
        else if (staveMode == 2)
            secondaryStaves = Array(notes!!.size) { PointerState() }
    }

    /**
     * Tries octave shifts in the order 0, +1, -1, +2, -2 up to ±6 and returns the first that puts
     * both the lowest and highest note inside the clef's range: 57..84 for treble, 36..64 for
     * bass. Example: treble with lowest 50 and highest 62 fails at shift 0, since 50 < 57, but +1
     * gives 62..74, so octave + 1 is returned. If no shift fits, the octave is returned unchanged.
     */
    fun fitOctave(octave: Int): Int {
        if (!fitOctaveToClef || reverseMode || notes == null || notes!!.isEmpty()) return octave
        val notes = notes!!
        var maxIdx = 0
        var minIdx = 0
        // The comparisons are strict, so on equal noteValues the earliest index is kept.
        for (i in 1 until notes.size) {
            if (notes[i].noteValue < notes[minIdx].noteValue) minIdx = i
            if (notes[i].noteValue > notes[maxIdx].noteValue) maxIdx = i
        }
        // Chords start from their lowest note and other types from the first note; the per-type
        // adjustment below is the same one onDraw applies for centralOffset.
        val startingNote = when (staffType) {
            1 -> notes[minIdx]
            else -> notes[0]
        }

        val baseNote = startingNote.noteValue +
            when (staffType) {
                1 -> 0
                2 -> -7
                3 -> -7
                4 -> if (scale?.isDescending == true) -7 else 0
                else -> 0
            }

        val offset = clefOffset(baseNote)
        // Uses the offset for the requested octave, so the range test sees where the notes would
        // land before any shift.
        val currentNoteOffset = (baseOctave - octave) * 7
        val bassClef = staveMode == 2
        val lowest = UiHelper.getMidiNoteForDegree(
            notes[minIdx].noteValue + offset - currentNoteOffset,
            notes[minIdx].accidental,
            bassClef,
        )
        val highest = UiHelper.getMidiNoteForDegree(
            notes[maxIdx].noteValue + offset - currentNoteOffset,
            notes[maxIdx].accidental,
            bassClef,
        )
        val minPitch = if (bassClef) 36 else 57
        val maxPitch = if (bassClef) 64 else 84
        for (step in 0..6) {
            val candidates = if (step == 0) intArrayOf(0) else intArrayOf(step, -step)
            for (candidate in candidates) {
                if (lowest + candidate * 12 >= minPitch && highest + candidate * 12 <= maxPitch) {
                    return octave + candidate
                }
            }
        }
        return octave
    }

    /**
     * Tests the event against the box drawNote stored on the most recent draw.
     */
    fun isTouchInNote(motionEvent: MotionEvent, i: Int): Boolean {
        return motionEvent.x >= staveModeArray!![i].x && motionEvent.x <= staveModeArray!![i].y && motionEvent.y >= staveModeArray!![i].prevX && motionEvent.y <= staveModeArray!![i].prevY
    }

    /**
     * The pitch is octave * 12 plus NoteNames.pitchOf of the target, so octave 4 with pitchOf 7
     * gives 55; noteOn uses velocity 120. target is assigned in onDraw.
     */
    fun setNoteActive(put: Int, calcState: Boolean) {
        staveModeArray!![put].pressed = calcState
        val noteValue = NoteNames.pitchOf(
            staveModeArray!![put].target!!.noteValue,
            staveModeArray!![put].target!!.accidental,
        )
        if (calcState) AppContainer.instance.player.noteOn(octave * 12 + noteValue, 120)
        else AppContainer.instance.player.noteOff(octave * 12 + noteValue)
        invalidate()
    }

    /**
     * zoom follows the width: chords span 130 units, type 2 spans 450 and types 3 and 4 span 250,
     * so a chord view 390 px wide gets zoom 3.
     */
    final override fun onDraw(canvas: Canvas) {
        when (staffType) {
            1, 5 -> zoom = width / 130f
            2 -> zoom = width / 450f
            3, 4 -> zoom = width / 250f
        }
        // Type 5 draws a bare staff at offset 0 before the null check, so the staff shows even
        // without notes.
        if (staffType == 5)
            drawStaff(canvas, 0)
        var selectedNote: SpelledNote? = null
        if (notes == null)
            return
        // _notes is the same array as notes, so the sort below reorders notes itself.
        val _notes: Array<SpelledNote> = notes as Array<SpelledNote>
        if (staffType == 1) {
            // The selected note is saved before sorting and found again afterwards, so
            // selectedIndex follows the note to its new place.
            if (selectedIndex > -1)
                selectedNote = _notes[selectedIndex]
            Arrays.sort(_notes, a_2(3))
            if (selectedNote != null) {
                selectedIndex = Arrays.asList(*_notes).indexOf(selectedNote)
            }
        }
        // Clef shift for the first note, using the same per-type adjustment as fitOctave.
        val centralOffset = clefOffset(_notes[0].noteValue +
                when(staffType) {
                    1->0
                    2->-7
                    3->-7
                    4-> if (scale!!.isDescending) -7 else 0
                    else->0
                })
        // Staff positions of the last and first notes in the current octave; they drive the slide
        // and the ledger lines.
        val rightBound = _notes[_notes.size-1].noteValue + (octave - baseOctave)*7 + centralOffset
        val leftBound = _notes[0].noteValue + (octave - baseOctave)*7 + centralOffset
        // baseP starts at a per-layout value and gains persize for each octave from 3 up to
        // octave. A chord in octave 4 gets -14 + 7*2 = 0, a treble scale in octave 4 gets -8 + 4*2
        // = 0 and a bass scale in octave 3 gets 0 + 6 = 6. Below octave 3 the loop adds nothing.
        var baseP =
            when(staffType) {
                1-> -14
                else-> when(staveMode) {
                    1-> -8
                    else-> 0
                }
            }
        var persize= when(staffType) {
            1-> 7
            else->when(staveMode) {
                1-> 4
                else-> 6
            }
        }
        for(i in 3..octave) {
            baseP+=persize
        }
        verticalOffset = baseP + _notes[0].noteValue + centralOffset
        var topOffset: Int
        var bottomOffset: Int
        // topOffset feeds the below-staff test and bottomOffset the above-staff test; descending
        // scales swap which end of the notes feeds each test.
        if((staffType!=2 && staffType!=3 && staffType!=4) || !scale!!.isDescending) {
            topOffset = leftBound
            bottomOffset = rightBound
        } else {
            topOffset = rightBound
            bottomOffset = leftBound
        }
        // Margin of 10 + 10*zoom px, for example 40 at zoom 3.
        val top = 10 + zoom*10
        var slideBy = 0
        // Shift the canvas vertically so the notes and their ledger lines stay in view.
        run slide@{
            // Notes above the staff: finds the highest ledger line and steps slideBy one pixel at
            // a time until that line sits at the top margin. For example, bottomOffset 14 gives
            // sub 4 and ledgerOffset 1, so the line at step 14 is used.
            if(bottomOffset > 11) {
                val sub = bottomOffset-10
                val ledgerOffset = Math.ceil(sub / 2.0 - sub % 2).toInt() - 1
                val y = (68 - (12 + ledgerOffset * 2 - verticalOffset) * 5).toFloat() * zoom
                if(y > top) {
                    while(slideBy + y > top) {
                        slideBy--
                    }
                } else if(y < top) {
                    while(slideBy + y < top) {
                        slideBy++
                    }
                }
                if(slideBy!=0) {
                    canvas.translate(0f, slideBy.toFloat())
                    return@slide
                }
            }
            // Notes below the staff, reached only when the upper case left slideBy at 0: moves the
            // lowest ledger line, rounded up to an even step, to the bottom margin.
            if(topOffset < 1) {
                val ledgerOffset = Math.abs(topOffset % 2)
                val y = (68 - (topOffset+ledgerOffset - verticalOffset) * 5).toFloat() * zoom
                if(y < canvas.height - top) {
                    while(slideBy + y < canvas.height - top) {
                        slideBy++
                    }
                } else if(canvas.height - top < y) {
                    while(slideBy + y > canvas.height - top) {
                        slideBy--
                    }
                }
                if (slideBy != 0) {
                    canvas.translate(0f, slideBy.toFloat())
                    return@slide
                }
            }
            // Otherwise the canvas is only lifted when the top staff line, step 10, lies below the
            // top margin.
            val y = (68 - (10 - verticalOffset) * 5).toFloat() * zoom
            if(y > top) {
                while(y + slideBy > top) {
                    slideBy--
                }
                canvas.translate(0f, slideBy.toFloat())
            }
        }
        // Drawn after the translate, so the staff moves with the notes.
        drawStaff(canvas, verticalOffset)

        when (staffType) {
            1 -> {
                staveScale = 8f
                var accidentals = ArrayList<SpelledNote>(nonDefaultAccidentals)
                val boolEven = if(accidentals.size%2==0) {0f} else {1f}
                // Notes move right by 75 per accidental to leave room for the accidental columns;
                // with two accidentals baseX is -225.
                var baseX = accidentals.size*75-375f
                var additional = -39 + 6.5f*accidentals.size
                val counter1 = if(accidentals.size>7) {
                    0.9f
                } else {
                    0.15f
                }
                val counter = if(accidentals.size<6) -1+0.25f*accidentals.size-0.35f*boolEven else counter1
                val counter0 = if(boolEven==0.0f) {0.2f} else {0f}
                var prev = -20
                var prevOffset = 0f
                var offset = 0f
                for(i in notes!!.indices) {
                    val note = notes!![i]
                    var current = note.noteValue + centralOffset - noteOffset
                    // A note one step above the previous one moves 130 units right when the
                    // previous note was not shifted, so seconds in a chord sit side by side; the
                    // next adjacent note returns to the main column.
                    if (note.noteValue - prev == 1 && offset == 0f) {
                        offset = 130f
                    } else {
                        offset = 0f
                    }
                    val y = -(current - verticalOffset) * 56
                    staveModeArray!![i].target = notes!![i]
                    if (reverseMode)
                        staveModeArray!![i].dragging = i == selectedIndex
                    prev = note.noteValue
                    drawNote(canvas, baseX + 50 + offset, y.toFloat(), i)
                    prevOffset = offset
                }

                // Accidentals are placed in pairs. The highest and lowest remaining share a
                // column, the top one 0.25 further right, and each later pair moves 0.55 columns
                // left as divider falls. A lone remaining note is drawn once, because then top
                // equals bottom.
                var divider = accidentals.size%2
                while(accidentals.isNotEmpty()) {
                    var top = accidentals[0]
                    for(i in 1..accidentals.size-1) {
                        if(top.noteValue < accidentals[i].noteValue) {
                            top = accidentals[i]
                        }
                    }
                    var bottom = accidentals[0]
                    for(i in 1..accidentals.size-1) {
                        if(bottom.noteValue > accidentals[i].noteValue) {
                            bottom = accidentals[i]
                        }
                    }
                    val curr = top.noteValue + centralOffset - noteOffset - verticalOffset
                    val currBottom = bottom.noteValue + centralOffset - noteOffset - verticalOffset
                    val animeCounter = divider*0.55f
                    drawAccidental(canvas, counter+counter0+0.55f+animeCounter+0.25f, curr.toFloat(), top.accidental)
                    if(!top.equals(bottom))
                        drawAccidental(canvas, counter+counter0+0.55f+animeCounter, currBottom.toFloat(), bottom.accidental)
                    accidentals.remove(top)
                    if(accidentals.isNotEmpty())
                        accidentals.remove(bottom)
                    divider--
                }
                // Ledger lines go under the note column, 10 units further right when the last note
                // was shifted.
                val top = 84f + 10f*(prevOffset / 130f)
                val baseXNote=additional+ top
                // Below the staff, lines run from leftBound rounded up to an even step through
                // step 0; leftBound -3 gives steps -2 and 0.
                if(leftBound < 1) {
                    val ledgerOffset = Math.abs(leftBound % 2)
                    var i = leftBound+ledgerOffset
                    while(i < ledgerOffset + 1) {
                        drawLedgerLine(baseXNote, i-verticalOffset, canvas)
                        i+=2
                    }
                }
                // Above the staff, ceil(i/2 - i%2) lines start at step 12; rightBound 14 gives
                // steps 12 and 14, while 13 gives only 12.
                if(rightBound > 11) {
                    var i = rightBound - 10
                    repeat(Math.ceil(i/2.0-i%2).toInt()) {
                        drawLedgerLine(baseXNote, 12+it*2-verticalOffset, canvas)
                    }
                }
            }
            // Each note gets its own column at index * 1.15, with head, accidental and ledger
            // lines placed at 47 + 26.4 units per column.
            2, 4 -> {
                staveScale = 24f
                var prev: Accidental = Accidental.Default
                var prevOffset: Int = -1
                notes!!.forEachIndexed { index, note ->
                    var current = note.noteValue + centralOffset - noteOffset
                    val x = index*1.15f
                    val y = -(current - verticalOffset) * 56
                    staveModeArray!![index].target = notes!![index]
                    drawNote(canvas, -300 + x * 300, y.toFloat(), index)
                    // A note with the Default accidental on the same step as a previous note that
                    // carried an accidental gets a natural sign instead.
                    if(prevOffset == current-verticalOffset && !(prev==Accidental.Default) && notes!![index].accidental==Accidental.Default) {
                        drawAccidental(canvas, x, (current-verticalOffset).toFloat(), Accidental.Natural)
                    } else {
                        drawAccidental(canvas, x, (current - verticalOffset).toFloat(), notes!![index].accidental)
                    }
                    prevOffset = current-verticalOffset
                    prev = notes!![index].accidental
                    if(current < 1) {
                        val ledgerOffset = Math.abs(current % 2)
                        var i = current+ledgerOffset
                        while(i < ledgerOffset + 1) {
                            drawLedgerLine(47f + x*26.4f, i-verticalOffset, canvas)
                            i+=2
                        }
                    }
                    if(current > 11) {
                        var ledgerLines = current - 10
                        var i = 0
                        while(i < Math.ceil(ledgerLines/2.0-ledgerLines%2).toInt()) {
                            drawLedgerLine(47f + x*26.4f, 12+i*2-verticalOffset, canvas)
                            i++
                        }
                    }
                }
            }
            // Only notes[0] is drawn. Below step 2, lines run from the note's step rounded to even
            // up to step 0, so a note at step -2 with verticalOffset 0 gets lines at -2 and 0.
            3 -> {
                val index = 0
                val note = notes!![index]
                var current = note.noteValue + centralOffset - noteOffset
                val x = index*1.15f
                val y = -(current - verticalOffset) * 56
                staveModeArray!![index].target = notes!![index]
                drawNote(canvas, -300 + x * 300, y.toFloat(), index)
                drawAccidental(canvas, x, (current - verticalOffset).toFloat(), notes!![index].accidental)
                if(current < 2) {
                    val totalNotes = current-verticalOffset
                    val evenCurrent = current%2
                    var i = totalNotes-evenCurrent
                    while(i <= 0-evenCurrent-verticalOffset) {
                        drawLedgerLine(47f + x*26.4f, i, canvas)
                        i+=2
                    }
                }
                if(current > 11) {
                    var ledgerLines = current - 10
                    var i = 0
                    while(i < Math.ceil(ledgerLines/2.0-ledgerLines%2).toInt()) {
                        drawLedgerLine(47f + x*26.4f, 12+i*2-verticalOffset, canvas)
                        i++
                    }
                }
            }
        }
    }

    /**
     * Notes are scanned in index order, and the first whose box contains the touch is acted on.
     * DOWN sounds that note, or in reverseMode selects it and redraws; returning false when
     * nothing is hit means the view gets no further events of that gesture. UP stops the note
     * under the finger. Any MOVE stops the first pressed note, so moving the finger ends the
     * sound.
     */
    final override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        val len = if (staveModeArray == null) 0 else staveModeArray!!.size
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                var i = 0
                while (i < len) {
                    if(!reverseMode) {
                        // Flags are reset only on the notes checked before the hit.
                        staveModeArray!![i].pressed = false
                        if (isTouchInNote(motionEvent, i)) {
                            setNoteActive(i, true)
                            return true
                        }
                    } else {
                        staveModeArray!![i].dragging = false
                        if (isTouchInNote(motionEvent, i)) {
                            selectedIndex = i
                            invalidate()
                            return true
                        }
                    }
                    i++
                }
                return false
            }
            MotionEvent.ACTION_UP -> {
                var i = 0
                while (i < len) {
                    if (isTouchInNote(motionEvent, i)) {
                        if(!reverseMode)
                            setNoteActive(i, false)
                        return true
                    }
                    i++
                }
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                var i = 0
                while (i < len) {
                    if (staveModeArray!![i].pressed) {
                        if(!reverseMode)
                            setNoteActive(i, false)
                        return true
                    }
                    i++
                }
                return false
            }
        }
        return false
    }

    fun setSupportStaffSwitch(boolean: Boolean) {}

    /**
     * Points the shared notePicture at the selected head, which is loaded once and never
     * recoloured, or at the ink head, which is reloaded whenever inkColor differs from the colour
     * it was made with. Because notePicture is shared, drawNote calls this before every head it
     * draws.
     */
    fun setNoteSvg(selected: Boolean) {
        if (selected) {
            if (selectedNotePicture == null) {
                // Selected notes are drawn in red.
                selectedNotePicture =
                    SvgLoader.load(resources, R.raw.note, -0xeceaea, -0x10000).picture as Picture?
            }
            notePicture = selectedNotePicture
        } else {
            if (cachedNotePicture == null || cachedNoteColor != inkColor) {
                cachedNotePicture =
                    SvgLoader.load(resources, R.raw.note, -0xeceaea, inkColor).picture as Picture?
                cachedNoteColor = inkColor
            }
            notePicture = cachedNotePicture
        }
    }

    /**
     * These pictures are shared by every instance for the life of the process; inkColor and
     * cachedNoteColor record the colours they were tinted with.
     */
    companion object {
        @JvmField var bassClefPicture: Picture? = null
        @JvmField var trebleClefPicture: Picture? = null
        @JvmField var flatPicture: Picture? = null
        @JvmField var sharpPicture: Picture? = null
        @JvmField var naturalPicture: Picture? = null
        @JvmField var notePicture: Picture? = null
        @JvmField var doubleSharpPicture: Picture? = null

        // Last colour the cached pictures were tinted for.
        @JvmField var inkColor: Int = 0

        /**
         * Unlike the pictures above, these are not cleared in init when the ink colour changes;
         * setNoteSvg checks cachedNoteColor instead.
         */
        @JvmField var selectedNotePicture: Picture? = null
        @JvmField var cachedNotePicture: Picture? = null
        @JvmField var cachedNoteColor: Int = 0
    }
}
