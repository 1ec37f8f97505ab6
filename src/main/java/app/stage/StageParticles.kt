/*
 * Turns recently started notes into point-sprite vertices for a particle burst above each key.
 * fillVertices expands each note into a deterministic, cached particle set from generateParticles.
 * It splits those particles into ones still bouncing (items) and ones that have landed (bodies).
 * Bodies are merge-sorted by landing time and piled into x bins so that later landers rest higher.
 * Both groups are then drawn through emitSegment and writeVertex into the caller's buffer, and
 * every working buffer is a shared object field.
 */
package app.stage

import java.util.HashMap
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

object StageParticles {

    /**
     * Writes vertices from index start and returns the next free index. cap is an absolute vertex
     * index: at STRIDE 9 floats per vertex, an out of 900 floats allows 100 vertices whatever
     * maxItems is. Segments are limited to 4000 per call.
     */
    @Synchronized
    fun fillVertices(take: NoteSequence, time: Float, height: Float, maxItems: Int, colorOf: RangeCheck, out: FloatArray, start: Int): Int {
        val now = time.toDouble()
        // unit scales sizes to the view height, so a height of 540 gives a unit of 8.
        val unit = height * 16.0 / 1080.0
        val minRadius = max(3 * unit, 0.05)
        val minWidth = max(6 * unit, 0.4)
        val cap = minOf(maxItems, out.size / 9)
        var vertexCount = start
        var bolts = 0
        // The counters reset on every call, while the buffers keep their grown size between calls.
        items = 0
        bodies = 0
        val notes = take.notes
        val count = notes.size
        var i = 0
        while (i < count) {
            val n = notes[i]
            val age = now - n.startMs / 1000.0
            // Only notes that started within the last AGE_MAX seconds emit particles.
            if (age < 0.0 || age > AGE_MAX) {
                i++
                continue
            }
            val x = PianoKeyLayout.keyPosition(n.pitch)
            // In a looped take the seed comes from 31*startMs+pitch, kept to 30 bits, so a note
            // keeps the same particles whatever its list position. Otherwise the seed is the
            // note's index.
            val fade = if (take.looped) {
                val e = take.notes[i]
                ((SEED_MUL * e.startMs + e.pitch) and SEED_MASK).toInt()
            } else i

            for (p in generateParticles(fade)) {
                // p: offset, speed, life, delay, drift, angle, hue, glow
                val k = age - p[3]
                if (k < 0.0) continue
                // Flight time is the first arc, 2*speed/GRAVITY, plus three bounces, each at half
                // the previous speed. For speed 8.5 this gives 0.654+0.327+0.163+0.082 ≈ 1.226 s,
                // which is 1.875 times the first arc.
                var life = 2.0 * p[1] / GRAVITY
                var seg = p[1] * 0.5
                repeat(3) {
                    life += 2.0 * seg / GRAVITY
                    seg *= 0.5
                }
                // While in the air, only the inputs are stored, so the position is recomputed at
                // draw time.
                if (k < life) {
                    if ((items + 1) * ITEM_STRIDE > itemBuffer.size) {
                        itemBuffer = itemBuffer.copyOf(itemBuffer.size * 2)
                    }
                    val o = items * ITEM_STRIDE
                    itemBuffer[o] = i.toDouble()
                    itemBuffer[o + 1] = x
                    itemBuffer[o + 2] = p[0]
                    itemBuffer[o + 3] = p[1]
                    itemBuffer[o + 4] = p[2]
                    itemBuffer[o + 5] = k
                    items++
                    continue
                }
                // Once landed, the resting x no longer changes, so it is computed once at the end
                // of flight; spanA is used only as scratch here.
                val env = spanA
                computeEnvelope(x, p[0], p[1], life, env)
                if ((bodies + 1) * BODY_STRIDE > bodyBuffer.size) {
                    bodyBuffer = bodyBuffer.copyOf(bodyBuffer.size * 2)
                }
                val b = bodies * BODY_STRIDE
                bodyBuffer[b] = i.toDouble()
                bodyBuffer[b + 1] = p[2]
                bodyBuffer[b + 2] = k
                bodyBuffer[b + 3] = life
                // This is the absolute landing time in seconds, which the sort uses as its key.
                bodyBuffer[b + 4] = n.startMs / 1000.0 + p[3] + life
                bodyBuffer[b + 5] = env[0]
                bodyBuffer[b + 6] = p[4]
                bodyBuffer[b + 7] = p[5]
                bodyBuffer[b + 8] = p[6]
                bodyBuffer[b + 9] = p[7]
                // Slot 10 is filled with the resting height in the density pass below.
                bodyBuffer[b + 10] = 0.0
                bodies++
            }
            i++
        }

        // order and scratch grow together because the merge sort needs scratch to be at least as
        // long as the sorted range.
        if (order.size < bodies) {
            order = IntArray(bodies * 2); scratch = IntArray(bodies * 2)
        }
        for (j in 0 until bodies) order[j] = j
        sortIndices(bodies)

        val binSize = 0.12
        // Bodies are visited from earliest to latest landing, so each one rests on the pile
        // already built in its 0.12-wide bin. For x = 0.3, floor(2.5+0.5) = 3, and adding 512
        // gives bin 515; values outside the bins clamp to the end bins.
        java.util.Arrays.fill(density, 0.0)
        for (idx in 0 until bodies) {
            val b = order[idx] * BODY_STRIDE
            val curY = bodyBuffer[b + 5]
            val bin = (floor(curY / binSize + 0.5).toLong() + BIN_OFFSET).toInt().coerceIn(0, BIN_COUNT - 1)
            val nd = density[bin]
            // Resting height is a small p[7] jitter plus the pile height plus 0.05. x then shifts
            // by p[6], and the shift is larger in denser bins, with the factor capped at 1.
            bodyBuffer[b + 10] = bodyBuffer[b + 9] * 0.03 + (nd + 0.05)
            bodyBuffer[b + 5] = curY + bodyBuffer[b + 8] * min(1.0, nd / binSize + 0.3)
            // Each lander raises its bin by 0.0192 to 0.03, because p[5] lies in 0.6 to 1.5.
            density[bin] = nd + (0.4 + bodyBuffer[b + 7] * 0.4) * 0.03
        }

        // particles still bouncing
        for (idx in 0 until items) {
            if (vertexCount >= cap || bolts >= 4000) break
            val o = idx * ITEM_STRIDE
            // tint is lightened 60% toward white and is read by emitSegment for the trail
            // vertices.
            val c = colorOf.invoke(notes[itemBuffer[o].toInt()]) as FloatArray
            for (m in 0..2) tint[m] = c[m] + (1 - c[m]) * 0.6

            val li = itemBuffer[o + 1]; val vs = itemBuffer[o + 2]; val sp = itemBuffer[o + 3]
            // The trail runs from where the particle was 0.03 s earlier (spanA) to where it is now
            // (spanB).
            computeEnvelope(li, vs, sp, itemBuffer[o + 5], spanB)
            computeEnvelope(li, vs, sp, max(0.0, itemBuffer[o + 5] - 0.03), spanA)

            vertexCount = emitSegment(unit, minRadius, minWidth, spanA[0], spanA[1], spanB[0], spanB[1], c, itemBuffer[o + 4], 0.35, 1.0, 1.0, out, vertexCount, cap)
            bolts++
        }

        // settled particles, in sorted order
        for (idx in 0 until bodies) {
            if (vertexCount >= cap || bolts >= 4000) break
            val o = order[idx] * BODY_STRIDE
            // This is the time since landing. Brightness holds until 0.9 s and then falls linearly
            // to zero at 1.5 s; for example, at 1.2 s the factor is 0.5.
            val age = bodyBuffer[o + 2] - bodyBuffer[o + 3]
            var fade = 0.75 * bodyBuffer[o + 1]
            fade *= if (age < 0.9) 1.0 else max(0.0, (1.5 - age) / 0.6)
            if (fade <= 0.0) continue

            val c = colorOf.invoke(notes[bodyBuffer[o].toInt()]) as FloatArray
            for (m in 0..2) tint[m] = c[m] + (1 - c[m]) * 0.3

            val ex = bodyBuffer[o + 6]; val ey = bodyBuffer[o + 7]
            val x = bodyBuffer[o + 5]; val y = bodyBuffer[o + 10]
            // A landed particle is drawn as a bar centred on its rest point, with half-length
            // 1.5*unit*p[4] and a tilt set by p[7].
            val longR = unit * 1.5 * ex
            val tailY = (bodyBuffer[o + 9] - 0.5) * longR * 0.6

            vertexCount = emitSegment(unit, minRadius, minWidth, x - longR, y - tailY, x + longR, y + tailY, c, fade * (0.7 + ey * 0.3), 1.0, ey, min(1.0, 0.25 + ex * 0.3), out, vertexCount, cap)
            bolts++
        }
        return vertexCount
    }

