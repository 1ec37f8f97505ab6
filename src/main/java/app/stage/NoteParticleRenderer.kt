/*
 * Builds one frame of piano-note visuals into flat float arrays: per-key state in noteStates and
 * noteGlow, 12-float trail records in particleData, and 9-float sprite instances in outputBuffer
 * and streamBuffer. render is the driver. It walks the start-sorted notes up to the current time,
 * then runs the optional band task on a shared worker thread alongside the blend streamer and
 * waits for it. After that it draws one scene effect, sparkle dust, bead rain and finally the
 * pedal envelope. Every sprite writer shares spriteCount and capacity, and appends at spriteCount.
 * recordStage is called between stages, so stageTimes holds per-stage nanoseconds for the last
 * frame.
 */
package app.stage

import app.core.Noise
import com.solnelin.pianocompanionengine.PriorityThreadFactory
import com.google.android.gms.internal.measurement.t5_2
import kotlin.jvm.internal.Ref
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * voices fixes the size of outputBuffer and streamBuffer at voices * 9 floats, and it is the
 * starting value of capacity.
 */
class NoteParticleRenderer(@JvmField val voices: Int) {
    companion object {
        // One background worker reused for every frame.
        @JvmField
        val bandWorker: ExecutorService = Executors.newSingleThreadExecutor(PriorityThreadFactory(1))

        /**
         * Each theme maps to a palette of RGB triples in the 0..1 range plus one scalar; emitSpark
         * reads the white, mid and end ramps of such a palette.
         */
        @JvmField
        val palettes: Map<Theme, ColorPalette> = mapOf(
            Theme.FIRE to ColorPalette(
                floatArrayOf(0.55f, 0.03f, 0.00f),
                floatArrayOf(1.00f, 0.36f, 0.02f),
                floatArrayOf(1.00f, 0.85f, 0.35f),
                floatArrayOf(0.75f, 0.06f, 0.00f), 1.0f,
                floatArrayOf(1.00f, 0.92f, 0.55f),
                floatArrayOf(1.00f, 0.45f, 0.05f),
                floatArrayOf(0.70f, 0.08f, 0.00f),
            ),
            Theme.SAKURA to ColorPalette(
                floatArrayOf(0.45f, 0.10f, 0.35f),
                floatArrayOf(1.00f, 0.50f, 0.75f),
                floatArrayOf(1.00f, 0.93f, 0.97f),
                floatArrayOf(0.60f, 0.15f, 0.45f), 0.75f,
                floatArrayOf(1.00f, 1.00f, 1.00f),
                floatArrayOf(1.00f, 0.72f, 0.86f),
                floatArrayOf(0.90f, 0.45f, 0.80f),
            ),
            Theme.NEON to ColorPalette(
                floatArrayOf(0.00f, 0.15f, 0.45f),
                floatArrayOf(0.10f, 0.85f, 1.00f),
                floatArrayOf(0.90f, 1.00f, 1.00f),
                floatArrayOf(0.45f, 0.05f, 0.50f), 0.8f,
                floatArrayOf(1.00f, 1.00f, 1.00f),
                floatArrayOf(0.20f, 0.95f, 1.00f),
                floatArrayOf(1.00f, 0.30f, 0.85f),
            ),
            Theme.MOON to ColorPalette(
                floatArrayOf(0.16f, 0.08f, 0.50f),
                floatArrayOf(0.30f, 0.62f, 1.00f),
                floatArrayOf(0.88f, 0.96f, 1.00f),
                floatArrayOf(0.30f, 0.22f, 0.85f), 0.9f,
                floatArrayOf(1.00f, 1.00f, 1.00f),
                floatArrayOf(0.55f, 0.88f, 1.00f),
                floatArrayOf(0.65f, 0.45f, 1.00f),
            ),
        )

        /** Stores how long the stage took (ns) and restarts the stage clock. */
        @JvmStatic
        fun recordStage(r: NoteParticleRenderer, t: Ref.LongRef, i: Int) {
            // The LongRef is a running clock shared by all stages of one render call. For example,
            // with the clock at 1_000_000 ns and now at 1_450_000 ns, slot i gets 450_000 and the
            // clock moves to now, so the next call measures only the next stage. i must be 0..6 to
            // fit stageTimes.
            val now = System.nanoTime(); r.stageTimes[i] = now - t.element; t.element = now
        }

        /**
         * For a non-looped take the key is the note's index. For a looped take it comes from the
         * note's content instead, e.g. startMs 2000 and pitch 60 give (62000 + 60) % 1000000 =
         * 62060.
         */
        @JvmStatic
        fun noteKey(take: Take, i: Int): Int = if (!take.looped) i else ((take.notes[i].startMs * 31L + take.notes[i].pitch) % 1000000).toInt()
    }

    /**
     * Number of 12-float trail records written to particleData this frame, reset by render and
     * capped at 512.
     */
    @JvmField
    var particleCount = 0

    /**
     * Number of 9-float sprites in outputBuffer this frame; every writer appends at this index and
     * must keep it at or below capacity.
     */
    @JvmField
    var spriteCount = 0

    /**
     * Pedal envelope from 0 to 1 with an 80 ms attack and a 150 ms release, computed at the end of
     * render.
     */
    @JvmField
    var pedalLevel = 0f

    /**
     * Controller value divided by 127 for the first pedal span that contains the frame time, or 0
     * when none does.
     */
    @JvmField
    var pedalDepth = 0f

    /**
     * Seconds since the first pedal span containing the frame time began, or 0 when none does.
     */
    @JvmField
    var pedalAgeSec = 0f

    /**
     * 0..1 level that grows with playback progress; 0 when the theme's ambient mode is NONE or the
     * take has no notes.
     */
    @JvmField
    var ambientLevel = 0f

    /**
     * Take passed to the most recent render call.
     */
    @JvmField
    var track: Take? = null

    /**
     * Frame time in milliseconds passed to the most recent render call.
     */
    @JvmField
    var frameTime = 0L

    /**
     * Sprite count that blendStreamer.render wrote into streamBuffer; 0 when streaming is off.
     */
    @JvmField
    var streamCount = 0

    /**
     * True when the theme's stream mode is STREAM, i.e. when streamBuffer holds sprites for this
     * frame.
     */
    @JvmField
    var streamActive = false

