/*
 * Draws a small keyboard scene: a row of ten keys with dark keys between some of them, coloured
 * beams rising from three keys, and a column of fading dots. All drawing is done in onDraw, which
 * sizes everything from the view's width and height and the compact flag. drawHighlight and
 * computeKeyPoints shape each beam. The canvas is mirrored for right-to-left layouts, so the whole
 * scene flips.
 */
package app.tasks2

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.view.View
import com.solnelin.pianocompanionengine.MainMenuActivity
import com.google.android.gms.internal.measurement.t5_2

class PianoKeyboardView(context: MainMenuActivity, val compact: Boolean) :
        View(context) {

    /**
     * paint and path are shared by onDraw and drawHighlight, so drawHighlight resets the path and
     * clears the shader after each beam.
     */
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val path = Path()

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        val rtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
        canvas.save()
        // Mirrors horizontally about the centre; the matching restore at the end undoes it.
        if (rtl) canvas.scale(-1f, 1f, w / 2f, h / 2f)

        val keyCount = 10
        // Compact spans 10% to 90% of the width; otherwise the row starts just left of centre and
        // ends 12% of the height from the right edge. For example, compact with w = 1000 gives
        // startX 100, endX 900 and keyWidth 80.
        val startX = if (compact) w * 0.10f else w * 0.48f
        val endX = if (compact) w * 0.90f else w - h * 0.12f
        val keyTop = if (compact) h * 0.80f else h * 0.74f
        val keyWidth = (endX - startX) / keyCount
        paint.style = Paint.Style.FILL
        for (i in 0 until keyCount) {
            // Keys 4 and 7 get a different fill; they are the keys the first two beams rise from.
            paint.color = if (i == 4 || i == 7) 0xFFBFD9FF.toInt() else 0xFFE9E9EC.toInt()
            val left = startX + i * keyWidth + 1.5f
            val right = startX + (i + 1) * keyWidth - 1.5f
            canvas.drawRoundRect(RectF(left, keyTop, right, h * 0.97f), 3f, 3f, paint)
        }
        paint.color = 0xFF16161A.toInt()
        // Each dark key is centred on the right edge of key i, 60% of a key wide and 60% as tall
        // as the keys; with keyWidth 80 that is 48 px wide.
        for (i in intArrayOf(0, 1, 3, 4, 5, 7, 8)) {
            val cx = startX + (i + 1) * keyWidth
            val bw = keyWidth * 0.30f
            canvas.drawRect(
                cx - bw,
                keyTop,
                cx + bw,
                keyTop + (h * 0.97f - keyTop) * 0.60f,
                paint,
            )
        }
        // A thin strip two pixels high sits across the tops of the keys.
        paint.color = 0xCCFFFFFF.toInt()
        canvas.drawRect(startX, keyTop - 2f, endX, keyTop, paint)

        // All beams aim at this shared point above the centre of the row, higher in the full
        // layout than in compact.
        val vx = (startX + endX) / 2f
        val vy = h * (if (compact) 0.42f else 0.05f)
        // Light beams rising from single keys towards the vanishing point
        fun note(index: Int, t1: Float, t2: Float, color: Int) =
                drawHighlight(startX, keyWidth, this, canvas, vx, keyTop, vy, index, t1, t2, color)
        val track = 0xFF3D8BFF.toInt()
        note(4, 0.00f, 0.35f, track)
        note(7, 0.12f, 0.50f, track)
        note(2, 0.40f, 0.62f, 0xFFFF2FA0.toInt())

        paint.color = 0xAAB8FFD0.toInt()
        // Twelve dots rise above the middle of key 4, shifting between -4, 0 and +4 px. Each dot
        // is higher by t times a quarter of the height, and its radius shrinks from 2.2 to about
        // 0.18 as t goes from 0 to 11/12.
        for (i in 0 until 12) {
            val t = i / 12f
            val px = startX + keyWidth * 4.5f + (i % 3 - 1) * 4f
            val py = keyTop - t * h * 0.25f
            canvas.drawCircle(px, py, 2.2f * (1f - t), paint)
        }
        canvas.restore()
    }

    private fun drawHighlight(
            startX: Float,
            keyWidth: Float,
            pianoKeyboardView: PianoKeyboardView,
            canvas: Canvas,
            vx: Float,
            keyTop: Float,
            vy: Float,
            i: Int,
            t1: Float,
            t2: Float,
            track: Int,
    ) {
        // Starts at the centre of key i and builds a four-sided band between the cross-sections at
        // t1 and t2. Each cross-section is its centre point plus and minus the half-width in p[2].
        val kx = startX + (i + 0.5f) * keyWidth
        val p1 = computeKeyPoints(kx, vx, keyTop, vy, keyWidth, t1)
        val p2 = computeKeyPoints(kx, vx, keyTop, vy, keyWidth, t2)
        val path = pianoKeyboardView.path
        path.reset()
        path.moveTo(p1[0] - p1[2], p1[1])
        path.lineTo(p2[0] - p2[2], p2[1])
        path.lineTo(p2[0] + p2[2], p2[1])
        path.lineTo(p1[0] + p1[2], p1[1])
        path.close()
        val paint = pianoKeyboardView.paint
        // The gradient runs vertically between the two cross-sections, from the full colour to the
        // same RGB with alpha forced to 0x55.
        paint.shader = LinearGradient(0f, p1[1], 0f, p2[1], track, track and 0x00FFFFFF or 0x55000000, Shader.TileMode.CLAMP)
        canvas.drawPath(path, paint)
        // Clearing the shader keeps later fills, such as the dots, in solid colour.
        paint.shader = null
    }

    companion object {
        fun computeKeyPoints(
                kx: Float,
                vx: Float,
                keyTop: Float,
                vy: Float,
                keyWidth: Float,
                tt: Float,
        ): FloatArray {
            // Each call returns the x, the y and the half-width for fraction tt, built from the
            // key point, the vanishing point and keyWidth * 0.38.
            val px = t5_2.e(vx, kx, tt, kx)
            val py = t5_2.e(vy, keyTop, tt, keyTop)
            val ww = t5_2.v(tt, 0.8f, 1f, keyWidth * 0.38f)
            return floatArrayOf(px, py, ww)
        }
    }
}
