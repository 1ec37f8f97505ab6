/*
 * Draws an interactive circle of fifths as five concentric rings split into twelve 30-degree
 * sectors, and turns touches into key selection and wheel rotation. refreshScales fills the major
 * and minor key notes and scales from ScaleService. Every colour, note name and chord symbol is
 * then looked up through two values: topSegment, the rotation offset, and anchorIndex, the sector
 * whose key supplies the chords. onDraw paints the key rings into an offscreen bitmap, then draws
 * the chord-symbol rings, the highlight and the text labels straight onto the view canvas. A press
 * selects a sector and reports the chosen chord to the attached CircleOfFifthsActivity, while a
 * drag rotates the wheel unless the view is frozen.
 */
package com.solnelin.pianocompanionengine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import colors.ColorTools
import app.piano.ui.SemitoneColors
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordFinder
import com.solnelin.pianocompanionengine.services.ChordGroup
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.Scale
import com.solnelin.pianocompanionengine.services.ScaleService
import com.solnelin.pianocompanionengine.services.Semitone
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

class CircleOfFifthsView : View {

    /**
     * When true, touches still move the highlighted sector but leave anchorIndex, and so the key
     * whose chords are shown, in place, and dragging no longer rotates the wheel.
     */
    private var frozen = false

    fun setFrozen(frozen: Boolean) {
        this.frozen = frozen
    }

    /**
     * Receives updateSelection calls; it is still null while the constructor runs setup, so the
     * first refreshScales reports nothing.
     */
    internal var _activity: CircleOfFifthsActivity? = null