    /**
     * Set when the theme animates rain or a reactive backdrop.
     */
    @JvmField
    var blendAnimated = false

    // Per key: burn, r, g, b, radius.
    @JvmField
    val noteStates = FloatArray(440)

    // Up to 512 trails, 12 floats each.
    @JvmField
    val particleData = FloatArray(6144)

    // Sprite instances, 9 floats each.
    @JvmField
    val outputBuffer = FloatArray(voices * 9)

    /**
     * One value per key, with pitch 21 at index 0: the strongest fresh-attack glow, velocity
     * scaled linearly down to 0 over the note's first 0.25 s.
     */
    @JvmField
    val noteGlow = FloatArray(88)

    /**
     * Trail length in world units, reset each render to 60 * density; trails, sparks and rain all
     * clip against it.
     */
    @JvmField
    var maxDistance = 60f

    /**
     * Written by BandTask when the band style is BAND; otherwise zeroed each frame.
     */
    @JvmField
    val bandBuffer = FloatArray(96)

    /**
     * Filled by blendStreamer.render with the same 9-float layout as outputBuffer.
     */
    @JvmField
    val streamBuffer = FloatArray(voices * 9)

    /**
     * Updated and rendered only on frames where the theme's stream mode is STREAM.
     */
    @JvmField
    val blendStreamer = BlendStreamer()

    /**
     * Starts neutral and inactive; each render overwrites it through
     * NoteRenderMath.fillRenderState.
     */
    @JvmField
    val stripeUniform = StripeUniform().apply {
        offsetX = 0f
        offsetY = 0f
        offsetZ = 0f
        scale = 1f
        rotation = 0f
        tilt = 0f
        pivot = 0.5f
        width = 0.3f
        pulse = 0f
        flash = 0f
        beatPhase = 0f
        barPhase = 0f
        rainLevel = 0f
        backdropLevel = 0f
        fade = 0f
        active = false
    }

    /** How long each stage took this frame (ns). */
    @JvmField
    val stageTimes = LongArray(7)

    /**
     * addParticle checks only this count, not the array length, so capacity must stay at or below
     * voices for writes to stay inside outputBuffer.
     */
    @JvmField
    var capacity = voices

    /**
     * Three-float scratch that emitSpark fills with the interpolated RGB of a spark; it is not the
     * local tailX inside render.
     */
    @JvmField
    val tailX = FloatArray(3)

    @JvmField
    val scratch = FloatArray(768)

    /**
     * drawRibbon reseeds this generator on every call, so its draws depend only on that call's
     * arguments.
     */
    @JvmField
    val random = LcgRandom(2)