    /**
     * Writes one head vertex at (x1,y1), then three trail vertices at u = 0, 0.5 and 1 running
     * toward the head. Trail brightness ramps from fade*intensity up to intensity. Writes stop at
     * cap, so fewer than four vertices may be added.
     */
    private fun emitSegment(unit: Double, minRadius: Double, minWidth: Double, x0: Double, y0: Double, x1: Double, y1: Double, color: FloatArray, intensity: Double, fade: Double, widthScale: Double, alpha: Double, buf: FloatArray, vertexCount: Int, cap: Int): Int {
        var vertexCount = vertexCount
        val radius = max(2 * unit, minRadius * widthScale)
        var bx = x1 - x0; var by = y1 - y0
        val len = hypot(bx, by)
        val floor = 3 * unit
        // With unit 8, a segment of length 12 is scaled by 24/12 = 2, and a zero-length segment
        // becomes a vertical one of length 24.
        if (len < floor) {
            // stretch short segments to the minimum length
            val s = if (len > 1e-6) floor / len else 0.0
            bx = if (len > 1e-6) bx * s else 0.0; by = if (len > 1e-6) by * s else floor
        }
        // The start point is recomputed from the possibly stretched vector, so the head stays at
        // (x1,y1).
        val ax = x1 - bx; val ay = y1 - by
        if (writeVertex(vertexCount, cap, buf, x1, y1, minWidth, (0.6 * intensity * alpha) * color[0], (0.6 * intensity * alpha) * color[1], (0.6 * intensity * alpha) * color[2])) {
            vertexCount++
        }
        var p = 0
        while (p <= 2) {
            val u = p / 2.0
            val v = (fade + (1 - fade) * u) * intensity
            if (writeVertex(vertexCount, cap, buf, ax + bx * u, ay + by * u, radius * 2.2, v * tint[0], v * tint[1], v * tint[2])) {
                vertexCount++
            }
            p++
        }
        return vertexCount
    }

