/*
 * Builds a deterministic, seeded fractal tree as a flat float array of segments, picks leaf tips
 * from it and maps playback progress to a 0..1 growth value. buildSegments seeds a counter-based
 * random source and recurses through addBranch, which lays curved stems and ends each deepest
 * branch with an addArc spiral. Both write through addSegment into one shared list, so the random
 * calls' order fixes the shape for a given seed. leafPoints reads that array back using the same
 * offsets.
 */
package com.solnelin.pianocompanionengine.stage

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sin

object FractalTreeBuilder {
    // Each segment is stored as 8 floats: x0, y0, x1, y1, width, zStart, zEnd, isLeaf
    private const val STEM_PARAMS = 8
    private const val PARAM_X1 = 2
    private const val PARAM_Y1 = 3
    private const val PARAM_Z_START = 5
    private const val PARAM_Z_END = 6
    private const val PARAM_IS_LEAF = 7
    private const val BASE_LENGTH = 0.24f
    private const val STEM_WIDTH = 0.022f
    private const val MAX_DEPTH = 8
    private const val FIRST_NOTE_TO_FRUIT_MS = 400f
    private const val SEQUENCE_GROWTH_EXPONENT = 0.85f

    /**
     * The depth is clamped to 2..8. Afterwards every z is divided by the largest zEnd, so the
     * farthest tip ends at 1, and drawing can compare a growth value against zStart/zEnd.
     */
    fun buildSegments(seed: Int, depth: Int): FloatArray {
        val segs = ArrayList<Float>(STEM_PARAMS * 1024)
        val prng = SeededRandom(seed)
        addBranch(
            segs = segs,
            rnd = prng,
            x = 0f,
            y = 0f,
            angle = (Math.PI / 2).toFloat(),
            length = BASE_LENGTH,
            width = STEM_WIDTH,
            depth = 0,
            maxDepth = depth.coerceIn(2, MAX_DEPTH),
            z = 0f,
            curvatureScale = 1f
        )
        val out = segs.toFloatArray()
        var maxZ = 0f
        // Each z is the arc length walked from the root, so the largest zEnd is the longest
        // root-to-tip path.
        for (i in out.indices step STEM_PARAMS) {
            maxZ = max(maxZ, out[i + PARAM_Z_END])
        }
        if (maxZ > 0f) {
            for (i in out.indices step STEM_PARAMS) {
                out[i + PARAM_Z_START] = out[i + PARAM_Z_START] / maxZ
                out[i + PARAM_Z_END] = out[i + PARAM_Z_END] / maxZ
            }
        }
        return out
    }

    // Picks the end point of every 12th consecutive leaf segment
    fun leafPoints(segs: FloatArray): FloatArray {
        val leaves = ArrayList<Float>()
        var seenPrimary = 0
        for (i in segs.indices step STEM_PARAMS) {
            // Any non-leaf segment resets the run. addArc emits exactly 12 leaf segments in a row
            // after non-leaf stems, so each spiral yields one point: the end of its last segment.
            if (segs[i + PARAM_IS_LEAF] > 0.5f) {
                seenPrimary++
                if (seenPrimary != 12) continue
                leaves.add(segs[i + PARAM_X1])
                leaves.add(segs[i + PARAM_Y1])
                leaves.add(segs[i + PARAM_Z_END])
                // Each point takes 4 floats: x, y, normalised z, and a hash keyed on the segment's
                // float offset.
                leaves.add(StageParticleRenderer.hash(i, 3, 977))
            }
            seenPrimary = 0
        }
        return leaves.toFloatArray()
    }

    fun growthAt(take: NoteSequence, positionMs: Long): Float {
        if (take.noteSpans.isEmpty()) return 0f
        // With an offset, growth follows wall-clock time alone, reaching 1 at 90 s.
        val growth = if (take.hasOffset) {
            (positionMs / 90_000f).coerceIn(0f, 1f).pow(SEQUENCE_GROWTH_EXPONENT)
        } else {
            var cumulative = 0f
            for (spanIndex in take.noteSpans.indices) {
                val span = take.noteSpans[spanIndex]
                // Stops at the first span that starts after positionMs, so that span and all spans
                // after it add zero.
                if (span.startTime > positionMs) break
                val elapsed = (positionMs - span.startTime) / FIRST_NOTE_TO_FRUIT_MS
                cumulative += elapsed.coerceIn(0f, 1f)
            }
            (cumulative / take.noteSpans.size).coerceIn(0f, 1f)
                .pow(SEQUENCE_GROWTH_EXPONENT)
        }
        return growth
    }