    /**
     * Rebuilds all per-frame output for time currentTime (ms) in a fixed stage order, timing each
     * stage through recordStage. Stage 0 walks the notes, stage 6 covers the streamer update,
     * stage 2 covers the streamer render plus the band wait, stage 3 the scene effect, stage 4 the
     * dust, and stage 5 the rain. The pedal state is then computed last.
     */
    fun render(
        take: Take,
        currentTime: Long,
        theme: StageTheme,
        density: Float,
        screenWidth: Float,
        screenHeight: Float,
    ) {
        this.track = take
        frameTime = currentTime
        // noteStates and noteGlow are merged with maxOf across overlapping notes, so they must
        // start at zero every frame.
        java.util.Arrays.fill(noteStates, 0f)
        java.util.Arrays.fill(noteGlow, 0f)
        particleCount = 0
        spriteCount = 0

        val pScale = theme.scale
        val shape = theme.particlePattern
        val speed = pScale.particleSpeed * density
        val trailPx = 60f * density
        maxDistance = trailPx
        // Flooring the decay at 1 ms keeps the radius decay below from dividing by zero. cullMs is
        // the time a released note's trail needs to scroll the full trail length, plus 200 ms. For
        // example, trailPx 60 at speed 30 per second gives 2000 + 200 = 2200 ms.
        val pDecay = theme.glow.decayMs.coerceAtLeast(1L)

        // Past this, a released note has scrolled off the trail.
        val cullMs = ((trailPx / speed * 1000f).toLong()) + 200L
        // Ambient level grows with playback.
        val ambient = if (theme.ambient.mode == VisualMode.NONE || take.notes.isEmpty()) {
            0f
        } else if (!take.looped) {
            // Each started note adds a ramp that reaches 1 after 400 ms. For example, 10 notes
            // with two started over 400 ms ago and one 200 ms ago give fire 2.5, progress 0.25 and
            // ambient 0.25^0.85 ≈ 0.31.
            var fire = 0f
            for (n in take.notes) {
                if (n.startMs > currentTime) {
                    // The loop can stop at the first future note only because notes are sorted by
                    // start time.
                    break
                }
                fire += ((currentTime - n.startMs) / 400f).coerceIn(0f, 1f)
            }
            val progress = (fire / take.notes.size).coerceIn(0f, 1f)
            progress.pow(0.85f)
        } else {
            // Looped takes have no last note; grow on a longer ramp instead.
            (currentTime / 90_000f).coerceIn(0f, 1f).pow(0.85f)
        }
        // On the looped branch the ramp takes 90 s, e.g. 45 s in gives 0.5^0.85 ≈ 0.55.
        ambientLevel = ambient

        // One clock shared by every recordStage call of this frame.
        val pt = Ref.LongRef().also { it.element = System.nanoTime() }
        for (note in take.notes) {
            val start = note.startMs
            val soundEnd = note.soundEndMs
            val end = note.endMs
            val pitch = note.pitch
            if (start > currentTime) {
                break
            } // notes are start-sorted
            val released = currentTime - end
            // A note is skipped only when all four effects have finished: its trail has scrolled
            // away, its sound has decayed, its burst window has passed, and its sparkles have
            // outlived the 600 ms tail that the sparkle horizon allows after release.
            if (released > cullMs && currentTime - soundEnd > pDecay && currentTime - start > shape.travelFullMs && released > theme.particles.lifetimeMs + 600L) {
                continue
            }
            val col = theme.noteColor(pitch, note.velocity)
            // Velocity 0 still gets 0.1 so quiet notes stay visible, and 127 maps to 1.
            val vel = (note.velocity / 127f).coerceIn(0.1f, 1f)
            val idx = pitch - 21
            // Pitches outside 21..108 fall outside the 88 keys and produce no key state, trail,
            // burst or sparkles.
            if (idx in 0 until 88) {
                val sr = currentTime < end
                val hitRem = released.coerceAtLeast(0L)
                // A held key burns fully; after release the burn falls linearly to 0 over 80 ms,
                // e.g. 40 ms after release gives 0.5.
                val burnT = if (sr) 1f else (1f - hitRem.toFloat() / 80L).coerceAtLeast(0f)
                val sust = 0.55f + vel * 0.45f
                val flash = 0.30f + vel * 0.10f
                // While the key is held the radius is sust, and while the note still sounds after
                // release it is flash. After the sound ends it decays linearly over pDecay from
                // whichever of the two applied. For example, at velocity 1 (sust 1.0, flash 0.4)
                // with pDecay 500 ms and sound outlasting the key, 250 ms after soundEnd gives 0.4
                // * 0.5 = 0.2.
                val radius = when {
                    sr -> sust
                    currentTime < soundEnd -> flash
                    else -> (if (soundEnd > end) flash else sust) * (1f - (currentTime - soundEnd).toFloat() / pDecay).coerceAtLeast(0f)
                }
                val s = idx * 5
                // The note with the largest radius wins the key's colour and radius, while burn
                // takes the maximum over all notes on that key regardless of radius.
                if (radius >= noteStates[s + 4]) { noteStates[s] = maxOf(noteStates[s], burnT); noteStates[s + 1] = col[0]; noteStates[s + 2] = col[1]; noteStates[s + 3] = col[2]; noteStates[s + 4] = radius } else { noteStates[s] = maxOf(noteStates[s], burnT) }
                val elapsed = currentTime - start
                val dt = elapsed / 1000f
                if (dt < 0.25f) {
                    // For example, velocity 0.8 at 100 ms after the attack gives (1 - 0.4) * 0.8 =
                    // 0.48.
                    noteGlow[idx] = maxOf(noteGlow[idx], (1f - dt / 0.25f) * vel)
                }

                // The trail head is measured from the note start and its end from the release,
                // both in distance units. A held note has tailY 0. For example, at speed 30, a
                // note that started 1.5 s ago and was released 0.5 s ago has tailX -45 and tailY
                // -15.
                val tailX = -elapsed / 1000f * speed
                val tailY = -hitRem / 1000f * speed

                // A record is kept only while the released end is still inside the trail and the
                // 512-record limit of particleData (512 * 12 = 6144 floats) is not reached.
                if (tailY > -maxDistance && particleCount < 512) {
                    val b = particleCount * 12
                    val x = KeyLayout.keyPosition(pitch)
                    // Record layout: key x, width (narrower for black keys), clamped start, end,
                    // RGB, faded line width, velocity, held flag, per-note hash, pitch.
                    particleData[b] = x; particleData[b + 1] =
                    (if (KeyLayout.isBlackKey(pitch)) 0.58f else 1f) * pScale.hFactor
                    particleData[b + 2] = maxOf(tailX, -maxDistance)
                    particleData[b + 3] = tailY
                    particleData[b + 4] = col[0]; particleData[b + 5] =
                    col[1]; particleData[b + 6] = col[2]
                    // Full strength until the end passes 70% of the trail, then linear to 0 at the
                    // full length. For example, with maxDistance 60, tailY -51 gives 1 - (51 - 42)
                    // / 18 = 0.5.
                    val fade = (1f - ((-tailY - maxDistance * 0.7f) / (maxDistance * 0.3f))).coerceIn(
                        0f,
                        1f
                    )
                    particleData[b + 7] = fade * pScale.lineWidthFactor
                    particleData[b + 8] = vel
                    particleData[b + 9] = if (sr) 1f else 0f
                    particleData[b + 10] = Noise.hash(pitch, start.toInt(), 31)
                    particleData[b + 11] = pitch.toFloat()
                    particleCount++
                }

                // Note-on burst -- additive.
                val burst = shape.effect
                // The burst runs only during the travelFullMs window after the attack, and never
                // when the effect is NONE or the count is 0.
                val emax = shape.count
                if (burst != BurstEffect.NONE && emax != 0 && elapsed >= 0L) {
                    val window = shape.travelFullMs
                    if (elapsed <= window) {
                        val windowSec = window / 1000f
                        val keyx = KeyLayout.keyPosition(pitch)
                        // At least one burst sprite is produced, even when the computed count
                        // truncates to 0.
                        val n = maxOf(1, androidx.activity.b_2.e(vel, 0.5f, 0.5f, emax.toFloat()).toInt())
                        // A per-note seed, so the same note hashes to the same burst sprites on
                        // every frame.
                        val tag = start.toInt() + pitch * 7919
                        when (burst) {
                            // Drawn by the scene renderers below.
                            BurstEffect.STARBURST, BurstEffect.ORBS, BurstEffect.PIXEL, BurstEffect.FIREWORKS, BurstEffect.LIGHTNING -> Unit
                            else -> for (j in 0 until n) {
                                // The burst stops once the sprite buffer is full, which leaves no
                                // room for this note's sparkles either.
                                if (spriteCount >= capacity) {
                                    break
                                }
                                val u = Noise.hash(tag, j, 1)
                                val v = Noise.hash(tag, j, 2)
                                val w = Noise.hash(tag, j, 3)
                                val p = dt / windowSec  // 0..1 over the window
                                when (burst) {
                                    BurstEffect.FOUNTAIN -> {
                                        val spread = shape.spread
                                        val spd = androidx.activity.b_2.e(v, 1.6f, 2.4f, spread)
                                        val cylX = (u - 0.5f) * 1.6f * spread * dt + keyx
                                        // Ballistic arc starting at height 0.42 with gravity 4.5 *
                                        // dt². For example, spd 2 brings the sprite back to 0.42
                                        // at dt = 2 / 4.5 ≈ 0.44 s.
                                        val cylY = spd * dt + 0.42f - 4.5f * dt * dt   // gravity arc
                                        val cylZ = -0.1f - w * 0.4f
                                        // Points that have fallen back below the launch height are
                                        // dropped rather than drawn under the key.
                                        if (cylY < 0.42f) {
                                            continue
                                        }
                                        val size = t5_2.v(p, 0.7f, 1.0f, shape.size * 0.26f)
                                        val pa = androidx.activity.b_2.e(vel, 0.4f, 0.6f, 1f - p)
                                        addParticle(
                                            cylX, cylY, cylZ, size,
                                            Noise.mix(col[0], 1.0f, 0.35f),
                                            Noise.mix(col[1], 1.0f, 0.35f),
                                            Noise.mix(col[2], 1.0f, 0.35f),
                                            pa, 0f
                                        )
                                    }

                                    else -> break
                                }
                            }
                        }
                    }
                }

                // Sparkles -- emitted at a fixed rate while the note lives.
                val particles = theme.particles
                // Sparkles use a fixed emission schedule: emission k happens at start + k *
                // period. Each frame recomputes which emissions are still alive instead of storing
                // any particle state.
                val vfx = particles.shape
                val psize = particles.size
                // Themes with no sparkle shape, and rates that are not positive or are NaN, emit
                // nothing.
                if (vfx != EffectType.NONE) {
                    val rate = particles.rate
                    if (!(rate <= 0f)) {
                        // For example, rate 20 gives a period of 50 ms. Very high rates are held
                        // to one emission every 5 ms.
                        val period = (1000f / rate).toLong().coerceAtLeast(5L)
                        // Emission stops 600 ms after release, or at the current time if that is
                        // earlier.
                        val horizon = minOf(currentTime, end + 600L)
                        // from is the oldest emission that can still be alive and upTo the newest
                        // so far. For example, start 0, lifetimeMs 1000, end 2000, current 2300
                        // and period 50 give from 26 and upTo 46.
                        var from = maxOf(0L, (currentTime - particles.lifetimeMs - start) / period)
                        val upTo = (horizon - start) / period
                        if (upTo >= from) {
                            val tag = 104729 * pitch + start.toInt()
                            val keyx = KeyLayout.keyPosition(pitch)
                            val wide = (if (KeyLayout.isBlackKey(pitch)) 0.58f else 1f) * pScale.hFactor
                            val drift = when (vfx) {
                                EffectType.SPARKS -> 0.45f
                                EffectType.SMOKE -> 0.65f
                                else -> 0f
                            }
                            val planar = vfx == EffectType.FIRE

                            // Stops at the sprite limit; the index keeps its own count, so each
                            // path that continues early must advance from itself.
                            while (from <= upTo && spriteCount < capacity) {
                                val et = from * period + start
                                val age = (currentTime - et) / 1000f
                                val t = age / (particles.lifetimeMs / 1000f)
                                // Integer division can make from land on an emission just past its
                                // lifetime, so t is checked again here.
                                if (0f <= t && t <= 1f) {
                                    val i8 = from.toInt()
                                    val u = Noise.hash(tag, i8, 1)
                                    val v = Noise.hash(tag, i8, 2)
                                    val w = Noise.hash(tag, i8, 3)
                                    // Emissions made after release are pushed back along z by how
                                    // long after release they were emitted, at trail speed, so
                                    // they follow the trail's scrolled end. Emissions made before
                                    // release keep relZ 0.
                                    var relMs = et - end
                                    if (relMs < 0L) {
                                        relMs = 0L
                                    }
                                    // drift is the amount passed to Noise.mix together with 1f for
                                    // each channel, giving 0.45 for SPARKS, 0.65 for SMOKE and 0
                                    // otherwise.
                                    val relZ = -relMs / 1000f * speed
                                    val phase = 6.28f * u
                                    val swayX = particles.sway * sin(age * 3f + phase)
                                    val offX = (u - 0.5f) * wide
                                    val x = swayX * 0.6f + (keyx + offX)
                                    var cr = Noise.mix(col[0], 1f, drift)
                                    var cg = Noise.mix(col[1], 1f, drift)
                                    var cb = Noise.mix(col[2], 1f, drift)

                                    val y: Float
                                    val z: Float
                                    val size: Float
                                    val pa: Float
                                    val flags: Float
                                    when (vfx) {
                                        EffectType.SPARKS -> {
                                            // Each branch below sets height, depth, size, alpha
                                            // and flags as functions of age; the hashed u, v and w
                                            // make each emission different but the same on every
                                            // frame.
                                            y = (v * 0.3f + 0.25f) * age + 0.47f
                                            pa = androidx.activity.b_2.e(vel, 0.5f, 0.5f, 1f - t)
                                            z = (w * 0.4f + 0.3f) * age + relZ
                                            size = (w + 0.5f) * (0.14f * psize)
                                            flags = 0f
                                        }

                                        EffectType.SMOKE -> {
                                            // Smoke rises faster than sparks and fades to at most
                                            // 0.35 of its velocity-based alpha.
                                            y = (v * 0.4f + 0.5f) * age + 0.52f
                                            size = androidx.activity.b_2.e(t, 1.5f, 0.5f, psize * 0.45f)
                                            pa = androidx.activity.b_2.e(vel, 0.5f, 0.5f, (1f - t) * 0.35f)
                                            z = relZ - age * 0.2f
                                            flags = 0f
                                        }

                                        EffectType.INK -> {
                                            // Ink barely rises (0.08 per second) and grows with
                                            // the square root of its life fraction.
                                            y = 0.08f * age + 0.44f
                                            z = t5_2.e(w, 0.5f, 0.3f, relZ - age * 0.15f)
                                            size = androidx.activity.b_2.e(sqrt(t), 1.6f, 0.4f, psize * 0.4f)
                                            pa = (1f - t) * 0.55f
                                            flags = 0f
                                        }

                                        EffectType.SAKURA -> {
                                            // Petals write their own sprite and skip the shared
                                            // addParticle call at the end of the loop.
                                            val sway = sin((1.2f + v) * age + phase)
                                            val swayOff = androidx.activity.b_2.e(particles.sway, 0.3f, 0.35f, sway)
                                            val py = sin(6f * w + 2.1f * age) * 0.12f + ((v * 0.2f + 0.18f) * age + 0.52f)
                                            val spin = w * 0.35f
                                            val pz = (spin + 0.25f) * age + relZ
                                            val petal = androidx.activity.b_2.e(w, 0.6f, 0.6f, 0.34f * psize)
                                            val tw = 1f - t
                                            val pale = v < 0.65f
                                            // The flags value is 2 plus a fraction below 1 that
                                            // grows with spin and age. Alpha falls with (1 - t)²,
                                            // and the v < 0.65 split picks between two base tints.
                                            addParticle(
                                                x + swayOff, py, pz, petal,
                                                Noise.mix(1f, col[0], 0.2f),
                                                Noise.mix(if (pale) 0.7f else 0.95f, col[1], 0.2f),
                                                Noise.mix(if (pale) 0.84f else 0.97f, col[2], 0.2f),
                                                tw * tw * 0.95f,
                                                ((spin + 0.15f) * age + u) % 1f * 0.999f + 2f
                                            )
                                            // continue skips the loop's trailing increment, so the
                                            // index is advanced here.
                                            from++
                                            continue
                                        }

                                        EffectType.MOON -> {
                                            // Alpha flickers with a sine of u and age, and the
                                            // tint runs through three fixed RGB triples, switching
                                            // segment at t = 0.5.
                                            y = (v * 0.25f + 0.22f) * age + 0.5f
                                            z = relZ - age * 0.1f
                                            size = (0.9f * w * w + 0.45f) * (0.24f * psize)
                                            pa = androidx.activity.b_2.e(
                                                vel, 0.4f, 0.6f,
                                                androidx.activity.b_2.e(
                                                    sin(u * 20f + androidx.activity.b_2.e(v, 3f, 2f, age)),
                                                    0.45f, 0.55f, 1f - t
                                                )
                                            )
                                            val tt = t.coerceIn(0f, 1f)
                                            val tint = if (tt < 0.5f) {
                                                Noise.mixColors(floatArrayOf(1f, 1f, 1f), floatArrayOf(0.6f, 0.92f, 1f), tt / 0.5f)
                                            } else {
                                                Noise.mixColors(floatArrayOf(0.6f, 0.92f, 1f), floatArrayOf(0.72f, 0.6f, 1f), (tt - 0.5f) / 0.5f)
                                            }
                                            cr = Noise.mix(tint[0], col[0], 0.15f)
                                            cg = Noise.mix(tint[1], col[1], 0.15f)
                                            cb = Noise.mix(tint[2], col[2], 0.15f)
                                            flags = 4f
                                        }

                                        EffectType.FIRE -> {
                                            // Only emissions made before release, and only about
                                            // half of them (w < 0.5), become flicks; the rest fall
                                            // through to rising embers.
                                            if (planar && et <= end && w < 0.5f) {
                                                // Short flick rising from the key while it is held.
                                                val flick = age / 0.35f
                                                if (flick > 1f) {
                                                    // An expired flick still advances the index, because
                                                    // continue bypasses the loop's trailing increment.
                                                    from++
                                                    continue
                                                }
                                                val fy = (vel * 0.5f + 0.7f) * androidx.activity.b_2.e(v, 0.6f, 0.6f, flick) + 0.42f
                                                val core = Noise.fireColor(0.8f * flick)
                                                addParticle(
                                                    sin(9f * v + age * 18f) * 0.04f + (offX * 0.7f + keyx),
                                                    fy,
                                                    -0.04f - v * 0.15f,
                                                    androidx.activity.b_2.e(vel, 0.3f, 0.7f, t5_2.v(flick, 0.55f, 1f, psize * 0.55f)),
                                                    core[0], core[1], core[2],
                                                    (1f - flick) * 0.75f,
                                                    3f
                                                )
                                                from++
                                                continue
                                            }
                                            // Embers rise with v, drift back along z, and take
                                            // their colour from Noise.fireColor as t moves from
                                            // 0.15 to 1.
                                            y = (v * 0.8f + 0.55f) * age + 0.47f
                                            z = relZ - (w * 0.2f + 0.1f) * age
                                            size = (w + 0.5f) * (0.09f * psize)
                                            pa = androidx.activity.b_2.e(sin(u * 40f + age * 25f), 0.3f, 0.7f, 1f - t)
                                            val heat = Noise.fireColor(t * 0.85f + 0.15f)
                                            cr = heat[0]
                                            cg = heat[1]
                                            cb = heat[2]
                                            flags = 4f
                                        }

                                        else -> break
                                    }
                                    // addParticle drops sprites with near-zero alpha or
                                    // non-positive size, so not every alive emission uses a slot.
                                    addParticle(x, y, z, size, cr, cg, cb, pa, flags)
                                }
                                from++
                            }
                        }
                    }
                }
            }
        }

        // Closes stage 0, which covered the per-note pass.
        recordStage(this, pt, 0)

        // The wave band runs on the reused background worker while the main chain continues.
        val bandFuture: Future<*>? = if (theme.stripes.bladeStyle == StripeMode.BAND) {
            // The band task runs on the shared worker while this thread continues with the
            // streamer; it receives this renderer, so render must not return before the future
            // completes.
            bandWorker.submit(BandTask(this, take, currentTime, theme, speed, screenWidth, screenHeight))
        } else {
            // Without a band, its buffer is zeroed and stage 1 reports 0 for this frame.
            java.util.Arrays.fill(bandBuffer, 0f)
            stageTimes[1] = 0L
            null
        }

        // Reset every frame, so streamBuffer content counts only when streamActive is true.
        streamCount = 0
        val streaming = theme.synthEnvelope.streamMode == StreamMode.STREAM
        streamActive = streaming
        if (streaming) {
            val tsSec = currentTime / 1000f
            // The third argument is screenHeight - screenWidth, the same span used for rippleW and
            // the rain spread.
            blendStreamer.update(take, tsSec, screenHeight - screenWidth)
            // Stage 6 closes before blendStreamer.render, so the streamer's render time is counted
            // in stage 2 together with the band wait.
            recordStage(this, pt, 6)
            streamCount = blendStreamer.render(
                take,
                tsSec,
                screenWidth,
                screenHeight,
                maxDistance,
                speed,
                capacity,
                ThemeNoteFunction(theme, 0),
                streamBuffer
            )
        } else {
            recordStage(this, pt, 6)
        }

        // Blocks until the band task finishes; if the task threw, Future.get rethrows the failure
        // wrapped in an ExecutionException.
        bandFuture?.get()
        recordStage(this, pt, 2)

        val sceneTimeSec = currentTime / 1000f
        val span = screenHeight - screenWidth
        // For example, a span of 32 gives 2. Spans under 16, negative ones included, give 1, and
        // spans over 48 give 3.
        val rippleW = (span / 16f).coerceIn(1f, 3f)
        // The ThemeNoteFunction selectors 0, 1 and 2 produce different per-note functions.
        // Selector 1 is used as the colour function and selector 2 as the left-hand test in the
        // scenes below.
        val colorFn = ThemeNoteFunction(theme, 1)
        val isLeft = ThemeNoteFunction(theme, 2)
        val out = outputBuffer

        // The scene is chosen by the BurstEffect ordinal, so reordering that enum changes which
        // scene draws. Each renderer receives the remaining capacity and the current count, and
        // returns the new total.
        when (shape.effect.ordinal) {
            1 -> {
                spriteCount = SceneRenderer.drawRipples(
                    take,
                    kotlin.collections.p0_2.d,
                    sceneTimeSec,
                    rippleW,
                    capacity - spriteCount,
                    colorFn,
                    out,
                    spriteCount
                )
            }

            2 -> {
                spriteCount = SceneRenderer.drawSeigaiha(
                    take,
                    kotlin.collections.p0_2.d,
                    sceneTimeSec,
                    rippleW,
                    screenWidth,
                    screenHeight,
                    maxDistance,
                    capacity - spriteCount,
                    colorFn,
                    out,
                    spriteCount
                )
            }

            // Each note makes one shell for 1.6 s. Time is quantised to 15 frames per second, and
            // positions snap to a 0.16 grid.
            4 -> {
                // Pixel fireworks: shells on a 0.16 grid, animated at 15 frames per second.
                val palette = SceneRenderer.pixelPalette
                // The writer appends from spriteCount and stops at the remaining capacity; its
                // count becomes the new spriteCount.
                val writer = PixelWriter(out, spriteCount, capacity - spriteCount, rippleW)
                val now = sceneTimeSec.toDouble()
                for (note in take.notes) {
                    if (writer.count >= writer.limit) {
                        break
                    }
                    val age = now - SceneRenderer.noteTimeSec(note)
                    if (!(age < 0.0) && !(age > 1.6)) {
                        val frames = age * 15
                        val frameAge = floor(frames) / 15
                        // Seeding from the note's start, pitch and 7 gives the same shell on every
                        // frame.
                        val rng = LcgRandom((1000 * (note.startMs / 1000.0)).toInt(), note.pitch, 7)
                        val cx = SceneRenderer.noteX(note)
                        writer.centerX = cx
                        writer.depth = 0.05
                        val colors = if (isLeft(note)) {
                            listOf(palette[0], palette[1], palette[2], palette[8], palette[6])
                        } else {
                            listOf(palette[4], palette[3], palette[6], palette[8], palette[2])
                        }
                        // Every random draw happens before the life check, so when one spark
                        // expires the others keep their parameters.
                        for (k in 0 until 16) {
                            var y = 0.3
                            var vx = (rng.nextDouble() - 0.5) * 9
                            var vy = rng.nextDouble() * 9 + 6
                            var x = (rng.nextDouble() - 0.5) * 0.6 + cx
                            val life = rng.nextDouble() * 0.6 + 1.0
                            val pick = rng.nextDouble()
                            val color = colors[(colors.size * pick).toInt()]
                            // Pixel sizes are 1, 2 or 3 grid cells, i.e. 0.16, 0.32 or 0.48.
                            val size = ((rng.nextDouble() * 3).toInt() + 1) * 0.16
                            // Life is 1.0..1.6 s; a spark is drawn only while its age is within
                            // it.
                            if (!(age > life)) {
                                var rem = frameAge
                                // Up to four bounces on the floor.
                                for (bounce in 0 until 4) {
                                    // Gravity is 34. energy is the squared impact speed at the
                                    // floor 0.05, and flight is the time to reach it. For example,
                                    // y 0.3 and vy 6 give energy 53 and flight (7.28 + 6) / 34 ≈
                                    // 0.39 s.
                                    val energy = (y - 0.05) * (2.0 * 34.0) + vy * vy
                                    val flight = (sqrt(energy) + vy) / 34.0
                                    // The spark is placed inside the current arc; on the fourth
                                    // arc it is simply held at the floor.
                                    if (rem < flight || bounce == 3) {
                                        y = maxOf(0.05, vy * rem + y - 34.0 * rem * rem / 2.0)
                                        x = minOf(rem, flight) * vx + x
                                        break
                                    }
                                    x = vx * flight + x
                                    rem -= flight
                                    // Each bounce keeps 45% of the impact speed upward and 70% of
                                    // the sideways speed.
                                    vy = sqrt(energy) * 0.45
                                    vx *= 0.7
                                    y = 0.05
                                }
                                // Blink during the last 0.35 s.
                                if ((if (age > life - 0.35) floor(frames).toInt() % 2 else 1) != 0) {
                                    // In its last 0.35 s a spark shows only on even frame numbers,
                                    // which makes it blink. The y offset of half the size rests
                                    // the pixel on its snapped base.
                                    writer.addPixel(
                                        floor(x / 0.16 + 0.5) * 0.16,
                                        size / 2 + floor(y / 0.16 + 0.5) * 0.16,
                                        size,
                                        SceneRenderer.scaleColor(1.1, color),
                                        1,
                                        0.0
                                    )
                                }
                            }
                        }
                        // During the first 0.4 s, a ring of 12 pixels, flattened to 0.7
                        // vertically, grows by 0.3 per frame from radius 0.4 and fades out
                        // linearly.
                        if (age < 0.4) {
                            val ring = floor(frames) * 0.3 + 0.4
                            for (k in 0 until 12) {
                                val ang = k / 12.0 * 3.141592653589793 * 2
                                writer.addPixel(
                                    floor((cos(ang) * ring + cx) / 0.16 + 0.5) * 0.16,
                                    floor((sin(ang) * ring * 0.7 + 0.3) / 0.16 + 0.5) * 0.16,
                                    0.256,
                                    SceneRenderer.scaleColor(1.0 - age / 0.4, colors[3]),
                                    1,
                                    0.0
                                )
                            }
                        }
                    }
                }
                // The writer's count already includes the sprites written before this scene.
                spriteCount = writer.count
            }

            5 -> {
                spriteCount = SceneRenderer.drawTrail(
                    take,
                    sceneTimeSec,
                    rippleW,
                    maxDistance,
                    capacity - spriteCount,
                    colorFn,
                    out,
                    spriteCount
                )
            }

            6 -> {
                spriteCount = SceneRenderer.drawWaves(
                    take,
                    sceneTimeSec,
                    rippleW,
                    maxDistance,
                    speed,
                    capacity - spriteCount,
                    colorFn,
                    isLeft,
                    out,
                    spriteCount
                )
            }

            else -> Unit
        }

        // Closes stage 3, the scene effect.
        recordStage(this, pt, 3)

        // Sparkle dust.
        if (theme.noteShape.headShape == SparkMode.SPARKS) {
            // Dust gets the full capacity and the current count, not the remaining room.
            spriteCount =
                StageParticles.instance.fillVertices(take, sceneTimeSec, rippleW, capacity, colorFn, outputBuffer, spriteCount)
        }

        // Closes stage 4, the sparkle dust.
        recordStage(this, pt, 4)

        val pAnim = theme.animator
        val rain = pAnim.rain
        // Read by the blend pass to know whether the stripe uniform animates this frame.
        blendAnimated = rain || pAnim.reactiveBackdrop

        // Writes this frame's beat, bar, rain and backdrop state into stripeUniform.
        NoteRenderMath.fillRenderState(
            take,
            sceneTimeSec,
            rain,
            pAnim.reactiveBackdrop,
            stripeUniform
        )

        if (theme.animator.rain) {
            // Bead rain: 40 falling beads per beat.
            val present = maxDistance
            // Rain writes sprites directly with addParticle's 9-float layout and bypasses its
            // alpha and size filters.
            val cap = capacity
            var ct = spriteCount
            val bt = NoteRenderMath.beatSchedule(take)
            val centreX = (screenWidth + screenHeight) / 2.0
            val tt = sceneTimeSec.toDouble()
            val hh = span.toDouble()
            val pmax = present.toDouble()
            // Each beat drops 40 beads for 2.2 s after it.
            hits@ for (hit in bt.beats) {
                val age = tt - hit.timeSec
                if (!(age < 0.0) && !(age > 2.2)) {
                    for (i in 0 until 40) {
                        val rng = LcgRandom(1)
                        // Every bead gets its own generator seeded from the bead index and the
                        // beat seed, with Int wraparound. The two discarded draws fix which values
                        // the later draws produce.
                        rng.seed = 40503 * i + hit.seed * -1640531535 + 1925410080
                        rng.nextDouble()
                        rng.nextDouble()
                        // Each bead starts falling 0.05..0.45 s after the beat.
                        val fall = age - (rng.nextDouble() * 0.4 + 0.05)
                        if (!(fall < 0.0)) {
                            // Depth starts just under the trail length and shrinks with speed and
                            // gravity terms. For example, trail length 60, draws 0.5 and 0.5, and
                            // 1 s of fall give 58.2 - 2.5 - 5 = 50.7; a bead is dropped once it
                            // passes 0.
                            val depth = (0.98 - rng.nextDouble() * 0.02) * pmax - (rng.nextDouble() * 2 + 1.5) * fall - 5 * fall * fall
                            if (!(depth < 0.0)) {
                                // Beads spread across the span around centreX and sway with a sine
                                // of fall time and bead index.
                                val baseX = (rng.nextDouble() - 0.5) * hh + centreX
                                val x = sin(3 * fall + i) * 0.4 + baseX
                                val size = rng.nextDouble() * 0.12 + 0.06
                                // Fades in over 0.1 s to 0.45 and out over 1.6 s of fall.
                                val fadeIn = minOf(1.0, fall / 0.1) * 0.45
                                val bright = maxOf(0.0, 1 - fall / 1.6) * fadeIn
                                if (ct < cap) {
                                    val k = ct * 9
                                    // Once capacity or the array end is reached, break@hits ends
                                    // the rain for every remaining beat.
                                    if (k + 9 <= out.size) {
                                        out[k] = x.toFloat()
                                        out[k + 1] = 0.53999996f
                                        out[k + 2] = (-depth).toFloat()
                                        out[k + 3] = (rippleW * size).toFloat()
                                        out[k + 4] = (0.85 * bright).toFloat()
                                        out[k + 5] = (0.8 * bright).toFloat()
                                        out[k + 6] = (bright * 0.95).toFloat()
                                        out[k + 7] = 1f
                                        out[k + 8] = 5f
                                        ct++
                                        continue
                                    }
                                }
                                break@hits
                            }
                        }
                    }
                }
            }
            // Publishes the rain sprites in the shared count for later writers and readers.
            spriteCount = ct
        }
        // Closes stage 5, the rain.
        recordStage(this, pt, 5)

        // Pedal envelope: quick attack, short release; a pedal held past a loop's end stays down.
        var pedal = 0f
        // Each pedal contributes an attack ramp of 80 ms from press times a release ramp reaching
        // 0 at lift; the strongest contribution wins. For example, pressed at 1000, lifted at
        // 2000, at 1960 the level is 1 * 40 / 150 ≈ 0.27.
        for (p in take.pedals) {
            // On a looped take, a pedal whose end reaches the loop length keeps full release
            // factor, so it never fades out.
            val held = take.looped && p.endMs >= take.lengthMs
            val down = p.startMs
            val up = p.endMs
            val lead = 200L
            // The 200 ms lead and lag widen the test window, but the ramps already give 0 before
            // press and after lift.
            if (currentTime >= down - lead && (held || currentTime <= lead + up)) {
                pedal = maxOf(
                    pedal,
                    ((currentTime - down) / 80f).coerceIn(0f, 1f) * (if (held) 1f else ((up - currentTime) / 150f).coerceIn(0f, 1f))
                )
            }
        }
        pedalLevel = pedal
        // Only the first matching span counts; overlapping spans later in the list are ignored.
        val pressed = take.pedals.firstOrNull { currentTime >= it.startMs && currentTime < it.endMs }
        pedalDepth = (pressed?.value ?: 0) / 127f
        val current = take.pedals.firstOrNull { currentTime >= it.startMs && currentTime < it.endMs }
        pedalAgeSec = if (current != null) (currentTime - current.startMs) / 1000f else 0f
    }