    private const val GRAVITY = 26.0
    /**
     * This is the longest a note can emit: the maximum delay 0.12, plus the flight time at the
     * maximum speed 8.5, plus the 1.5 s landed fade.
     */
    private const val AGE_MAX = 0.12 + 2.0 * 8.5 / GRAVITY * 1.875 + 1.5
    private const val SEED_MUL = 31L
    private const val SEED_MASK = 0x3fff_ffffL
    private const val ITEM_STRIDE = 6
    private const val BODY_STRIDE = 11
    /**
     * Each vertex holds x, the fixed STAGE_Y, the negated height, the size, RGB, WARM and
     * EMISSIVE.
     */
    private const val STRIDE = 9
    private const val STAGE_Y = 0.53999996f
    private const val WARM = 1.0f
    private const val EMISSIVE = 5.0f
    /**
     * Cached particle arrays are returned as shared references, so callers must not modify them.
     */
    private val cache = HashMap<Int, Array<DoubleArray>>()
    private var itemBuffer = DoubleArray(3072)
    private var bodyBuffer = DoubleArray(11_264)
    private var order = IntArray(1024)
    private var scratch = IntArray(1024)
    private var items = 0
    private var bodies = 0
    private val density = DoubleArray(2048)
    private const val BIN_COUNT = 2048
    private const val BIN_OFFSET = 512L
    private val tint = DoubleArray(3)
    private val spanA = DoubleArray(2)
    private val spanB = DoubleArray(2)

