/*
 * Turns a take's notes into animated point-sprite effects, one frame per call. Each render
 * function takes the current time and works out how long ago each note or chord group started. It
 * writes sprites for those still alive into a caller-supplied float array through a VertexWriter
 * and returns the next free sprite index, so effects can be chained into one buffer. The chord
 * groups, accent picks and per-note spark paths are built once per take and held in two volatile
 * caches compared by identity. Every random choice comes from SeededRandom seeded with note time,
 * pitch or group stage, so any frame can be recomputed from the time alone.
 */
package app.fountain

import app.stage.PianoKeyLayout

import com.solnelin.pianocompanionengine.stage.NoteSequence
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Procedural note effects: rockets, flares, bursts, fireworks and trails.
 *
 * Each effect writes point sprites (nine floats each: position, size, color, alpha and shape)
 * into a shared vertex array through [VertexWriter] and returns the index after the last sprite
 * written. Randomness is seeded from note data, so the same take always renders the same shape.
 */
object NoteRenderer2 {

    const val sliceCount = 8

    /** One same-frame run of notes (a chord). */
    class NoteGroup(
        val time: Float, val notes: List<Int>, val meanX: Float, val count: Int,
        private val peakVelocity: Float, val lowestPitch: Int, val index: Int, val weight: Float,
    ) {
        // Seed for this group's randomness; starts at the group's index.
        var stage = index
    }

    /**
     * Per-take result of getLayout: events holds every chord group in time order, each group's
     * index equal to its list position; fwAccents holds the indices of accent groups; rockets
     * holds the groups that launch a firework.
     */
    private class TakeLayout(
        val take: NoteSequence, val events: List<NoteGroup>,
        val fwAccents: Set<Int>, val rockets: List<NoteGroup>,
    )

    // Cached per take (compared by identity).
    @Volatile
    private var cachedParticles: Pair<NoteSequence, List<Spark>>? = null
    /**
     * Both caches hold only the most recent take; a different take object, even one with equal
     * contents, triggers a rebuild and replaces the entry.
     */
    @Volatile
    private var cachedLayout: TakeLayout? = null

    private fun keyCenter(note: Note) = PianoKeyLayout.keyPosition(note.pitch).toDouble()
    /**
     * Start time in seconds (startTime divided by 1000), the clock that every age in this object
     * is measured on.
     */
    private fun noteTime(note: Note) = note.startTime / 1000.0
    /**
     * Start time truncated to whole milliseconds, used as a seed so each note gets its own
     * repeatable random stream.
     */
    private fun noteSeed(note: Note) = (noteTime(note) * 1000).toInt()
    /**
     * Maps velocity 0..127 onto 0..1; 127 gives 1.0.
     */
    private fun noteVelocity(note: Note) = note.velocity / 127.0

    // ── Algorithm helpers ───────────────────────────────────────────────────

    class SeededRandom(seed: Int, b: Int = 0, c: Int = 0) {
        /**
         * Mixes the seed and the two extra inputs into one Int; products that overflow wrap
         * silently, so any inputs are valid and equal inputs always give the same sequence.
         */
        private var state = seed * 0x9E3779B1.toInt() + b * 40503 + c * 0x85EBCA77.toInt() + 17
        /**
         * The first two outputs are thrown away, so the first value a caller sees has already
         * passed through three update steps.
         */
        init { next(); next() }
        fun next(): Double {
            // Linear congruential step; Int overflow makes the arithmetic modulo 2^32.
            state = state * 1664525 + 1013904223
            // Reads the state as unsigned 32 bits and divides by 2^32, so results lie in [0, 1)
            // and never reach 1; this keeps expressions like (size * next()).toInt() inside a
            // list.
            return (state.toLong() and 0xFFFFFFFFL) / 4294967296.0
        }
    }

    private val WHITE = doubleArrayOf(1.0, 1.0, 1.0)
    /**
     * Pairs of (delay in seconds, strength) for the two expanding rings in renderBursts.
     */
    private val fadeStops = listOf(0.0 to 1.0, 0.07 to 0.6)
    /**
     * Shares of the landed sparks at which renderRockets fires an arrival puff.
     */
    private val beatFractions = doubleArrayOf(0.25, 0.5, 0.75, 1.0)
    /**
     * Packed 0xRRGGBB integers; each is split by shifting 16, 8 and 0 bits, masking one byte and
     * dividing by 255, giving three channels in 0..1.
     */
    private val noteColors = listOf(
        0xFF004D, 0xFFA300, 0xFFEC27, 0x00E436, 0x29ADFF, 0x83769C,
        0xFF77A8, 0xFFCCAA, 0xFFF1E8, 0x7E2553, 0x008751, 0x1D2B53,
    ).map { hex -> DoubleArray(3) { i -> ((hex shr (16 - i * 8)) and 0xFF) / 255.0 } }

    private fun clamp(value: Double, low: Double, high: Double) = min(high, max(low, value))
    private fun lerp(a: Double, b: Double, t: Double) = a + (b - a) * t
    /**
     * Mixes each channel separately; t is not clamped.
     */
    private fun lerpColor(a: DoubleArray, b: DoubleArray, t: Double) =
        doubleArrayOf(lerp(a[0], b[0], t), lerp(a[1], b[1], t), lerp(a[2], b[2], t))
    private fun scaleColor(c: DoubleArray, s: Double) = doubleArrayOf(c[0] * s, c[1] * s, c[2] * s)
    private fun FloatArray.toDoubles() = doubleArrayOf(this[0].toDouble(), this[1].toDouble(), this[2].toDouble())
    /**
     * Clamped outside 0..1; t = 0.5 gives 0.75.
     */
    private fun easeOutQuad(t: Double): Double {
        if (t <= 0.0) return 0.0
        if (t >= 1.0) return 1.0
        return 1.0 - (1.0 - t) * (1.0 - t)
    }
    /**
     * t = 0.5 gives 1 − 2^−5 = 0.96875, so most of the motion happens early; clamped outside 0..1.
     */
    private fun easeOutExpo(t: Double): Double {
        if (t <= 0.0) return 0.0
        if (t >= 1.0) return 1.0
        return 1.0 - 2.0.pow(-10 * t)
    }
    /**
     * Ties round upward, also for negatives: 2.5 gives 3 and −2.5 gives −2.
     */
    private fun roundHalfUp(x: Double) = floor(x + 0.5)
    /**
     * Nearest multiple of step: with step 0.16 and value 0.25, 1.5625 rounds to 2, giving 0.32.
     */
    private fun snapToGrid(step: Double, value: Double) = roundHalfUp(value / step) * step

