/*
 * Builds procedural line-art meshes: a seeded stroke generator records segments and growing ends
 * as double arrays, and buildMesh packs them into the float layouts described on the object.
 * Built-in names go through buildFlag, which picks a drawing routine; stage captures go through
 * buildFromStage, which traces each captured stroke and sprouts branches from it. Every call
 * creates a fresh SeededStrokes from the seed, so equal inputs give equal arrays, and tipsFor
 * relies on this by rebuilding instead of caching. The random values stored with the tips are
 * drawn only after all drawing is finished, so they depend on how many numbers the drawing used.
 */
package app.fountain

import com.solnelin.pianocompanionengine.stage.StageData
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin

/**
 * Procedural flag meshes.
 *
 * `segs` packs 8 floats per segment: `(x0, y0, x1, y1, width, arc0, arc1, 0)`, with the
 * arc values divided by the largest arc of the mesh. `tips` packs 4 floats per growing
 * end: `(x, y, arc, random)`.
 */
object FlagBuilder {

  private const val DEFAULT_SEED = 7331

  /**
   * Holds one packed build; parts keeps each segment's phase tag, taken from the ninth value of
   * its stroke record.
   */
  private class FlagShape(
    val segments: FloatArray,
    val tips: FloatArray,
    private val parts: IntArray,
  )

  /**
   * Built-in flag id -> packed `segs` array (see the class doc for the layout).
   * Returns null for an unknown name.
   */
  fun getSegments(name: String, seed: Int = DEFAULT_SEED): FloatArray? = buildFlag(name, seed)?.segments

  /**
   * Built-in flag id -> palette of three RGB colours in 0..1 followed by an alpha,
   * or null for an unknown name.
   */
  fun getPalette(name: String): FloatArray? = when (name) {
    "jolly-roger" -> colorToRgb(0xF4EAD2) + colorToRgb(0xFFFFFF) + colorToRgb(0xFFC46B) + floatArrayOf(0.9f)
    else -> null
  }

  /** Mesh built from a stage capture — same algorithm as the built-ins; null for an empty stage. */
  fun buildFromStage(stage: StageData, seed: Int = DEFAULT_SEED): Pair<FloatArray, FloatArray>? {
    // An empty stage returns before any generator is created, so no work is done for it.
    if (stage.isEmpty) return null
    // A new generator per call means that a repeated call with the same stage and seed gives
    // identical arrays.
    val strokes = SeededStrokes(seed)
    strokes.generateFromStage(stage)
    val flag = buildMesh(strokes)
    return flag.segments to flag.tips
  }

  /**
   * Must name every case handled in buildFlag's when; a name listed here without a branch would
   * pass the check and produce empty arrays, because buildMesh would run with no strokes.
   */
  private val knownFlags = setOf("jolly-roger")

  /**
   * Names [getSegments] builds procedurally.
   */
  fun getKnownFlags(): Set<String> = knownFlags

  /**
   * Re-derives `tips` for a `segs` array already returned by [getSegments] with
   * the same name+seed; empty for an unknown name.
   * Throws if `segs` is not a build of that exact [name]/[seed].
   */
  fun tipsFor(name: String, segs: FloatArray, seed: Int = DEFAULT_SEED): FloatArray {
    // Builds the whole mesh again and returns its tips; an unknown name gives an empty array
    // before any size check.
    val flag = buildFlag(name, seed) ?: return FloatArray(0)
    // Only the length of segs is compared with the fresh build; its values are not read.
    require(segs.size == flag.segments.size) { "segs is not a build of $name with seed $seed" }
    return flag.tips
  }

  private fun buildFlag(name: String, seed: Int): FlagShape? {
    if (!knownFlags.contains(name)) return null
    val strokes = SeededStrokes(seed)
    // Each known name selects the routine that fills the generator's segment and tip lists.
    when (name) {
      "jolly-roger" -> strokes.buildJollyRoger()
    }
    return buildMesh(strokes)
  }

