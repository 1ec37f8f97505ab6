package app.fountain

import app.stage.PianoKeyLayout

import com.solnelin.pianocompanionengine.stage.NoteSequence
import kotlin.jvm.internal.Ref
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

// Vertex stream for note bursts: every note throws a seeded spray of beads that arc, bounce and
// settle, then pile up per landing bin and fade out. 9 floats per vertex.

object NoteRenderer {

    const val VOICE_COUNT = 8

    private fun writeVertex(
        cursor: Ref.IntRef, limit: Int, vertices: FloatArray,
        worldZ: Float, px: Double, py: Double, nx: Double, ny: Double, nz: Double, bloom: Double
    ) {
        if (cursor.element >= limit) return
        // Each vertex is 9 floats: position (x, z as the world height, negated y), normal-like
        // triple, bloom, then the constants 1 and 5. Writes past limit are dropped silently, but
        // the cursor is not advanced so callers can test it.
        val i = cursor.element * 9
        vertices[i] = px.toFloat()
        vertices[i + 1] = worldZ
        vertices[i + 2] = (-py).toFloat()
        vertices[i + 3] = nx.toFloat()
        vertices[i + 4] = ny.toFloat()
        vertices[i + 5] = nz.toFloat()
        vertices[i + 6] = bloom.toFloat()
        vertices[i + 7] = 1f
        vertices[i + 8] = 5f
        cursor.element++
    }

    // a streak ending at (x1, y1), stretched to at least 3 bead radii: one head vertex in the
    // raw colour, then three tail vertices in the tint brightening from tailFloor to full
    private fun emitSegment(
        beadR: Double, lift: Double, headSize: Double, drawn: Ref.IntRef, cursor: Ref.IntRef, limit: Int,
        out: FloatArray, worldZ: Float, x0: Double, y0: Double, x1: Double, y1: Double,
        color: FloatArray, intensity: Double, tailFloor: Double,
        widthScale: Double = 1.0, headGlow: Double = 1.0
    ) {
        // Streak width never drops below two bead radii, so small lift values still draw a visible
        // trail.
        val trailSize = max(2 * beadR, lift * widthScale)
        var dx = x1 - x0
        var dy = y1 - y0
        val length = hypot(dx, dy)
        val minLength = 3 * beadR
        if (length < minLength) {
            // A zero-length segment gets a vertical tail of minLength straight down from (x1, y1)
            // instead of dividing by zero.
            val scale = if (length > 1e-06) minLength / length else 0.0
            dx = if (length > 1e-06) dx * scale else 0.0
            dy = if (length > 1e-06) dy * scale else minLength
        }
        val startX = x1 - dx
        val startY = y1 - dy
        val head = 0.6 * intensity * headGlow
        writeVertex(cursor, limit, out, worldZ, x1, y1, headSize, color[0] * head, color[1] * head, color[2] * head)
        for (k in 0 until 3) {
            // t runs 0, 0.5, 1 so the three tail vertices sit at start, midpoint and head;
            // tailFloor 0.35 gives levels 0.35, 0.675, 1.0 times intensity.
            val t = k / 2.0
            val level = (tailFloor + (1 - tailFloor) * t) * intensity
            writeVertex(cursor, limit, out, worldZ, startX + dx * t, startY + dy * t, trailSize * 2.2,
                tint[0] * level, tint[1] * level, tint[2] * level)
        }
        // Counted even if writes were clipped by the vertex limit, so the caller's 4000 cap counts
        // attempts.
        drawn.element++
    }

    private var sliceCount = 0   // beads still in flight
    private var segmentCount = 0 // beads that have landed
    private val patternCache = HashMap<Int, Array<DoubleArray>>()

