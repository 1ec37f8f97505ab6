/*
 * Draws a scale as a row of vertical lines, one per degree, spaced in proportion to the semitones
 * between them. Each interval's size is printed in a dot between neighbouring lines, with
 * accidental-plus-number labels along the bottom and formatted degree names along the top.
 * setScale must run first: it derives the interval array, their semitone total, both label arrays
 * and one Line per degree name. onSizeChanged reads those to set the pixels per semitone, the text
 * margin, the dot radius and the label size. onDraw then walks the intervals left to right using
 * all of that state, and logs a failure instead of throwing.
 */
package com.solnelin.pianocompanionengine.scales

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.LibraryDatabase
import com.solnelin.pianocompanionengine.services.NoteNames
import com.solnelin.pianocompanionengine.services.Scale
import com.solnelin.pianocompanionengine.services.ScaleService
import compat.ColorResolver
import kotlin.math.max
import kotlin.math.min

class ScaleIntervalsView : View {
    private var textBounds = Rect()
    private var scale: Scale? = null
    private var intervals: IntArray = IntArray(0)
    private var noteNames: Array<String>? = null
    private var degreeNames: Array<String>? = null
    private var totalSemitones: Int = 0
    private var viewHeight: Int = 0
    private var lines: ArrayList<Line> = ArrayList()
    private var stepWidth: Float = 0f
    private var dotRadius: Float = 0f
    private var halfTextWidth: Float = 0f

    private val tickLength = 20f
    private val textPaint = Paint()
    private val linePaint = Paint()
    private val labelPaint = Paint()
    private val connectorPaint = Paint()

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private fun dpToPx(dp: Float): Float = dp * context.resources.displayMetrics.density

    /**
     * Draws a chevron made of two short lines at the given x position.
     * isRight=true draws a right-pointing chevron, false draws a left-pointing one.
     */
    private fun drawChevron(canvas: Canvas, isRight: Boolean, x: Float) {
        canvas.save()

        val h = (viewHeight / 2).toFloat()
        val off = dpToPx(2f)

        // The canvas is halved before translating, so x and all drawn coordinates are in doubled
        // units. Callers therefore pass twice the screen position, and an arm tip at tickLength
        // lands tickLength / 2 pixels from the base; halving h = viewHeight / 2 as well puts the
        // chevron at mid-height.
        canvas.scale(0.5f, 0.5f)
        canvas.translate(x, h)

        // The arm spread follows the height: for viewHeight 90, h = 45 and dy = 10 scaled units,
        // which is 5 px above and below centre. off pulls each arm's outer end toward the centre
        // and carries its tip past the centre, so the two arms overlap at the tip.
        val dy = h / 4.5f
        val p = connectorPaint

        if (isRight) {
            //top line
            canvas.drawLine(0f, h - dy + off, tickLength, h + off, p)
            //bottom line
            canvas.drawLine(0f, h + dy - off, tickLength, h - off, p)
        } else {
            //top line
            canvas.drawLine(0f, h - dy + off, -tickLength, h + off, p)
            //bottom line
            canvas.drawLine(0f, h + dy - off, -tickLength, h - off, p)
        }

        canvas.restore()
    }

    private fun drawLineAt(x: Float, index: Int, canvas: Canvas) {
        // lines holds one entry per degree name, while onDraw asks for indices up to
        // intervals.size. An index beyond the list is reported to analytics with the scale and
        // both counts, and that line is not drawn.
        if (index > lines.size - 1) {
            val b = Bundle()
            scale?.let {
                b.putInt("scale_id", it.key)
                b.putString("degrees", LibraryDatabase.intervalsToString(it.noteAccidentals))
            }
            b.putInt("index", index)
            b.putInt("lines", lines.size)
            Analytics.getInstance().logObjectEvent(b, this, "scale_intervals_draw_error")
            return
        }
        // Each line spans the middle half of the view: for viewHeight 200 it runs from y 50 to
        // 150, leaving the top and bottom bands for the labels.
        val startY = (viewHeight / 4).toFloat()
        val line: Line = lines[index]
        val endY = viewHeight - startY;
        line.x = x
        line.startY = startY
        line.endY = endY
        // Lines are stroked with textPaint, whose 2 dp stroke width is also the hit width that
        // onTouchEvent tests against.
        line.paint = this.textPaint
        lines[index].draw(canvas)
        lines[index].tag = index
    }

