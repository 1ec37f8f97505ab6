/*
 * Draws a card shape with a rounded fill and a 1dp stroke, and position decides which ends are
 * rounded. Rows marked TOP, then rows in other positions, then BOTTOM read as one grouped card.
 * SINGLE rounds both ends, and NONE draws nothing. selected swaps the fill and stroke colours, and
 * the insets pull the shape in from the sides and the top. All of these fields are read on each
 * draw.
 */
package com.solnelin.pianocompanionengine.scales

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.solnelin.pianochords.R
import compat.ColorResolver

class ScaleFilterBackground(val context:Context):Drawable() {


    val density:Float

    val fillPaint:Paint
    val strokePaint:Paint

    val rect:RectF

    var position:GroupPosition
    var selected:Boolean
    var horizontalInset:Float
    var verticalInset:Float

    init{
        selected = false
        position = GroupPosition.SINGLE

        horizontalInset = 0f
        verticalInset = 0f

        rect = RectF()

        density = context.resources.displayMetrics.density;

        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
        }

        strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
        }
    }

    override fun draw(canvas: Canvas) {
        if(position === GroupPosition.NONE){
            return
        }

        val bounds = bounds
        // The 16dp corner radius and 1dp stroke are converted using the display density cached in
        // init.
        val cornerRadius = 16 * density
        val strokeWidth = 1 * density

        fillPaint.color = ColorResolver.getColor(context, if (selected) R.color.pc_sand
        else R.color.pc_surface)

        strokePaint.color =  ColorResolver.getColor(context, if (selected) R.color.pc_sand_stroke
        else R.color.pc_hairline)

        strokePaint.strokeWidth = strokeWidth

        val left = bounds.left.toFloat() + horizontalInset
        val right = bounds.right.toFloat() - horizontalInset
        val top = bounds.top.toFloat() + verticalInset

        val topRounded = position === GroupPosition.TOP || position === GroupPosition.SINGLE
        val bottomRounded = position === GroupPosition.BOTTOM || position === GroupPosition.SINGLE
        canvas.save()
        // Clipping to the drawable's own box, after insets, is what hides the corners pushed
        // outside it below.
        canvas.clipRect(left,
            top,
            right,
            bounds.bottom.toFloat())
        // A square end is made by extending the rectangle 2 × radius past the clip, so the curve
        // and the stroke fall outside it. At density 2 (radius 32 px), a row that is neither TOP,
        // BOTTOM nor SINGLE, with bounds 0..100, draws from -64 to 164, leaving only the two side
        // lines of the stroke visible.
        val drawTop = if (topRounded) top else top - cornerRadius * 2
        val drawBottom = if (bottomRounded) bounds.bottom.toFloat() else bounds.bottom.toFloat() + cornerRadius * 2
        rect.set(left,
            drawTop,
            right,
            drawBottom)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint)
        // Insetting by half the stroke width keeps the whole stroke inside the fill's outline, so
        // the clip does not cut half of it off.
        rect.inset(strokeWidth / 2, strokeWidth / 2)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint)
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        // Not used.
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // Not used.
    }

    override fun getOpacity(): Int {
        // Reported as translucent because the rounded corners and the inset margins stay
        // transparent.
        return PixelFormat.TRANSLUCENT
    }
}