    /**
     * Synchronized because all scratch buffers, counters and the pattern cache are shared object
     * state reused every call.
     */
    @Synchronized
    fun fillVertices(
        take: NoteSequence,
        now: Float,
        fountainBoundaryWorldX: Float,
        maxTriangles: Int,
        colorOf: (Note) -> FloatArray,
        out: FloatArray,
        startTriVertex: Int
    ): Int {
        val tSeconds = now.toDouble()
        val fountainWorldX = fountainBoundaryWorldX
        val beadR = beadRadiusFor(fountainWorldX)
        val lift = max(3 * beadR, 0.05)
        val slab = max(6 * beadR, 0.4)
        // maxTriangles is compared against vertex counts here, so it acts as a vertex ceiling.
        val vertexLimit = minOf(maxTriangles, out.size / 9)
        val vertexCursor = Ref.IntRef().also { it.element = startTriVertex }
        val notes = take.noteSpans

        // pass 1 — walk the take and buffer every bead either as in flight or as landed
        sliceCount = 0
        segmentCount = 0

        for (i in notes.indices) {
            val note = notes[i]
            val noteStartTime = note.startTime() / 1000.0
            val t = tSeconds - noteStartTime
            // Notes are skipped once older than the longest delay, settle and fade a bead can
            // have; every bead must have faded by then or it would vanish early.
            if (t < 0.0 || t > 0.12 + decaySeries(8.5, 26.0, 0.5, 3) + 1.5) continue
            val worldZ = PianoKeyLayout.keyPosition(note.pitch()).toDouble()

            for (bead in cachedPattern(eventKey(take, i))) {
                val xSpread = bead[0]
                val speed = bead[1]
                val baseAlpha = bead[2]
                val delay = bead[3]
                val age = t - delay
                if (age < 0.0) continue
                // With gravity 26, restitution 0.5 and 3 bounces this matches the point where
                // bounceHeight returns 0: for speed 13 it is 1 + 0.5 + 0.25 + 0.125 = 1.875 s.
                val settle = decaySeries(speed, 26.0, 0.5, 3)
                if (age < settle) {
                    val sIdx = sliceCount++
                    ensureCandidateCapacity(sIdx)
                    val slot = candidates
                    val b = sIdx * CAND_FLOATS
                    slot[b] = i.toDouble()
                    slot[b + 1] = worldZ
                    slot[b + 2] = xSpread
                    slot[b + 3] = speed
                    slot[b + 4] = baseAlpha
                    slot[b + 5] = age
                } else {
                    // at rest: stored with the position where it settled
                    anchorPoint(worldZ, xSpread, speed, settle, outA)
                    val sIdx = segmentCount++
                    ensureSegmentCapacity(sIdx)
                    val rs = segments
                    val rb = sIdx * SEG_FLOATS
                    rs[rb + F_I] = i.toDouble()
                    rs[rb + F_ALPHA] = baseAlpha
                    rs[rb + F_AGE] = age
                    rs[rb + F_SETTLE] = settle
                    // Absolute landing time; pass 2 sorts by it so earlier arrivals sit lower in
                    // each pile.
                    rs[rb + F_BIRTH] = noteStartTime + delay + settle
                    rs[rb + F_X] = outA[0]
                    rs[rb + F_SIZE] = bead[4]
                    rs[rb + F_WEIGHT] = bead[5]
                    rs[rb + F_DRIFT] = bead[6]
                    rs[rb + F_JITTER] = bead[7]
                    // Height is filled in by pass 2 once pile order is known.
                    rs[rb + F_Y] = 0.0
                }
            }
        }

        // pass 2 — in landing order, stack landed beads per x bin and push them sideways by the pile
        if (order.size < segmentCount) {
            // Both order buffers are grown together because sortByTime swaps between them.
            order = IntArray(segmentCount * 2)
            scratchOrder = IntArray(segmentCount * 2)
        }
        for (s in 0 until segmentCount) order[s] = s
        sortByTime(segmentCount)
        binDensity.fill(0.0)
        val delta = 0.03
        for (s in 0 until segmentCount) {
            val b = order[s] * SEG_FLOATS
            val x = segments[b + F_X]
            // Bins are 0.12 wide, rounded to nearest and offset by 512 so negative x maps to valid
            // indices; anything beyond about ±61 world units clamps into the edge bins.
            val bin = ((floor(x / 0.12 + 0.5)).toLong() + 512)
                .toInt().coerceIn(0, 2047)
            val density = binDensity[bin]
            // Each bead sits on the pile height accumulated by beads that landed before it, plus a
            // small jitter.
            segments[b + F_Y] = density + 0.05 + segments[b + F_JITTER] * 0.03
            // Drift grows with pile height, pushing beads sideways as the pile builds; at density
            // 0.084 or more the full drift applies.
            segments[b + F_X] = x + segments[b + F_DRIFT] * min(1.0, density / 0.12 + 0.3)
            // Each bead adds (0.4·weight + 0.4)·0.03, so weight 1.0 raises its bin by 0.024.
            binDensity[bin] = density + (segments[b + F_WEIGHT] * 0.4 + 0.4) * delta
        }

        val slicesDrawn = Ref.IntRef()
        // beads in flight: a short streak from 30 ms back to the current position
        for (s in 0 until sliceCount) {
            // Both limits are shared with the landed-bead loop, so in-flight streaks take priority
            // when the budget is tight.
            if (slicesDrawn.element >= 4000 || vertexCursor.element >= vertexLimit) break
            val b = s * CAND_FLOATS
            val noteIndex = candidates[b].toInt()
            val baseColor = colorOf(notes[noteIndex])
            for (k in 0..2) tint[k] = baseColor[k] + (1 - baseColor[k]) * 0.6
            val worldZ = candidates[b + 1]
            val xSpread = candidates[b + 2]
            val speed = candidates[b + 3]
            anchorPoint(worldZ, xSpread, speed, candidates[b + 5], outB)
            // Tail point is 30 ms earlier, clamped at launch so the first frame draws a
            // minimum-length streak.
            anchorPoint(worldZ, xSpread, speed, max(0.0, candidates[b + 5] - 0.03), outA)
            emitSegment(beadR, lift, slab, slicesDrawn, vertexCursor, vertexLimit, out, 0.53999996f,
                outA[0], outA[1], outB[0], outB[1], baseColor, candidates[b + 4], 0.35)
        }

        // landed beads: a tilted dash on the pile, fading out between 0.9 s and 1.5 s at rest
        for (s in 0 until segmentCount) {
            if (slicesDrawn.element >= 4000 || vertexCursor.element >= vertexLimit) break
            val b = order[s] * SEG_FLOATS
            val rest = segments[b + F_AGE] - segments[b + F_SETTLE]
            // Full brightness for 0.9 s at rest, then linear fade to zero at 1.5 s; e.g. rest 1.2
            // s gives 0.5.
            val bright = if (rest < 0.9) 1.0 else max(0.0, (1.5 - rest) / 0.6)
            val intensity = segments[b + F_ALPHA] * 0.75 * bright
            if (intensity <= 0.0) continue

            val baseColor = colorOf(notes[segments[b + F_I].toInt()])
            for (k in 0..2) tint[k] = baseColor[k] + (1 - baseColor[k]) * 0.3
            val size = segments[b + F_SIZE]
            val weight = segments[b + F_WEIGHT]
            val x = segments[b + F_X]
            val y = segments[b + F_Y]
            val halfLength = 1.5 * beadR * size
            val tilt = (segments[b + F_JITTER] - 0.5) * halfLength * 0.6
            emitSegment(beadR, lift, slab, slicesDrawn, vertexCursor, vertexLimit, out, 0.53999996f,
                x - halfLength, y - tilt, x + halfLength, y + tilt, baseColor,
                intensity * (weight * 0.3 + 0.7), 1.0, weight, min(1.0, size * 0.3 + 0.25))
        }
        return vertexCursor.element
    }

