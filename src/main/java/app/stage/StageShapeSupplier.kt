/*
 * Builds preset stroke drawings on demand as a zero-argument function: invoke switches on kind and
 * returns a fresh StrokeDrawing for kinds 1 to 5, Unit for 0 and false for anything else. Every
 * stroke is a flat FloatArray of interleaved x,y pairs in the board's normalized space. The
 * companion holds one shared instance per kind.
 */
package app.stage

import geometry.catmullRom
import geometry.circlePoints
import geometry.clampedPoint
import geometry.sampleCurve
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/** Lazy initializer for the preset stage values, chosen by [kind]. */
class StageShapeSupplier(arity: Int, val kind: Int) : Lambda<Any>(arity), Function0<Any> {

    /**
     * Nothing is cached, so each call samples the curves again and returns a new drawing.
     */
    override fun invoke(): Any = when (kind) {
        0 -> Unit
        1 -> StrokeDrawing(listOf(sampleCurve(96, true, ShapeCurves.outlineCurve)))
        2 -> StrokeDrawing(
            listOf(
                circlePoints(0.0, 0.0, 0.85, 64),
                circlePoints(-0.32, 0.25, 0.1, 20),
                circlePoints(0.32, 0.25, 0.1, 20),
                sampleCurve(32, false, ShapeCurves.mouthCurve),
            )
        )
        3 -> StrokeDrawing(listOf(sampleCurve(10, true, ShapeCurves.shortOutline)))
        // The middle stroke is a single two-point segment from (0.03, -0.5) up to (0.03, 0.75).
        4 -> StrokeDrawing(
            listOf(
                sampleCurve(40, true, ShapeCurves.bodyCurve),
                floatArrayOf(0.03f, -0.5f, 0.03f, 0.75f),
                sampleCurve(16, false, ShapeCurves.tailCurve),
            )
        )
        5 -> {
            val outline = listOf(
                0.00 to -1.22, 0.30 to -1.22, 0.48 to -1.08, 0.53 to -0.82,
                0.62 to -0.62, 0.84 to -0.48, 0.97 to -0.20, 1.00 to 0.18,
                0.92 to 0.58, 0.70 to 0.90, 0.38 to 1.10, 0.0 to 1.16,
            )
            // The right half-outline is scaled by 0.62; for example, (1.00, 0.18) becomes (0.62,
            // 0.1116).
            val stem = outline.map { (x, y) -> x * 0.62 to y * 0.62 }
            // Smooth the right half with Catmull-Rom segments, then mirror it to close the outline.
            val stemPoly = mutableListOf<Pair<Double, Double>>()
            // The 12 stem points give 11 segments, each sampled 10 times at t = 0.0 to 0.9, for
            // 110 points. clampedPoint fetches the neighbours at i-1 and i+2, which fall outside
            // the list on the end segments.
            for (i in 0 until stem.size - 1) {
                val p0 = clampedPoint(i - 1, stem); val p1 = clampedPoint(i, stem)
                val p2 = clampedPoint(i + 1, stem); val p3 = clampedPoint(i + 2, stem)
                for (k in 0 until 10) {
                    val t = k / 10.0; val t2 = t * t; val t3 = t2 * t
                    stemPoly.add(
                        catmullRom(t, t2, t3, p0.first, p1.first, p2.first, p3.first) to
                            catmullRom(t, t2, t3, p0.second, p1.second, p2.second, p3.second)
                    )
                }
            }
            // t never reaches 1, so the final stem point is appended to close the last segment,
            // giving 111 points.
            stemPoly.add(stem.last())
            val s0 = stemPoly.flatMap { (x, y) -> listOf(x.toFloat(), y.toFloat()) }.toFloatArray()
            // The mirrored half runs in reverse order with x negated, so it goes from the top of
            // the left side down to the bottom.
            val s1 = stemPoly.reversed().flatMap { (x, y) -> listOf((-x).toFloat(), y.toFloat()) }.toFloatArray() // mirror
            // Skipping s0's first x,y pair keeps the join from being listed twice, because s1 ends
            // on that point's mirror image. The last two strokes cross to form an X across the
            // lower part of the board.
            StrokeDrawing(
                listOf(
                    s1 + s0.copyOfRange(2, s0.size),
                    circlePoints(-0.28, 0.05, 0.17, 24),
                    circlePoints(0.28, 0.05, 0.17, 24),
                    floatArrayOf(-0.07f, -0.3f, 0.0f, -0.18f, 0.07f, -0.3f),
                    floatArrayOf(-0.95f, -0.55f, 0.95f, -0.95f),
                    floatArrayOf(-0.95f, -0.95f, 0.95f, -0.55f),
                )
            )
        }
        else -> false
    }

    /**
     * All presets are built with arity 0. Polygon has kind 6, which reaches the else branch and
     * returns false.
     */
    companion object {
        val EMPTY = StageShapeSupplier(0, 0)
        val CircleStage = StageShapeSupplier(0, 1)
        val TriangleStage = StageShapeSupplier(0, 2)
        val BarStage = StageShapeSupplier(0, 3)
        val PyramidStage = StageShapeSupplier(0, 4)
        val SpiralStage = StageShapeSupplier(0, 5)
        val Polygon = StageShapeSupplier(0, 6)
    }
}
