/*
 * Holds a drawing as strokes, each a flat FloatArray of alternating x and y values in the -1..1
 * space, and returns new instances instead of changing the current one. Strokes come in through
 * withStroke, which clamps them and drops near-duplicate points, or through fromJson, which clamps
 * values and discards malformed strokes. They go out through toJson, rounded to four decimals.
 * erase cuts strokes apart around a circle. The companion builds named shape templates from
 * sampled parametric curves, circles and a Catmull-Rom spline.
 */
package com.solnelin.pianocompanionengine.stage

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.pow
import kotlin.math.sin

class StageData(val strokes: List<FloatArray>) {
    /**
     * A stroke needs at least two points (four floats) to count, so a list holding only
     * single-point strokes reads as empty.
     */
    val isEmpty: Boolean get() = strokes.none { it.size >= 4 }

    /**
     * Removes every point within [radius] of ([centerX], [centerY]), splitting strokes where
     * points were removed. Pieces shorter than two points are dropped. Returns this instance
     * when nothing was erased.
     */
    fun erase(centerX: Float, centerY: Float, radius: Float): StageData {
        val result = ArrayList<FloatArray>()
        var changed = false
        for (stroke in strokes) {
            var segment = ArrayList<Float>()
            // Integer division ignores a trailing unpaired coordinate.
            val pointCount = stroke.size / 2
            for (index in 0 until pointCount) {
                val x = stroke[index * 2]
                val y = stroke[index * 2 + 1]
                if (hypot(x - centerX, y - centerY) <= radius) {
                    // An erased point ends the current piece. For example, in a five-point stroke
                    // with only point 3 inside the circle, the result is two pieces, points 1-2
                    // and 4-5.
                    if (segment.size >= 4) result += segment.toFloatArray()
                    segment = ArrayList()
                    changed = true
                } else {
                    segment += x
                    segment += y
                }
            }
            // Flushes the piece still open when the stroke ends; a single leftover point is
            // dropped.
            if (segment.size >= 4) result += segment.toFloatArray()
        }
        // Once anything is erased, every stroke is rebuilt, so strokes that already had fewer than
        // two points also disappear. When nothing is erased, the same instance is kept.
        return if (changed) StageData(result) else this
    }

    fun withStroke(stroke: FloatArray): StageData {
        // Simplification can shrink a short scribble below two points, and such a stroke is
        // rejected.
        val simplified = simplify(stroke)
        if (simplified.size < 4) return this
        return StageData(strokes + simplified)
    }

    fun toJson(): String {
        val root = JsonObject()
        root.addProperty("v", 1)
        val arr = JsonArray()
        for (stroke in strokes) {
            val pts = JsonArray()
            // Math.round returns an Int, and dividing by 10000f gives back a Float. For example,
            // 0.123456 becomes 1235 and then 0.1235.
            for (v in stroke) pts.add(Math.round(v * 10000f) / 10000f)
            arr.add(pts)
        }
        root.add("strokes", arr)
        return root.toString()
    }