    // ── Chord selection & layout ────────────────────────────────────────────

    /** Groups notes that land within 35 ms of each other. Returns [] for an empty take. */
    fun groupChords(notes: List<Note>): List<NoteGroup> {
        // Sorts indices rather than notes, so each group keeps indices into the original list,
        // which every effect uses to look notes up.
        val order = notes.indices.sortedBy { noteTime(notes[it]) }
        val groups = ArrayList<Pair<Double, MutableList<Int>>>()
        for (i in order) {
            // A note joins the open group when it starts within 0.035 s of that group's first
            // note, not of the previous note: notes at 0.000, 0.020 and 0.050 s make two groups.
            val last = groups.lastOrNull()
            if (last != null && noteTime(notes[i]) - last.first < 0.035) last.second.add(i)
            else groups.add(noteTime(notes[i]) to mutableListOf(i))
        }
        // The group index is the list position, which renderTrails relies on when it reads
        // events[index].
        return groups.mapIndexed { index, (time, indices) ->
            val meanX = indices.sumOf { keyCenter(notes[it]) } / indices.size
            // Highest velocity in the group, folded from the first note, so the empty case cannot
            // arise.
            val peak = indices.drop(1).fold(noteVelocity(notes[indices[0]])) { acc, i -> max(acc, noteVelocity(notes[i])) }
            val low = indices.drop(1).fold(notes[indices[0]].pitch) { acc, i -> if (acc <= notes[i].pitch) acc else notes[i].pitch }
            // Weight grows with chord size, loudness and a bass note below pitch 48, then is
            // clamped to 0.2..1.6. For example, three notes with peak 0.8 and lowest pitch 40 give
            // 0.4 + 0.44 + 0.12 + 0.2 = 1.16.
            val weight = clamp(0.4 + (indices.size - 1) * 0.22 + (peak - 0.6) * 0.6 + if (low < 48) 0.2 else 0.0, 0.2, 1.6)
            NoteGroup(time.toFloat(), indices, meanX.toFloat(), indices.size, peak.toFloat(), low, index, weight.toFloat())
        }
    }

    /** Picks the heaviest groups, at least [minGap] apart, about one per [span] seconds (at least two). */
    fun selectSpacedNotes(events: List<NoteGroup>, minGap: Float, span: Float): List<NoteGroup> {
        if (events.isEmpty()) return emptyList()
        // The limit is the take's length divided by span, rounded up, but never below 2: groups
        // from 0 to 9 s with span 2 allow ceil(4.5) = 5 picks.
        val limit = max(2.0, ceil((events.last().time.toDouble() - events.first().time) / span)).toInt()
        val picked = ArrayList<NoteGroup>()
        val byWeight = Comparator<NoteGroup> { a, b -> b.weight.compareTo(a.weight) }
        // Heaviest first; equal weights fall back to the earlier time, so the order is fully
        // determined.
        val ranked = events.sortedWith(Comparator { a, b -> byWeight.compare(a, b).let { if (it != 0) it else a.time.compareTo(b.time) } })
        for (e in ranked) {
            if (picked.size >= limit) break
            // Skips any candidate closer than minGap to a group already picked, so lighter groups
            // can fill gaps where heavier ones crowd each other.
            if (picked.any { !(abs(it.time - e.time) >= minGap) }) continue
            picked.add(e)
        }
        // Returned in time order, not weight order.
        return picked.sortedBy { it.time }
    }

    private fun getLayout(take: NoteSequence): TakeLayout {
        // The identity check returns the cached layout for the same take object without
        // regrouping.
        cachedLayout?.let { if (it.take === take) return it }
        val events = groupChords(take.noteSpans)
        // With an offset, each group's seed becomes its time in whole milliseconds instead of its
        // index.
        if (take.hasOffset) events.forEach { it.stage = (it.time * 1000f).toInt() }
        val fwAccents = selectSpacedNotes(events, minGap = 1.2f, span = 2.0f).map { it.index }.toSet()
        val rockets = ArrayList<NoteGroup>()
        // Starts far in the past, so the first group always launches.
        var lastHorizon = -9.0
        // A group closer than 0.16 s to the previous rocket only launches if it is an accent.
        for (e in events) {
            // With a launch at 1.00 s, a group at 1.10 s is skipped unless it is an accent, while
            // one at 1.20 s launches; skipped groups never move lastHorizon.
            val skip = e.time - lastHorizon < 0.16 && e.index !in fwAccents
            if (skip) continue
            lastHorizon = e.time.toDouble()
            rockets.add(e)
        }
        return TakeLayout(take, events, fwAccents, rockets).also { cachedLayout = it }
    }

    /**
     * Seconds a firework group stays drawn after its chord starts.
     */
    private val flyTime = 3.2

    // ── Shared geometry ─────────────────────────────────────────────────────

    private class Spark(val noteIndex: Int, val angle: Double, val length: Double, val startTime: Double, val duration: Double, val drift: Double, val endTime: Double, val weight: Double)

    /**
     * Builds every note's sparks once per take, each with a random angle, reach, timing and drift
     * drawn from a stream seeded by the note's time and pitch.
     */
    private fun buildSparks(take: NoteSequence): List<Spark> {
        cachedParticles?.let { if (it.first === take) return it.second }
        val sparks = ArrayList<Spark>()
        var index = 0
        for (note in take.noteSpans) {
            val rng = SeededRandom(noteSeed(note), note.pitch, 3)
            // Velocity 1.0 gives 8 sparks and velocity 0 gives 4.
            val count = roundHalfUp(noteVelocity(note) * 4).toInt() + 4
            repeat(count) {
                // Angles lie between 0.15π and 0.85π, so every spark leaves its key upward, never
                // flat.
                val angle = (rng.next() * 0.7 + 0.15) * Math.PI
                val length = rng.next() * 1.4 + 0.8
                val startTime = rng.next() * 0.18 + 0.22
                val duration = rng.next() * 0.3 + 0.45
                val drift = (rng.next() - 0.5) * 8
                val weight = rng.next() * 0.2 + 0.28
                // endTime is the absolute time the spark reaches the source: note time plus
                // fly-out time plus curve duration.
                sparks.add(Spark(index, angle, length, startTime, duration, drift, noteTime(note) + startTime + duration, weight))
            }
            index++
        }
        /**
         * Sorted by arrival; renderRockets reads sparks[i].endTime as the moment the first i + 1
         * sparks have all landed.
         */
        val ordered = sparks.sortedBy { it.endTime }
        cachedParticles = take to ordered
        return ordered
    }

