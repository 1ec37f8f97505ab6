/*
 * Keeps a badge made of an on/off flag and text in the private "stage" SharedPreferences, plus an
 * optional square PNG image in the app's files directory. saveBadgeImage center-crops a picked
 * image, scales it to 192×192 and writes it to that file. createBadgeBitmap reads the flag, text
 * and image and passes them to drawBadge at scale 2, which renders a rounded pill with the image
 * on the left and the text after it.
 */
package app.fountain

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import kotlin.math.ceil

object BadgeStore {

    fun getBadgeText(context: Context): String {
        // An unset key gives the empty string.
        return prefs(context).getString(KEY_BADGE_TEXT, "") ?: ""
    }

    fun isBadgeEnabled(context: Context): Boolean {
        return prefs(context).getBoolean(KEY_BADGE_ON, false)
    }

    fun loadBadgeBitmap(context: Context): Bitmap? {
        val f = badgeFile(context)
        if (!f.exists()) return null
        return BitmapFactory.decodeFile(f.path)
    }

    fun createBadgeBitmap(context: Context, enabled: Boolean): Bitmap? {
        // Both the caller's enabled argument and the stored flag must be true.
        if (!enabled || !isBadgeEnabled(context)) return null
        val text = getBadgeText(context).trim()
        val img = loadBadgeBitmap(context)
        // The text is trimmed first, so whitespace-only text counts as empty; with no image
        // either, there is nothing to draw.
        if (text.isEmpty() && img == null) return null
        return drawBadge(text, img, 2f)
    }

    fun saveBadgeImage(context: Context, uri: Uri): Boolean {
        return runCatching {
            // A null stream or an undecodable image makes this return false from saveBadgeImage
            // directly; any thrown exception becomes false through getOrDefault.
            val bmp = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                ?: return false
            val min = minOf(bmp.width, bmp.height)
            // Center square crop: for a 400×300 image, min is 300, the x offset is 50 and the y
            // offset is 0.
            val cropped = Bitmap.createBitmap(bmp, (bmp.width - min) / 2, (bmp.height - min) / 2, min, min)
            val scaled = Bitmap.createScaledBitmap(cropped, 192, 192, true)
            // Overwrites any earlier badge image at the same path.
            FileOutputStream(badgeFile(context)).use { scaled.compress(Bitmap.CompressFormat.PNG, 100, it) }
            true
        }.getOrDefault(false)
    }

    private const val KEY_BADGE_ON = "badge_on"
    private const val KEY_BADGE_TEXT = "badge_text"
    private const val BADGE_FILE = "stage-badge.png"

    fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("stage", Context.MODE_PRIVATE)

    fun badgeFile(context: Context): File =
        File(context.filesDir, BADGE_FILE)

    fun deleteBadgeImage(context: Context) {
        badgeFile(context).delete()
    }

    /**
     * Every size is a base value multiplied by scale. At scale 2 with an image and no text, the
     * width is 24 + 96 + 0 + 0 + 24 = 144 and the height is 136. With text only, measuring 100 px,
     * the width is 24 + 0 + 0 + 100 + 52 = 176.
     */
    fun drawBadge(text: String, bitmap: Bitmap?, scale: Float): Bitmap {
        val density = scale
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setColor(Color.WHITE)
            setTextSize(34f * density)
            setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
        }
        val pillHeight = 68f * density
        val padding = 12f * density
        val imageSize = if (bitmap != null) 48f * density else 0f
        val gap = if (bitmap != null && text.isNotEmpty()) 14f * density else 0f
        val textWidth = if (text.isNotEmpty()) textPaint.measureText(text) else 0f
        val rightPadding = if (text.isNotEmpty()) 26f * density else padding

        // Rounds the width up, then keeps it at least as wide as the pill is tall, so the shortest
        // badge is a circle.
        val pillWidth = (padding + imageSize + gap + textWidth + rightPadding)
            .let { ceil(it).toInt() }
            .coerceAtLeast(pillHeight.toInt())
            .toFloat()

        val result = Bitmap.createBitmap(pillWidth.toInt(), ceil(pillHeight).toInt(), Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(result)

        val bgRect = RectF(0f, 0f, pillWidth, pillHeight)
        // A radius of half the height gives fully rounded ends.
        val radius = pillHeight / 2f
        val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The hex literal exceeds the Int range and is therefore a Long, so toInt is needed
            // before setColor.
            setColor((0x8C000000).toInt())
        }
        canvas.drawRoundRect(bgRect, radius, radius, bgPaint)

        if (bitmap != null) {
            val imgLeft = padding
            // With a pill height of 68 and an image height of 48, a top of 10 centers the image
            // vertically: (68 − 48) / 2 = 10, all times density.
            val imgTop = 10f * density
            val imgRect = RectF(imgLeft, imgTop, imgLeft + imageSize, imgTop + imageSize)
            // save and restore keep the clip limited to the image, so the text drawn afterwards is
            // not clipped.
            canvas.save()
            // clip to round rect
            val clipPath = android.graphics.Path().apply {
                // The image corners reuse padding as their radius.
                addRoundRect(imgRect, padding, padding, android.graphics.Path.Direction.CW)
            }
            canvas.clipPath(clipPath)
            canvas.drawBitmap(bitmap, null, imgRect, Paint(Paint.FILTER_BITMAP_FLAG))
            canvas.restore()
        }

        if (text.isNotEmpty()) {
            val textX = padding + imageSize + gap
            val fm = textPaint.fontMetrics
            // The ascent is negative, so subtracting half of (ascent + descent) places the text's
            // middle on the pill's center line; adding density then lowers it by one scaled unit.
            val textY = pillHeight / 2f - (fm.ascent + fm.descent) / 2f + density
            canvas.drawText(text, textX, textY, textPaint)
        }

        return result
    }
}