    private fun addBranch(
        segs: ArrayList<Float>,
        rnd: SeededRandom,
        x: Float,
        y: Float,
        angle: Float,
        length: Float,
        width: Float,
        depth: Int,
        maxDepth: Int,
        z: Float,
        curvatureScale: Float
    ) {
        // The sign is shared with this branch's tip spiral, so the spiral curls the same way as
        // its stem.
        val direction = if (rnd.nextFloat() < 0.5f) -1f else 1f
        val curvatureRate =
            direction * (0.05f + rnd.nextFloat() * 0.10f) *
                (1f + depth * 0.8f / maxDepth)
        val arcSegments = 5
        val stepLength = length / arcSegments
        var bx = x
        var by = y
        var bz = z
        var ba = angle
        for (segment in 0 until arcSegments) {
            val segmentIndex = segment.toFloat()
            // The turn per step rises from 0.4× to 1.36× the rate along the 5 steps, giving a
            // tightening curve.
            ba += (1.2f * segmentIndex / arcSegments + 0.4f) * curvatureRate * curvatureScale
            val x1 = bx + cos(ba.toDouble()).toFloat() * stepLength
            val y1 = by + sin(ba.toDouble()).toFloat() * stepLength
            val z1 = bz + stepLength
            // Width tapers from 100% to 80% over the five steps.
            addSegment(segs, bx, by, x1, y1, width * (1f - segmentIndex * 0.25f / arcSegments), bz, z1, 0f)
            bx = x1
            by = y1
            bz = z1
        }
        if (depth >= maxDepth) {
            addArc(segs, rnd, bx, by, ba, stepLength, width * 0.75f, bz, direction)
            return
        }
        // Each branch gets 3 children with about 30% chance, otherwise 2. With three, sides are
        // -1, 0 and 1, so the middle child keeps the parent heading apart from jitter.
        val childCount = if (rnd.nextFloat() < 0.3f) 3 else 2
        repeat(childCount) { index ->
            val side = when {
                childCount == 2 && index == 0 -> -1f
                childCount == 2 -> 1f
                else -> (index - 1).toFloat()
            }
            addBranch(
                segs = segs,
                rnd = rnd,
                x = bx,
                y = by,
                angle = ba + side * (0.32f + rnd.nextFloat() * 0.38f) +
                    (rnd.nextFloat() - 0.5f) * 0.2f,
                length = length * (0.7f + rnd.nextFloat() * 0.12f),
                width = width * 0.68f,
                depth = depth + 1,
                maxDepth = maxDepth,
                z = bz,
                curvatureScale = curvatureScale
            )
        }
    }

    // Curls the branch tip into a shrinking spiral of leaf segments
    private fun addArc(
        segs: ArrayList<Float>,
        rnd: SeededRandom,
        x: Float,
        y: Float,
        angle: Float,
        radius: Float,
        width: Float,
        z: Float,
        direction: Float
    ) {
        // The sweep is 1.1 to 1.7 full turns, split into 12 equal angular steps.
        val sweep = (1.1f + rnd.nextFloat() * 0.6f) * 2f * PI.toFloat()
        val arcSegments = 12
        var cx = x
        var cy = y
        var cz = z
        var ca = angle
        val sweepStep = direction * sweep / arcSegments
        val arcRadius = radius * 0.9f
        for (segment in 0 until arcSegments) {
            val progress = segment.toFloat() / arcSegments
            ca += sweepStep
            // The step shrinks from 0.9·radius to 0.3125·radius at the last step (progress 11/12),
            // so the curl tightens into a spiral.
            val stepLength = (1f - 0.75f * progress) * arcRadius
            val x1 = cx + cos(ca.toDouble()).toFloat() * stepLength
            val y1 = cy + sin(ca.toDouble()).toFloat() * stepLength
            val z1 = cz + stepLength
            addSegment(
                segs,
                cx,
                cy,
                x1,
                y1,
                width * (1f - 0.6f * progress),
                cz,
                z1,
                1f
            )
            cx = x1
            cy = y1
            cz = z1
        }
    }

    private fun addSegment(
        segs: ArrayList<Float>,
        x0: Float,
        y0: Float,
        x1: Float,
        y1: Float,
        width: Float,
        z0: Float,
        z1: Float,
        isLeaf: Float
    ) {
        // The write order must match the PARAM_ offsets and STEM_PARAMS (8) used by the readers.
        segs.add(x0)
        segs.add(y0)
        segs.add(x1)
        segs.add(y1)
        segs.add(width)
        segs.add(z0)
        segs.add(z1)
        segs.add(isLeaf)
    }

    private class SeededRandom(private val seed: Int) {
        private var index = 0
        /**
         * The output depends only on the seed and how many draws came before, so the same call
         * sequence gives the same tree.
         */
        fun nextFloat(): Float = StageParticleRenderer.hash(seed, index++, 977)
    }
}