    /**
     * Distance along the angle eases toward radius·stretch by (1 − e^(−t/stretch)), the vertical
     * part is scaled by 0.9, and gravity pulls down by ½·gravity·t². A smaller stretch stops the
     * spark sooner and closer.
     */
    private fun arcPoint(origin: DoubleArray, angle: Double, radius: Double, stretch: Double, gravity: Double, t: Double) =
        doubleArrayOf(
            origin[0] + cos(angle) * radius * stretch * (1 - exp(-t / stretch)),
            origin[1] + sin(angle) * radius * stretch * (1 - exp(-t / stretch)) * 0.9 - 0.5 * gravity * t * t,
        )

    // ── Rockets ─────────────────────────────────────────────────────────────

    /** Flies out from the key, then curves along a quadratic Bezier into [origin]. */
    private fun rocketPosition(notes: List<Note>, scale: Double, origin: DoubleArray, rocket: Spark, t: Double): DoubleArray {
        // Before startTime the spark flies out from its key with an exponential ease (time
        // constant 0.1 s) while drifting up by scale·0.25 per second; after it, the spark follows
        // the curve.
        val note = notes[rocket.noteIndex]
        val from = keyCenter(note)
        val reach = rocket.length * scale
        if (t < rocket.startTime) {
            val dx = cos(rocket.angle) * reach
            return doubleArrayOf(
                from + dx * (1 - exp(-t / 0.1)),
                sin(rocket.angle) * reach * (1 - exp(-t / 0.1)) + 0.3 + scale * 0.25 * t,
            )
        }
        val burst = doubleArrayOf(
            from + cos(rocket.angle) * reach,
            sin(rocket.angle) * reach + 0.3 + scale * 0.25 * rocket.startTime,
        )
        // The control point shifts the curve sideways by drift·scale and a quarter of the way
        // toward origin's height.
        val control = doubleArrayOf(burst[0] + rocket.drift * scale, burst[1] + (origin[1] - burst[1]) * 0.25)
        // Progress runs over duration; easeInCubic clamps it, so at or after endTime the spark
        // sits exactly on origin.
        val p = easeInCubic((t - rocket.startTime) / rocket.duration)
        val q = 1 - p
        // Quadratic Bezier weights q², 2pq and p², which always sum to 1.
        val mid = 2 * p * q
        return doubleArrayOf(
            q.pow(2) * burst[0] + control[0] * mid + origin[0] * (p * p),
            q.pow(2) * burst[1] + mid * control[1] + p * p * origin[1],
        )
    }

    private fun easeInCubic(t: Double): Double = clamp(t, 0.0, 1.0).pow(3)

    // ── Flares ──────────────────────────────────────────────────────────────

    private val gravity = 34.0

    // ── Fireworks ───────────────────────────────────────────────────────────

    private fun hash01(x: Double): Double {
        // Fractional part of a large scaled sine, a value in [0, 1) that depends only on x.
        val h = sin(x * 12.9898 + 78.233) * 43758.5453
        return h - kotlin.math.floor(h)
    }

    /**
     * Eases x and y from the chord's mean x at height 0.2 toward origin, adding a sideways sine
     * wobble of at most 0.15.
     */
    private fun wobblePoint(meanX: Double, origin: DoubleArray, t: Double): DoubleArray =
        doubleArrayOf(
            meanX + (origin[0] - meanX) * easeOutQuad(t) + sin(9 * t) * 0.15,
            lerp(0.2, origin[1], easeOutQuad(t)),
        )

    // ═════════════════════ Effect: rockets that gather at a source point ═════════════════════

    fun renderRockets(
        take: NoteSequence, events: List<NoteGroup>, now: Float, smoothing: Float,
        keysLeft: Float, keysRight: Float, keysTop: Float, maxIndices: Int,
        colorOf: (Note) -> FloatArray,
        out: FloatArray, start: Int,
    ): Int {
        // Draws each note's sparks flying from its key into a source centred over the keys at 0.74
        // of keysTop, then the source itself. The source has a glow that swells as sparks land, a
        // ring, an arc for the landed share and a puff at each quarter. The smoothing factor also
        // stretches spark reach.
        val scale = smoothing.toDouble()
        val w = VertexWriter(out, start, maxIndices, smoothing = scale)
        val time = now.toDouble()
        val sparks = buildSparks(take)
        val notes = take.noteSpans
        w.reset()
        val origin = doubleArrayOf((keysLeft.toDouble() + keysRight) / 2, keysTop * 0.74)
        var chargeGlow = 0.0
        var burstCount = 0
        // Sparks from notes not yet started are skipped; landed sparks are counted and add glow
        // instead of being drawn.
        for (rocket in sparks) {
            val note = notes[rocket.noteIndex]
            val age = time - noteTime(note)
            if (age < 0) continue
            if (time >= rocket.endTime) {
                burstCount++
                val elapsed = time - rocket.endTime
                // Each spark landed in the last 0.4 s adds e^(−elapsed/0.08): 1 at arrival, about
                // 0.29 after 0.1 s.
                if (elapsed < 0.4) chargeGlow += exp(-elapsed / 0.08)
                continue
            }
            // continue rather than break, so a full buffer still lets the loop finish counting
            // landings and glow.
            if (w.vertexCount >= w.capacity) continue
            val keyColor = colorOf(note).toDoubles()
            val head = rocketPosition(notes, scale, origin, rocket, age)
            // Trail: circles that thin and fade further back in time.
            for (i in 8 downTo 1) {
                val back = age - 0.02 * i
                if (back < 0) continue
                val p = rocketPosition(notes, scale, origin, rocket, back)
                val fade = 1 - i / 9.0
                w.drawDot(p[0], p[1], rocket.weight * 1.3 * (1 - i / 10.0), scaleColor(keyColor, fade * 0.8))
            }
            // Head: brighter, whitened sprite that grows in over the first 0.08 s.
            val headRadius = rocket.weight * 1.5 * if (age < 0.08) age / 0.08 else 1.0
            w.drawDot(head[0], head[1], headRadius, scaleColor(lerpColor(keyColor, WHITE, 0.35), 1.8), shape = 3)
        }
        // An empty take gives 0 rather than dividing by zero.
        val armed = if (sparks.isEmpty()) 0.0 else burstCount.toDouble() / sparks.size
        val gold = doubleArrayOf(1.0, 0.82, 0.3)
        val bloom = min(chargeGlow, 3.0)
        val ringRadius = (0.9 + bloom * 0.12) * scale
        w.drawDot(origin[0], origin[1], 2.2 + bloom * 0.5, scaleColor(gold, 0.5 + bloom * 0.25))
        // Energy ring around the source.
        w.drawRing(origin[0], origin[1], ringRadius, 0.05, scaleColor(gold, 0.6), squash = 1.0, segments = 48)
        // Arming progress sweeps around the source as sparks land.
        if (armed > 0) {
            // The arc starts at angle π/2 and sweeps armed·2π in the negative direction, with
            // about 64 segments per full turn and at least 4: armed 0.5 gives 32.
            w.drawArc(origin[0], origin[1], ringRadius + 0.28, 0.11, Math.PI / 2, Math.PI / 2 - Math.PI * armed * 2,
                scaleColor(WHITE, 1.1), segments = max(4.0, roundHalfUp(64 * armed)).toInt())
        }
        // Arrival puffs: a ring and scattered motes when each quarter of the sparks has landed.
        for (fraction in beatFractions) {
            // Index of the spark whose landing completes this share: 10 sparks with fraction 0.25
            // give ceil(2.5) − 1 = 2.
            val indexFloat = sparks.size * fraction
            val i = ceil(indexFloat).toInt() - 1
            if (i < 0 || i >= sparks.size) continue
            val sparkAge = time - sparks[i].endTime
            if (sparkAge < 0 || sparkAge > 0.8) continue
            val p = sparkAge / 0.8
            // The puff is scaled toward the source by smoothing; the reset at the end of each pass
            // clears the anchor again.
            w.setAnchor(origin[0], origin[1])
            w.drawRing(origin[0], origin[1], ringRadius + 6 * easeOutExpo(p) * fraction, (1 - p) * 0.25,
                scaleColor(gold, (1 - p) * 1.4), squash = 1.0, segments = 72)
            // Seeded only by the fraction, so each quarter's 18 motes scatter the same way in
            // every take.
            val rng = SeededRandom((fraction * 100).toInt())
            repeat(18) {
                val angle = rng.next() * 6.283
                val travel = (2 + 4 * rng.next()) * easeOutExpo(p)
                w.drawDot(origin[0] + cos(angle) * travel, origin[1] + sin(angle) * travel, (1 - p) * 0.5,
                    scaleColor(WHITE, (1 - p) * 1.3), shape = 2, spin = 8 * sparkAge)
            }
            w.reset()
        }
        // vertexCount started at start, so this is the next free sprite index, not the number
        // written.
        return w.vertexCount
    }