  /** Packs the generated strokes into float arrays, scaled by 0.992 and with arcs normalized. */
  private fun buildMesh(strokes: SeededStrokes): FlagShape {
    // The normalizing divisor is the largest end arc over tips and segments; start arcs are not
    // scanned, because every drawing routine gives a segment an end arc no smaller than its start
    // arc.
    var maxArc = 0.0
    for (tip in strokes.tips) {
      maxArc = max(maxArc, tip[2])
    }
    for (seg in strokes.segments) {
      maxArc = max(maxArc, seg[7])
    }
    // Zero strokes or all-zero arcs would make the divisor 0; using 1.0 keeps the arcs as they
    // are. With a divisor of 2.0, a segment spanning arcs 0.5 to 1.0 is stored as 0.25 to 0.5.
    if (maxArc <= 0.0) {
      maxArc = 1.0
    }
    val segs = FloatArray(strokes.segments.size * 8)
    val parts = IntArray(strokes.segments.size)
    for ((idx, seg) in strokes.segments.withIndex()) {
      val base = idx * 8
      segs[base] = (seg[0] * 0.992).toFloat()
      segs[base + 1] = (seg[1] * 0.992).toFloat()
      segs[base + 2] = (seg[2] * 0.992).toFloat()
      segs[base + 3] = (seg[3] * 0.992).toFloat()
      // Stores one width per segment as the mean of its start and end widths, scaled like the
      // positions: widths 0.010 and 0.008 give 0.009 × 0.992 = 0.008928.
      segs[base + 4] = ((seg[4] + seg[5]) / 2 * 0.992).toFloat()
      segs[base + 5] = (seg[6] / maxArc).toFloat()
      segs[base + 6] = (seg[7] / maxArc).toFloat()
      segs[base + 7] = 0.0f
      // The phase stamped when the segment was added, stored as a double and read back as an int.
      parts[idx] = seg[8].toInt()
    }
    val tips = FloatArray(strokes.tips.size * 4)
    for ((idx, tip) in strokes.tips.withIndex()) {
      val base = idx * 4
      tips[base] = (tip[0] * 0.992).toFloat()
      tips[base + 1] = (tip[1] * 0.992).toFloat()
      tips[base + 2] = (tip[2] / maxArc).toFloat()
      // The stored random value of each tip is discarded; a new one is drawn here in tip order,
      // continuing the same sequence used during drawing.
      tips[base + 3] = strokes.nextRandom().toFloat()
    }
    return FlagShape(segs, tips, parts)
  }

  /**
   * Splits a 0xRRGGBB value into three channels in 0..1, for example 0x80FF00 gives about 0.502,
   * 1.0 and 0.0; any bits above the low 24 are masked off.
   */
  private fun colorToRgb(color: Int): FloatArray = floatArrayOf(
    ((color shr 16) and 0xFF) / 255f,
    ((color shr 8) and 0xFF) / 255f,
    (color and 0xFF) / 255f,
  )

  /**
   * Collects strokes: each segment is nine doubles (x0, y0, x1, y1, startWidth, endWidth,
   * startArc, endArc, phase) and each tip is (x, y, arc, 0). The phase field is copied into every
   * segment as it is added, so drawing code sets it before drawing each group.
   */
  private class SeededStrokes(seed: Int) {
    val segments = ArrayList<DoubleArray>(9000)
    val tips = ArrayList<DoubleArray>(300)

    // Used by project to map shape units to mesh units: (1, 1) becomes (0.18, 0.61).
    private val centerX = 0.0
    private val centerY = 0.43
    private val scale = 0.18
    // Masked to an unsigned 32-bit state, so a seed of -1 starts as 0xFFFFFFFF.
    private var seed: Long = seed.toLong() and 0xFFFFFFFFL
    private var phase: Int = 0

    private fun project(x: Double, y: Double): DoubleArray =
      doubleArrayOf(centerX + x * scale, centerY + y * scale)

    // Returns origin + M·(u, v) with rows (a00, a01) and (a10, a11); the parameters alternate
    // origin and row, which callers must follow.
    private fun affinePoint(
      originX: Double,
      a00: Double,
      a01: Double,
      originY: Double,
      a10: Double,
      a11: Double,
      u: Double,
      v: Double,
    ): DoubleArray = doubleArrayOf(
      originX + a00 * u + a01 * v,
      originY + a10 * u + a11 * v,
    )

