package colors

import android.graphics.Color
import androidx.core.graphics.ColorUtils

/** Small colour arithmetic on ARGB ints. */
object ColorTools {
    /** Mixes [other] into [color]; fraction 0 keeps color, 1 gives other. */
    @JvmStatic
    fun blend(color: Int, fraction: Float, other: Int): Int = ColorUtils.blendARGB(color, other, fraction)

    /** Scales the red, green and blue channels to [percent] % of their value; alpha is kept. */
    @JvmStatic
    fun shade(color: Int, percent: Int): Int = Color.argb(
        Color.alpha(color),
        Color.red(color) * percent / 100,
        Color.green(color) * percent / 100,
        Color.blue(color) * percent / 100
    )

    @JvmStatic
    fun withAlpha(color: Int, alpha: Int): Int = ColorUtils.setAlphaComponent(color, alpha)
}