    // ═════════════════════ Effect: pixel flares that bounce and blink ═════════════════════

    fun renderFlares(
        take: NoteSequence, now: Float, smoothing: Float, maxIndices: Int,
        isLeft: (Note) -> Boolean,
        out: FloatArray, start: Int,
    ): Int {
        // Draws pixel flares per note for 1.6 s: 16 particles that bounce on a floor at 0.05 and
        // blink before dying, plus a ring of pixels in the first 0.4 s, all snapped to a 0.16
        // grid.
        val w = VertexWriter(out, start, maxIndices, smoothing = smoothing.toDouble())
        val time = now.toDouble()
        for (note in take.noteSpans) {
            if (w.vertexCount >= w.capacity) break
            val age = time - noteTime(note)
            if (age < 0 || age > 1.6) continue
            // Animation steps at 15 frames per second; frameTime is age rounded down to a multiple
            // of 1/15 s.
            val frames = age * 15
            val frameTime = floor(frames) / 15
            val rng = SeededRandom(noteSeed(note), note.pitch, 7)
            val x = keyCenter(note)
            w.setAnchor(x, 0.05)
            // Left and right notes use different five-colour palettes; index 3 is the same entry
            // in both and colours the opening ring.
            val palette = if (isLeft(note)) {
                listOf(noteColors[0], noteColors[1], noteColors[2], noteColors[8], noteColors[6])
            } else {
                listOf(noteColors[4], noteColors[3], noteColors[6], noteColors[8], noteColors[2])
            }
            repeat(16) {
                var height = 0.3
                // All six draws happen before the life check, so a dead particle never shifts the
                // random values of later ones.
                var vx = (rng.next() - 0.5) * 9
                var vy = 6 + 9 * rng.next()
                var px = x + (rng.next() - 0.5) * 0.6
                val life = rng.next() * 0.6 + 1.0
                val color = palette[(palette.size * rng.next()).toInt()]
                val size = ((rng.next() * 3).toInt() + 1) * 0.16
                if (age > life) return@repeat
                // Bouncing fall, evaluated at the frame-quantised time.
                var remaining = frameTime
                var bounce = 0
                while (bounce < 4) {
                    // Solves height + vy·t − gravity·t²/2 = 0.05 for the landing time. With height
                    // 0.3 and vy 6, disc = 36 + 2·34·0.25 = 53, so flight = (6 + 7.28)/34 ≈ 0.39
                    // s.
                    val disc = vy * vy + 2 * gravity * (height - 0.05)
                    val flight = (vy + sqrt(disc)) / gravity
                    // The fourth arc is evaluated even past its landing, with height clamped at
                    // the floor, so at most four arcs are computed.
                    if (remaining < flight || bounce == 3) {
                        height = max(0.05, height + vy * remaining - gravity * remaining * remaining / 2)
                        px += vx * min(remaining, flight)
                        break
                    }
                    // On landing, the particle keeps its x travel and bounces with 45% of its
                    // impact speed and 70% of its horizontal speed.
                    px += vx * flight
                    remaining -= flight
                    vy = sqrt(disc) * 0.45
                    vx *= 0.7
                    bounce++
                    height = 0.05
                }
                // Blinks during the last 0.35 s of its life.
                if ((if (age > life - 0.35) floor(frames).toInt() % 2 else 1) != 0) {
                    // The height is lifted by half the size, so the pixel rests on the floor
                    // rather than being centred on it.
                    w.drawDot(snapToGrid(0.16, px), snapToGrid(0.16, height) + size / 2, size, scaleColor(color, 1.1), shape = 1)
                }
            }
            if (age < 0.4) {
                // The ring radius grows 0.3 per frame from 0.4 and fades to black over 0.4 s; emit
                // skips black sprites.
                val r = floor(frames) * 0.3 + 0.4
                for (p in 0 until 12) {
                    val angle = p / 12.0 * Math.PI * 2
                    w.drawDot(snapToGrid(0.16, x + cos(angle) * r), snapToGrid(0.16, sin(angle) * r * 0.7 + 0.3), 0.256,
                        scaleColor(palette[3], 1.0 - age / 0.4), shape = 1)
                }
            }
        }
        return w.vertexCount
    }

