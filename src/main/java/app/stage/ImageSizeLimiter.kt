/*
 * A decoder header listener that scales oversized images down before decoding and then applies the
 * shared decoder setup.
 */
package app.stage

import android.graphics.ImageDecoder
import imaging.DecoderSetup
import kotlin.math.max

private const val MAX_PX = 1920

/** Limits the longest decoded side to [MAX_PX]. */
class ImageSizeLimiter : ImageDecoder.OnHeaderDecodedListener {
    override fun onHeaderDecoded(decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source) {
        val w = info.size.width
        val h = info.size.height
        val longest = max(w, h)
        if (longest > MAX_PX) {
            // Both sides scale by the same ratio with integer division, so 4000x3000 becomes
            // 1920x1440.
            decoder.setTargetSize(w * MAX_PX / longest, h * MAX_PX / longest)
        }
        DecoderSetup.configure(decoder)
    }
}
