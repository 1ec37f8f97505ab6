/*
 * Draws one frame of the stage effect at t seconds from the take's notes. It puts up to 32 of the
 * strongest key lights into the renderer's band buffer, then draws flames, drops and smoke for
 * recent notes, falling sparks and optional ambient flames. Particles sit on fixed time grids, and
 * sparks are reseeded from grid index and note, so each frame recomputes the same sparks.
 */
package app.stage

import app.core.Noise
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin

/** Builds one frame's key lights and particles for [take] at [startTime] milliseconds. */
class StageFrameRenderer(
    val renderer: NoteParticleRenderer,
    val take: NoteSequence,
    val startTime: Long,
    val theme: StageConfig,
    val fallSpeed: Float,
    val offset: Float,
    val range: Float,
) : Runnable {
    override fun run() {
        val renderStart = System.nanoTime()
        val p = renderer
        val t = startTime / 1000f
        val pal = NoteParticleRenderer.PALETTES.getValue(theme.animator.theme)
        val band = p.bandBuffer
        java.util.Arrays.fill(band, 0f)
        for (i in 0 until 32) band[i * 3] = -999f
        val cand = p.scratch
        var n = 0
        for (m in take.notes) {
            val s = m.s / 1000f
            val e = m.e / 1000f
            // The break assumes notes are ordered by start time; notes released more than 0.8 s
            // ago are skipped.
            if (s > t + 0.02f) break
            if (t > e + 0.8f) continue
            // While held, weight starts at 1.15 and decays toward 0.55, reaching 0.77 after 0.25
            // s; after release it falls from 0.55 to about 0.20 in 0.3 s.
            val w = if (t <= e) 0.55f + 0.6f * exp(-max(0f, t - s) / 0.25f)
            else 0.55f * exp(-(t - e) / 0.3f)
            if (n < cand.size / 3) {
                val o = n++ * 3
                cand[o] = keyPosition(m.k); cand[o + 1] = w; cand[o + 2] = if (isBlackKey(m.k)) 0.45f else 0.6f
            }
        }
        // Copy up to 32 candidates into the band, strongest first.
        val shown = min(32, n)
        for (i in 0 until shown) {
            var bestJ = -1; var bestW = -1f
            // Chosen candidates get weight -2, below the starting -1, so they are never picked
            // again.
            for (j in 0 until n) if (cand[j * 3 + 1] > bestW) { bestW = cand[j * 3 + 1]; bestJ = j }
            val o = i * 3; val s = bestJ * 3
            band[o] = cand[s]; band[o + 1] = cand[s + 1]; band[o + 2] = cand[s + 2]
            cand[s + 1] = -2f
        }
        // Per-key flames, jets and smoke, scaled by the renderer's capacity.
        val sc = (p.capacity / 8000f).coerceIn(0.05f, 1f)
        val flameLevels = (60f * sc).toInt().coerceAtLeast(4)
        val dropPasses = (40f * sc).toInt().coerceAtLeast(2)
        val smokeStep = sc * 40f
        for ((ni, m) in take.notes.withIndex()) {
            val s = m.s / 1000f
            val e = m.e / 1000f
            if (s > t) break; if (t > e + 2.88f) continue
            val la = NoteParticleRenderer.noteKey(take, ni)
            val ox = keyPosition(m.k)
            // Flame births spread over up to about 0.72 s after s whatever the level count, since
            // the step is 60/levels × 0.012.
            for (i in 0 until flameLevels) p.drawFlame(t, la, i, ox + (Noise.sampleNoise(la, i + 999, 5) - 0.5f) * 0.7f, 60f / flameLevels * (i * 0.012f) + s, false, pal)
            for (i in 0 until dropPasses) p.drawFlame(t, la, i + 50000, ox + (Noise.sampleNoise(la, i + 7777, 5) - 0.5f) * 0.9f, 40f / dropPasses * (i * 0.02f) + s, true, pal)
            // Smoke: one puff per step from shortly after the press until the note ends.
            val sAge = max(s + 0.08f, t - 2.88f)
            val sEnd = min(e, t)
            // Example at step 40: s 1.0, e 1.5 and t 1.2 give k0 44, so puffs 44 to 48 are born at
            // 1.1 to 1.2 s.
            val k0 = Math.ceil((sAge * smokeStep).toDouble()).toFloat().toInt()
            var k = k0
            while (k / smokeStep <= sEnd) { p.drawFlame(t, la, k + 100000, ox + (Noise.sampleNoise(la, k, 6) - 0.5f) * 0.6f, k / smokeStep, false, pal); k++ }
        }
        val rate = 50f * sc
        val scale = if (theme.palette.kind == StrokeStyle.SPRITE) theme.palette.angle else 2.2f
        for ((ni, m) in take.notes.withIndex()) {
            val s = m.s / 1000f
            if (s > t) break
            val denom = t - 1.6f
            // The note is skipped when even the earliest allowed birth, t - 1.6, gives a fall term
            // below -maxDistance.
            if (-(denom - s) * fallSpeed < -p.maxDistance) continue
            var k = Math.ceil((max(s, denom) * rate).toDouble()).toFloat().toInt()
            while (k / rate <= t) {
                val born = k / rate
                val rng = p.random
                // The seed depends only on the grid index and the note key, so each spark gets the
                // same random values every frame.
                rng.seed = (k * 40503L + (NoteParticleRenderer.noteKey(take, ni) + 50000) * 2654435761L + 17L).toInt()
                val age = t - born
                val life = (rng.nextFloat() * 0.5f + 0.5f) * 1.6f
                // k is advanced before the checks below, so continue still moves on to the next
                // birth.
                k++
                if (age < 0f || age > life) continue
                val baseY = (rng.nextFloat() * 0.6f + 0.2f) * scale + -(born - s) * fallSpeed
                if (baseY < -p.maxDistance) continue
                val x = keyPosition(m.k)
                val baseX = (rng.nextFloat() - 0.5f) * scale * 0.9f + x
                val driftX = (rng.nextFloat() - 0.5f) * 0.8f * age + baseX
                val ph = rng.nextFloat() * 6.283f
                val px = sin((rng.nextFloat() * 4f + 3f) * age + ph) * 0.15f + driftX
                val py = (rng.nextFloat() * 0.9f + 0.3f) * age + baseY
                if (py > -0.1f) continue
                val twinklePhase = rng.nextFloat() * 6.283f
                val tw = sin((rng.nextFloat() * 14f + 10f) * age + twinklePhase) * 0.45f + 0.55f
                p.drawSpark(px, py, age * 0.6f, life, rng.nextFloat().pow(3) * 0.35f + 0.07f, (rng.nextFloat() * 0.9f + 0.9f) * tw, pal)
            }
        }
        if (theme.animator.enabled) {
            val ambRate = 120f * sc
            val span = range - offset
            var k = Math.ceil(((t - 2.88f) * ambRate).toDouble()).toFloat().toInt()
            while (k / ambRate <= t) {
                // Ambient flames use a negative first argument that cycles every 100000 steps,
                // with x spread by noise from offset across span.
                p.drawFlame(t, -1 - (k % 100000), k, offset + span * Noise.sampleNoise(k, 7, 8), k / ambRate, false, pal)
                k++
            }
        }
        p.stageTimes[1] = System.nanoTime() - renderStart
    }

}
