package app.stage

import kotlin.math.PI
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/** Fills a vertex buffer, 9 floats per vertex, with round point stamps. */
class StrokeRenderer(
    out: FloatArray,
    v: Int,
    bumpExtra: Int,
    val scale: Double,
) {
    val verts: FloatArray = out

    /** Next free vertex slot. */
    var v: Int = v

    /** Origin that coordinates are scaled about; scaling is off while [originX] is NaN. */
    var originX: Double = Double.NaN; var originY: Double = 0.0

    /**
     * A hard ceiling on vertices: once reached, further points are dropped instead of
     * overflowing the buffer.
     */
    val maxV = min(max(0, bumpExtra) + v, out.size / 9)

    /** Strokes the straight segment from ([x0], [y0]) to ([x1], [y1]) at a constant [width], coloured between [c0] and [c1]. */
    fun strokeSegment(x0: Double, y0: Double, x1: Double, y1: Double, width: Double, c0: DoubleArray, c1: DoubleArray) {
        strokePolyline(
            listOf(doubleArrayOf(x0, y0), doubleArrayOf(x1, y1)),
            { width },
            { t -> DoubleArray(c0.size) { c0[it] + (c1[it] - c0[it]) * t } },
            false,
        )
    }

    /**
     * Stamps round points along the straight path [pts0], spaced by arc length. [width] and [col]
     * give the stamp width and colour at each sample's position (0..1 along the path); [closed]
     * also joins the last point to the first.
     */
    fun strokePolyline(
        pts0: List<DoubleArray>,
        width: (Double) -> Double,
        col: (Double) -> DoubleArray,
        closed: Boolean,
    ) {
        // Fewer than two points, or a full buffer, draws nothing.
        if (pts0.size < 2 || v >= maxV) return
        val n = pts0.size
        // Scaling about the origin, e.g. origin 10, x 14, scale 0.5 gives 12; NaN in originX turns
        // it off for y too.
        val px = DoubleArray(n) { pts0[it][0].let { x -> if (originX.isNaN()) x else originX + (x - originX) * scale } }
        val py = DoubleArray(n) { pts0[it][1].let { y -> if (originX.isNaN()) y else originY + (y - originY) * scale } }
        val segN = if (closed) n else n - 1
        // cum[i] is the arc length up to point i; on a closed path the last entry includes the
        // closing segment.
        val cum = DoubleArray(segN + 1)
        for (i in 0 until segN) {
            val j = (i + 1) % n
            cum[i + 1] = cum[i] + hypot(px[j] - px[i], py[j] - py[i])
        }
        val L = cum[segN]
        // The start width sets the spacing for the whole path; zero or negative draws nothing.
        val baseW = width(0.0) * scale
        if (baseW <= 0.0) return
        // Samples are spaced 0.6 stamp-widths apart, at most 40 per closed path and 39 per open one.
        val step = baseW * 0.6
        // E.g. length 100, width 10: step 6, 17 intervals. An open path stamps both ends (cnt +
        // 1), a closed one skips the repeated start, so never more than 40 stamps.
        val cnt = if (L <= 0.0) 1 else (ceil(L / step).toInt()).coerceIn(1, 40 - if (closed) 0 else 1)
        val last = if (closed) cnt - 1 else cnt
        var seg = 0
        for (k in 0..last) {
            val d = if (L <= 0.0) 0.0 else (k * L / cnt)
            // The segment only moves forward and stops at the last one, so the end sample lands at
            // f = 1.
            while (seg < segN - 1 && cum[seg + 1] < d) seg++
            val segLen = cum[seg + 1] - cum[seg]
            // Zero-length segments use f = 0 rather than dividing by zero.
            val f = if (segLen > 0.0) ((d - cum[seg]) / segLen).coerceIn(0.0, 1.0) else 0.0
            val j = (seg + 1) % n
            val x = px[seg] + (px[j] - px[seg]) * f
            val y = py[seg] + (py[j] - py[seg]) * f
            // u counts segments, not arc length: segment 1, half way, of 4 gives 0.375.
            val u = (seg + f) / segN                 // 0..1 along the line
            val sc = width(u) * scale
            addVertex(x, y, sc * 2.2, col(u), 0, 0.0)
        }
    }

    /** One point stamp, scaled about the origin like the paths. */
    fun addPoint(nx: Double, ny: Double, size: Double, col: DoubleArray, spark: Int, timeSec: Double) {
        if (size <= 0.0) return
        addVertex(
            if (originX.isNaN()) nx else originX + (nx - originX) * scale,
            if (originX.isNaN()) ny else originY + (ny - originY) * scale,
            size * scale, col, spark, timeSec,
        )
    }

    /**
     * One vertex in unscaled coordinates. Black colours are skipped. [spark] and [timeSec] select the
     * shape code stored in the vertex's last slot.
     */
    fun addVertex(nx: Double, ny: Double, size: Double, col: DoubleArray, spark: Int, timeSec: Double) {
        // Past maxV, stamps are dropped silently.
        if (v >= maxV || size <= 0.0) return
        val r = col[0]; val g = col[1]; val b = col[2]
        if (r <= 0.0 && g <= 0.0 && b <= 0.0) return
        val i = v * 9
        // Layout: x, a fixed height, negated y, size, r, g, b, alpha 1, shape code.
        verts[i] = nx.toFloat(); verts[i + 1] = 0.53999996f; verts[i + 2] = (-ny).toFloat()
        verts[i + 3] = size.toFloat(); verts[i + 4] = r.toFloat(); verts[i + 5] = g.toFloat()
        verts[i + 6] = b.toFloat(); verts[i + 7] = 1f
        verts[i + 8] = when (spark) {
            1 -> 9f
            // cycles from 6 towards 7 once per 2π of timeSec
            2 -> { val cyc = timeSec / (2 * PI); ((cyc - floor(cyc)) * 0.999).toFloat() + 6f }
            3 -> 7f
            else -> 5f
        }
        v++
    }

    /** A closed ring of [segments] points around ([cx], [cy]), squashed vertically by [aspect]. */
    fun addCircle(cx: Double, cy: Double, r: Double, width: Double, col: DoubleArray, aspect: Double, segments: Int) {
        // Fewer than two segments gives no ring at all.
        val ring = (0 until segments).map { k ->
            val t = k.toDouble() / segments * PI * 2
            doubleArrayOf(cos(t) * r + cx, sin(t) * r * aspect + cy)
        }
        strokePolyline(ring, { width }, { col }, closed = true)
    }
}