    // Catmull-Rom interpolation with the end points repeated as outer neighbours, so the curve
    // passes through every input point. n points give (n − 1) × steps + 1 outputs: 12 points at 14
    // steps give 155. One point returns just that point; an empty list throws at last().
    private fun smoothCurve(points: List<DoubleArray>, steps: Int): List<DoubleArray> {
      val out = ArrayList<DoubleArray>()
      var idx = 0
      while (idx < points.size - 1) {
        val p0 = points[max(idx - 1, 0)]
        val p1 = points[idx]
        val p2 = points[idx + 1]
        val p3 = points[min(idx + 2, points.size - 1)]
        for (t in 0 until steps) {
          val p = t.toDouble() / steps
          val p2p = p * p
          val p3p = p2p * p
          out.add(
            doubleArrayOf(
              0.5 * (2 * p1[0] + (-p0[0] + p2[0]) * p +
                (2 * p0[0] - 5 * p1[0] + 4 * p2[0] - p3[0]) * p2p +
                (-p0[0] + 3 * p1[0] - 3 * p2[0] + p3[0]) * p3p),
              0.5 * (2 * p1[1] + (-p0[1] + p2[1]) * p +
                (2 * p0[1] - 5 * p1[1] + 4 * p2[1] - p3[1]) * p2p +
                (-p0[1] + 3 * p1[1] - 3 * p2[1] + p3[1]) * p3p),
            ),
          )
        }
        idx += 1
      }
      out.add(points.last())
      return out
    }

    private fun pointInPolygon(
      x: Double,
      y: Double,
      polygon: List<DoubleArray>,
    ): Boolean {
      var inside = false
      val count = polygon.size
      var j = count - 1
      for (i in 0 until count) {
        val xi = polygon[i][0]
        val yi = polygon[i][1]
        val xj = polygon[j][0]
        val yj = polygon[j][1]
        // Even-odd ray casting: an edge toggles the result when it straddles y and its crossing
        // lies right of x. The straddle test also skips horizontal edges, so the division never
        // has a zero denominator.
        if ((yi > y) != (yj > y) &&
          x < (xj - xi) * (y - yi) / (yj - yi) + xi
        ) {
          inside = !inside
        }
        j = i
      }
      return inside
    }

    private fun polylineLength(points: List<DoubleArray>): Double {
      var total = 0.0
      for (i in 1 until points.size) {
        val prev = points[i - 1]
        val curr = points[i]
        total += hypot(curr[0] - prev[0], curr[1] - prev[1])
      }
      return total
    }

    /** Resamples a polyline to points [spacing] apart, keeping the end point if it is not too close. */
    private fun resample(points: List<DoubleArray>, spacing: Double): List<DoubleArray> {
      val out = arrayListOf(points[0])
      var carry = 0.0
      for (idx in 1 until points.size) {
        val x0 = points[idx - 1][0]
        val y0 = points[idx - 1][1]
        val x1 = points[idx][0]
        val y1 = points[idx][1]
        val dx = x1 - x0
        val dy = y1 - y0
        val segLen = hypot(dx, dy)
        // Written as a negated test so that zero-length and NaN edges are both skipped and leave
        // carry unchanged.
        if (!(segLen <= 0.0)) {
          var distNext = spacing - carry
          while (distNext <= segLen) {
            out.add(doubleArrayOf(x0 + dx * distNext / segLen, y0 + dy * distNext / segLen))
            distNext += spacing
          }
          carry = segLen - (distNext - spacing)
        }
      }
      val last = points[points.size - 1]
      if (hypot(last[0] - out.last()[0], last[1] - out.last()[1]) > 0.25 * spacing) {
        out.add(last)
      }
      // A line too short to emit any point is returned as its first and last points, so callers
      // always get at least two entries; an empty input throws at points[0].
      return if (out.size >= 2) out else listOf(points[0], last)
    }

    // Returns 65 points where the first and last share one angle, closing the loop. side (−1 or 1)
    // moves the centre to x = 0.40 × side and reverses the direction of travel; wave enlarges the
    // radius by up to 12% where the angle is a multiple of π/2.
    private fun ringPoints(side: Int): List<DoubleArray> {
      val ring = ArrayList<DoubleArray>()
      for (idx in 0..64) {
        val angle =
          Math.PI / 2 - side.toDouble() * 2 * Math.PI * idx / 64
        val wave = 1 + 0.12 * cos(2 * angle).pow(2)
        ring.add(
          project(
            0.40 * side + cos(angle) * 0.27 * wave,
            -0.12 + sin(angle) * 0.24 * wave - 0.05 * side * cos(angle),
          ),
        )
      }
      return ring
    }

    private fun addSegment(
      x0: Double,
      y0: Double,
      x1: Double,
      y1: Double,
      w0: Double,
      w1: Double,
      s0: Double,
      s1: Double,
    ) {
      segments.add(doubleArrayOf(x0, y0, x1, y1, w0, w1, s0, s1, phase.toDouble()))
    }

