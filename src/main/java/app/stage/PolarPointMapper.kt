package app.stage

import androidx.activity.b_2
import kotlin.math.cos

// Point on a circle of [radius] around ([centre], [centre2]) for a 0..1 fraction of a turn, starting a quarter turn in.
class PolarPointMapper(
    val centre: Double,
    val radius: Double,
    val centre2: Double,
) : (Number) -> Pair<Double, Double> {
    override fun invoke(fraction: Number): Pair<Double, Double> {
        // Fraction 0 gives angle π/2, so x equals centre; 0.25 gives π, so x is centre − radius.
        val angle = fraction.toDouble() * 2 * Math.PI + Math.PI / 2
        val x = cos(angle) * radius + centre
        val y = b_2.d(angle, radius, centre2)
        return Pair(x, y)
    }
}