    /**
     * Emits one spark whose colour runs through the palette's spark ramp over its life.
     */
    fun emitSpark(px: Float, tailY: Float, t: Float, wt: Float, lineWidth: Float, width: Float, grad: ColorPalette) {
        // Sparks past the end of the trail emit nothing.
        if (tailY < -maxDistance) {
            return
        }
        // hx is the spark's life fraction, clamped to 0..1. The colour uses the white and mid
        // ramps for the first 35% of life and the mid and end ramps for the rest. For example, hx
        // 0.5 lies at s = 0.15 / 0.65 ≈ 0.23 of the second segment.
        val hx = (t / wt).coerceIn(0f, 1f)
        if (hx < 0.35f) {
            val s = hx / 0.35f
            for (i in 0..2) {
                val from = grad.white[i]
                tailX[i] = t5_2.e(grad.mid[i], from, s, from)
            }
        } else {
            val s = (hx - 0.35f) / 0.65f
            for (i in 0..2) {
                val from = grad.mid[i]
                tailX[i] = t5_2.e(grad.end[i], from, s, from)
            }
        }
        val xa = (1f - hx)
        // Brightness falls with (1 - hx)² times width, with a fade-in over the first 5% of life.
        // For example, hx 0.5 gives 0.25 * width.
        val wh = xa * xa * width * (if (hx < 0.05f) hx / 0.05f else 1f)
        // Sparks dimmer than 0.003 are not emitted.
        if (wh < 0.003f) {
            return
        }
        // Colour is premultiplied by the brightness, alpha stays 1, and flags is 5, the same flag
        // as bead rain.
        addParticle(
            px,
            0.53999996f,
            tailY,
            t5_2.v(hx, 0.4f, 1f, lineWidth),
            tailX[0] * wh,
            tailX[1] * wh,
            tailX[2] * wh,
            1f,
            5f
        )
    }