    /** Strokes a polyline, spreading [arcLen] over its segments in proportion to their length;
     * returns the arc at its end. Segments whose midpoint fails [keep] are skipped. */
    private fun strokeAlong(
      points: List<DoubleArray>,
      arc0: Double,
      arcLen: Double,
      width: Double,
      keep: ((Double, Double) -> Boolean)? = null,
    ): Double {
      var arc = arc0
      // A zero-length polyline is divided by 1e-6 instead, which makes every share zero rather
      // than NaN.
      val total = polylineLength(points).takeIf { it != 0.0 } ?: 1e-6
      for (idx in 0 until points.size - 1) {
        val p0 = points[idx][0]
        val p0y = points[idx][1]
        val p1 = points[idx + 1][0]
        val p1y = points[idx + 1][1]
        // Shares are proportional to edge length: edges of 0.1 and 0.3 with arcLen 0.8 get 0.2 and
        // 0.6.
        val len = hypot(p1 - p0, p1y - p0y) / total * arcLen
        if (keep == null || keep((p0 + p1) / 2, (p0y + p1y) / 2)) {
          addSegment(p0, p0y, p1, p1y, width, width, arc, arc + len)
        }
        // The arc advances even for skipped segments, so kept segments keep the positions they
        // would have if all were drawn, and the return value is about arc0 + arcLen either way.
        arc += len
      }
      return arc
    }

    fun nextRandom(): Double {
      // Linear congruential step modulo 2^32, scaled into [0, 1); a state of 0 yields 1013904223 /
      // 2^32 ≈ 0.236.
      seed = (seed * 1664525L + 1013904223L) and 0xFFFFFFFFL
      return seed.toDouble() / 4294967296.0
    }

    /** Grows a branch tree drawn in phase 1, restoring the current phase afterwards. */
    fun strokeBranch(
      x: Double,
      y: Double,
      angle: Double,
      length: Double,
      width: Double,
      arc0: Double,
      depth: Int,
    ) {
      // Saving and restoring lets callers in any phase add branches without changing the tag of
      // their later segments.
      val saved = phase
      phase = 1
      growBranch(x, y, angle, length, width, arc0, depth)
      phase = saved
    }

    // Draws six segments along a quadratically bending path, then recurses with depth reduced by
    // one, or ends in a coil and a tip. The number of random draws varies with the path taken,
    // which shifts every later value in the sequence.
    private fun growBranch(
      x: Double,
      y: Double,
      angle: Double,
      length: Double,
      width: Double,
      arc0: Double,
      depth: Int,
    ) {
      // advances the generator once; the value is unused
      nextRandom()
      // The same sign sets both the bend direction and the coil direction.
      val sign = if (nextRandom() < 0.5) -1.0 else 1.0
      val curve = (0.35 + nextRandom() * 0.45) * sign
      // With curve 0.5 and depth 2, bendScale is 0.9, so the end of the branch points 0.9 radians
      // away from its start angle.
      val bendScale = curve * (if (depth <= 3) 1.8 else 1.0)
      val bend = { p: Double -> angle + bendScale * p * p }
      var px = x
      var py = y
      var arc = arc0
      for (idx in 0..5) {
        val segLen = length / 6
        // The angle is sampled at each segment's midpoint parameter, 1/12, 3/12 and so on up to
        // 11/12.
        val theta = bend((idx + 0.5) / 6)
        val nx = px + cos(theta) * segLen
        val ny = py + sin(theta) * segLen
        // The width tapers linearly from width at the first segment's start to 0.82 × width at the
        // sixth segment's end.
        val w0 = width * (1 - 0.18 * idx / 6)
        val w1 = width * (1 - 0.18 * (idx + 1) / 6)
        addSegment(px, py, nx, ny, w0, w1, arc, arc + segLen)
        arc += segLen
        px = nx
        py = ny
      }
      val tipAngle = bend(1.0)
      // Recursion stops at depth 0, or earlier once a branch is shorter than 0.012.
      if (depth == 0 || length < 0.012) {
        val spirals = 1.1 + nextRandom() * 0.6
        val coilTurn = spirals * 2 * Math.PI
        // Lower bounds keep the coils of very small branches at a drawable size.
        var coilLen = max(length * 0.34, 0.006)
        var coilW = max(width * 0.9, 0.0016)
        var coilAngle = tipAngle
        for (idx in 0..21) {
          // Turn per step grows from 0.6x to about 1.36x of coilTurn/22, so the coil tightens while
          // coilLen shrinks by 0.9 each step (22 steps leave about 0.1 of the first length).
          val d = sign * coilTurn / 22 * (0.6 + 0.8 * idx / 22)
          coilAngle += d
          // Each step heads along the angle halfway through its turn, which keeps the coil
          // symmetric around its turning.
          val pre = coilAngle - d / 2
          val nx = px + cos(pre) * coilLen
          val ny = py + sin(pre) * coilLen
          val w1 = coilW * 0.96
          addSegment(px, py, nx, ny, coilW, w1, arc, arc + coilLen)
          arc += coilLen
          coilLen *= 0.9
          px = nx
          py = ny
          coilW = w1
        }
        // The tip sits at the coil end with the arc reached there; buildMesh replaces its random
        // slot.
        tips.add(doubleArrayOf(px, py, arc, 0.0))
        return
      }
      // Above depth 6 there are always two children and no random draw is made here; otherwise
      // there is a 35% chance of three.
      val branches = if (depth > 6 || nextRandom() >= 0.35) 2 else 3
      for (branch in 0 until branches) {
        val gap = 0.32 + nextRandom() * 0.22
        // Two children split at −gap and +gap; three children at −1.1 × gap, 0 and +1.1 × gap
        // around the tip angle.
        val split = if (branches == 2) {
          (if (branch == 0) -gap else gap)
        } else {
          (branch - 1) * gap * 1.1
        }
        val newAngle = split + tipAngle + (nextRandom() - 0.5) * 0.18
        // Each child is 68% to 80% of its parent's length and 0.68 of its width, and it starts at
        // the arc where the parent ended.
        val newLength = length * (0.68 + nextRandom() * 0.12)
        growBranch(px, py, newAngle, newLength, width * 0.68, arc, depth - 1)
      }
    }

