package com.solnelin.pianocompanionengine.stage

import app.fountain.Note
import app.stage.PianoKeyLayout
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/// Derives the shake / punch / spark "stage show" the piano performs on
/// strong notes.
///
/// Everything here is a deterministic function of song time: particles come
/// from per-note, per-slot seeds rather than a shared random stream, so any
/// frame can be rebuilt without replaying history.
object StageEffects {
    /**
     * One stroke of the take. Time is in seconds, taken from the stroke's first note. Index is the
     * stroke's position in time order and seeds its particles.
     */
    class NoteEvent(
        val time: Double,
        val index: Int,
        val weight: Double,
        val noteCount: Int,
        val peakVelocity: Double,
        val lowestPitch: Int,
        val strength: Double,
    )

    // —— grouping —————————————————————————————————————
    // Note-ons within this window count as one stroke (chord strike).
    private const val chordWindow = 0.035

    fun groupNotes(notes: List<Note>): List<NoteEvent> {
        val ordered = notes.sortedBy { it.startTime }
        val groups = mutableListOf<MutableList<Note>>()
        val groupStarts = mutableListOf<Double>()
        for (note in ordered) {
            // Note times are in milliseconds, and the whole engine works in seconds.
            val time = note.startTime / 1000.0
            // The window is measured from the group's first note, not the previous one. Notes at
            // 0, 20 and 40 ms form two groups: the 40 ms note is 40 ms past the start.
            if (groups.isNotEmpty() && time - groupStarts.last() < chordWindow) {
                groups.last().add(note)
            } else {
                groups.add(mutableListOf(note))
                groupStarts.add(time)
            }
        }
        return groups.mapIndexed { index, group ->
            val weight = group.sumOf { PianoKeyLayout.keyPosition(it.pitch).toDouble() }
            val velocity = group.maxOf { it.velocity.toDouble() / 127.0 }
            val lowest = group.minOf { it.pitch }
            // Chord size and dynamics decide the hit; low notes add a bass boost.
            val strength = (0.4 + (group.size - 1) * 0.22 + (velocity - 0.6) * 0.6 +
                if (lowest < 48) 0.2 else 0.0).coerceIn(0.2, 1.6)
            NoteEvent(
                time = groupStarts[index],
                index = index,
                weight = weight / group.size,
                noteCount = group.size,
                peakVelocity = velocity,
                lowestPitch = lowest,
                strength = strength,
            )
        }
    }

    // —— deterministic generator ——————————————————————————
    // LCG: identical seeds give an identical stream, so particle parameters
    // never depend on how often the frame ticks.

    class SeededRandom(seedA: Int, seedB: Int, seedC: Int) {
        /**
         * Int arithmetic wraps, which mixes the three seeds. The +17 keeps all-zero seeds from
         * giving a zero state.
         */
        private var state: Int = seedA * (-1640531535) + seedB * 40503 + seedC * (-2048144777) + 17

        /**
         * The first two outputs are thrown away, so the first value a caller uses is two steps
         * past the seed mix.
         */
        init {
            nextDouble()
            nextDouble()
        }

        fun nextDouble(): Double {
            state = state * 1664525 + 1013904223
            // Reads the state as unsigned 32 bits, so results fall in [0, 1).
            return (state.toLong() and 0xFFFFFFFFL).toDouble() / 4294967296.0
        }
    }

    /// Overlapping sines with irregular frequency ratios.
    fun shakeWave(t: Double, phase: Double): Double =
        0.5 * sin(t + phase * 1.3) +
            0.3 * sin(t * 2.31 + phase * 2.7) +
            0.2 * sin(t * 4.17 + phase * 4.1)

    private fun addShake(sums: DoubleArray, song: Double, power: Double, cheap: Double) {
        // Power is clamped to 1 and then squared, so weak hits shake much less than in proportion.
        val amp = min(1.0, power)
        val p = amp * amp
        sums[0] += p * cheap * shakeWave(song * 23, 1.0)
        sums[1] += p * cheap * shakeWave(song * 23, 2.0)
        sums[2] += p * 0.04 * shakeWave(song * 17, 3.0)
        sums[3] += p * 0.05
    }

    /// The whole stage show in one cached pass: events, the shake hits,
    /// the spaced punch hits and the punch list with a big flag. The cache
    /// is keyed by the take's identity.
    private class StageCache(
        val take: NoteSequence,
        val events: List<NoteEvent>,
        val shake: List<NoteEvent>,
        val punch: List<NoteEvent>,
        /// Spaced punch hits followed by the strong bass hits, and which
        /// entries are spaced punch hits ("big").
        val punchList: List<NoteEvent>,
        val punchBig: BooleanArray,
    )

    @Volatile
    private var cachedStage: StageCache? = null