    // height at time t of a body thrown up at v0 from y0 under gravity, bouncing with the given
    // restitution; after the last counted bounce it stays at 0
    fun bounceHeight(y0: Double, v0: Double, gravity: Double, restitution: Double, t: Double, bounces: Int): Double {
        if (t <= 0.0) return y0
        // Speed on reaching height 0 from y0; with y0 = 0 it equals v0 and firstLanding is
        // 2·v0/gravity.
        val impactSpeed = sqrt(v0 * v0 + 2 * gravity * y0)
        val firstLanding = (v0 + impactSpeed) / gravity
        if (t < firstLanding) return y0 + v0 * t - gravity * 0.5 * t * t
        var rest = t - firstLanding
        var speed = impactSpeed * restitution
        for (n in 0 until bounces) {
            val flight = 2 * speed / gravity
            // Each bounce restarts from height 0 with the decayed speed, so it peaks at
            // speed²/(2·gravity).
            if (rest < flight) return speed * rest - gravity * 0.5 * rest * rest
            rest -= flight
            speed *= restitution
        }
        return 0.0
    }

    // seeded spray of 8..24 beads: xSpread, launch speed, alpha, delay, size, weight, drift, jitter
    fun generatePattern(seed: Int, drift: Double): Array<DoubleArray> {
        val state = Ref.LongRef()
        // Seed is mixed and reduced to 32 bits so nearby seeds start the generator from
        // well-separated states.
        state.element = (seed * 2246822519L + 31L) and 0xFFFFFFFFL
        // nextRandom is in [0, 1), so count is 8 through 24.
        val count = floor(nextRandom(state) * 17).toInt() + 8
        return Array(count) {
            doubleArrayOf(
                (nextRandom(state) - 0.5) * (3 + 4 * nextRandom(state)),
                6 * nextRandom(state).pow(1.5) + 2.5,
                nextRandom(state) * 1.0 + 0.8,
                nextRandom(state) * 0.12,
                nextRandom(state).pow(2) * 2.5 + 0.5,
                nextRandom(state) * 0.9 + 0.6,
                (nextRandom(state) - 0.5) * drift * 0.8,
                nextRandom(state)
            )
        }
    }

    // time from launch (at height 0) until the last counted bounce ends
    fun decaySeries(v0: Double, gravity: Double, restitution: Double, bounces: Int): Double {
        var total = 2 * v0 / gravity
        var speed = v0 * restitution
        for (n in 0 until bounces) {
            total += 2 * speed / gravity
            speed *= restitution
        }
        return total
    }

