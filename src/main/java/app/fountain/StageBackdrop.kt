/*
 * Stores a single backdrop image as "stage-backdrop.jpg" in the app's files directory, and
 * provides geometry for drawing it over a canvas. saveBackdrop decodes a picked image with
 * ImageDecoder on API 28 and later, or with sampled BitmapFactory decoding on older versions.
 * Either way the image is shrunk toward a 1920 px longest side, then written as a JPEG through a
 * temporary file and a rename. loadBackdrop, hasBackdrop and deleteBackdrop act on that same path.
 */
package app.fountain

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import java.io.FileOutputStream
import kotlin.math.max

object StageBackdrop {

    // Caps the longer side at 1920 px and decodes into software memory.
    private fun downscaleForDecoder(decoder: android.graphics.ImageDecoder, info: android.graphics.ImageDecoder.ImageInfo, source: android.graphics.ImageDecoder.Source) {
        val width = info.size.width
        val height = info.size.height
        val maxDim = max(width, height)
        if (maxDim > 1920) {
            // A 4000×3000 source gives a target of 4000·1920/4000 = 1920 by 3000·1920/4000 = 1440.
            // Multiplying before dividing keeps integer precision.
            decoder.setTargetSize(width * 1920 / maxDim, height * 1920 / maxDim)
        }
        decoder.setAllocator(android.graphics.ImageDecoder.ALLOCATOR_SOFTWARE)
    }

    /**
     * Returns left, top, width and height for drawing the source so it covers the whole canvas,
     * centered and overflowing on one axis; all sizes must be positive. For a 1600×900 source on a
     * 1000×1000 canvas, renderW is about 1777.8, so the result is about [−388.9, 0, 1777.8, 1000].
     */
    fun computeCropRect(srcW: Int, srcH: Int, canvasW: Int, canvasH: Int): FloatArray {
        val srcAR = srcW.toFloat() / srcH.toFloat()
        val canvasAR = canvasW.toFloat() / canvasH.toFloat()
        return if (srcAR > canvasAR) {
            val renderW = canvasH * srcAR
            floatArrayOf((canvasW - renderW) / 2f, 0f, renderW, canvasH.toFloat())
        } else {
            val renderH = canvasW / srcAR
            floatArrayOf(0f, (canvasH - renderH) / 2f, canvasW.toFloat(), renderH)
        }
    }

    fun backdropFile(context: Context): java.io.File {
        return java.io.File(context.filesDir, "stage-backdrop.jpg")
    }

    fun loadBackdrop(context: Context, enabled: Boolean): android.graphics.Bitmap? {
        if (!enabled) return null
        val file = java.io.File(context.filesDir, "stage-backdrop.jpg")
        if (!file.exists()) return null
        // A missing file, a disabled flag or a decode exception all yield null.
        return runCatching { android.graphics.BitmapFactory.decodeFile(file.path) }.getOrNull()
    }

    fun hasBackdrop(context: Context): Boolean {
        return java.io.File(context.filesDir, "stage-backdrop.jpg").exists()
    }

    fun deleteBackdrop(context: Context) {
        java.io.File(context.filesDir, "stage-backdrop.jpg").delete()
    }

    fun saveBackdrop(context: Context, uri: Uri): Boolean {
        return runCatching {
            val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val src = android.graphics.ImageDecoder.createSource(context.contentResolver, uri)
                android.graphics.ImageDecoder.decodeBitmap(src) { decoder, info, source -> 
                    downscaleForDecoder(decoder, info, source)
                }
            } else {
                // Read the bounds first, then decode with a power-of-two sample size.
                var sampleSize = 1
                val bc = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                // inJustDecodeBounds fills only outWidth and outHeight without decoding pixels.
                // That stream is consumed, so the full decode opens a second one.
                context.contentResolver.openInputStream(uri).use { stream -> 
                    BitmapFactory.decodeStream(stream, null, bc) 
                }

                val maxDim = max(bc.outWidth, bc.outHeight)
                // Doubles the sample size while the sampled longest side would still reach 1920.
                // For 5000 px: 5000/2 = 2500 ≥ 1920 gives a size of 2, and 5000/4 = 1250 stops, so
                // the result is 2500 px.
                while (maxDim / (sampleSize * 2) >= 1920) {
                    sampleSize *= 2
                }

                context.contentResolver.openInputStream(uri).use { stream ->
                    BitmapFactory.decodeStream(stream, null,
                        BitmapFactory.Options().apply { inSampleSize = sampleSize }
                    )
                }
            }

            // This return leaves saveBackdrop itself, not just the runCatching block.
            if (bitmap == null) return false

            // Writing to a temporary name first means the final file only ever receives a fully
            // written image. On a failed compress or rename, the temporary file is removed and the
            // previous backdrop stays.
            val tmp = java.io.File(context.filesDir, "stage-backdrop.jpg.tmp")
            // use returns compress's Boolean result.
            val written = FileOutputStream(tmp).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            }
            if (!written || !tmp.renameTo(java.io.File(context.filesDir, "stage-backdrop.jpg"))) {
                tmp.delete()
                return false
            }

            true
        }.getOrDefault(false)
    }

}
