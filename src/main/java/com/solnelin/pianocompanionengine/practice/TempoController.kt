/*
 * Decides after each attempt the next speed and whether practice is done: plainly after
 * requiredCleanInARow clean attempts in a row, or, when ramping, once a success comes at
 * targetSpeed, each success below it raising speed one step.
 */
package com.solnelin.pianocompanionengine.practice

import kotlin.math.min
import kotlin.math.roundToInt

internal class TempoController(
    val requiredCleanInARow: Int = DEFAULT_WINDOW,
    val ramping: Boolean = false,
    val targetSpeed: Float = 1f,
) {
    var cleanInARow: Int = 0
        private set
    var attempts: Int = 0
        private set

    data class Decision(val speed: Float, val cleanInARow: Int, val done: Boolean)

    /**
     * When ramping, the given speed is ignored and targetSpeed capped at 0.6 is used.
     */
    fun limitSpeed(speed: Float): Float =
        if (ramping) min(RAMP_MAX_SPEED, targetSpeed) else speed

    fun advance(success: Boolean, speed: Float): Decision {
        attempts++
        cleanInARow = if (success) cleanInARow + 1 else 0
        if (!ramping) {
            return Decision(speed, cleanInARow, cleanInARow >= requiredCleanInARow)
        }
        if (!success) {
            return Decision(speed, cleanInARow, false)
        }
        // The tolerance absorbs float error left by rounded steps.
        if (speed >= targetSpeed - 0.001f) {
            return Decision(targetSpeed, cleanInARow, true)
        }
        // Rounds to hundredths, so 0.55 becomes 0.65, then caps at targetSpeed.
        val next = min(targetSpeed, ((speed + RAMP_STEP) * 100).roundToInt() / 100f)
        return Decision(next, cleanInARow, false)
    }

    companion object {
        private const val DEFAULT_WINDOW = 3
        private const val RAMP_STEP = 0.1f
        private const val RAMP_MAX_SPEED = 0.6f
    }
}