    private fun stageFor(take: NoteSequence): StageCache {
        val hit = cachedStage
        // The cache is matched by identity, so an equal but different take object is grouped
        // again. @Volatile makes a cache written on one thread visible to others. A race only
        // costs a rebuild.
        if (hit != null && hit.take === take) return hit
        val events = groupNotes(take.noteSpans)
        val activeAll = spaceEvents(events, 1.0, 1.6)
        // Strong low notes punch too, as small hits.
        val bass = events.filter { it.lowestPitch < 52 && it.strength > 0.55 }
        val active = activeAll + bass
        val shake = spaceEvents(events, 1.2, 2.0)
        // Matching is by identity, so an event that is both a spaced hit and a bass hit appears
        // twice, and both copies count as big.
        val punchBig = BooleanArray(active.size) { i -> activeAll.any { it === active[i] } }
        val fresh = StageCache(take, events, shake, activeAll, active, punchBig)
        cachedStage = fresh
        return fresh
    }

    /// Keeps the strongest events that are at least [minGap] apart, at most
    /// one per [secondsPerEvent] of the take (and at least two), in time order.
    fun spaceEvents(events: List<NoteEvent>, minGap: Double, secondsPerEvent: Double): List<NoteEvent> {
        if (events.isEmpty()) return emptyList()
        val span = events.last().time - events.first().time
        // A 10 s take with 1.6 s per event allows ceil(6.25) = 7 events. A single-stroke take
        // still allows 2.
        val maxCount = max(2, ceil(span / secondsPerEvent).toInt())
        val kept = mutableListOf<NoteEvent>()
        // Strongest first, with ties going to the earlier event, so the greedy pick favours the
        // loudest strokes.
        for (event in events.sortedWith(compareBy({ -it.strength }, { it.time }))) {
            if (kept.size >= maxCount) break
            val tooClose = kept.any { abs(it.time - event.time) < minGap }
            if (!tooClose) kept.add(event)
        }
        return kept.sortedBy { it.time }
    }

    /// Writes spark particles of the shake hits into [out], nine floats each
    /// (position, size, colour, alpha, kind), starting at particle [start]
    /// and stopping at [capacity] or the end of [out]. Returns the new count.
    fun spawnParticles(
        take: NoteSequence,
        song: Float,
        sizeScale: Float,
        left: Float,
        right: Float,
        launchHeight: Float,
        capacity: Int,
        out: FloatArray,
        start: Int,
    ): Int {
        val stage = stageFor(take)
        val now = song.toDouble()
        val center = (left + right) / 2.0
        val width = (right - left).toDouble()
        val height = launchHeight.toDouble()
        var count = start
        for (event in stage.shake) {
            val age = now - event.time
            // Sparks of a hit live for at most 2.2 s.
            if (age < 0.0 || age > 2.2) continue
            for (slot in 0 until 40) {
                // The seed depends only on event and slot, so a particle looks the same on every
                // frame. Changing the order of the nextDouble calls below reshuffles every
                // particle.
                val rnd = SeededRandom(event.index, slot, 41)
                // Each particle starts 0.05 to 0.45 s after the hit. Before that it is skipped.
                val t = age - (rnd.nextDouble() * 0.4 + 0.05)
                if (t < 0.0) continue
                val rise = (0.98 - rnd.nextDouble() * 0.02) * height - (2 * rnd.nextDouble() + 1.5) * t - 5 * t * t
                // A particle that has fallen below the launch base is dropped.
                if (rise < 0.0) continue
                val x = center + (rnd.nextDouble() - 0.5) * width + sin(3 * t + slot) * 0.4
                val size = rnd.nextDouble() * 0.12 + 0.06
                val fadeIn = min(1.0, t / 0.1) * 0.45
                val bright = max(0.0, 1 - t / 1.6) * fadeIn
                // Checked before writing, so at most capacity particles are written and count
                // never goes past it.
                if (count >= capacity) return count
                val base = count * 9
                // Also stops when out cannot hold nine more floats, even below capacity.
                if (base + 9 > out.size) return count
                out[base] = x.toFloat()
                out[base + 1] = 0.53999996f
                out[base + 2] = (-rise).toFloat()
                out[base + 3] = (sizeScale * size).toFloat()
                out[base + 4] = (0.85 * bright).toFloat()
                out[base + 5] = (0.8 * bright).toFloat()
                out[base + 6] = (bright * 0.95).toFloat()
                out[base + 7] = 1f
                out[base + 8] = 5f
                count++
            }
        }
        return count
    }

    /// Smoothstep easing, clamped to [0, 1].
    private fun smoothStep(t: Double): Double {
        if (t <= 0) return 0.0
        if (t >= 1) return 1.0
        return t * t * (3 - 2 * t)
    }

    private fun sumDecay(events: List<NoteEvent>, song: Double, tau: Double, span: Double): Double {
        var sum = 0.0
        for (event in events) {
            val age = song - event.time
            // Hits older than six time constants are skipped. exp(-6) is about 0.0025, so they
            // would add almost nothing.
            if (age < 0 || age >= tau * 6) continue
            sum += event.strength * span * kotlin.math.exp(-age / tau)
        }
        return sum
    }