    private fun drawLabels(canvas: Canvas, i: Int, x: Float, prevPos: Float, hasNextLine: Boolean) {
        // The interval number is drawn only between two lines. Subtracting the midpoint of ascent
        // and descent (ascent is negative) centres the digits vertically on the dot at mid-height.
        if (hasNextLine) {
            val text = intervals[i].toString()
            val textOffset = (labelPaint.ascent() + labelPaint.descent()) / 2f
            canvas.drawText(text, x, (viewHeight / 2).toFloat() - textOffset, labelPaint)
        }
        if (noteNames != null && i < noteNames!!.size) {
            val l = noteNames!![i].trim().length
            // Longer labels get smaller text: '3' gives 15.25 dp and 'b3' gives 18 - 5.5 = 12.5
            // dp. Past two characters a gentler slope applies, so 'bbb3' gives 18 - 7 = 11 dp.
            // This size stays on textPaint after the call.
            textPaint.textSize = dpToPx((18f - l * if (l > 2) 1.75f else 2.75f))
            canvas.drawText(noteNames!![i].trim(), prevPos, (viewHeight - viewHeight / 12).toFloat(),
                    textPaint)
        }
        // Degree names sit near the top at a sixth of the height and note labels near the bottom
        // at eleven twelfths; both are centred on the line at prevPos.
        if (degreeNames != null && i < degreeNames!!.size) {
            val l = degreeNames!![i].trim().length
            textPaint.textSize = dpToPx((18f - l * if (l > 2) 1.75f else 2.75f))
            canvas.drawText(degreeNames!![i].trim(), prevPos, (viewHeight / 6).toFloat(), textPaint)
        }
    }

