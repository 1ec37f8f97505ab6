package timing

import kotlin.math.roundToInt

/**
 * Whole-number conversions of note lengths: a track item's duration (in beats, possibly
 * fractional) and tick counts.
 */
object DurationBeats {
    /** A duration in beats rounded to whole beats; 0.5 gives 1, 0.25 gives 0. */
    @JvmStatic
    fun toBeats(duration: Float): Int = duration.roundToInt()

    /** A tick position rounded to the nearest whole tick. */
    @JvmStatic
    fun round(ticks: Double): Int = ticks.roundToInt()
}