    /**
     * A deterministic spark stream seeded from [id] and [hh]; emits at most one
     * spark for time [t].
     */
    fun drawRibbon(t: Float, hh: Int, id: Int, width: Float, lineWidth: Float, fade: Boolean, grad: ColorPalette) {
        // The reseed makes every later draw depend only on id and hh. The number and order of
        // nextFloat calls below decide every ribbon's shape, so inserting a draw changes them all.
        random.seed = (id * 40503L + hh * 2654435761L + 17L).toInt()
        // lineWidth is subtracted from t as a start offset; the ribbon lives 1.44..2.88 s from
        // there.
        val startTime = t - lineWidth
        val maxSpan = 2.4f * (random.nextFloat() * 0.6f + 0.6f)
        if (startTime < 0f || startTime > maxSpan) {
            return
        }
        val jerk = random.nextFloat() * 7f + 4f
        val speed = random.nextFloat() * 0.6f + 0.5f
        val swirl = (random.nextFloat() - 0.5f) * 3.2f
        val seed = random.nextFloat() * 6.283f
        val jinkFreq = random.nextFloat() * 3f + 2f
        val crinkle = random.nextFloat() * 6f + 5f
        // A saturating push, e.g. startTime equal to speed gives 1 - e^-1 ≈ 0.63.
        val burstI = 1f - exp(-startTime / speed)
        var climb = 1.6f * startTime + (jerk * speed * burstI + 0.15f)
        // width is added as the ribbon's horizontal base position, on top of a slow sine jink and
        // a swirl scaled by the push.
        val drift = 0.45f * startTime * sin(jinkFreq * startTime + seed) + (swirl * speed * burstI + width)
        var side = sin(crinkle * startTime + 2f * seed) * 0.12f + drift

        // Some streams curl around their path.
        val curl = random.nextFloat() < 0.5f || fade
        // The first draw always happens, even when fade alone forces the curl. The three curl
        // draws happen only when curl holds, which shifts every draw after them.
        if (curl) {
            val turn = random.nextFloat() * 0.5f + 0.25f
            // The curl grows over the first 0.6 s and widens with time, bending side with cos and
            // climb with sin of a hashed phase.
            val sDip = (startTime + 1f) * (minOf(1f, startTime / 0.6f) * turn)
            val sv = if (random.nextFloat() < 0.5f) -1f else 1f
            val phase = ((random.nextFloat() * 5f + 4f) * sv * startTime + seed).toDouble()
            side += cos(phase).toFloat() * sDip
            climb = sDip * 0.5f * sin(phase).toFloat() + climb
        }
        val twinkle = sin((random.nextFloat() * 10f + 14f) * startTime + seed * 3f) * 0.35f + 0.65f
        val roll = random.nextFloat()
        val size: Float
        val minSize: Float
        // Curled ribbons allow larger sparks (up to 0.64) than straight ones (up to 0.48); roll is
        // raised to a power so most sparks stay near the minimum.
        if (curl) {
            size = roll.pow(2.2f) * 0.6f
            minSize = 0.04f
        } else {
            size = roll.pow(3) * 0.4f
            minSize = 0.08f
        }
        // side becomes the spark's x, -climb its trail depth, and maxSpan its life span for the
        // colour ramp.
        emitSpark(side, -climb, startTime, maxSpan, size + minSize, (random.nextFloat() * 0.8f + 1f) * twinkle, grad)
    }

    /**
     * Appends one sprite in the 9-float layout x, y, z, size, r, g, b, alpha, flags, which is the
     * layout every writer of outputBuffer uses.
     */
    fun addParticle(x: Float, y: Float, z: Float, size: Float, r: Float, g: Float, b: Float, a: Float, flags: Float) {
        // Near-invisible or empty sprites do not take a slot, and a full buffer drops the sprite
        // silently.
        if (a <= 0.003f || size <= 0f || spriteCount >= capacity) {
            return
        }
        val buffer = outputBuffer
        val base = spriteCount * 9
        buffer[base] = x
        buffer[base + 1] = y
        buffer[base + 2] = z
        buffer[base + 3] = size
        buffer[base + 4] = r
        buffer[base + 5] = g
        buffer[base + 6] = b
        // Alpha is clamped only from above; values at or below 0.003 were already rejected.
        buffer[base + 7] = if (a > 1f) 1f else a
        buffer[base + 8] = flags
        spriteCount++
    }
}