    fun setScale(scale: Scale) {
        if (UiHelper.getSdkLevel() > 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        this.scale = scale

        val intervalArray = ArrayList<Int>()
        val base = scale.base
        val notes = base.notes
        val length = notes.size
        // notes are copied into an array one entry longer, and the extra closing entry is 7 when
        // ascending or 0 when descending. As a result, the loop below yields exactly one interval
        // per note, the last being the step into that closing entry.
        val notesExt = IntArray(length + 1)
        notes.copyInto(notesExt, 0, 0, length)
        notesExt[length] = if (base.descending) 0 else 7
        val descending = base.descending
        var pitch: Int
        var previous = -1
        for (i in 0 until notesExt.size) {
            // The first pass only records previous, and each later pitch adds one interval.
            // Descending scales use previous minus pitch, so the interval counts the downward
            // step; for example, pitches 12 then 10 give 2.
            pitch = NoteNames.pitchOf(notesExt[i], base.getAccidentalAt(i))
            if (previous > -1) {
                val interval = if (descending) previous - pitch else pitch - previous
                intervalArray.add(interval)
            }
            previous = pitch
        }
        intervals = IntArray(intervalArray.size)
        var i = 0
        for (k in intervalArray) {
            intervals[i++] = k
        }
        i = 0
        // totalSemitones is the span in semitones that onSizeChanged divides the available width
        // by.
        for (k in 0 until intervals.size) {
            i += intervals[k]
        }
        totalSemitones = i
        val names = Array(length + 1, { i -> "" })
        var lastExt = ""
        // Each note label is its accidental symbol followed by its one-based number; a Flat on
        // entry 2, for example, gives 'b3'. Null and accidentals without a case here get no
        // prefix.
        for (i in 0 until length) {
            val a = base.getAccidentalAt(i)
            if (a == null) names[i] = ""
            else when (a) {
                Accidental.Flat -> names[i] = "b"
                Accidental.Sharp -> names[i] = "#"
                Accidental.DoubleSharp -> names[i] = "x"
                Accidental.TripleSharp -> names[i] = "#x"
                Accidental.TripleFlat -> names[i] = "bbb"
                else -> names[i] = ""
            }
            // Built before names[0] receives its number, so the closing label is the first note's
            // accidental plus its number shifted by seven. An unaltered first note 0 closes with
            // '8' when ascending and '-6' when descending.
            if (i == 0) lastExt = names[i] + (notesExt[i] + 1 + if (descending) -7 else 7)

            names[i] += notesExt[i] + 1
        }
        names[length] = lastExt
        // Joining with ', ' and splitting on ',' leaves a leading space on every entry after the
        // first, which drawLabels trims off; trailing empty entries are dropped.
        noteNames = names.joinToString(", ").trim().split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
        // Degree names come from ScaleService.formatScaleNotes under the current parallelNotation
        // setting and are split the same way. Their count decides how many Lines exist, and
        // onSizeChanged measures the first one.
        degreeNames = ScaleService.formatScaleNotes(AppSettings.getInstance()
                .parallelNotation, scale).trim()
                .split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
        // Lines start at zero, and drawLineAt sets their position on every draw.
        lines = ArrayList<Line>()
        textBounds = Rect()
        for (j in 0 until degreeNames!!.size) {
            val line = Line(context)
            line.x = 0f
            line.startY = 0f
            line.endY = 0f
            lines.add(line)
        }

        textPaint.isAntiAlias = true
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.color = ColorResolver.getColor(context, R.color.pc_ink)
        textPaint.strokeWidth = dpToPx(2f)
        textPaint.textSize = dpToPx(14f)

        linePaint.isAntiAlias = true
        linePaint.color = ColorResolver.getColor(context, R.color.pc_ink)
        linePaint.strokeWidth = dpToPx(3f)

        labelPaint.isAntiAlias = true
        labelPaint.textAlign = Paint.Align.CENTER
        // Label text takes the canvas colour so interval numbers stand out against the
        // ink-coloured dots drawn with textPaint.
        labelPaint.color = ColorResolver.getColor(context, R.color.pc_canvas)
        labelPaint.typeface = Typeface.DEFAULT_BOLD
        labelPaint.textSize = dpToPx(14f)

        connectorPaint.isAntiAlias = true
        connectorPaint.strokeWidth = dpToPx(6f)
        connectorPaint.color = ColorResolver.getColor(context, R.color.pc_ink)
    }

    override fun onDraw(canvas: Canvas) {
        try {
            var prevPos = 0f
            if (lines.isEmpty()) {
                Analytics.getInstance().logObjectScreen(this, "empty_lines_list_" + (scale?.let { it.key.toString() }
                        ?: ""))
                return
            }
            canvas.save()
            // Shifting right by one full text width leaves room for the first line's centred
            // labels. onSizeChanged subtracts two text widths from the view width, so the same
            // margin remains on the right.
            canvas.translate(halfTextWidth * 2, 0f)
            drawLineAt(prevPos, 0, canvas)
            val halfStepWidth = intervals[0] * stepWidth / 2
            canvas.drawCircle(halfStepWidth, (viewHeight / 2).toFloat(), dotRadius, textPaint)
            // threshold is half the gap between the two lines' text margins, less half the dot
            // radius, and chevrons plus a connector are drawn only when it exceeds tickLength.
            // With interval 2, stepWidth 76.7, halfTextWidth 20 and dotRadius 12: (153.4 - 40) / 2
            // - 6 = 50.7, so they are drawn.
            val threshold = (intervals[0] * stepWidth - halfTextWidth - halfTextWidth) / 2f - dotRadius / 2f
            if (threshold > tickLength) {
                val chevOffX = intervals[0] * stepWidth - halfTextWidth
                drawChevron(canvas, true, chevOffX * 2 - tickLength)
                drawChevron(canvas, false, halfTextWidth * 2 + tickLength)
                val lineOffsetX = halfTextWidth
                val y = (viewHeight / 2).toFloat()
                val startX = lineOffsetX
                val endX = intervals[0] * stepWidth - lineOffsetX
                canvas.drawLine(startX, y, endX, y, linePaint)
            }
            drawLabels(canvas, 0, halfStepWidth, prevPos, true)
            var nextPos = 0f
            var i = 0
            // Each pass places line i + 1 at curPos, with prevPos holding line i's position.
            // nextPos accumulates the same sum as curPos, so the dot centre comes out halfway
            // between line i + 1 and line i + 2.
            while (i < intervals.size) {
                if (i > 0) {
                    prevPos += intervals[i - 1] * stepWidth
                }
                val index = i + 1
                val curPos = prevPos + intervals[i] * stepWidth

                drawLineAt(curPos, index, canvas)

                if (i < intervals.size - 1) {
                    nextPos += intervals[i] * stepWidth
                    canvas.drawCircle((curPos + (intervals[i + 1] * stepWidth + nextPos)) / 2, (viewHeight / 2).toFloat(),
                            dotRadius, textPaint)
                    val threshold = (intervals[i + 1] * stepWidth + nextPos - halfTextWidth - (halfTextWidth + curPos)) / 2f - dotRadius / 2f
                    if (threshold > tickLength) {
                        val chevOffX = intervals[i + 1] * stepWidth + nextPos - halfTextWidth
                        drawChevron(canvas, true, chevOffX * 2 - tickLength)
                        drawChevron(canvas, false, (halfTextWidth + curPos) * 2 + tickLength)
                        val lineOffsetX = halfTextWidth
                        val y = (viewHeight / 2).toFloat()
                        val startX = curPos + lineOffsetX
                        val endX = intervals[i + 1] * stepWidth + nextPos - lineOffsetX
                        canvas.drawLine(startX, y, endX, y, linePaint)
                    }
                }
                val hasNextLine = i < intervals.size - 1
                // the interval label sits between this line and the next one
                val labelIndex = if (hasNextLine) index else i
                // On the last pass index equals intervals.size, so labelIndex falls back to i to
                // keep intervals[labelIndex] in range. The interval text is skipped then anyway,
                // leaving only the note and degree labels at curPos.
                drawLabels(canvas, index, (curPos + (intervals[labelIndex] * stepWidth + nextPos)) / 2, curPos, hasNextLine)
                ++i
            }
            canvas.restore()
        } catch (e: Exception) {
            // A failure anywhere in drawing is logged with the scale key and its accidentals
            // instead of propagating out of onDraw.
            val second = "scaleinterval:" + scale!!.key + " " + LibraryDatabase.intervalsToString(scale!!.noteAccidentals)
            Analytics.getInstance().logException(second, e, false)
        }

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        viewHeight = h
        // Needs setScale to have run, since it reads degreeNames and totalSemitones. The first
        // degree name's width, measured at textPaint's current size, sets the margin.
        textPaint.getTextBounds(degreeNames!![0], 0, degreeNames!![0].length,
                textBounds)
        halfTextWidth = (textBounds.width() / 2).toFloat()
        // For example, w 1000, halfTextWidth 20 and 12 semitones give (1000 - 80) / 12 ≈ 76.7 px
        // per semitone.
        stepWidth = (w - halfTextWidth * 4) / totalSemitones

        val widthDp = w / context.resources.displayMetrics.density
        // f ramps from 0 at 400 dp wide to 1 at 900 dp. A 650 dp view gives f = 0.5, a 13 dp dot
        // radius and 15.5 dp interval text.
        val f = max(0f, min(1f, (widthDp - 400f) / 500f))
        dotRadius = dpToPx(10f + 6f * f)

        labelPaint.textSize = dpToPx(13f + 5f * f)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        val x = event.x
        when (event.action) {
            // ACTION_DOWN always returns true so the view receives the rest of the gesture, and
            // other actions return false. The per-line hit test, which checks the stroke width to
            // the right of each line's x, takes no action.
            MotionEvent.ACTION_DOWN -> {
                var i = 0
                while (i < lines.size) {
                    val l = lines[i].x

                    if (x >= l && x <= l + textPaint.strokeWidth) {
                        // a touch on a line is not handled
                    }
                    i++
                }
                return true
            }
        }
        return false
    }
}