    // ═════════════════════ Effect: rings, beams and petals per note ═════════════════════

    fun renderBursts(
        take: NoteSequence, events: List<NoteGroup>, now: Float, smoothing: Float,
        maxIndices: Int, colorOf: (Note) -> FloatArray,
        out: FloatArray, start: Int,
    ): Int {
        // Draws per-note bursts for 0.7 s: two flattened rings, white rays for 0.16 s, seven
        // spinning motes and a brief halo, all anchored at the ring centre.
        val w = VertexWriter(out, start, maxIndices, smoothing = smoothing.toDouble())
        val time = now.toDouble()
        for (note in take.noteSpans) {
            if (w.vertexCount >= w.capacity) break
            val age = time - noteTime(note)
            if (age < 0 || age > 0.7) continue
            val x = keyCenter(note)
            w.setAnchor(x, 0.25)
            val color = colorOf(note).toDoubles()
            val velocity = noteVelocity(note)
            // Velocity 1.0 on a white key gives 2.0; velocity 0 on a black key gives 1.1 × 0.85 =
            // 0.935.
            val scale = (velocity * 0.9 + 1.1) * if (PianoKeyLayout.isBlackKey(note.pitch)) 0.85 else 1.0
            val rng = SeededRandom(noteSeed(note), note.pitch)
            for ((delay, strength) in fadeStops) {
                // Each ring runs 0.42 s after its delay; the delayed ring also starts 28% wider (1
                // + 0.07 × 4).
                val petalAge = (age - delay) / 0.42
                if (petalAge < 0 || petalAge > 1) continue
                val radius = (easeOutExpo(petalAge) * 1.0 + 0.25) * scale
                val shade = 1 - petalAge
                w.drawRing(x, 0.25, radius * (1 + delay * 4), 0.16 * shade * strength + 0.01,
                    scaleColor(lerpColor(color, WHITE, 0.4), shade * 1.3 * strength), 0.42)
            }
            if (age < 0.16) {
                val flash = age / 0.16
                repeat(9) { index ->
                    val angle = ((index + rng.next()) * 0.84 / 9 + 0.08) * Math.PI
                    val inner = (easeOutQuad(flash) * 0.9 + 0.5) * scale
                    val length = (rng.next() * 0.6 + 0.6) * scale
                    val shade = 1 - flash
                    val outer = length * shade + inner
                    w.drawGradientLine(
                        x + cos(angle) * inner, 0.25 + sin(angle) * inner,
                        x + cos(angle) * outer, 0.25 + sin(angle) * outer,
                        0.05 * shade, scaleColor(WHITE, shade * 1.2), scaleColor(color, shade * 0.4),
                    )
                }
            }
            repeat(7) {
                val angle = (rng.next() * 0.8 + 0.1) * Math.PI
                val speed = (rng.next() * 1.4 + 1.2) * scale
                // Each mote lives 0.4 to 0.65 s, and p is its progress through that life.
                val p = age / (rng.next() * 0.25 + 0.4)
                if (p > 1.0) return@repeat
                val rise = speed * easeOutExpo(p)
                val size = (1 - p) * 0.55 * (rng.next() * 0.8 + 0.6)
                val spin = (6 + rng.next() * 6) * age
                w.drawDot(x + cos(angle) * rise, 0.25 + sin(angle) * rise * 0.9 + p * 0.6, size,
                    scaleColor(lerpColor(color, WHITE, 0.5), (1 - p * p) * 1.4), shape = 2, spin = spin)
            }
            // Halo
            if (age < 0.2) {
                // The halo shrinks to nothing over 0.2 s; louder notes start larger.
                w.drawDot(x, 0.4, (1 - age / 0.2) * 2.6 * (velocity * 0.5 + 0.7), scaleColor(lerpColor(color, WHITE, 0.7), 1.5), shape = 2, spin = 0.785)
            }
        }
        return w.vertexCount
    }

    // ═════════════════════ Effect: fireworks launched per rocket group ═════════════════════

