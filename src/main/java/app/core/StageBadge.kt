package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import java.io.File
import kotlin.math.ceil

/**
 * Loads the stage badge image from the files directory and its text from
 * preferences, and draws both onto a rounded pill.
 */
object StageBadge {

    /** Returns the image bitmap if file exists, else null. */
    fun loadBadgeBitmap(c: Context): Bitmap? {
        val f = File(c.filesDir, "stage-badge.png")
        if (!f.exists()) return null
        // decodeFile returns null when the file cannot be decoded, so callers must handle null
        // even when the file exists.
        return BitmapFactory.decodeFile(f.path)
    }

    /** Returns the stored badge text, or empty string. */
    fun loadBadgeText(c: Context): String {
        val prefs = c.getSharedPreferences("stage", Context.MODE_PRIVATE)
        return prefs.getString("badge_text", "") ?: ""
    }

    /**
     * Draw the badge: image on left + text on a dark rounded pill.
     * Returns a new bitmap.
     */
    fun drawBadge(text: String, image: Bitmap?, density: Float): Bitmap {
        // Geometry (density-scaled):
        //   text 34dp, height 68dp, image 48dp with 10dp top margin,
        //   padding 12dp.
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFFFFFFFF.toInt()
            textSize = 34f * density
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        val height = 68f * density
        val imgSize = if (image != null) 48f * density else 0f
        val imgMargin = 10f * density
        val padding = 12f * density
        // The 14dp gap is only added when both an image and text are drawn.
        val gap = if (image != null && text.isNotEmpty()) 14f * density else 0f
        val textWidth = if (text.isNotEmpty()) textPaint.measureText(text) else 0f
        // With text the right padding is 26dp; without text it matches the 12dp left padding.
        val rightPadding = if (text.isNotEmpty()) 26f * density else padding

        val contentWidth = padding + imgSize + gap + textWidth + rightPadding
        // Width is never less than height, so with a radius of half the height the narrowest badge
        // is a circle. At density 2 with no image and no text, the content width is 48px, raised
        // to 136px.
        val widthPx = ceil(contentWidth).toInt().coerceAtLeast(height.toInt())
        val heightPx = ceil(height).toInt()

        val out = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)

        // Outer dark scrim
        val scrimRect = RectF(0f, 0f, widthPx.toFloat(), height)
        val scrimRadius = height / 2f
        val scrim = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // Black at alpha 0x8C, which is 140 of 255, roughly 55% opacity.
            color = 0x8C000000.toInt()
        }
        canvas.drawRoundRect(scrimRect, scrimRadius, scrimRadius, scrim)

        // Image with rounded clip
        if (image != null) {
            // The top margin is 10dp and the image is 48dp, which leaves 10dp below it inside the
            // 68dp height, so the image is vertically centred.
            val imgRect = RectF(padding, imgMargin, padding + imgSize, imgMargin + imgSize)
            // Save and restore keep the rounded clip from cutting off the text drawn afterwards.
            canvas.save()
            // The clip's corner radius reuses the 12dp padding value.
            val clip = Path().apply { addRoundRect(imgRect, padding, padding, Path.Direction.CW) }
            canvas.clipPath(clip)
            val paint = Paint(Paint.FILTER_BITMAP_FLAG)
            canvas.drawBitmap(image, null, imgRect, paint)
            canvas.restore()
        }

        // Text
        if (text.isNotEmpty()) {
            val metrics = textPaint.fontMetrics
            // Baseline formula: because ascent is negative, subtracting half of ascent+descent
            // centres the glyphs on the middle line. A further 1dp moves the text down.
            val baselineY = height / 2f - (metrics.ascent + metrics.descent) / 2f + (1f * density)
            canvas.drawText(text, padding + imgSize + gap, baselineY, textPaint)
        }

        return out
    }
}
