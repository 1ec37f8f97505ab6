package com.solnelin.pianocompanionengine.songbook

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.util.TypedValue
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.KeyboardImageCache
import com.solnelin.pianocompanionengine.services.Semitone
import compat.ColorResolver
import kotlin.math.min

/**
 * Renders a laid-out [SongSheetLayout] onto a [Canvas].
 *
 * Fonts and spacing are scaled by [scale].
 */
class SongSheetRenderer(
    private val context: Context,
    private val scale: Float = 1f
) : TextMeasurer {

    /**
     * This must stay above paints, because the CHORD paint reads it during property
     * initialization.
     */
    private val highlightColor =
        ColorResolver.resolveColor(context, R.color.progression_library_primary)

    /**
     * Sizes are in sp and are multiplied by scale in makePaint.
     */
    private val paints: Map<SongSheetTextStyle, TextPaint> = mapOf(
        SongSheetTextStyle.TITLE to makePaint(22f, Color.parseColor("#1B1B1F"), Typeface.DEFAULT_BOLD),
        SongSheetTextStyle.AUTHOR to makePaint(13f, Color.parseColor("#5A5A66"), Typeface.DEFAULT),
        SongSheetTextStyle.META to makePaint(12f, Color.parseColor("#8A8A99"), Typeface.DEFAULT),
        SongSheetTextStyle.SECTION to makePaint(
            15f,
            Color.parseColor("#1B1B1F"),
            Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD_ITALIC)
        ),
        SongSheetTextStyle.CHORD to makePaint(14f, highlightColor, Typeface.DEFAULT_BOLD),
        SongSheetTextStyle.LYRIC to makePaint(16f, Color.parseColor("#1B1B1F"), Typeface.DEFAULT)
    )

    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ColorResolver.resolveColor(context, R.color.progression_library_primary_soft)
    }

    /**
     * Layout measures with the same paints used for drawing, so measured widths match what is
     * drawn.
     */
    override fun measure(text: String, style: SongSheetTextStyle): Float =
        paintFor(style).measureText(text)

    /**
     * getValue throws NoSuchElementException for a style that has no entry in paints.
     */
    fun paintFor(style: SongSheetTextStyle): TextPaint =
        paints.getValue(style)

    fun metricsFor(pageWidth: Float, paddingH: Float): SongSheetMetrics {
        val lyricPaint = paintFor(SongSheetTextStyle.LYRIC)
        // Slot width and block gap follow the lyric text size. A 16sp lyric at scale 1 gives a
        // 54.4sp slot and a 30.4sp gap. A diagram's keyboard image is 0.6 slot widths high.
        val slotWidth = lyricPaint.textSize * 3.4f
        return SongSheetMetrics(
            pageWidth = pageWidth,
            paddingH = paddingH,
            titleHeight = bandFor(SongSheetTextStyle.TITLE),
            authorHeight = bandFor(SongSheetTextStyle.AUTHOR),
            metaHeight = bandFor(SongSheetTextStyle.META),
            sectionHeight = bandFor(SongSheetTextStyle.SECTION),
            chordBandHeight = bandFor(SongSheetTextStyle.CHORD),
            lyricBandHeight = bandFor(SongSheetTextStyle.LYRIC),
            diagramWidth = slotWidth,
            diagramHeight = slotWidth * 0.6f,
            lineSpacing = lyricPaint.textSize * 1.9f,
            sectionSpacing = sp(14f) * scale,
            chordMinGap = sp(4f) * scale
        )
    }

    /**
     * Draw the layout shifted up by [scrollY], drawing only blocks that overlap
     * `[scrollY, viewportBottom)`. The chord of [highlightedSegment], if any, gets a
     * highlight banner behind it.
     */
    fun draw(
        canvas: Canvas,
        layout: SongSheetLayout,
        scrollY: Float = 0f,
        viewportBottom: Float = Float.MAX_VALUE,
        highlightedSegment: ChordSegment? = null
    ) {
        for (block in layout.blocks) {
            // A block is skipped when it lies wholly above or below the viewport. A block whose
            // bottom equals scrollY also counts as above.
            if (block.bottom <= scrollY || block.top >= viewportBottom) continue
            for (op in block.ops) {
                drawOp(canvas, op, scrollY, highlightedSegment)
            }
        }
    }

    private fun drawOp(
        canvas: Canvas,
        op: SheetItem,
        scrollY: Float,
        highlightedSegment: ChordSegment?
    ) {
        when (op) {
            is StyledTextItem -> {
                val paint = paintFor(op.style)
                canvas.drawText(op.text, op.x, baseline(op, paint, scrollY), paint)
            }
            is ChordTextItem -> {
                val left = op.x
                val paint = paintFor(SongSheetTextStyle.CHORD)
                // Banner only behind the highlighted segment.
                if (highlightedSegment != null && op.segment === highlightedSegment) {
                    // The padding is 18% of the chord text size. The banner extends one pad past
                    // each side of the slot, and its corner radius is two pads.
                    val pad = paint.textSize * 0.18f
                    val top = op.top - scrollY
                    canvas.drawRoundRect(
                        left - pad,
                        top,
                        left + op.width + pad,
                        top + op.height,
                        pad * 2,
                        pad * 2,
                        highlightPaint
                    )
                }
                // op.scaleToWidth switches this slot to diagram mode. It is separate from the
                // banner drawn for highlightedSegment.
                if (op.scaleToWidth) {
                    drawDiagram(canvas, op, scrollY, paint)
                } else {
                    canvas.drawText(op.text, left, baseline(op, paint, scrollY), paint)
                }
            }
            // The sheet's layout engine only emits the two kinds above.
            else -> {}
        }
    }

    /**
     * Draws the chord's keyboard diagram in the slot, above the chord name, which is
     * drawn at the bottom of the slot with the shared [paint].
     */
    private fun drawDiagram(
        canvas: Canvas,
        op: ChordTextItem,
        scrollY: Float,
        paint: TextPaint
    ) {
        val segment = op.segment
        val left = op.x
        val top = op.top
        val width = op.width
        val height = op.height
        // The image area is the slot height minus one chord band (1.45 × text size), which leaves
        // room for the name underneath.
        val imageHeight = height - paint.textSize * 1.45f
        // Multiplier for the rendered image width; condensed pages use a larger one.
        val imageFill = if (scale < 1f) 8 else 2
        val kic = KeyboardImageCache.getInstance(context)
        // The keyboard is rendered at imageFill × slot width pixels, so a 50px slot gives 100px,
        // or 400px when scale < 1. A segment without a root is rendered from C.
        val drawable = kic.renderKeyboard(
            diagramFormula(segment),
            (imageFill * width).toInt(),
            segment.root ?: Semitone.C,
            false
        )
        // When no drawable is returned, only the chord name is drawn.
        if (drawable != null) {
            val bitmap = drawable.bitmap
            // Whole image, aspect preserved, bottom-aligned in the space above the name.
            val fittedHeight = min(
                imageHeight,
                width / bitmap.width * bitmap.height.toFloat()
            )
            // Any height left over goes above the image, pushing it down against the name.
            val top2 = top - scrollY + (imageHeight - fittedHeight)
            canvas.drawBitmap(
                bitmap,
                null,
                RectF(left, top2, left + width, top2 + fittedHeight),
                null
            )
        }
        // The name's baseline sits 1.2 × descent above the slot bottom, so descenders stay inside
        // the slot.
        val baseline = top - scrollY + height - paint.descent() * 1.2f
        canvas.drawText(op.text, left, baseline, paint)
    }

    /** Band height for a style: 1.45 × its text size. */
    private fun bandFor(style: SongSheetTextStyle): Float {
        val paint = paintFor(style)
        return paint.textSize * 1.45f
    }

    /**
     * The text is centred vertically in the item's band. Ascent is negative, so subtracting half
     * of ascent + descent moves the baseline below the centre line.
     */
    private fun baseline(item: SheetItem, paint: Paint, scrollY: Float): Float {
        val metrics = paint.fontMetrics
        val centerY = item.top - scrollY + item.height / 2f
        return centerY - (metrics.ascent + metrics.descent) / 2f
    }

    private fun makePaint(spSize: Float, color: Int, typeface: Typeface): TextPaint =
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            // The sp size is converted to pixels for this display, then multiplied by scale.
            textSize = sp(spSize) * scale
            this.color = color
            this.typeface = typeface
        }

    private fun sp(value: Float): Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            value,
            context.resources.displayMetrics
        )

    companion object {
        /** Finger-diagram input: the formula, with slash segments lifted to include the bass. */
        @JvmStatic
        fun diagramFormula(segment: ChordSegment): IntArray {
            val formula = segment.formulaOrEmpty()
            // Without a bass, the formula is returned unchanged.
            val bass = segment.bass ?: return formula
            // The bass comes first; every chord tone is raised one octave above it.
            val result = IntArray(formula.size + 1)
            result[0] = bass.value
            for (i in formula.indices) {
                result[i + 1] = formula[i] + 12
            }
            return result
        }
    }
}