    fun renderFireworks(
        take: NoteSequence, now: Float, smoothing: Float, keysTop: Float,
        maxIndices: Int, colorOf: (Note) -> FloatArray,
        out: FloatArray, start: Int,
    ): Int {
        // Draws a firework for each launching group for flyTime seconds: a wobbling climb, then a
        // burst whose look depends on style. All randomness is seeded by the group's stage, so the
        // same time always gives the same sparks.
        val w = VertexWriter(out, start, maxIndices, smoothing = smoothing.toDouble())
        val time = now.toDouble()
        val layout = getLayout(take)
        val notes = take.noteSpans
        for (group in layout.rockets) {
            if (w.vertexCount >= w.capacity) break
            val age = time - group.time
            if (age < 0 || age > flyTime) continue
            w.reset()
            val x = group.meanX.toDouble()
            val rng = SeededRandom(group.stage, 11)
            val climb = rng.next() * 0.15 + 0.45
            // Bursts within 1.5 units of the chord's mean x, at 0.38..0.78 of keysTop.
            val burstAt = doubleArrayOf(x + (rng.next() - 0.5) * 3, keysTop * (rng.next() * 0.4 + 0.38))
            // 3: accent with a second shell, 1: low notes, 2: ring of three or more notes, 0: plain.
            val style = if (group.index in layout.fwAccents) 3
            else if (group.lowestPitch < 50) 1
            else if (group.count >= 3) 2
            else 0
            val palette = listOf(
                colorOf(notes[group.notes[0]]).toDoubles(), doubleArrayOf(1.0, 0.85, 0.4),
                doubleArrayOf(0.6, 0.9, 1.0), doubleArrayOf(1.0, 0.45, 0.8), doubleArrayOf(0.6, 1.0, 0.5),
            )
            // Style 1 takes a fixed colour; other styles pick from the palette, whose first entry
            // is the group's first note colour.
            val primary = if (style == 1) doubleArrayOf(1.0, 0.75, 0.3) else palette[(palette.size * rng.next()).toInt()]
            val secondary = palette[(palette.size * rng.next()).toInt()]
            if (age < climb) {
                // Launch: a wobbling head with a short sparking tail.
                val pos = wobblePoint(x, burstAt, age / climb)
                w.drawDot(pos[0], pos[1], 0.35, scaleColor(WHITE, 1.4), shape = 2, spin = age * 10)
                for (i in 1 until 14) {
                    val step = i.toDouble()
                    val back = age - step * 0.018
                    if (back < 0.0) break
                    val p = wobblePoint(x, burstAt, back / climb)
                    // The jitter seed includes a 60-per-second frame number, so each tail dot
                    // shakes in steps.
                    val jitter = SeededRandom(group.stage, i, floor(back * 60).toInt())
                    val px = (jitter.next() - 0.5) * 0.25 + p[0]
                    val py = p[1] - step * 0.2 * 0.018 * 10
                    val fade = 1 - step / 14.0
                    w.drawDot(px, py, fade * 0.16, scaleColor(doubleArrayOf(1.0, 0.7, 0.35), fade * 1.1))
                }
            } else {
                val since = age - climb
                w.setAnchor(burstAt[0], burstAt[1])
                if (since < 0.14) {
                    w.drawDot(burstAt[0], burstAt[1], 4 * (1 - since / 0.14), scaleColor(lerpColor(primary, WHITE, 0.6), 1.2))
                }
                // Accents fire a second shell at 55% spread, 0.08 s later, in the secondary
                // colour.
                val shells = if (style == 3) {
                    listOf(Triple(1.0, primary, 0.0), Triple(0.55, secondary, 0.08))
                } else {
                    listOf(Triple(1.0, primary, 0.0))
                }
                for ((spread, shellColor, delay) in shells) {
                    val shellAge = since - delay
                    if (shellAge < 0.0) continue
                    // Accents and plain bursts scale with chord size: a two-note accent gets 66
                    // sparks per shell.
                    val count = when (style) {
                        1 -> 46
                        2 -> 40
                        else -> (group.count - 1) * 12 + 54
                    }
                    val life = if (style == 1) 2.4 else 1.4
                    val pull = if (style == 1) 2.6 else 1.4
                    val stretch = if (style == 1) 0.35 else 0.45
                    for (i in 0 until count) {
                        if (w.vertexCount >= w.capacity) break
                        // The third seed input differs by shell, so the second shell's sparks
                        // differ from the first's.
                        val srng = SeededRandom(group.stage, i, if (delay == 0.0) 1 else 2)
                        // Style 2 uses evenly spaced angles and a fixed reach, which forms a clean
                        // ring.
                        val angle = if (style == 2) i.toDouble() / count * 6.283 else srng.next() * 6.283
                        val reach = if (style != 1) {
                            // The square root of a uniform value spreads sparks evenly over the
                            // disk's area instead of bunching them at the centre.
                            if (style != 2) sqrt(srng.next()) * 7.5 else 7.0
                        } else {
                            6 * (srng.next() * 0.4 + 0.6)
                        }
                        // Weight 0.2..1.6 gives a size factor of 0.88..1.44.
                        val radius = reach * spread * (group.weight * 0.4 + 0.8)
                        val sparkLife = (srng.next() * 0.35 + 0.75) * life
                        if (shellAge > sparkLife) continue
                        val head = arcPoint(burstAt, angle, radius, stretch, pull, shellAge)
                        // The tail is the same path sampled 0.06 s earlier (0.16 s for style 1),
                        // clamped at 0, which draws a streak.
                        val tail = arcPoint(burstAt, angle, radius, stretch, pull,
                            max(0.0, shellAge - (if (style == 1) 0.16 else 0.06)))
                        val fade = 1 - shellAge / sparkLife
                        var brightness = fade * fade * 1.4
                        // Late crackle for accents and plain bursts.
                        if (shellAge > sparkLife * 0.55 && (style == 3 || style == 0)) {
                            // Past 55% of its life, each spark picks 1.5× or 0.1× brightness from
                            // a hash that changes 20 times a second.
                            brightness *= if (hash01(i * 7.1 + floor(shellAge * 20)) > 0.45) 1.5 else 0.1
                        }
                        // Sparks start white and shift to the shell colour over 0.25 s.
                        val c = lerpColor(WHITE, shellColor, clamp(shellAge / 0.25, 0.0, 1.0))
                        w.drawGradientLine(tail[0], tail[1], head[0], head[1], 0.04 * fade + 0.045,
                            scaleColor(c, brightness * 0.2), scaleColor(c, brightness))
                        w.drawDot(head[0], head[1], fade * 0.18 + 0.06, scaleColor(c, brightness))
                    }
                }
            }
        }
        return w.vertexCount
    }

    // ═════════════════════ Effect: lightning-like ink trails ═════════════════════