    /**
     * Highlighted sector 0..11, counted clockwise from the top in screen positions, not in keys.
     */
    private var selectedIndex: Int = 0
    private var selectionMode: SelectionMode = SelectionMode.UP
    /**
     * Sector whose key, offset by topSegment, picks the scale that findChord takes chords from.
     */
    private var anchorIndex: Int = 0
    /**
     * Rotation offset: sector i shows entry (i + topSegment) % 12 of each key array.
     */
    private var topSegment: Int = 0

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setup()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setup()
    }

    private var centerX: Float = 0f
    private var centerY: Float = 0f
    /**
     * Reciprocals of the half width and half height, set in onDraw; until the first draw they are
     * zero, so every touch maps to the centre and selects nothing.
     */
    private var invRadiusX: Float = 0f
    private var invRadiusY: Float = 0f
    private var touching: Boolean = false
    private var bitmap: Bitmap? = null

    /**
     * Indexed modulo 12, so each array needs at least twelve entries once refreshScales has run.
     */
    internal var _majors: Array<Semitone>  = arrayOf()
    internal var _minors: Array<Semitone>  = arrayOf()
    internal var _majorScales: Array<Scale> = arrayOf()
    internal var _minorScales: Array<Scale> = arrayOf()

    companion object {

        // Radii are fractions of the half size. The 0.46 left between 0.30 and 0.98 after two 0.11
        // chord-symbol rings is split 2:3, giving innerRadius 0.41, middleRadius 0.41 + 0.184 =
        // 0.594 and outerRadius 0.594 + 0.276 = 0.87. Minor keys fill 0.41..0.594, major keys
        // 0.594..0.87, and chord symbols fill 0.30..0.41 and 0.87..0.98.
        internal val innerRadius = 0.30F + 0.11F
        internal val middleRadius = innerRadius + (0.98F - 0.30F - 2 * 0.11F) / 5 * 2
        internal val outerRadius = middleRadius + (0.98F - 0.30F - 2 * 0.11F) / 5 * 3
        internal val strokeWidth = (0.01F * 1.3F)

        internal val dimColor = Color.parseColor("#60000000")
        internal val highlightColor = Color.parseColor("#ff9900")
        internal val outlineColor: Int = Color.BLACK
        internal val textColor: Int = Color.BLACK

        // Resets the canvas matrix, so x and y are read as fractions of the half width and half
        // height from the view centre, whatever transform is active; text size is widthFraction
        // times the half width. A String is drawn one character at a time with a fixed step of 0.9
        // of its measured width divided by its length. A SpannableStringBuilder goes through a
        // StaticLayout, moved up by its bounds height because a layout draws from its top while
        // drawText uses the baseline. Other CharSequence types draw nothing.
        private fun drawLabel(view: CircleOfFifthsView, canvas: Canvas, x: Float, y: Float, text: CharSequence,
                              widthFraction: Float, paint: TextPaint = view.monoPaint,
                              selected: Boolean = false) {
            val bounds = Rect()
            canvas.save()
            canvas.setMatrix(null)
            paint.textSize = widthFraction * view.centerX

            paint.getTextBounds(text.toString(), 0, text.length, bounds)
            paint.color = if (selected) Color.WHITE else textColor
            // Shifts the label left by slightly more than half its measured width so it sits
            // roughly centred on x.
            val halfWidth = bounds.width() / 2 * 1.1F
            canvas.translate(
                view.centerX + x * view.centerX - halfWidth,
                view.centerY + y * view.centerY
            )
            if (text is String) {

                var off = 0F
                val d = halfWidth / text.length * 1.8F
                text.forEach {
                    canvas.drawText(it.toString(), off, 0F, paint)
                    off += d
                }
            } else if (text is SpannableStringBuilder) {
                val l = StaticLayout(text, paint, canvas.width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
                canvas.translate(0F, -bounds.height().toFloat())
                l.draw(canvas)
            }

            canvas.restore()
        }

        // Fills one 30-degree sector of the band between the two radii, in whatever units the
        // canvas is scaled to, and outlines it with two arcs and two radial edges. Rotating by 255
        // degrees puts the arc at 255..285 degrees, which Android measures clockwise from the
        // positive x axis, so the sector is centred on the top. Callers rotate the canvas 30
        // degrees between calls to reach the other sectors.
        private fun drawSegment(canvas: Canvas, circleThickness: Float, outerRadius: Float, segmentColor: Int,
                                strokeColor: Int, strokeWidth: Float) {

            canvas.save()
            canvas.rotate(255f)

            // The fill is a stroked arc along the mid radius whose stroke width equals the band
            // thickness, so it covers exactly the band; with radii 0 and 0.30 it covers the whole
            // pie slice.
            val ctMiddle = (circleThickness + outerRadius) / 2
            // ctInner takes the larger radius and ctOuter the smaller, so the two radii may be
            // passed in either order.
            val ctInner = Math.max(circleThickness, outerRadius)
            val ctOuter = Math.min(circleThickness, outerRadius)

            val paint = Paint()
            paint.color = segmentColor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = ctInner - ctOuter
            paint.isAntiAlias = true

            val pathPaint = Paint()
            pathPaint.color = strokeColor
            pathPaint.style = Paint.Style.STROKE
            pathPaint.strokeWidth = strokeWidth
            pathPaint.isAntiAlias = true

            canvas.drawArc(RectF(-ctMiddle, -ctMiddle, ctMiddle, ctMiddle), 0F, 30F, false, paint)

            val path = Path()
            val outerRect = RectF(-ctInner, -ctInner, ctInner, ctInner)
            val innerRect = RectF(-ctOuter, -ctOuter, ctOuter, ctOuter)
            path.addArc(outerRect, 0F, 30F)
            path.addArc(innerRect, 0F, 30F)

            val a0 = Math.toRadians(0.0)
            path.moveTo((ctOuter * Math.cos(a0)).toFloat(), (ctOuter * Math.sin(a0)).toFloat())
            path.lineTo((ctInner * Math.cos(a0)).toFloat(), (ctInner * Math.sin(a0)).toFloat())

            val a1 = Math.toRadians(30.0)
            path.moveTo((ctOuter * Math.cos(a1)).toFloat(), (ctOuter * Math.sin(a1)).toFloat())
            path.lineTo((ctInner * Math.cos(a1)).toFloat(), (ctInner * Math.sin(a1)).toFloat())

            canvas.drawPath(path, pathPaint)

            canvas.restore()
        }
    }

    /**
     * Rebuilds the four key arrays from the scales with ids 268 and 445 under the current
     * accidental setting, then reports the current selection and redraws; a changed accidental
     * setting shows only after another call.
     */
    fun refreshScales() {
        val accidental = AppSettings.instance.accidental
        val chordBuilder = AppContainer.chordBuilder
        ScaleService.initialized.let {
            val majorScale = chordBuilder.getScaleById(268)
            _majors = ScaleService.getKeySignatureNotes(majorScale!!, accidental!!)
            val minorScale = chordBuilder.getScaleById(445)
            _minors = ScaleService.getKeySignatureNotes(minorScale!!, accidental)
            _majorScales = ScaleService.getKeySignatureScales(chordBuilder.getScaleById(268)!!, accidental)
            _minorScales = ScaleService.getKeySignatureScales(chordBuilder.getScaleById(445)!!, accidental)
            notifyActivity(majorMode)
            invalidate()

        }
    }

    /**
     * True reads the major arrays and passes a true flag, false the minor ones; passing
     * anchorIndex explicitly lets findChord fall back to a plain chord when the anchored key has
     * no matching common chord.
     */
    private fun notifyActivity(removeFirst: Boolean) {
        if (removeFirst) {
            _activity?.updateSelection(findChord(_majorScales, _majors, selectedIndex, anchorIndex),
                semitoneAt(_majors, selectedIndex), true)
        } else {
            _activity?.updateSelection(findChord(_minorScales, _minors, selectedIndex, anchorIndex),
                semitoneAt(_minors, selectedIndex), false)
        }
    }

    /**
     * Measures each label at text size 1 with the monospace paint and takes the widest. That width
     * is scaled by a factor chosen from the first label's length: 0.025 for 4 or 5 characters,
     * 0.05 for 3, 0.07 otherwise. The result becomes drawLabel's widthFraction, so longer labels
     * get smaller text; an empty first number label, when n is 0 at sector 0, selects 0.07.
     */
    private fun maxLabelWidth(seq: Array<CharSequence>): Float {
        monoPaint.textSize = 1F
        return seq.map { monoPaint.measureText(it.toString()) }.max() * when (seq.map { it.length }.first()) {
            5, 4 -> 0.025F
            3 -> 0.05F
            else -> 0.07F
        }
    }

    /**
     * Set by the last press on a key ring; it picks which ring gets the highlight, which label
     * turns white and which arrays notifyActivity reads.
     */
    private var majorMode = true

    override fun onDraw(canvas: Canvas) {

        val w = getWidth()
        val h = getHeight()
        // Integer halves of the size; all ring geometry below is in fractions of these.
        centerX = (w / 2).toFloat()
        invRadiusX = 1F / centerX
        centerY = (h / 2).toFloat()
        invRadiusY = 1F / centerY

        // A new bitmap of the view size is made on every draw, and the previous one is recycled.
        bitmap?.recycle()
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)

        val bitmapCanvas = Canvas()
        bitmapCanvas.setBitmap(bitmap)
        // After translate and scale the bitmap canvas spans -1..1 on each axis with the origin at
        // the centre, matching the radius constants.
        bitmapCanvas.translate(centerX, centerY)
        bitmapCanvas.scale(centerX, centerY)

        // Each pass paints the top sector of the major ring, the minor ring and the white centre,
        // then rotates 30 degrees, so pass i lands on sector i clockwise.
        for (i in 0..11) {

            var color = segmentColor(_majorScales, _majors, i)
            drawSegment(bitmapCanvas, middleRadius, outerRadius, color, dimColor, 0.01F)
            color = segmentColor(_minorScales, _minors, i)
            drawSegment(bitmapCanvas, innerRadius, middleRadius, color, dimColor, 0.01F)
            drawSegment(bitmapCanvas, 0F, 0.30F, Color.WHITE, dimColor,0.01F)

            bitmapCanvas.rotate(30F)
        }

        val paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.color = Color.BLACK
        paint.strokeWidth = strokeWidth
        bitmapCanvas.drawOval(RectF(-middleRadius, -middleRadius, middleRadius, middleRadius), paint)

        canvas.save()
        canvas.translate(centerX, centerY)
        canvas.scale(centerX, centerY)

        canvas.save()
        // The wheel's colours already follow topSegment, so it is drawn unrotated, like the
        // chord-symbol rings and the highlight below.
        canvas.drawBitmap(bitmap!!, null, RectF(-1F, -1F, 1F, 1F), null)
        canvas.restore()


        // A chord-symbol segment appears only where chordSymbol is non-empty; the highlight comes
        // last in its pass so it lies over the ring. The twelve 30-degree turns total 360 degrees,
        // leaving the canvas as it began.
        for (i in 0..11) {
            if (!android.text.TextUtils.isEmpty(chordSymbol(_majorScales, _majors, i))) {
                val c = segmentColor(_majorScales, _majors, i)
                drawSegment(canvas, outerRadius, 0.98F, c, dimColor,0.01F)
            }
            if (!android.text.TextUtils.isEmpty(chordSymbol(_minorScales, _minors, i))) {
                val c =
                    segmentColor(_minorScales, _minors, i)
                drawSegment(canvas, 0.30F, innerRadius, c, dimColor,0.01F)
            }
            if (i == selectedIndex) {
                drawSegment(
                    canvas, if (majorMode) middleRadius else innerRadius,
                    if (majorMode) outerRadius else middleRadius, highlightColor, outlineColor,
                    strokeWidth
                )
            }
            canvas.rotate(30F)
        }

        canvas.save()
        // Undoes the scale; drawLabel resets the matrix anyway and places text from centerX and
        // centerY.
        canvas.scale(invRadiusX, invRadiusY)

        val numbers = Array<CharSequence>(12) { "" }
        val majors = Array<CharSequence>(12) { "" }
        val minors = Array<CharSequence>(12) { "" }
        val majorChordSymbols = Array<CharSequence>(12) { "" }
        val minorChordSymbols = Array<CharSequence>(12) { "" }

        for (i in 0..11) {

            // number of sharps or flats of the key at this position
            val n = ((topSegment + i) % 12)
            // For example, n = 3 gives "3#", n = 9 gives "3b" and n = 0 stays blank; for 5, 6 and
            // 7 the setting decides, so n = 5 gives "5#" with sharps and "7b" otherwise.
            numbers[i] = if (n == 0)
                ""
            else if (n == 5 || n == 6 || n == 7)
                (if (AppSettings.instance.resolveAmbiguityWithSharp)
                    n else 12 - n).toString() + if (AppSettings.instance.resolveAmbiguityWithSharp) "#" else "b"
            else if (n < 5) (n).toString() + '#'
            else (12 - n).toString() + 'b'
            // Names come through semitoneAt, so they turn with topSegment while sector positions
            // stay fixed.
            majors[i] = semitoneAt(_majors, i).name
            minors[i] = semitoneAt(_minors, i).name.lowercase()
            val majorChordSymbol = chordSymbol(_majorScales, _majors, i)
            if (!android.text.TextUtils.isEmpty(majorChordSymbol))
                majorChordSymbols[i] = UiHelper.applySuperscript(majorChordSymbol!!)
            val minorChordSymbol = chordSymbol(_minorScales, _minors, i)
            if (!android.text.TextUtils.isEmpty(minorChordSymbol))
                minorChordSymbols[i] = UiHelper.applySuperscript(minorChordSymbol!!)
        }

        // d is the sector's angle clockwise from the top, and a label at radius r goes to (r sin
        // d, -r cos d); d = 90 puts it at (r, 0). Number and key labels are lowered by 0.035 of
        // the half height.
        var d = 0
        for (i in 0..11) {
            drawLabel(
                this, canvas, (sin(Math.toRadians(d.toDouble())) * 0.30F / 4 * 3).toFloat(),
                (-(0.30F / 4 * 3) * cos(Math.toRadians(d.toDouble())) + 0.035F).toFloat(),
                numbers[i], maxLabelWidth(numbers) * 0.5F
            )
            drawLabel(
                this, canvas, (sin(Math.toRadians(d.toDouble())) * (middleRadius + outerRadius) / 2).toFloat(),
                (-((middleRadius + outerRadius) / 2) * cos(Math.toRadians(d.toDouble())) + 0.035F).toFloat(),
                majors[i], maxLabelWidth(majors) * 0.9F, selected = (i == selectedIndex && majorMode)
            )
            drawLabel(
                this, canvas, (sin(Math.toRadians(d.toDouble())) * (innerRadius + middleRadius) / 2).toFloat(),
                (-((innerRadius + middleRadius) / 2) * cos(Math.toRadians(d.toDouble())) + 0.035F).toFloat(),
                minors[i], maxLabelWidth(minors) * 0.8F, selected = (i == selectedIndex && !majorMode)
            )
            // Chord symbols are drawn with the serif paint, though maxLabelWidth measures them
            // with the monospace one.
            if (!android.text.TextUtils.isEmpty(majorChordSymbols[i])) {
                drawLabel(
                    this, canvas, (sin(Math.toRadians(d.toDouble())) * (outerRadius + 0.98F) / 2).toFloat(),
                    (-((outerRadius + 0.98F) / 2) * cos(Math.toRadians(d.toDouble()))).toFloat(),
                    majorChordSymbols[i], maxLabelWidth(majorChordSymbols) * 0.8F,
                    paint = serifPaint
                )
            }
            if (!android.text.TextUtils.isEmpty(minorChordSymbols[i])) {
                drawLabel(
                    this, canvas, (sin(Math.toRadians(d.toDouble())) * (innerRadius + 0.30F) / 2).toFloat(),
                    (-((0.30F + innerRadius) / 2) * cos(Math.toRadians(d.toDouble()))).toFloat(),
                    minorChordSymbols[i], maxLabelWidth(minorChordSymbols) * 0.45F,
                    paint = serifPaint
                )
            }
            d += 30
        }
        canvas.restore()
    }


    private val monoPaint = TextPaint()
    private val serifPaint = TextPaint()

    /**
     * Runs from both constructors after the property initialisers, so the paints already exist.
     * refreshScales fills the key arrays before the paints are configured; it only invalidates and
     * draws nothing itself. Above SDK level 11 the view renders in a software layer.
     */
    private fun setup() {
        refreshScales()

        if (UiHelper.getSdkLevel() > 11)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        monoPaint.isAntiAlias = true
        monoPaint.textAlign = Paint.Align.LEFT
        monoPaint.typeface = Typeface.MONOSPACE

        serifPaint.isAntiAlias = true
        serifPaint.textAlign = Paint.Align.LEFT
        serifPaint.typeface = TypefaceCache.instance.loadTypeface(this.context, R.font.notoserif)
    }

    enum class SelectionMode {
        UP, MAJOR, MINOR, SHIFT
    }

    /**
     * Always measures a square of the smaller offered side, with an UNSPECIFIED side counted as 60
     * px; 1080 by 1500 under AT_MOST gives 1080 by 1080.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val chosenWidth = MeasureSpec.getSize(widthMeasureSpec).let {
            when (MeasureSpec.getMode(widthMeasureSpec)) {
                MeasureSpec.UNSPECIFIED -> 60
                else -> it
            }
        }

        val chosenHeight = MeasureSpec.getSize(heightMeasureSpec).let {
            when (MeasureSpec.getMode(heightMeasureSpec)) {
                MeasureSpec.UNSPECIFIED -> 60
                else -> it
            }
        }

        val chosenDimension = Math.min(chosenWidth, chosenHeight)

        setMeasuredDimension(chosenDimension, chosenDimension)
    }

    /**
     * Uses the scale of the key at sector startingIndex, or at anchorIndex when that is null,
     * offset by topSegment. It keeps only common chords whose root equals the key at sector i and
     * returns the first. Only when startingIndex is given and nothing matches does it build a
     * fallback: the ChordFinder.MAJOR or MINOR chord, chosen by majorMode, transposed through
     * chordFilter to that root. Colours and chord symbols pass null, so they stay blank for roots
     * outside the anchored key.
     */
    private fun findChord(scales: Array<Scale>, semitones: Array<Semitone>, i: Int, startingIndex: Int?): Chord? {
        val chordBuilder = AppContainer.chordBuilder
        val chordFilter = AppContainer.chordFilter
        val realStartingIdx = startingIndex ?: anchorIndex
        val scaleToUse = scales[(realStartingIdx + topSegment) % 12]
        val semitone = semitoneAt(semitones, i)
        var chords = ScaleService.getScaleChords(scaleToUse, chordFilter!!, false)
            .filter { it.group == ChordGroup.CommonChords && it.root.value == semitone.value }
        if (chords.firstOrNull() == null && startingIndex != null) {
            val baseResult = chordFilter.transposeChord(0, if (majorMode) chordFilter.getChordById(ChordFinder.MAJOR) else chordFilter.getChordById(ChordFinder.MINOR), semitone)
            chords = listOfNotNull(baseResult)
        }
        return chords.firstOrNull()
    }

    /**
     * White when findChord finds nothing. Otherwise the first matching note check picks the
     * SemitoneColors colour of C, F or G, or white if none match. The choice gets alpha 80 and is
     * passed to ColorTools.blend with white and 0.5.
     */
    private fun segmentColor(scales: Array<Scale>, semitones: Array<Semitone>, i: Int): Int {
        val result = findChord(scales, semitones, i, null) ?: return Color.WHITE
        val colour = when {
            result.hasNaturalNote(2) && result.hasNaturalNote(4) -> SemitoneColors.colorFor(Semitone.C)
            result.hasAlteredNote(2, Accidental.Flat) && result.hasNaturalNote(4) -> SemitoneColors.colorFor(Semitone.F)
            result.hasAlteredNote(2, Accidental.Flat) && result.hasAlteredNote(4, Accidental.Flat) -> SemitoneColors.colorFor(Semitone.G)
            else -> Color.WHITE
        }
        return ColorTools.blend(Color.WHITE, 0.5F, ColorTools.withAlpha(colour, 80))
    }
    
    /**
     * A null or empty result means no chord-symbol segment and no label for that sector.
     */
    private fun chordSymbol(scales: Array<Scale>, semitones: Array<Semitone>, i: Int): String? {
        return findChord(scales, semitones, i, null)?.bassInfo?.value
    }

    /**
     * Maps a screen sector to a key and needs topSegment non-negative, since Kotlin's % keeps the
     * sign of the left operand; with topSegment 10 and i 5 it reads entry 3.
     */
    private fun semitoneAt(semitones: Array<Semitone>, i: Int) = semitones[(i + topSegment) % 12]

    override fun onTouchEvent(e: MotionEvent): Boolean {

        // Scales the touch to -1..1 per axis from the centre; dist is squared and compared with
        // squared radii, so no square root is needed.
        val x = (e.x - centerX) * invRadiusX
        val y = (e.y - centerY) * invRadiusY
        val dist = x * x + y * y
        // one of 12 sectors of 30 degrees, counted clockwise from the top
        var sector = (12.5F + atan2(x.toDouble(), (-y).toDouble()) * 6 / Math.PI).toFloat().toInt() % 12
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                touching = true
                // A press inside innerRadius, on the centre or the inner chord-symbol ring, only
                // sets touching.
                if (dist >= innerRadius * innerRadius) {
                    selectedIndex = sector
                    if(!frozen)
                        anchorIndex = sector
                    // Beyond outerRadius, on the outer chord-symbol ring, the selection moves but
                    // majorMode is kept and the activity is not told.
                    if (dist >= outerRadius * outerRadius) {
                        selectionMode = SelectionMode.UP
                    } else if (dist >= middleRadius * middleRadius) {
                        if(!frozen)
                            selectionMode = SelectionMode.UP
                        majorMode = true
                        notifyActivity(true)
                    } else {
                        if(!frozen)
                            selectionMode = SelectionMode.UP
                        majorMode = false
                        notifyActivity(false)
                    }
                    invalidate()
                }
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (touching) {
                    if (!frozen) {
                        // Rotates the wheel so the key under the finger follows it. Moving from
                        // sector 3 to 2 gives shift 1, after which semitoneAt(2) returns what
                        // semitoneAt(3) did; moving from 3 to 4 gives shift 11, the same as
                        // turning back one. The activity is not notified during a drag.
                        val shift = (selectedIndex - sector + 12) % 12
                        if (shift > 0) {
                            topSegment = (topSegment + shift) % 12
                            invalidate()
                        }
                        selectedIndex = sector
                        anchorIndex = sector
                        return true
                    }
                }
                return true
            }
            // CANCEL falls through to the reset of selectionMode and touching below; DOWN, MOVE
            // and UP return before it.
            MotionEvent.ACTION_CANCEL -> {
            }
            MotionEvent.ACTION_UP -> {
                return true
            }
        }

        selectionMode = SelectionMode.UP
        touching = false
        invalidate()
        return true
    }

    fun setListener(activity: CircleOfFifthsActivity) {
        this._activity = activity
    }

    /**
     * Stored as given and reduced modulo 12 only when semitoneAt uses it, which needs it
     * non-negative.
     */
    fun setTopSegment(i: Int) {
        topSegment = i
        invalidate()
    }
}
