/*
 * Builds a clickable home-screen card: a rounded dark-gradient FrameLayout with a custom-drawn
 * piano preview filling it and a title and subtitle column layered on top. createCard picks
 * strings and sizes from the large flag and passes that flag to PianoPreviewView. The preview's
 * onDraw paints ten white keys, black keys, three tapering beams and a column of dots.
 * drawHighlight shares the view's single Paint and Path with onDraw, so each drawing step sets its
 * own color or shader first.
 */
package app.home

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.solnelin.pianocompanionengine.StringRes

object CardBuilder {
    fun createCard(activity: Activity, large: Boolean, onClick: Function0<Unit>): View {
        // Density turns dp into pixels in scaleToPx; for example, 18dp at density 3.0 gives 54.5,
        // which truncates to 54px.
        val density = activity.getResources().getDisplayMetrics().density
        val secondary = if (large) StringRes.cardSubtitleLarge else StringRes.cardSubtitleCompact
        val card = FrameLayout(activity)
        val bg = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0xFF111827.toInt(), 0xFF05070C.toInt()))
        bg.setCornerRadius(scaleToPx(density, 18f).toFloat())
        card.setBackground(bg)
        // Clipping to the outline makes the preview child follow the rounded corners of the
        // gradient background.
        card.setClipToOutline(true)
        card.setClickable(true); card.setFocusable(true)
        // Screen readers announce the title and subtitle as one phrase joined by a period and a
        // space.
        card.setContentDescription(activity.getString(StringRes.cardTitle) + ". " + activity.getString(secondary))
        card.setOnClickListener(View.OnClickListener { onClick() })
        card.setMinimumHeight(scaleToPx(density, if (large) 140f else 132f))
        // The preview is added first so the text column added later draws above it. The large flag
        // is passed as the view's compact parameter, so a large card draws the keyboard from 10%
        // to 90% of the width.
        card.addView(PianoPreviewView(activity, large), FrameLayout.LayoutParams(-1, -1))
        val content = LinearLayout(activity)
        content.setOrientation(LinearLayout.VERTICAL)
        content.setPadding(scaleToPx(density, 16f), scaleToPx(density, 14f), scaleToPx(density, 16f), scaleToPx(density, 14f))
        val title = TextView(activity)
        title.setText(activity.getString(StringRes.cardTitle)); title.setTextColor(0xFFFFFFFF.toInt())
        title.setTextSize(20f); title.setTypeface(Typeface.DEFAULT_BOLD)
        content.addView(title)
        val desc = TextView(activity)
        desc.setText(activity.getString(secondary)); desc.setTextColor(0xCCFFFFFF.toInt())
        desc.setTextSize(14f)
        // Large cards cap the subtitle at two lines. Compact cards cap its width at half the
        // screen's pixel width, for example 540px on a 1080px-wide display.
        if (large) desc.setMaxLines(2) else desc.setMaxWidth((activity.getResources().getDisplayMetrics().widthPixels * 0.50f).toInt())
        content.addView(desc)
        card.addView(content, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.START))
        // A large card returns without layout params, leaving its size to the parent. A compact
        // card gets full width and a fixed 132dp height as LinearLayout params.
        if (large) return card
        card.setLayoutParams(LinearLayout.LayoutParams(-1, scaleToPx(density, 132f)))
        return card
    }

    private class PianoPreviewView(context: Context, private val compact: Boolean) : View(context) {
        private val paint = Paint(1)
        private val path = Path()

        protected override fun onDraw(canvas: Canvas) {
            val w = getWidth().toFloat()
            val h = getHeight().toFloat()
            // In right-to-left layouts the whole drawing is mirrored around the view's centre, and
            // save and restore keep that flip inside this method.
            val rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL
            canvas.save()
            if (rtl) {
                canvas.scale(-1f, 1f, w / 2f, h / 2f)
            }
            // Example for a non-compact 1000x400 view: startX is 480, endX is 1000 - 48 = 952,
            // span is 47.2px per white key and top is 296px.
            val startX = if (compact) w * 0.10f else w * 0.48f
            val endX = if (compact) w * 0.90f else w - h * 0.12f
            val top = h * if (compact) 0.80f else 0.74f
            val span = (endX - startX) / 10
            paint.setStyle(Paint.Style.FILL)
            // Each white key is inset 1.5px on both sides, leaving a 3px gap, and runs from top
            // down to 97% of the height. Keys 4 and 7 are tinted to match the blue beams that
            // start from them.
            for (i in 0..9) {
                paint.setColor(if (i == 4 || i == 7) 0xFFBFD9FF.toInt() else 0xFFE9E9EC.toInt())
                val l = startX + i * span + 1.5f
                val r = startX + (i + 1) * span - 1.5f
                canvas.drawRoundRect(RectF(l, top, r, h * 0.97f), 3f, 3f, paint)
            }
            paint.setColor(0xFF16161A.toInt())
            // Each entry is the white key whose right edge gets a black key. The gaps after keys 2
            // and 6 are skipped, which gives groups of two and three. Each black key is 0.6 span
            // wide and 60% as tall as a white key.
            val blackMap = intArrayOf(0, 1, 3, 4, 5, 7, 8)
            for (i in blackMap.indices) {
                val center = startX + (blackMap.get(i) + 1) * span
                val bw = span * 0.30f
                canvas.drawRect(center - bw, top, center + bw, top + (h * 0.97f - top) * 0.6f, paint)
            }
            paint.setColor(0xCCFFFFFF.toInt())
            canvas.drawRect(startX, top - 2f, endX, top, paint)
            val centerX = (startX + endX) / 2f
            // All beams converge toward the keyboard's horizontal centre, at 42% of the height
            // when compact or 5% otherwise.
            val targetY = h * (if (compact) 0.42f else 0.05f)
            drawHighlight(startX, span, canvas, centerX, top, targetY, 4, 0.00f, 0.35f, 0xFF3D8BFF.toInt())
            drawHighlight(startX, span, canvas, centerX, top, targetY, 7, 0.12f, 0.50f, 0xFF3D8BFF.toInt())
            // The two blue beams from keys 4 and 7 overlap in progress. The magenta beam from key
            // 2 starts 40% of the way up, so it floats apart from its key.
            drawHighlight(startX, span, canvas, centerX, top, targetY, 2, 0.40f, 0.62f, 0xFFFF2FA0.toInt())
            paint.setColor(0xAAB8FFD0.toInt())
            // Twelve dots rise above the centre of key 4, shifted -4, 0 and +4px in turn. Dot i
            // sits n = i/12 of a quarter height above the keys with radius 2.2(1-n), so dot 0 is
            // 2.2px and dot 11 is about 0.18px.
            for (i in 0..11) {
                val n = i / 12f
                val x = startX + (4 + 0.5f) * span + (i % 3 - 1) * 4f
                val y = top - n * h * 0.25f
                canvas.drawCircle(x, y, (1f - n) * 2.2f, paint)
            }
            canvas.restore()
        }

        // Draws a tapering beam from the given key toward the center point, between progress p1 and p2.
        private fun drawHighlight(rowStart: Float, span: Float, canvas: Canvas, centerX: Float,
                                  top: Float, tail: Float, target: Int,
                                  p1: Float, p2: Float, color: Int) {
            // The beam starts at the centre of the target key. s and e are the near and far edges
            // of a trapezoid at progress p1 and p2.
            val x1 = rowStart + (target + 0.5f) * span
            val s = computeHighlightPoints(x1, centerX, top, tail, span, p1)
            val e = computeHighlightPoints(x1, centerX, top, tail, span, p2)
            // The shared Path is reset so earlier beams do not pile up in it.
            path.reset()
            path.moveTo(s[0] - s[2], s[1])
            path.lineTo(e[0] - e[2], e[1])
            path.lineTo(e[0] + e[2], e[1])
            path.lineTo(s[0] + s[2], s[1])
            path.close()
            // The gradient fades from the opaque color at the start edge to the same RGB with
            // alpha 0x55. The shader is cleared afterwards so the dots drawn next use the plain
            // color.
            paint.setShader(LinearGradient(0f, s[1], 0f, e[1], color, (color and 0x00FFFFFF) or (0x55 shl 24), Shader.TileMode.CLAMP))
            canvas.drawPath(path, paint)
            paint.setShader(null)
        }

        companion object {
            // Returns x, y and half width of the beam at progress p.
            private fun computeHighlightPoints(x1: Float, centerX: Float, top: Float, tail: Float, span: Float, p: Float): FloatArray {
                // Linear interpolation runs from the key toward (centerX, tail). The half width
                // shrinks from 0.38 span at p=0 to 0.228 span at p=0.5 and 0.076 span at p=1.
                val x = x1 + (centerX - x1) * p
                val y = top + (tail - top) * p
                val width = span * 0.38f * (1f - p * 0.8f)
                return floatArrayOf(x, y, width)
            }
        }
    }

    /**
     * Adding 0.5 before truncating rounds non-negative values to the nearest pixel.
     */
    private fun scaleToPx(density: Float, dp: Float): Int =
        (dp * density + 0.5f).toInt()
}