    fun renderTrails(
        take: NoteSequence, now: Float, smoothing: Float, keysTop: Float,
        trailStrokes: Float, maxIndices: Int, colorOf: (Note) -> FloatArray,
        isLeft: (Note) -> Boolean,
        out: FloatArray, start: Int,
    ): Int {
        // Draws jagged bolts per chord group for 0.32 + 0.25·weight seconds: a stem, three
        // branches, arched links between chord keys, a glow and ten motes. Its random stream is
        // reseeded every 1/30 s, so the shape flickers.
        val scale = smoothing.toDouble()
        val w = VertexWriter(out, start, maxIndices, smoothing = scale)
        val time = now.toDouble()
        val events = getLayout(take).events
        val notes = take.noteSpans
        val moonlitWhite = doubleArrayOf(0.55, 0.85, 1.0)
        val ceiling = keysTop.toDouble()

        for (group in events) {
            if (w.vertexCount >= w.capacity) break
            val age = time - group.time
            val life = group.weight * 0.25 + 0.32
            if (age < 0 || age > life) continue
            w.reset()
            val x = group.meanX.toDouble()
            val rng = SeededRandom(group.stage, floor(30 * age).toInt(), 5)
            // Brightness gets a boost for the first 0.03 s; each frame also cuts alpha randomly to
            // 55..100% of a linear fade.
            val burst = if (age < 0.03) 1.6 else 1.0
            val alpha = burst * ((1 - age / life) * (rng.next() * 0.45 + 0.55))
            val color = lerpColor(colorOf(notes[group.notes[0]]).toDoubles(), moonlitWhite, 0.55)
            // A group counts as left-hand only when strictly more than half its notes pass isLeft.
            val leftHand = majorityMatches(group, notes, isLeft)
            // The latest earlier group played by the same hand.
            var previous: NoteGroup? = null
            // Walks back through events by position; this works because each group's index equals
            // its position.
            for (j in group.index - 1 downTo 0) {
                val p = events[j]
                if (majorityMatches(p, notes, isLeft) == leftHand && p.time < group.time - 0.05) { previous = p; break }
            }
            // reach grows with the time since that group, times trailStrokes; with no earlier
            // group it is so large that rendezvous is false.
            val reach = if (previous != null) (time - previous.time) * trailStrokes else 1.0e9
            // When reach lies between 30% and 100% of keysTop, the bolt ends above the earlier
            // group at height reach. Otherwise it ends at a random point up to 3·scale to either
            // side, 0.45..0.75 of keysTop high.
            val rendezvous = previous != null && reach > ceiling * 0.3 && reach < ceiling
            val targetX = if (rendezvous) previous!!.meanX.toDouble() else x + (rng.next() - 0.5) * 6 * scale
            val targetY = if (rendezvous) reach else (rng.next() * 0.3 + 0.45) * ceiling
            val dx = targetX - x
            // Depth 6 turns 2 points into 3, 5, 9, 17, 33 and finally 65.
            val stem = buildStrokes(rng, x, 0.25, targetX, targetY, hypot(dx, targetY) * 0.35, 6)
            strokeTrail(w, stem, 0.10, color, alpha)
            repeat(3) {
                // With 65 points, branches start at points 8 through 56, away from both ends of
                // the stem.
                val start2 = stem[(rng.next() * (stem.size - 16)).toInt() + 8]
                // A branch turns 0.5 to 1 radian to either side of the stem's overall direction.
                val offshoot = atan2(targetY - 0.25, dx) + (if (rng.next() < 0.5) -1 else 1) * (rng.next() * 0.5 + 0.5)
                val length = (1 + rng.next() * 2.5) * scale
                val startX = start2[0]
                val branch = buildStrokes(rng, startX, start2[1], startX + cos(offshoot) * length, start2[1] + sin(offshoot) * length, length * 0.4, 4)
                strokeTrail(w, branch, 0.035, color, alpha * 0.8)
            }
            // Arched links between neighbouring keys of the chord.
            val pairKx = group.notes.map { keyCenter(notes[it]) }.sorted()
            for (k in 0 until pairKx.size - 1) {
                val c = buildStrokes(rng, pairKx[k], 0.3, pairKx[k + 1], 0.3, 0.9 * scale, 5)
                // A sine bump lifts each 33-point link: 0 at both ends, 0.8·scale in the middle. A
                // single-note group has no links.
                strokeTrail(w, c.mapIndexed { i, p -> doubleArrayOf(p[0], p[1] + sin(i.toDouble() / (c.size - 1) * Math.PI) * 0.8 * scale) }, 0.05, color, alpha)
            }
            w.setAnchor(x, 0.3)
            w.drawDot(x, 0.3, alpha * 1.6, scaleColor(lerpColor(color, WHITE, 0.5), alpha * 0.8))
            // Each mote is seeded by group and index only, so its direction holds across frames.
            // Motes are drawn for 0.3 s and fall by 3·age².
            repeat(10) { i ->
                val rngP = SeededRandom(group.stage, i, 77)
                val ang = rngP.next() * Math.PI
                val r = 1.0 + rngP.next() * 3.0
                val p = age / 0.3
                val pr = r * easeOutExpo(p)
                if (age < 0.3) w.drawDot(x + cos(ang) * pr, sin(ang) * pr + 0.3 - 3.0 * age * age, 0.12, scaleColor(WHITE, (1 - p) * 1.5))
            }
        }
        return w.vertexCount
    }

    /**
     * Two notes with one match give 1 > 1.0, which is false, so ties do not count.
     */
    private fun majorityMatches(gr: NoteGroup, notes: List<Note>, predicate: (Note) -> Boolean) =
        gr.notes.count { predicate(notes[it]) } > gr.count / 2.0

    /** Midpoint displacement: each pass splits every segment and pushes the midpoint sideways. */
    private fun buildStrokes(rng: SeededRandom, x0: Double, y0: Double, x1: Double, y1: Double, spread: Double, depth: Int): List<DoubleArray> {
        // After depth passes there are 2^depth + 1 points, and the endpoints never move.
        var pts = listOf(doubleArrayOf(x0, y0), doubleArrayOf(x1, y1))
        var signal = spread
        repeat(depth) {
            val next = ArrayList<DoubleArray>(pts.size * 2)
            for (i in 0 until pts.size - 1) {
                val a = pts[i]; val b = pts[i + 1]
                val dx = b[0] - a[0]; val dy = b[1] - a[1]
                // A zero-length segment uses length 1 to avoid dividing by zero; since dx and dy
                // are 0, its midpoint gets no offset.
                val len = hypot(dx, dy).let { if (it == 0.0) 1.0 else it }
                // Offset is uniform within ±signal/2 along the segment's normal.
                val perp = (rng.next() - 0.5) * signal
                next.add(a)
                next.add(doubleArrayOf((a[0] + b[0]) / 2 - dy / len * perp, (a[1] + b[1]) / 2 + dx / len * perp))
            }
            next.add(pts.last())
            pts = next
            // Each pass shrinks the offset by 0.55, so later, shorter segments bend less.
            signal *= 0.55
        }
        return pts
    }

    /** Draws a stroke twice: a wide faint glow, then a thinner whitened core. */
    private fun strokeTrail(w: VertexWriter, pts: List<DoubleArray>, width: Double, color: DoubleArray, alpha: Double) {
        // Width tapers linearly to 40% at the far end. The glow pass is 3.2× wider at 28% alpha;
        // the core pass is 70% whitened at 130%.
        w.strokePolyline(pts, { t -> width * (1 - t * 0.6) * 3.2 }, { scaleColor(color, alpha * 0.28) })
        w.strokePolyline(pts, { t -> width * (1 - t * 0.6) }, { scaleColor(lerpColor(color, WHITE, 0.7), alpha * 1.3) })
    }

    // ── Sprite output ───────────────────────────────────────────────────────

    /**
     * Writes sprites into [out], nine floats each, from index `start` up to [capacity].
     * While an anchor is set, positions are pulled toward it by the [smoothing] factor;
     * sizes are always scaled by it.
     */
    private class VertexWriter(private val out: FloatArray, start: Int, maxIndices: Int, private val smoothing: Double) {
        /**
         * An absolute sprite index starting at start, so the value returned can be passed as start
         * to the next effect.
         */
        var vertexCount = start
            private set
        /**
         * Counted in sprites: start plus maxIndices (negative counts as 0), capped at the array's
         * last whole nine-float slot.
         */
        val capacity = min(start + max(0, maxIndices), out.size / 9)
        /**
         * NaN means no anchor; only anchorX is tested, so reset has to clear only it.
         */
        private var anchorX = Double.NaN
        private var anchorY = 0.0