    /**
     * Radius scales linearly with the given size; 1080 gives exactly 16.
     */
    fun beadRadiusFor(size: Float): Double = size * 16.0 / 1080.0

    // bead position t seconds after launch: eased sideways spread (frozen after 0.9 s) and bounce height
    fun anchorPoint(worldZ: Double, xSpread: Double, speed: Double, t: Double, out: DoubleArray) {
        val tc = min(t, 0.9)
        // Eased spread: at tc = 0.9 the factor is 0.9·0.6 = 0.54 of xSpread, and it stays there
        // afterwards.
        out[0] = worldZ + xSpread * tc * (1 - tc * 0.4 / 0.9)
        // Constants must match decaySeries's use in fillVertices, or beads would jump when
        // switching from flight to rest.
        out[1] = bounceHeight(0.0, speed, 26.0, 0.5, t, 3) + 0.05
    }

    private var candidates = DoubleArray(3072)       // 6 doubles per slice: idx, worldZ, xSpread, speed, alpha, age
    private var segments = DoubleArray(1024 * SEG_FLOATS)    // 11 doubles per segment: idx, alpha, age, settle, birth, x, size, weight, drift, jitter, y
    private var order = IntArray(1024)              // time-sorted emission order
    private var scratchOrder = IntArray(1024)       // mergesort ping buffer
    private val binDensity = DoubleArray(2048)      // pile height per landing bin
    private val tint = DoubleArray(3)
    private val outA = DoubleArray(2)   // scratch for anchorPoint results
    private val outB = DoubleArray(2)

    private fun nextRandom(ref: Ref.LongRef): Double {
        ref.element = (ref.element * 1664525L + 1013904223L) and 0xFFFFFFFFL
        // 32-bit LCG state divided by 2^32 gives [0, 1).
        return ref.element / 4294967296.0
    }

    // seed of a note's bead pattern: its index, or a start/pitch hash when the take has offsets
    private fun eventKey(take: NoteSequence, index: Int): Int {
        // Without offsets the note index keys the pattern, so each index always shows the same
        // spray.
        if (!take.hasOffset) return index
        val span = take.noteSpans[index]
        return (((span.startTime() * 31 + span.pitch()) and 0x3FFFFFFF)).toInt()
    }

    private fun cachedPattern(i: Int): Array<DoubleArray> {
        patternCache[i]?.let { return it }
        // Cache is cleared wholesale once it exceeds 2048 entries, bounding memory; patterns
        // regenerate identically from the seed.
        if (patternCache.size > 2048) patternCache.clear()
        val fresh = generatePattern(i, 0.12)
        patternCache[i] = fresh
        return fresh
    }

    // bottom-up mergesort of `order` by segment birth time; stable and alloc-free
    private fun sortByTime(count: Int) {
        var src = order
        var dst = scratchOrder
        var width = 1
        while (width < count) {
            var i = 0
            while (i < count) {
                val mid = minOf(i + width, count)
                val end = minOf(i + 2 * width, count)
                var l = i; var r = mid; var o = i
                while (l < mid && r < end) {
                    // Strict less-than takes from the left run on ties, which keeps equal birth
                    // times in index order.
                    if (segments[src[r] * SEG_FLOATS + F_BIRTH] <
                        segments[src[l] * SEG_FLOATS + F_BIRTH]) dst[o++] = src[r++]
                    else dst[o++] = src[l++]
                }
                while (l < mid) dst[o++] = src[l++]
                while (r < end) dst[o++] = src[r++]
                i += 2 * width
            }
            val tmp = src; src = dst; dst = tmp
            width *= 2
        }
        // After an odd number of passes the sorted result is in scratchOrder and must be copied
        // back.
        if (src !== order) System.arraycopy(src, 0, order, 0, count)
    }

    private fun ensureCandidateCapacity(s: Int) {
        if ((s + 1) * CAND_FLOATS > candidates.size) candidates = candidates.copyOf(candidates.size * 2)
    }

    private fun ensureSegmentCapacity(s: Int) {
        if ((s + 1) * SEG_FLOATS > segments.size) segments = segments.copyOf(segments.size * 2)
    }

    private const val CAND_FLOATS = 6
    private const val SEG_FLOATS = 11

    private const val F_I = 0
    private const val F_ALPHA = 1
    private const val F_AGE = 2
    private const val F_SETTLE = 3
    private const val F_BIRTH = 4
    private const val F_X = 5
    private const val F_SIZE = 6
    private const val F_WEIGHT = 7
    private const val F_DRIFT = 8
    private const val F_JITTER = 9
    private const val F_Y = 10
}