    /** Appends [steps] points of a circle of [radius] around `(0, centerV)` in the given frame. */
    private fun addArc(
      poly: ArrayList<DoubleArray>,
      radius: Double,
      originX: Double,
      a00: Double,
      a01: Double,
      originY: Double,
      a10: Double,
      a11: Double,
      centerV: Double,
      startAngle: Double,
      endAngle: Double,
      steps: Int,
    ) {
      // Starts at idx 1, so the point at startAngle is left out and the point at endAngle is
      // included, which lets successive calls continue a polygon without repeating a vertex.
      for (idx in 1..steps) {
        val angle = startAngle + (endAngle - startAngle) * idx / steps
        poly.add(
          affinePoint(
            originX,
            a00,
            a01,
            originY,
            a10,
            a11,
            cos(angle) * radius,
            centerV + sin(angle) * radius,
          ),
        )
      }
    }

    // Reads each stroke as flat x,y pairs; strokes with fewer than four values are skipped and an
    // odd trailing value is ignored. The arc carries across strokes, so later strokes receive
    // later arcs.
    fun generateFromStage(stage: StageData) {
      phase = 0
      var arc = 0.0
      for (stroke in stage.strokes) {
        if (stroke.size >= 4) {
          val points = (0 until stroke.size / 2).map {
            val i = it * 2
            doubleArrayOf(stroke[i] * 0.22, stroke[i + 1] * 0.22 + 0.45)
          }
          val line = resample(points, 0.006)
          for (idx in 0 until line.size - 1) {
            val p0 = line[idx][0]
            val p0y = line[idx][1]
            val p1 = line[idx + 1][0]
            val p1y = line[idx + 1][1]
            val len = hypot(p1 - p0, p1y - p0y)
            // The width is 0.011 at both ends of a line and 0.016 at its middle.
            val width = sin(idx.toDouble() / (line.size - 1) * Math.PI) * 0.005 + 0.011
            val next = arc + len
            addSegment(p0, p0y, p1, p1y, width, width, arc, next)
            // Branches sprout at indices 6, 17, 28 and so on, provided at least eight more indices
            // remain; each points outward from (0, 0.45) with jitter of up to ±0.45 radians and
            // gets depth 2, or depth 3 with 40% chance.
            if (idx % 11 == 6 && idx < line.size - 8) {
              strokeBranch(
                p0,
                p0y,
                atan2(p0y - 0.45, p0) + (nextRandom() - 0.5) * 0.9,
                0.03 + nextRandom() * 0.025,
                0.0045,
                next,
                (if (nextRandom() < 0.4) 1 else 0) + 2,
              )
            }
            arc = next
          }
        }
      }
    }

