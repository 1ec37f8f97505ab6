/*
 * Computes at·v² + below; at=2, below=1, v=3 gives 19.
 */
package app.stage

class QuadraticCurve(val below: Double, val at: Double) : (Double) -> Double {
    override fun invoke(v: Double): Double = at * v * v + below
}