    @JvmStatic
    fun generateParticles(i: Int): Array<DoubleArray> {
        val key = i
        cache[key]?.let { return it }
        if (cache.size > 2048) cache.clear()
        var state = (i * 2246822519L + 31L) and 0xffffffffL
        fun next(): Double {
            state = (state * 1664525L + 1013904223L) and 0xffffffffL
            return state / 4294967296.0
        }
        // floor(next()*17) lies in 0 to 16, so count lies in 8 to 24.
        val count = 8 + floor(next() * 17.0).toInt()
        val particles = Array(count) {
            val seed = next() - 0.5
            val size = 3.0 + next() * 4.0
            val speed = 2.5 + next().pow(1.5) * 6.0
            val life = 0.8 + next() * 1.0
            val delay = next() * 0.12
            val drift = 0.5 + next().pow(2.0) * 2.5
            val angle = 0.6 + next() * 0.9
            val hue = (next() - 0.5) * 0.12
            val glow = next()
            // Slot 0 is a spread within ±3.5, speed lies in 2.5 to 8.5, and delay lies in 0 to
            // 0.12.
            doubleArrayOf(seed * size, speed, life, delay, drift, angle, hue * 0.8, glow)
        }
        cache[key] = particles
        return particles
    }

    /** Merge sort of the first [n] entries of [order], keyed by each body's end time. */
    private fun sortIndices(n: Int) {
        // The sort is bottom-up and stable, since ties take from the left run. Each pass merges
        // from a into b and then the two swap; for n = 5 there are passes at steps 1, 2 and 4, so
        // the result ends in scratch and is copied back.
        var a = order
        var b = scratch
        var step = 1
        while (step < n) {
            var i = 0
            while (i < n) {
                val mid = min(i + step, n)
                val hi = min(i + 2 * step, n)
                var p = i
                var l = i
                var r = mid
                while (l < mid && r < hi) {
                    if (bodyBuffer[a[r] * BODY_STRIDE + 4] < bodyBuffer[a[l] * BODY_STRIDE + 4]) {
                        b[p++] = a[r++]
                    } else {
                        b[p++] = a[l++]
                    }
                }
                while (l < mid) b[p++] = a[l++]
                while (r < hi) b[p++] = a[r++]
                i += 2 * step
            }
            val t = a; a = b; b = t
            step *= 2
        }
        if (a !== order) System.arraycopy(a, 0, order, 0, n)
    }

    /** Position at [time] of a particle drifting from [leftX] and bouncing up to three times. */
    fun computeEnvelope(leftX: Double, vScale: Double, speed: Double, time: Double, out: DoubleArray) {
        var height = 0.0
        if (!(time <= 0.0)) {
            // The first arc lasts 2*speed/GRAVITY, and during it the height is speed*t -
            // GRAVITY*t²/2; for speed 4 the arc ends at 8/26 ≈ 0.308 s.
            val apexTime = (speed + sqrt(speed * speed + 2.0 * GRAVITY * 0.0)) / GRAVITY
            if (time < apexTime) {
                height = speed * time - 0.5 * GRAVITY * time * time
            } else {
                var t = time - apexTime
                // Each bounce starts at half the previous speed, and after the third bounce reach
                // stays 0.
                var v = sqrt(speed * speed + 2.0 * GRAVITY * 0.0) * 0.5
                var reach = 0.0
                run {
                    var b = 0
                    while (b < 3) {
                        val flight = 2.0 * v / GRAVITY
                        if (t < flight) {
                            reach += v * t - 0.5 * GRAVITY * t * t; break
                        }
                        t -= flight
                        v *= 0.5
                        b++
                    }
                }
                height = reach
            }
        }
        // Drift slows down and stops at 0.9 s, where the offset reaches 0.54*vScale.
        val timeScaled = min(time, 0.9)
        out[0] = (1 - timeScaled * 0.4 / 0.9) * (vScale * timeScaled) + leftX
        out[1] = height + 0.05
    }

    /**
     * Returns false without writing once vertexCount reaches cap, and callers advance their count
     * only on true.
     */
    private fun writeVertex(vertexCount: Int, cap: Int, buf: FloatArray, x: Double, y: Double, size: Double, red: Double, green: Double, blue: Double): Boolean {
        if (vertexCount >= cap) return false
        val w = vertexCount * STRIDE
        buf[w] = x.toFloat(); buf[w + 1] = STAGE_Y.toFloat(); buf[w + 2] = (-y.toFloat())
        buf[w + 3] = size.toFloat(); buf[w + 4] = red.toFloat()
        buf[w + 5] = green.toFloat(); buf[w + 6] = blue.toFloat(); buf[w + 7] = WARM.toFloat()
        buf[w + 8] = EMISSIVE.toFloat()
        return true
    }
}