    fun buildJollyRoger() {
      // Right half of the outline in shape units, from the bottom (y −1.22) to the top (y 1.16);
      // the left half is its mirror.
      val outline = listOf(
        0.0 to -1.22, 0.30 to -1.22, 0.48 to -1.08, 0.53 to -0.82,
        0.62 to -0.62, 0.84 to -0.48, 0.97 to -0.20, 1.00 to 0.18,
        0.92 to 0.58, 0.70 to 0.90, 0.38 to 1.10, 0.0 to 1.16,
      )
      val cranium = ArrayList<DoubleArray>()
      for ((ox, oy) in outline) {
        cranium.add(project(ox, oy))
      }
      val smooth = smoothCurve(cranium, 14)
      val mirrored = ArrayList<DoubleArray>()
      for (pt in smooth) {
        mirrored.add(doubleArrayOf(2 * centerX - pt[0], pt[1]))
      }
      // The right half followed by the reversed left half forms one closed polygon, which
      // insideSkull uses to test eye segments.
      val cranskull = smooth + mirrored.asReversed()
      fun insideSkull(x: Double, y: Double): Boolean =
        pointInPolygon(x, y, cranskull)

      phase = 0
      var maxArc = 0.0
      // Both halves start from arc 0, so they run in parallel from the bottom point; maxArc is the
      // length of one half.
      for (poly in listOf(mirrored, smooth)) {
        var arc = 0.0
        for (idx in 0 until poly.size - 1) {
          val p0 = poly[idx][0]
          val p0y = poly[idx][1]
          val p1 = poly[idx + 1][0]
          val p1y = poly[idx + 1][1]
          val len = hypot(p1 - p0, p1y - p0y)
          val width = sin(idx.toDouble() / (poly.size - 1) * Math.PI) * 0.005 + 0.011
          addSegment(p0, p0y, p1, p1y, width, width, arc, arc + len)
          if (idx % 11 == 6 && idx < poly.size - 8) {
            strokeBranch(
              p0,
              p0y,
              atan2(p0y - centerY, p0 - centerX) + (nextRandom() - 0.5) * 0.9,
              nextRandom() * 0.025 + 0.03,
              0.0045,
              arc + len,
              (if (nextRandom() < 0.4) 1 else 0) + 2,
            )
          }
          arc += len
        }
        maxArc = max(maxArc, arc)
      }

      // The rings and the closed visor line share the arc window jawStart to 1.22 × maxArc, so
      // they are drawn over the same span.
      phase = 2
      val jawStart = maxArc
      val jawSpan = maxArc * 0.22
      for (side in listOf(-1, 1)) {
        val rung = ringPoints(side)
        strokeAlong(rung, jawStart, jawSpan, 0.011)
      }
      val visor = listOf(
        0.0 to -0.42, 0.1 to -0.62, 0.04 to -0.66, 0.0 to -0.60,
        -0.04 to -0.66, -0.1 to -0.62, 0.0 to -0.42,
      )
      val visorPoly = ArrayList<DoubleArray>()
      for ((ox, oy) in visor) {
        visorPoly.add(project(ox, oy))
      }
      val visorLine = smoothCurve(visorPoly, 6)
      strokeAlong(visorLine, jawStart, jawSpan, 0.009)

      phase = 3
      val boneStart = jawStart + jawSpan
      val boneSpan = maxArc * 0.18
      for (side in listOf(-1, 1)) {
        val shapeStart = project(0.0, -0.95)
        val shapeEnd = project(side * 0.22, -0.97)
        val shapeMid = project(side * 0.44, -0.93)
        // smoothCurve passes through these three points in the order listed.
        val line = smoothCurve(listOf(shapeStart, shapeEnd, shapeMid), 10)
        strokeAlong(line, boneStart, boneSpan * 0.5, 0.008)
      }
      val toothOffsets = doubleArrayOf(-0.30, -0.15, 0.0, 0.15, 0.30)
      // Tooth i starts at boneStart + (0.5 + 0.08 i) × boneSpan and runs for 0.18 × boneSpan, so
      // the fifth tooth ends exactly at boneStart + boneSpan.
      for ((toothIndex, ox) in toothOffsets.withIndex()) {
        val tooth = listOf(project(ox, -0.80), project(ox * 1.04, -1.12))
        strokeAlong(tooth, boneStart + boneSpan * 0.5 + toothIndex * 0.08 * boneSpan, boneSpan * 0.18, 0.007)
      }

      phase = 4
      val eyeStart = boneStart + boneSpan
      val eyeSpan = maxArc * 0.55
      var maxReach = eyeStart
      for (side in listOf(-1, 1)) {
        // Four shapes in all, one per side and end; u is the shape axis tilted by ±0.52 radians,
        // and the v column (−uy, ux) is perpendicular to it.
        val angle = side * 0.52
        val cosA = cos(angle)
        val sinA = sin(angle)
        for (end in listOf(-1, 1)) {
          val ux = cosA * end
          val uy = end * sinA
          val vx = -uy
          val openingX = centerX + 0.34 * ux
          val openingY = centerY - 0.02 + 0.34 * uy
          val poly = ArrayList<DoubleArray>()
          // Outline in (u, v): a line at v = 0.012 from u = −0.34 to −0.019, two arcs of radius
          // 0.021 with fixed end angles, then a line back at v = −0.012.
          for (i in 0..30) {
            val x = -0.34 + 0.321 * i / 30
            poly.add(affinePoint(openingX, ux, vx, openingY, uy, ux, x, 0.012))
          }
          val topCx = 0.019
          val topAngle1 = asin(0.33333333333333326) + Math.PI
          val topAngle2 = -asin(0.9047619047619047)
          addArc(poly, 0.021, openingX, ux, vx, openingY, uy, ux, topCx, topAngle1, topAngle2, 28)
          val botCx = -0.019
          val botAngle1 = asin(0.9047619047619047)
          val botAngle2 = -Math.PI - asin(0.33333333333333326)
          addArc(
            poly,
            0.021,
            openingX,
            ux,
            vx,
            openingY,
            uy,
            ux,
            botCx,
            botAngle1,
            botAngle2,
            28,
          )
          for (i in 1..30) {
            val x = -0.019 - i * 0.321 / 30
            poly.add(affinePoint(openingX, ux, vx, openingY, uy, ux, x, -0.012))
          }
          // Segments whose midpoint falls inside the skull polygon are skipped, but their arc
          // still counts.
          val reach = strokeAlong(
            poly,
            eyeStart,
            eyeSpan,
            0.009,
          ) { x, y -> !insideSkull(x, y) }
          val smoulderPt = affinePoint(openingX, ux, vx, openingY, uy, ux, 0.035, 0.0)
          // The fixed tip sits 0.035 along u, with its arc at 55% of the eye span.
          tips.add(doubleArrayOf(smoulderPt[0], smoulderPt[1], eyeStart + eyeSpan * 0.55, 0.0))
          val livingStart = affinePoint(openingX, ux, vx, openingY, uy, ux, 0.03, 0.0)
          val bloomAngle = atan2(uy, ux) + (nextRandom() - 0.5) * 0.6
          val bloomLen = 0.03 + nextRandom() * 0.02
          strokeBranch(
            livingStart[0],
            livingStart[1],
            bloomAngle,
            bloomLen,
            0.004,
            eyeStart + eyeSpan * 0.50,
            2,
          )
          // Because strokeAlong adds the full span, reach is about eyeStart + eyeSpan for every
          // shape.
          maxReach = max(maxReach, reach)
        }
      }

      // Branch coils can run beyond the eye span, so the largest arc drawn so far is found by
      // scanning every tip and segment.
      var skullReach = maxReach
      for (tip in tips) {
        skullReach = max(skullReach, tip[2])
      }
      for (seg in segments) {
        skullReach = max(skullReach, seg[7])
      }
      // Ten tips in all, scattered within ±0.09 by ±0.08 shape units of each ring centre. They all
      // take the largest arc, so buildMesh normalizes their arc to exactly 1.0.
      for (side in listOf(-1, 1)) {
        for (idx in 0 until 5) {
          val smouldering = project(
            0.40 * side + (nextRandom() - 0.5) * 0.18,
            -0.12 + (nextRandom() - 0.5) * 0.16,
          )
          tips.add(
            doubleArrayOf(
              smouldering[0],
              smouldering[1],
              skullReach,
              0.0,
            ),
          )
        }
      }
    }
  }

}