    companion object {
        val EMPTY = StageData(emptyList())

        /**
         * Any exception, whether from a null or malformed string, a missing strokes array or a
         * non-numeric value, makes the whole result EMPTY.
         */
        fun fromJson(json: String?): StageData = try {
            val root = JsonParser.parseString(json.orEmpty()).asJsonObject
            val strokes = root.getAsJsonArray("strokes").mapNotNull { strokeElement ->
                val points = strokeElement.asJsonArray
                // Each coordinate is clamped. Strokes with an odd count or fewer than two points
                // are skipped without failing the rest.
                FloatArray(points.size()) { i -> points[i].asFloat.coerceIn(-1f, 1f) }
                    .takeIf { it.size >= 4 && it.size % 2 == 0 }
            }
            StageData(strokes)
        } catch (e: Exception) {
            EMPTY
        }

        /**
         * Named shape templates in the -1..1 coordinate space.
         */
        val shapes: Map<String, () -> StageData> = mapOf(
            // Parametric heart curve, scaled into the box.
            "heart" to {
                // The curve parameter runs from PI to 3PI. Dividing by 17.5 keeps the 16-wide x
                // range inside the box. Closed sampling gives 97 points, and the last one repeats
                // the first.
                val pts = sampleFunction(96, true) { t ->
                    val a = PI + t * 2.0 * PI
                    val x = 16.0 * sin(a).pow(3)
                    val y = 13.0 * cos(a) - 5.0 * cos(2.0 * a) - 2.0 * cos(3.0 * a) - cos(4.0 * a)
                    x / 17.5 to (0.1 + y / 17.5)
                }
                StageData(listOf(pts))
            },
            // Face, two eyes and an open mouth arc.
            "smile" to {
                StageData(
                    listOf(
                        arc(0.0, 0.0, 0.85, 64), // face
                        arc(-0.32, 0.25, 0.10, 20), // eye
                        arc(0.32, 0.25, 0.10, 20), // eye
                        sampleFunction(32) { t ->
                            val angle = PI * (1.15 + t * 0.7)
                            (0.5 * cos(angle)) to (-0.05 + 0.5 * sin(angle))
                        },
                    ),
                )
            },
            // Single closed five-point star alternating outer and inner radius.
            "star" to {
                StageData(
                    listOf(
                        sampleFunction(10, true) { t ->
                            val i = Math.round(t * 10).toInt()
                            // Ten closed samples give eleven points, and rounding t*10 gets back
                            // the index 0..10. Even indices use the outer radius and odd ones the
                            // inner. Each step turns 36 degrees, starting straight up, and index
                            // 10 lands back on index 0.
                            val radius = if (i % 2 == 0) 0.9 else 0.38
                            val angle = i * PI / 5 + PI / 2
                            radius * cos(angle) to (-0.05 + radius * sin(angle))
                        },
                    ),
                )
            },
            // Note head, stem and flag as separate strokes.
            "note" to {
                // An ellipse centred at (-0.3, -0.55) with x radius 0.35 (0.28 × 1.25) and y
                // radius 0.2.
                val head = sampleFunction(40, true) { t ->
                    val angle = 2.0 * PI * t
                    (-0.3 + 0.28 * cos(angle) * 1.25) to (-0.55 + 0.2 * sin(angle))
                }
                // Runs from (0.03, 0.75) toward (0.48, 0.5) and bows downward by up to 0.15. Open
                // sampling stops at t = 15/16, so it never reaches the end point.
                val tail = sampleFunction(16) { t ->
                    (0.03 + t * 0.45) to (0.75 - t * 0.25 - sin(PI * t) * 0.15)
                }
                // The vertical stem's top, (0.03, 0.75), is the same point where the tail starts.
                val stem = floatArrayOf(0.03f, -0.5f, 0.03f, 0.75f)
                StageData(listOf(head, stem, tail))
            },
            // Symmetric skull-and-crossbones mark, all separate ±1-bounded strokes.
            "skull" to {
                // The outline points are scaled by 0.62, so y runs from about -0.756 to 0.719 and
                // x stays within 0.62.
                val side = listOf(
                    0.0 to -1.22, 0.30 to -1.22, 0.48 to -1.08, 0.53 to -0.82,
                    0.62 to -0.62, 0.84 to -0.48, 0.97 to -0.20, 1.0 to 0.18,
                    0.92 to 0.58, 0.7 to 0.90, 0.38 to 1.10, 0.0 to 1.16,
                ).map { it.first * 0.62 to it.second * 0.62 }
                val rightHalf = splineSegments(side, 10)
                // Flattens the spline pairs into interleaved x, y floats.
                val rightHalfPoints = rightHalf.flatMap { listOf(it.first.toFloat(), it.second.toFloat()) }.toFloatArray()
                // Mirrored left half first, then the right half without its shared first point.
                val skull = rightHalf.reversed().flatMap { listOf((-it.first).toFloat(), it.second.toFloat()) }.toFloatArray() +
                    rightHalfPoints.copyOfRange(2, rightHalfPoints.size)
                val leftEye = arc(-0.28, 0.05, 0.17, 24)
                val rightEye = arc(0.28, 0.05, 0.17, 24)
                val nose = floatArrayOf(-0.07f, -0.30f, 0f, -0.18f, 0.07f, -0.30f)
                // The two bones cross as diagonals in the lower part of the box.
                val foreBone = floatArrayOf(-0.95f, -0.55f, 0.95f, -0.95f)
                val aftBone = floatArrayOf(-0.95f, -0.95f, 0.95f, -0.55f)
                StageData(listOf(skull, leftEye, rightEye, nose, foreBone, aftBone))
            },
        )

        private fun sampleFunction(
            resolution: Int,
            closed: Boolean = false,
            point: (Double) -> Pair<Double, Double>,
        ): FloatArray {
            // Closed sampling takes resolution + 1 points, with t reaching exactly 1, so a
            // periodic curve ends on its start. Open sampling takes resolution points, with t
            // stopping one step short of 1. For example, resolution 10 gives 11 points when closed
            // and 10 when open.
            val count = if (closed) resolution else resolution - 1
            val values = FloatArray((count + 1) * 2)
            for (index in 0..count) {
                val (x, y) = point(index.toDouble() / resolution)
                values[index * 2] = x.toFloat()
                values[index * 2 + 1] = y.toFloat()
            }
            return values
        }

        /**
         * Samples a full circle that starts at the top, because the default phase is PI/2.
         */
        private fun arc(centerX: Double, centerY: Double, radius: Double, resolution: Int = 48, phase: Double = PI / 2.0): FloatArray =
            sampleFunction(resolution, true) { turn ->
                val angle = phase + turn * 2.0 * PI
                (centerX + radius * cos(angle)) to (centerY + radius * sin(angle))
            }

        // Catmull-Rom spline through the points, with the end points repeated as neighbours.
        private fun splineSegments(
            points: List<Pair<Double, Double>>,
            stepsPerSegment: Int,
        ): List<Pair<Double, Double>> {
            val left = points.first()
            val right = points.last()
            // Repeating the end points gives each real segment four control points. Each segment
            // emits stepsPerSegment samples beginning at p1. The final point is added after the
            // loop. For example, 12 points at 10 steps give 11 × 10 + 1 = 111 points.
            val padded = listOf(left) + points + right
            val curve = mutableListOf<Pair<Double, Double>>()
            for (index in 0 until padded.size - 3) {
                val p0 = padded[index]
                val p1 = padded[index + 1]
                val p2 = padded[index + 2]
                val p3 = padded[index + 3]
                for (step in 0 until stepsPerSegment) {
                    val t = step.toDouble() / stepsPerSegment
                    val t2 = t * t
                    val t3 = t2 * t
                    curve += (
                        0.5 * ((2.0 * p1.first) + (-p0.first + p2.first) * t + (2.0 * p0.first - 5.0 * p1.first + 4.0 * p2.first - p3.first) * t2 + (-p0.first + 3.0 * p1.first - 3.0 * p2.first + p3.first) * t3)
                    ) to (
                        0.5 * ((2.0 * p1.second) + (-p0.second + p2.second) * t + (2.0 * p0.second - 5.0 * p1.second + 4.0 * p2.second - p3.second) * t2 + (-p0.second + 3.0 * p1.second - 3.0 * p2.second + p3.second) * t3)
                    )
                }
            }
            curve += points.last()
            return curve
        }

        // Clamp points to -1..1 and drop points that land on (or right next to) the previous
        // kept point. The last point is always kept.
        private fun simplify(points: FloatArray): FloatArray {
            val out = ArrayList<Float>(points.size)
            val pointCount = points.size / 2
            // NaN means no point has been kept yet, so the first point always passes.
            var lastX = Float.NaN
            var lastY = Float.NaN
            for (index in 0 until pointCount) {
                val x = points[index * 2].coerceIn(-1f, 1f)
                val y = points[index * 2 + 1].coerceIn(-1f, 1f)
                // Spacing is measured after clamping. For example, with (0, 0), (0.005, 0), (0.5,
                // 0), the middle point is dropped because 0.005 < 0.008. The final point is forced
                // through even when it is close to the previous one, so the stroke keeps its end.
                val farEnough = lastX.isNaN() ||
                    !(hypot(x - lastX, y - lastY) < 0.008f) ||
                    index >= pointCount - 1
                if (farEnough) {
                    out += x
                    out += y
                    lastX = x
                    lastY = y
                }
            }
            return out.toFloatArray()
        }
    }
}