        fun setAnchor(x: Double, y: Double) {
            anchorX = x
            anchorY = y
        }

        fun drawArc(cx: Double, cy: Double, radius: Double, thickness: Double, from: Double, to: Double, col: DoubleArray, segments: Int) {
            val pts = (0..segments).map { i ->
                val angle = lerp(from, to, i.toDouble() / segments)
                doubleArrayOf(cos(angle) * radius + cx, cy + sin(angle) * radius)
            }
            strokePolyline(pts, { thickness }, { col })
        }

        fun drawGradientLine(x0: Double, y0: Double, x1: Double, y1: Double, width: Double, c0: DoubleArray, c1: DoubleArray) {
            strokePolyline(listOf(doubleArrayOf(x0, y0), doubleArrayOf(x1, y1)), { width }, { t -> lerpColor(c0, c1, t) })
        }

        /** Places evenly spaced sprites along the polyline; [width] and [col] take the position 0..1. */
        fun strokePolyline(pts0: List<DoubleArray>, width: (Double) -> Double, col: (Double) -> DoubleArray, closed: Boolean = false) {
            // Points are transformed before measuring, so spacing follows the anchored, scaled
            // positions.
            val size = pts0.size
            if (size < 2 || vertexCount >= capacity) return
            val xs = DoubleArray(size) { transformX(pts0[it][0]) }
            val ys = DoubleArray(size) { transformY(pts0[it][1]) }
            val segs = if (closed) size else size - 1
            // Cumulative length at each vertex.
            val lengths = DoubleArray(segs + 1)
            for (i in 0 until segs) {
                val j = (i + 1) % size
                lengths[i + 1] = lengths[i] + hypot(xs[j] - xs[i], ys[j] - ys[i])
            }
            val total = lengths[segs]
            // Spacing comes from the start width times smoothing; zero or negative width draws
            // nothing.
            val baseWidth = width(0.0) * smoothing
            if (baseWidth <= 0.0) return
            // Steps are spaced 0.6 of the base width apart, clamped to 1..39 for open lines and
            // 1..40 for closed ones. Length 3.0 with width 0.1 gives 50, capped to 39, so an open
            // line gets 40 sprites.
            val steps = if (total <= 0.0) 1 else ceil(total / (baseWidth * 0.6)).toInt().coerceIn(1, 40 - if (closed) 0 else 1)
            // Open strokes include both ends; closed strokes stop one short because the last
            // sprite would repeat the first.
            val last = if (closed) steps - 1 else steps
            var seg = 0
            for (k in 0..last) {
                val d = if (total <= 0.0) 0.0 else k * total / steps
                // d only grows, so the segment search resumes where it stopped.
                while (seg < segs - 1 && lengths[seg + 1] < d) seg++
                val next = seg + 1
                val span = lengths[next] - lengths[seg]
                val f = if (span > 0.0) ((d - lengths[seg]) / span).coerceIn(0.0, 1.0) else 0.0
                val j = next % size
                // u counts segments, not length: on two unequal segments the joint is always at u
                // = 0.5.
                val u = (seg + f) / segs
                val r = width(u) * smoothing
                val x0 = xs[seg]
                val y0 = ys[seg]
                // Each sprite is 2.2 times the local width across.
                emit(x0 + (xs[j] - x0) * f, y0 + (ys[j] - y0) * f, 2.2 * r, col(u), 0, 0.0)
            }
        }

        fun drawDot(x: Double, y: Double, r: Double, col: DoubleArray, shape: Int = 0, spin: Double = 0.0) {
            if (r <= 0.0) return
            emit(transformX(x), transformY(y), smoothing * r, col, shape, spin)
        }

        /** Writes one sprite at already transformed coordinates; black sprites are skipped. */
        fun emit(x: Double, y: Double, r: Double, col: DoubleArray, shape: Int, spin: Double) {
            // A full buffer or non-positive size drops the sprite without advancing vertexCount.
            val index = vertexCount
            if (index >= capacity || r <= 0.0) return
            val red = col[0]
            // Colours with every channel at or below 0 are skipped, so fades that reach black use
            // no buffer space.
            if (red <= 0.0 && col[1] <= 0.0 && col[2] <= 0.0) return
            val o = index * 9
            out[o] = x.toFloat()
            out[o + 1] = 0.53999996f
            // y is stored negated, slot 1 holds a fixed value and alpha is always 1, so brightness
            // travels in the colour alone.
            out[o + 2] = (-y).toFloat()
            out[o + 3] = r.toFloat()
            out[o + 4] = red.toFloat()
            out[o + 5] = col[1].toFloat()
            out[o + 6] = col[2].toFloat()
            out[o + 7] = 1.0f
            // Shape code; shape 2 carries its spin as a turn fraction after the integer part.
            out[o + 8] = when (shape) {
                1 -> 9.0f
                2 -> {
                    // Spin π gives 0.5 turns and a code of 6 + 0.5 × 0.999 = 6.4995. The 0.999
                    // factor keeps the code below 7, and negative spins still yield a fraction in
                    // 0..1.
                    val turns = spin / (Math.PI * 2)
                    ((turns - floor(turns)) * 0.999).toFloat() + 6.0f
                }
                3 -> 7.0f
                else -> 5.0f
            }
            vertexCount++
        }

        /**
         * One full turn of points without repeating the first; closed = true joins the end back to
         * it. squash scales only y.
         */
        fun drawRing(cx: Double, cy: Double, radius: Double, thickness: Double, col: DoubleArray, squash: Double = 1.0, segments: Int = 56) {
            val pts = (0 until segments).map { i ->
                val angle = i.toDouble() / segments * Math.PI * 2
                doubleArrayOf(cos(angle) * radius + cx, sin(angle) * radius * squash + cy)
            }
            strokePolyline(pts, { thickness }, { col }, true)
        }

        fun transformX(x: Double): Double {
            if (anchorX.isNaN()) return x
            // Anchor 2, x 3 and smoothing 0.5 give 2.5.
            return anchorX + (x - anchorX) * smoothing
        }

        fun transformY(y: Double): Double {
            if (anchorX.isNaN()) return y
            return anchorY + (y - anchorY) * smoothing
        }

        fun reset() {
            anchorX = Double.NaN
        }
    }
}