    /// Fills [out] with the stage state at [song] seconds; shake and punch
    /// layers are only computed when enabled.
    fun applyStage(take: NoteSequence, song: Float, withShake: Boolean, withPunch: Boolean, out: StageFrame) {
        val projector = out.projector
        // The frame is reset before the early return, so a frame with both layers off is neutral
        // rather than stale.
        out.reset()
        out.time = song
        if (!withShake && !withPunch) return
        val stage = stageFor(take)
        val now = song.toDouble()
        // offsetX, offsetY, offsetZ, scale
        val sums = doubleArrayOf(0.0, 0.0, 0.0, 1.0)
        if (withShake) {
            addShake(sums, now, sumDecay(stage.events, now, 0.25, 0.28) + sumDecay(stage.shake, now, 0.35, 0.7), 0.032)
            for (event in stage.shake) {
                val age = now - event.time
                if (age >= 0.0 && age < 0.6) {
                    // A quick vertical bounce that fades within about half a second of each shake
                    // hit.
                    sums[1] += cos(age * 38) * (exp(-age / 0.12) * 0.022)
                }
            }
        }
        var tilt = 0.0
        var glow = 0.0
        var brightness = 0.0
        var trail = 0.0
        var punchAmount = 0.0
        var hitX = Double.NaN
        if (withPunch) {
            for ((i, event) in stage.punchList.withIndex()) {
                val age = now - event.time
                val big = stage.punchBig[i]
                val gain = if (big) 1.0 else 0.4
                // Slight dip right before the hit.
                if (age > -0.09 && age < 0.0) {
                    sums[3] -= 0.03 * gain * smoothStep((age + 0.09) / 0.09)
                }
                if (age >= 0.0 && age < 0.8) {
                    val hit = exp(-age / 0.13) * gain
                    sums[3] += 0.1 * hit
                    glow = max(glow, hit * 0.09)
                    tilt = max(tilt, 0.006 * hit)
                    brightness = max(brightness, hit * 0.6)
                    // The last active entry in list order sets the hit point. Bass hits come after
                    // the spaced hits, so they win when both are active.
                    hitX = event.weight
                    if (big) trail = max(trail, exp(-age / 0.18))
                    // The punch flag is on only for the first 1/15 s of a big hit.
                    if (big && age < 1.0 / 15) punchAmount = 1.0
                }
            }
        }
        // Scale never goes below 1, so the pre-hit dip only shows when another hit has raised it.
        // Every frame with a layer on gets the extra 0.025.
        sums[3] = max(sums[3], 1.0) + 0.025
        out.offsetX = sums[0].toFloat()
        out.offsetY = sums[1].toFloat()
        out.offsetZ = sums[2].toFloat()
        out.scale = sums[3].toFloat()
        out.tilt = tilt.toFloat()
        out.glow = glow.toFloat()
        out.brightness = brightness.toFloat()
        out.punchAmount = punchAmount.toFloat()
        out.trail = trail.toFloat()
        // hitX stays NaN when no punch hit is active, and then the hit point keeps its reset
        // values.
        if (!hitX.isNaN()) {
            out.visible = true
            out.hitX = hitX.toFloat()
            out.hitY = 0.42f
            out.hitZ = -0.3f
            if (projector != null) {
                // A new two-float buffer is made for each projection.
                val screen = FloatArray(2)
                projector.invoke(out.hitX, out.hitY, out.hitZ, screen)
                out.screenX = screen[0]
                out.screenY = screen[1]
            }
        }
    }

    /// Per-frame stage state written by [applyStage].
    class StageFrame(
        /// Shake offsets.
        var offsetX: Float = 0f,
        var offsetY: Float = 0f,
        var offsetZ: Float = 0f,
        var scale: Float = 1f,
        var shadowSpread: Float = 0f,
        var shadowX: Float = 0f,
        var flash: Float = 0f,
        var tilt: Float = 0f,
        var glow: Float = 0f,
        /// Screen position of the hit point, filled through [projector].
        var screenX: Float = 0.5f,
        var screenY: Float = 0.3f,
        var brightness: Float = 0f,
        var punchAmount: Float = 0f,
        var trail: Float = 0f,
        /// Song time of the frame.
        var time: Float = 0f,
        /// Hit point in scene space.
        var hitX: Float = 0f,
        var hitY: Float = 0f,
        var hitZ: Float = 0f,
        var visible: Boolean = false,
        val projector: ((Float, Float, Float, FloatArray) -> Unit)? = null,
    ) {
        /**
         * Puts every field back to its constructor default, except projector, which is fixed.
         */
        fun reset() {
            offsetX = 0f
            offsetY = 0f
            offsetZ = 0f
            scale = 1f
            shadowSpread = 0f
            shadowX = 0f
            flash = 0f
            tilt = 0f
            glow = 0f
            screenX = 0.5f
            screenY = 0.3f
            brightness = 0f
            punchAmount = 0f
            trail = 0f
            time = 0f
            visible = false
            hitX = 0f
            hitY = 0f
            hitZ = 0f
        }
    }
}
