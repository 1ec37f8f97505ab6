/*
 * Turns a note sequence and a theme into per-frame render data for a falling-note piano stage:
 * per-key highlight colours, falling note quads, and a shared buffer of 9-float particle records.
 * Each call to render() first resets the counters and walks the note spans once. That pass fills
 * the key state and note quads and appends fountain and trail particles. It can then run the
 * fire-band emitter on a background thread while the stream fountain fills its own vertex array,
 * waits for that task, and appends hit-effect, splash and shake particles from other renderers.
 * The getters and fillKeyColors read what the last render() call left behind. Every particle this
 * file emits is computed from hashes or a reseeded generator keyed by note and index, so the same
 * chord and time give the same particles.
 */
package com.solnelin.pianocompanionengine.stage

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import kotlin.math.*
import app.fountain.Note
import app.fountain.NoteRenderer
import app.fountain.NoteRenderer2
import app.stage.PianoKeyLayout
import app.fountain.StageFountain
import app.fountain.SustainPedal

/**
 * noteCapacity limits the number of note quads, which take 12 floats each in particleData.
 * capacity sizes the 9-float particle buffer and the alternate vertex array. setCapacity can only
 * lower the active limit below capacity, never raise it above.
 */
class StageParticleRenderer(private val noteCapacity: Int, private val capacity: Int) {

  /**
   * In this file only hot, warm and cold are read, by emitSpark's ramp over a particle's lifetime.
   */
  class ColorPalette(
      val deep: FloatArray,
      val mid: FloatArray,
      val core: FloatArray,
      val haze: FloatArray,
      val glow: Float,
      val hot: FloatArray,
      val warm: FloatArray,
      val cold: FloatArray)

  /**
   * A linear congruential generator on a 32-bit Int. reseed returns the same instance so a call
   * can be chained, and one instance is shared by all emitNote and ember calls.
   */
  private class SeededRandom {
    private var seed: Int = 0

    fun nextFloat(): Float {
      // Int arithmetic wraps modulo 2^32, which serves as the generator's modulus.
      seed = seed * 1664525 + 1013904223
      // Masking reads the signed seed as an unsigned value from 0 to 2^32-1, so dividing by 2^32
      // gives a value from 0 to 1.
      val u = seed.toLong() and 0xFFFFFFFFL
      return u.toFloat() / 4294967296.0f
    }

    fun reseed(base: Int, salt: Int): SeededRandom {
      // Multiplying by Long constants widens the arithmetic to Long, and the next line truncates
      // the result back to Int. For example, reseed(0, 0) sets the seed to 17.
      val mixed = base * 2654435761L + salt * 40503L + 17L
      seed = mixed.toInt()
      return this
    }
  }

  /**
   * Each particle takes 9 floats in the order addParticle writes them: x, y, z, size, red, green,
   * blue, alpha, style. The buffer is refilled from index 0 on every render.
   */
  private val particleBuffer: FloatArray = FloatArray(capacity * 9)
  private val randomHolder = SeededRandom()
  /**
   * This is the active particle limit. setCapacity keeps it between 0 and capacity.
   */
  private var maxParticles: Int = capacity
  /**
   * Scratch colour written by lerpTmpColor and read right away by emitSpark, so it is overwritten
   * on every spark.
   */
  private val tmpColor: FloatArray = FloatArray(3)

  private val stageFrame: StageEffects.StageFrame = StageEffects.StageFrame()
  private val stream: StageFountain = StageFountain()
  private var streamMode: Boolean = false
  /**
   * Filled by stream.fillVertices only in stream mode. streamTotal holds the value that call
   * returns.
   */
  private val altVertexData: FloatArray = FloatArray(capacity * 9)
  private var streamTotal: Int = 0

  /**
   * Holds 5 floats per key for the 88 keys, indexed by pitch minus 21. Slot 0 is the strongest
   * release decay, slots 1 to 3 hold the colour of the note with the highest target, and slot 4
   * holds that target brightness.
   */
  private val keyState: FloatArray = FloatArray(88 * 5)
  /**
   * Holds up to 32 entries of (x, strength, width factor). When the fire band runs, unused slots
   * keep x at -999. Otherwise the whole array is zero.
   */
  private val topNoteData: FloatArray = FloatArray(32 * 3)
  private var noteQuadCount: Int = 0
  private var particleCount: Int = 0
  /**
   * Holds 12 floats per note quad. The layout is listed where render writes it.
   */
  private val particleData: FloatArray = FloatArray(noteCapacity * 12)
  private var beatLevel: Float = 0.0f
  private var glowLevel: Float = 0.0f
  private var loudness: Float = 0.0f
  private var progress: Float = 0.0f
  private var accented: Boolean = false
  private var viewHeight: Float = 60.0f

  /**
   * Nanosecond durations: slot 0 is the note pass, 1 the fire task, 6 the stream update, 2 the
   * wait for the fire task, 3 hit effects, 4 splashes, and 5 stage effects.
   */
  val timings: LongArray = LongArray(7)
  private var timeMs: Long = 0
  private var currentChord: NoteSequence? = null
  private val keyEnergy: FloatArray = FloatArray(88)
  /**
   * Holds up to 256 candidate notes of (x, strength, width factor). Any further notes in a frame
   * are not ranked.
   */
  private val candidates: FloatArray = FloatArray(256 * 3)
  /**
   * Per-cell scratch used by fillKeyColors to keep the highest key alpha seen so far.
   */
  private val cellAlpha: FloatArray = FloatArray(256)

  /**
   * Builds one frame. The order is fixed: the note pass, then the fire task started in parallel
   * with the stream, then a wait, then effects from other renderers, then levels. particleBuffer
   * is appended to in that order.
   */
  fun render(chord: NoteSequence, timeMs: Long, theme: Theme, fallDistance: Float, keyLeft: Float, keyRight: Float) {
    currentChord = chord
    this.timeMs = timeMs
    keyState.fill(0.0f)
    keyEnergy.fill(0.0f)
    noteQuadCount = 0
    particleCount = 0

    // speed is the fall rate in view units per second. Both it and viewHeight scale with
    // fallDistance.
    val speed = theme.notes.speed * fallDistance
    viewHeight = 60.0f * fallDistance
    // The clamp to at least 1 ms keeps the release fade below from dividing by zero.
    val decayMs = theme.highlight.releaseMs.coerceAtLeast(1L)
    // staleMs is the time a note's top edge needs to fall through the whole view, plus 200 ms.
    // With viewHeight 60 and speed 10 it is 6000 + 200 = 6200 ms.
    val staleMs = (viewHeight / speed * 1000.0f).toLong() + 200L
    progress = if (theme.tree.kind == Theme.TreeKind.NONE) 0.0f else FractalTreeBuilder.growthAt(chord, timeMs)

    // Each lap stores the time since the previous lap in the given timing slot.
    var lapStart = System.nanoTime()
    fun lap(slot: Int) {
      val now = System.nanoTime()
      timings[slot] = now - lapStart
      lapStart = now
    }

    var idx = 0
    // The break on the first future onset assumes noteSpans are ordered by start time. Spans after
    // that one are never examined.
    while (idx < chord.noteSpans.size) {
      val note = chord.noteSpans[idx]
      if (note.startTime() > timeMs) break
      // A note is kept while any of its visuals may still show: its quad, the key release fade,
      // its hit effect, or its trail. The trail term's extra 600 ms matches the cutoff in
      // emitSparks.
      if (timeMs - note.endTime() <= staleMs || timeMs - note.releaseTime() <= decayMs || timeMs - note.startTime() <= theme.hitFx.lifeMs || timeMs - note.endTime() <= theme.trail.lifeMs + 600L) {
        val rgb = theme.colorFor(note.pitch(), note.velocity())
        // For example, velocity 64 gives 0.504. Very soft notes are floored at 0.1.
        val base = (note.velocity() / 127.0f).coerceIn(0.1f, 1.0f)
        val k = note.pitch() - 21
        // Pitches outside MIDI 21 to 108 are skipped entirely, including their fountain and trail
        // particles.
        if (k in 0..87) {
          val held = timeMs < note.endTime()
          val overMs = (timeMs - note.endTime()).coerceAtLeast(0L)
          // decay drops linearly from 1 to 0 over the 80 ms after the note ends. For example, 40
          // ms past the end gives 0.5.
          val decay = if (held) 1.0f else (1.0f - overMs.toFloat() / 80L).coerceAtLeast(0.0f)
          // A held note targets 0.55 + 0.45 * base, so base 1 gives 1.0. Between end and release
          // the target is 0.3 + 0.1 * base. After release it fades linearly to 0 over decayMs,
          // starting from a level chosen by whether the release came after the end.
          val target = if (held) 0.55f + 0.45f * base else if (timeMs < note.releaseTime()) 0.3f + 0.1f * base else {
            val gone = if (note.releaseTime() > note.endTime()) 0.3f + 0.1f * base else 0.55f + 0.45f * base
            gone * (1.0f - (timeMs - note.releaseTime()).toFloat() / decayMs).coerceAtLeast(0.0f)
          }
          val off = k * 5
          // The key shows the colour of the note with the highest target, and on a tie the later
          // note wins. The decay channel always takes the maximum of all notes on the key.
          if (target >= keyState[off + 4]) {
            keyState[off] = max(keyState[off], decay)
            keyState[off + 1] = rgb[0]
            keyState[off + 2] = rgb[1]
            keyState[off + 3] = rgb[2]
            keyState[off + 4] = target
          } else {
            keyState[off] = max(keyState[off], decay)
          }
          // Key energy falls linearly from base to 0 over 250 ms after onset. For example, 100 ms
          // in with base 1 gives 0.6.
          val fresh = (timeMs - note.startTime()) / 1000.0f
          if (fresh < 0.25f) {
            keyEnergy[k] = max(keyEnergy[k], (1.0f - fresh / 0.25f) * base)
          }
          // The onset edge sits at age * speed below 0, and topY is the note's end edge, which
          // stays at 0 while the note is held. The quad spans spawnY to topY, clamped at
          // -viewHeight.
          val spawnY = -(timeMs - note.startTime()) / 1000.0f * speed
          val topY = -overMs / 1000.0f * speed
          // Notes beyond noteCapacity get no quad but still drive the key state and emit
          // particles.
          if (topY > -viewHeight && noteQuadCount < noteCapacity) {
            // Layout: 0 centre x, 1 width, 2 bottom y, 3 top y, 4 to 6 rgb, 7 alpha, 8 velocity
            // base, 9 held flag, 10 per-note hash, 11 pitch.
            val base2 = noteQuadCount * 12
            particleData[base2] = PianoKeyLayout.keyPosition(note.pitch())
            particleData[base2 + 1] = (PianoKeyLayout.keyRight(note.pitch()) - PianoKeyLayout.keyLeft(note.pitch())) * theme.notes.width
            particleData[base2 + 2] = max(spawnY, -viewHeight)
            particleData[base2 + 3] = topY
            particleData[base2 + 4] = rgb[0]
            particleData[base2 + 5] = rgb[1]
            particleData[base2 + 6] = rgb[2]
            particleData[base2 + 7] = theme.notes.opacity * fadeFactor(topY)
            particleData[base2 + 8] = base
            particleData[base2 + 9] = if (held) 1.0f else 0.0f
            particleData[base2 + 10] = hash(note.pitch(), note.startTime().toInt(), 31)
            particleData[base2 + 11] = note.pitch().toFloat()
            noteQuadCount += 1
          }
          // These particles land in particleBuffer before the fire task starts appending its own.
          emitFountain(note, timeMs, theme, rgb, base, speed)
          emitSparks(note, timeMs, theme, rgb, base, speed)
        }
      }
      idx += 1
    }
    lap(0)

    // The task runs on the shared single-thread executor. While it runs, it uses particleBuffer,
    // particleCount, randomHolder and tmpColor, so this thread touches only the stream state until
    // get() returns.
    val fireTask: Future<*>? = if (theme.fire.kind == Theme.FireKind.BAND) {
      val localSpeed = speed
      settings.submit(Runnable {
        val t0 = System.nanoTime()
        emitParticles(chord, timeMs, theme, localSpeed, keyLeft, keyRight)
        timings[1] = System.nanoTime() - t0
      })
    } else {
      // Without the fire band, topNoteData is all zero, with no -999 markers, and timing slot 1
      // reads 0.
      topNoteData.fill(0.0f)
      timings[1] = 0L
      null
    }

    streamTotal = 0
    val sb = theme.fountain.kind == Theme.FountainKind.STREAM
    streamMode = sb
    if (sb) {
      val seconds = timeMs / 1000.0f
      stream.update(chord, seconds, keyRight - keyLeft)
      lap(6)
      streamTotal = stream.fillVertices(chord, seconds, keyLeft, keyRight, viewHeight, speed, maxParticles, { n -> theme.colorFor(n.pitch(), n.velocity()) }, altVertexData, 0.42f)
    } else {
      lap(6)
    }

    // get() blocks until the fire emission finishes and rethrows a failure from the task wrapped
    // in ExecutionException. It must come before the appends below, which continue from the task's
    // particleCount.
    fireTask?.get()
    lap(2)
    val nowS = timeMs / 1000.0f
    // The scale is the key span divided by 16, clamped to 1 to 3. A span of 52 gives 3.25, which
    // is clamped to 3.
    val sp = (keyRight - keyLeft) / 16.0f
    val spr = sp.coerceIn(1.0f, 3.0f)
    when (theme.hitFx.kind) {
      // Each branch hands over the shared buffer and current count and stores the returned value
      // as the new particleCount.
      Theme.HitFxKind.STARBURST -> particleCount = NoteRenderer2.renderBursts(chord, emptyList(), nowS, spr, maxParticles - particleCount, { n -> theme.colorFor(n.pitch(), n.velocity()) }, particleBuffer, particleCount)
      Theme.HitFxKind.ORBS -> particleCount = NoteRenderer2.renderRockets(chord, emptyList(), nowS, spr, keyLeft, keyRight, viewHeight, maxParticles - particleCount, { n -> theme.colorFor(n.pitch(), n.velocity()) }, particleBuffer, particleCount)
      Theme.HitFxKind.PIXEL -> particleCount = NoteRenderer2.renderFlares(chord, nowS, spr, maxParticles - particleCount, { n -> n.pitch() < theme.colors.split }, particleBuffer, particleCount)
      Theme.HitFxKind.FIREWORKS -> particleCount = NoteRenderer2.renderFireworks(chord, nowS, spr, viewHeight, maxParticles - particleCount, { n -> theme.colorFor(n.pitch(), n.velocity()) }, particleBuffer, particleCount)
      Theme.HitFxKind.LIGHTNING -> particleCount = NoteRenderer2.renderTrails(chord, nowS, spr, viewHeight, speed, maxParticles - particleCount, { n -> theme.colorFor(n.pitch(), n.velocity()) }, { n -> n.pitch() < theme.colors.split }, particleBuffer, particleCount)
      else -> {}
    }
    lap(3)

    if (theme.splash.kind == Theme.SplashKind.SPARKS) {
      particleCount = NoteRenderer.fillVertices(chord, nowS, spr, maxParticles, { n -> theme.colorFor(n.pitch(), n.velocity()) }, particleBuffer, particleCount)
    }
    lap(4)

    accented = theme.shake.hasShakeOrPunch
    StageEffects.applyStage(chord, nowS, theme.shake.shake, theme.shake.punch, stageFrame)
    if (theme.shake.shake) {
      particleCount = StageEffects.spawnParticles(chord, nowS, spr, keyLeft, keyRight, viewHeight, maxParticles, particleBuffer, particleCount)
    }
    lap(5)

    glowLevel = computeGlow(chord, timeMs)
    // loudness is the sustain value at this time divided by 127.
    loudness = chord.getSustainAt(timeMs) / 127.0f
    var activePedal: SustainPedal? = null
    // The first pedal range that contains timeMs wins.
    for (pedal in chord.sustainRanges) {
      if (timeMs >= pedal.startTime() && timeMs < pedal.endTime()) {
        activePedal = pedal
        break
      }
    }
    // beatLevel is the seconds since that pedal started and is not clamped, so 1.5 s into a pedal
    // gives 1.5.
    beatLevel = if (activePedal != null) (timeMs - activePedal.startTime()) / 1000.0f else 0.0f
  }

  /**
   * Rasterises the 88 keys into 256 cells of 4 floats, so out needs at least 1024 entries. Key x
   * positions are scaled by 256/52. A cell takes the rgb times alpha of its highest-alpha key, and
   * its fourth channel takes the maximum energy. It reads the state from the last render().
   */
  fun fillKeyColors(out: FloatArray) {
    out.fill(0.0f)
    cellAlpha.fill(0.0f)
    for (i in 0 until 88) {
      val pitch = i + 21
      val alpha = keyState[i * 5 + 4]
      val energy = keyEnergy[i]
      // Keys with no highlight and no energy leave their cells untouched.
      if (alpha <= 0.0f && energy <= 0.0f) continue
      val leftX = PianoKeyLayout.keyLeft(pitch)
      val left = (leftX / 52.0f * 256.0f).toInt().coerceIn(0, 255)
      // Clamping right to at least left makes each key cover at least one cell. For example, a key
      // spanning 0 to 1 covers cells 0 to 4.
      val right = (PianoKeyLayout.keyRight(pitch) / 52.0f * 256.0f).toInt().coerceIn(left, 255)
      for (cell in left..right) {
        val out0 = cell * 4
        if (alpha > cellAlpha[cell]) {
          cellAlpha[cell] = alpha
          out[out0] = keyState[i * 5 + 1] * alpha
          out[out0 + 1] = keyState[i * 5 + 2] * alpha
          out[out0 + 2] = keyState[i * 5 + 3] * alpha
        }
        out[out0 + 3] = max(out[out0 + 3], energy)
      }
    }
  }

  /**
   * The factor is 1 down to 70% of the view depth, then falls linearly to 0 at full depth. With
   * viewHeight 60, y = -42 gives 1, y = -51 gives 0.5, and y = -60 gives 0.
   */
  private fun fadeFactor(y: Float): Float {
    return (1.0f - (-y - viewHeight * 0.7f) / (viewHeight * 0.3f)).coerceIn(0.0f, 1.0f)
  }

  /**
   * Returns the largest value over all pedals of an 80 ms fade-in times a 150 ms fade-out, inside
   * a 200 ms grace window around each pedal. A closed pedal, one that reaches the chord's end when
   * the chord has an offset, never fades out and has no upper cutoff.
   */
  private fun computeGlow(chord: NoteSequence, timeMs: Long): Float {
    var best = 0.0f
    for (pedal in chord.sustainRanges) {
      val grace = 200L
      val closed = chord.hasOffset && pedal.endTime() >= chord.endTime
      if (timeMs < pedal.startTime() - grace || !closed && timeMs > pedal.endTime() + grace) continue
      // Inside the grace period before the pedal starts, the value clamps to 0.
      val fadeIn = ((timeMs - pedal.startTime()).toFloat() / 80.0f).coerceIn(0.0f, 1.0f)
      val fadeOut = if (closed) 1.0f else ((pedal.endTime() - timeMs).toFloat() / 150.0f).coerceIn(0.0f, 1.0f)
      best = max(best, fadeIn * fadeOut)
    }
    return best
  }

  /**
   * Emits particles only for the FOUNTAIN kind; the other listed kinds return without emitting.
   * Each particle follows a ballistic path from its key at launch height 0.42, with per-particle
   * values hashed from the note and index so they repeat from frame to frame.
   */
  private fun emitFountain(note: Note, timeMs: Long, theme: Theme, rgb: FloatArray, velocityT: Float, speed: Float) {
    val fx = theme.hitFx
    if (fx.kind == Theme.HitFxKind.NONE || fx.count == 0) return
    val age = (timeMs - note.startTime()).toFloat()
    if (age < 0.0f || age > fx.lifeMs) return
    val ageS = age / 1000.0f
    val lifeS = fx.lifeMs / 1000.0f
    val cx = PianoKeyLayout.keyPosition(note.pitch())
    // The count scales with velocity from half to the full amount. For example, count 20 with base
    // 0.5 gives 15.
    val count = max(1, (fx.count * (0.5f + 0.5f * velocityT)).toInt())
    val salt = note.pitch() * 7919 + note.startTime().toInt()
    when (fx.kind) {
      Theme.HitFxKind.STARBURST, Theme.HitFxKind.ORBS, Theme.HitFxKind.PIXEL, Theme.HitFxKind.FIREWORKS, Theme.HitFxKind.LIGHTNING -> Unit
      Theme.HitFxKind.FOUNTAIN -> for (j in 0 until count) {
        if (particleCount >= maxParticles) break
        val hx = hash(salt, j, 1)
        val hspd = hash(salt, j, 2)
        val hsz = hash(salt, j, 3)
        val vx = (hx - 0.5f) * 1.6f * fx.speed
        val vy = (hspd * 1.6f + 2.4f) * fx.speed
        val px = vx * ageS + cx
        // lift is the particle's z offset, between -0.1 and -0.5.
        val py = vy * ageS + 0.42f - 4.5f * ageS * ageS
        val lift = -0.1f - hsz * 0.4f
        // Once a particle falls back below its launch height it disappears. With vy = 3 that
        // happens at age 3 / 4.5, or about 0.67 s.
        if (py < 0.42f) continue
        val life = 1.0f - (ageS / lifeS)
        val size = fx.size * 0.26f * (1.0f - 0.7f * (ageS / lifeS))
        addParticle(px, py, lift, size, mix(rgb[0], 1.0f, 0.35f), mix(rgb[1], 1.0f, 0.35f), mix(rgb[2], 1.0f, 0.35f), life * (0.4f * velocityT + 0.6f), 0.0f)
      }
      else -> {}
    }
  }

  /**
   * Emits trail particles without keeping state. Index k stands for a particle born at onset + k *
   * interval, and each frame rebuilds every index still within lifeMs. New births stop 600 ms
   * after the note ends.
   */
  private fun emitSparks(note: Note, timeMs: Long, theme: Theme, rgb: FloatArray, velocityT: Float, speed: Float) {
    val fx = theme.trail
    if (fx.kind == Theme.TrailKind.NONE || fx.perSecond <= 0.0f) return
    // For example, perSecond 50 gives a 20 ms interval. The interval is never shorter than 5 ms.
    val interval = (1000.0f / fx.perSecond).toLong().coerceAtLeast(5L)
    val now = min(timeMs, note.endTime() + 600L)
    // startK is the oldest index that can still be alive, and endK is the newest one born so far.
    val startK = max(0L, (timeMs - fx.lifeMs - note.startTime()) / interval)
    val endK = (now - note.startTime()) / interval
    if (endK < startK) return
    val salt = note.pitch() * 104729 + note.startTime().toInt()
    val cx = PianoKeyLayout.keyPosition(note.pitch())
    val spread = (PianoKeyLayout.keyRight(note.pitch()) - PianoKeyLayout.keyLeft(note.pitch())) * theme.notes.width
    val tint = when (fx.kind) {
      Theme.TrailKind.SPARKS -> 0.45f
      Theme.TrailKind.SMOKE -> 0.65f
      else -> 0.0f
    }
    val hot = fx.kind == Theme.TrailKind.FIRE
    var k = startK
    while (k <= endK) {
      // A full buffer ends this note's trail entirely, not just the current index.
      if (particleCount >= maxParticles) return
      val born = note.startTime() + k * interval
      val age = (timeMs - born).toFloat() / 1000.0f
      val t = age / (fx.lifeMs / 1000.0f)
      if (t in 0.0f..1.0f) {
        val j = k.toInt()
        val hx = hash(salt, j, 1)
        val hy = hash(salt, j, 2)
        val hsz = hash(salt, j, 3)
        // y0 is the note's fall depth at the particle's birth. Births during the hold start at 0,
        // and later births start lower in proportion to the time elapsed since the end.
        val y0 = -(born - note.endTime()).coerceAtLeast(0L) / 1000.0f * speed
        val phase = 6.28f * hx
        val wobble = fx.curl * sin(age * 3.0f + phase)
        val jitter = (hx - 0.5f) * spread
        val x = cx + jitter + wobble * 0.6f
        var r = mix(rgb[0], 1.0f, tint)
        var g = mix(rgb[1], 1.0f, tint)
        var b = mix(rgb[2], 1.0f, tint)
        var y = 0.0f
        var z = 0.0f
        var a = 0.0f
        var s = 0.0f
        var style = 0.0f
        when (fx.kind) {
          Theme.TrailKind.SPARKS -> {
            y = (hy * 0.3f + 0.25f) * age + 0.47f
            z = y0 + age * (0.4f * hsz + 0.3f)
            s = fx.size * 0.14f * (hsz + 0.5f)
            a = (velocityT * 0.5f + 0.5f) * (1.0f - t)
            style = 0.0f
          }
          Theme.TrailKind.SMOKE -> {
            y = (hy * 0.4f + 0.5f) * age + 0.52f
            z = y0 - age * 0.2f
            s = fx.size * 0.45f * (1.5f * t + 0.5f)
            a = (velocityT * 0.5f + 0.5f) * ((1.0f - t) * 0.35f)
            style = 0.0f
          }
          Theme.TrailKind.INK -> {
            y = 0.08f * age + 0.44f
            z = y0 - age * 0.15f + (hsz - 0.5f) * 0.3f
            s = fx.size * 0.4f * (sqrt(t) * 1.6f + 0.4f)
            a = (1.0f - t) * 0.55f
            style = 0.0f
          }
          // Writes its own particle, with a style of 2 plus a fraction below 1, and advances k
          // itself because continue skips the shared increment at the bottom of the loop.
          Theme.TrailKind.SAKURA -> {
            val sway = sin((hy + 1.2f) * age + phase) * (fx.curl * 0.3f + 0.35f)
            val rise = (hy * 0.2f + 0.18f) * age + 0.52f + sin(2.1f * age + 6.0f * hsz) * 0.12f
            val drift = 0.35f * hsz
            val depth = y0 + (drift + 0.25f) * age
            s = fx.size * 0.34f * (hsz * 0.6f + 0.6f)
            val fade = 1.0f - t
            a = fade * fade * 0.95f
            val petal = hy < 0.65f
            r = mix(1.0f, rgb[0], 0.2f)
            g = mix(if (petal) 0.7f else 0.95f, rgb[1], 0.2f)
            b = mix(if (petal) 0.84f else 0.97f, rgb[2], 0.2f)
            style = (hx + age * (drift + 0.15f)) % 1.0f * 0.999f + 2.0f
            addParticle(x + sway, rise, depth, s, r, g, b, a, style)
            k += 1
            continue
          }
          Theme.TrailKind.MOON -> {
            y = (0.25f * hy + 0.22f) * age + 0.5f
            s = (0.9f * hsz * hsz + 0.45f) * (fx.size * 0.24f)
            a = (1.0f - t) * (sin(age * (hy * 3.0f + 2.0f) + hx * 20.0f) * 0.45f + 0.55f) * (0.4f * velocityT + 0.6f)
            val iceTint = iceColor(t)
            r = mix(iceTint[0], rgb[0], 0.15f)
            g = mix(iceTint[1], rgb[1], 0.15f)
            b = mix(iceTint[2], rgb[2], 0.15f)
            z = y0 - 0.1f * age
            style = 4.0f
          }
          Theme.TrailKind.FIRE -> {
            // hot is always true inside this branch. About half the particles born during the
            // hold, those whose hsz is below 0.5, become short flames that end 0.35 s after birth.
            if (hot && born <= note.endTime() && hsz < 0.5f) {
              val hf = age / 0.35f
              if (hf > 1.0f) {
                k += 1
                continue
              }
              val flame = fireColor(0.8f * hf)
              addParticle(sin(age * 18.0f + 9.0f * hy) * 0.04f + (cx + jitter * 0.7f), (hy * 0.6f + 0.6f) * hf * (velocityT * 0.5f + 0.7f) + 0.42f, -0.04f - hy * 0.15f, fx.size * 0.55f * (1.0f - 0.55f * hf) * (0.3f * velocityT + 0.7f), flame[0], flame[1], flame[2], (1.0f - hf) * 0.75f, 3.0f)
              k += 1
              continue
            }
            y = (hy * 0.8f + 0.55f) * age + 0.47f
            z = y0 - (hsz * 0.2f + 0.1f) * age
            s = fx.size * 0.09f * (hsz + 0.5f)
            val flick = sin(age * 25.0f + hx * 40.0f) * 0.3f + 0.7f
            a = (1.0f - t) * flick
            val fire = fireColor(t * 0.85f + 0.15f)
            r = fire[0]
            g = fire[1]
            b = fire[2]
            style = 4.0f
          }
          Theme.TrailKind.NONE -> return
        }
        addParticle(x, y, z, s, r, g, b, a, style)
      }
      k += 1
    }
  }

  /**
   * Runs on the executor thread and has three stages. First it ranks the strongest notes into
   * topNoteData. Then it emits rising fire for each note: grow, crown and ember particles. Then it
   * emits a spark trail along each falling note, and finally an optional idle emission across the
   * keyboard. particleCount continues from the note pass.
   */
  private fun emitParticles(chord: NoteSequence, timeMs: Long, theme: Theme, speed: Float, keyLeft: Float, keyRight: Float) {
    val now = timeMs / 1000.0f
    val palette = PALETTES.getValue(theme.fire.palette)
    topNoteData.fill(0.0f)
    for (slot in 0 until 32) topNoteData[slot * 3] = -999.0f
    val cand = candidates
    var n = 0
    val spans = chord.noteSpans
    var spanIdx = 0
    while (spanIdx < spans.size) {
      val sp = spans[spanIdx]
      val start = sp.startTime() / 1000.0f
      val end = sp.endTime() / 1000.0f
      // This also relies on ordered spans, and it admits onsets up to 20 ms in the future.
      if (start > now + 0.02f) break
      if (now > end + 0.8f) {
        spanIdx += 1
        continue
      }
      // A held note's strength starts at 1.15 and decays toward 0.55. For example, 0.25 s in gives
      // 0.55 + 0.6 * 0.368, or about 0.77. After the end it decays from 0.55 with a 0.3 s time
      // constant.
      val strength = if (now <= end) 0.55f + 0.6f * exp(-max(0.0f, now - start) / 0.25f) else 0.55f * exp(-(now - end) / 0.3f)
      if (n < cand.size / 3) {
        val b = n * 3
        cand[b] = PianoKeyLayout.keyPosition(sp.pitch())
        cand[b + 1] = strength
        cand[b + 2] = if (PianoKeyLayout.isBlackKey(sp.pitch())) 0.45f else 0.6f
        n += 1
      }
      spanIdx += 1
    }
    // A selection pass picks the maximum each round and marks it -2 so it is not picked again.
    // Ties go to the earliest candidate.
    val keep = min(32, n)
    var written = 0
    while (written < keep) {
      var bestIdx = -1
      var bestS = -1.0f
      var c = 0
      while (c < n) {
        val sc = cand[c * 3 + 1]
        if (sc > bestS) {
          bestS = sc
          bestIdx = c
        }
        c += 1
      }
      topNoteData[written * 3] = cand[bestIdx * 3]
      topNoteData[written * 3 + 1] = cand[bestIdx * 3 + 1]
      topNoteData[written * 3 + 2] = cand[bestIdx * 3 + 2]
      cand[bestIdx * 3 + 1] = -2.0f
      written += 1
    }

    // For example, maxParticles 4000 gives density 0.5, which yields grow 30, crown 20 and 20
    // embers per second.
    val density = (maxParticles / 8000.0f).coerceIn(0.05f, 1.0f)
    val grow = ((60.0f * density).toInt()).coerceAtLeast(4)
    val crown = ((40.0f * density).toInt()).coerceAtLeast(2)
    val emberRate = 40.0f * density
    var idx = 0
    while (idx < spans.size) {
      val sp = spans[idx]
      val start = sp.startTime() / 1000.0f
      val end = sp.endTime() / 1000.0f
      if (start > now) break
      // 2.88 s is the longest life emitNote allows, 1.2 * 2.4, so older notes can have nothing
      // left.
      if (now > end + 2.88f) {
        idx += 1
        continue
      }
      val emitSeed = noteSeed(chord, idx)
      val cx = PianoKeyLayout.keyPosition(sp.pitch())
      var j = 0
      while (j < grow) {
        // Grow births are spread over about 0.72 s from onset whatever the value of grow. Crown
        // births span about 0.8 s and force the swirl. The k offsets of 0, 50000 and 100000 keep
        // each group's random draws apart.
        emitNote(now, emitSeed, j, cx + (hash(emitSeed, j + 999, 5) - 0.5f) * 0.7f, j * 0.012f * (60.0f / grow) + start, false, palette)
        j += 1
      }
      j = 0
      while (j < crown) {
        emitNote(now, emitSeed, j + 50000, cx + (hash(emitSeed, j + 7777, 5) - 0.5f) * 0.9f, j * 0.02f * (40.0f / crown) + start, true, palette)
        j += 1
      }
      // Embers are born from 80 ms after onset until the note ends, at emberRate per second. k
      // counts absolute time slots, so a given ember keeps its draws across frames.
      val emberFrom = max(start + 0.08f, now - 2.88f)
      val emberTo = min(end, now)
      var k = ceil(emberFrom * emberRate).toInt()
      while (k / emberRate <= emberTo) {
        emitNote(now, emitSeed, k + 100000, cx + (hash(emitSeed, k, 6) - 0.5f) * 0.6f, k / emberRate, false, palette)
        k += 1
      }
      idx += 1
    }

    val emberRate2 = 50.0f * density
    val baseW = if (theme.notes.kind == Theme.NotesKind.SPRITE) theme.notes.spriteSize else 2.2f
    idx = 0
    while (idx < spans.size) {
      val sp = spans[idx]
      val start = sp.startTime() / 1000.0f
      if (start > now) break
      // 1.6 s is the longest spark life used below, so births before that cannot still show.
      val from = now - 1.6f
      if (-(from - start) * speed < -viewHeight) {
        idx += 1
        continue
      }
      val emitSeed = noteSeed(chord, idx) + 50000
      var k = ceil(max(start, from) * emberRate2).toInt()
      while (k / emberRate2 <= now) {
        val t = k / emberRate2
        // Every nextFloat call below takes the next value in order. Reordering or inserting draws
        // changes every spark.
        val h = randomHolder.reseed(emitSeed, k)
        val yArr = now - t
        val life = (h.nextFloat() * 0.5f + 0.5f) * 1.6f
        k += 1
        if (yArr < 0.0f || yArr > life) continue
        val y = -(t - start) * speed + (h.nextFloat() * 0.6f + 0.2f) * baseW
        if (y < -viewHeight) continue
        val x = PianoKeyLayout.keyPosition(sp.pitch()) + (h.nextFloat() - 0.5f) * baseW * 0.9f + (h.nextFloat() - 0.5f) * 0.8f * yArr + sin(h.nextFloat() * 6.283f + (h.nextFloat() * 4.0f + 3.0f) * yArr) * 0.15f
        val z = y + (h.nextFloat() * 0.9f + 0.3f) * yArr
        if (z > -0.1f) continue
        val flick = sin(h.nextFloat() * 6.283f + (h.nextFloat() * 14.0f + 10.0f) * yArr) * 0.45f + 0.55f
        // The z value is passed as emitSpark's age argument, which becomes the particle's z and is
        // culled against viewHeight.
        emitSpark(x, z, yArr * 0.6f, life, h.nextFloat().pow(3) * 0.35f + 0.07f, (h.nextFloat() * 0.9f + 0.9f) * flick, palette)
      }
      idx += 1
    }

    // Idle sparks are born at 120 * density per second, at hashed x positions across keyLeft to
    // keyRight.
    if (theme.fire.idle) {
      val missRate = 120.0f * density
      val missLife = keyRight - keyLeft
      var k = ceil((now - 2.88f) * missRate).toInt()
      while (k / missRate <= now) {
        val t = k / missRate
        emitNote(now, -1 - (k % 100000), k, keyLeft + hash(k, 7, 8) * missLife, t, false, palette)
        k += 1
      }
    }
  }

  /**
   * Without an offset, the seed is the span index. With one, it comes from start time and pitch,
   * so a note keeps its seed if its index shifts. For example, start 1000 and pitch 60 give 31060.
   */
  private fun noteSeed(chord: NoteSequence, idx: Int): Int {
    if (!chord.hasOffset) return idx
    val note = chord.noteSpans[idx]
    return ((note.startTime() * 31 + note.pitch().toLong()) % 1000000L).toInt()
  }

  /**
   * Reseeding from (seed, k) recreates the same particle every frame. Life ranges from 1.44 to
   * 2.88 s, and the rise eases out through the blur term while also climbing 1.6 units per second.
   */
  private fun emitNote(now: Float, seed: Int, k: Int, x: Float, t: Float, readable: Boolean, palette: ColorPalette) {
    val h = randomHolder.reseed(seed, k)
    val age = now - t
    val life = (h.nextFloat() * 0.6f + 0.6f) * 2.4f
    if (age < 0.0f || age > life) return
    val up = h.nextFloat() * 7.0f + 4.0f
    val sz = h.nextFloat() * 0.6f + 0.5f
    val jit = (h.nextFloat() - 0.5f) * 3.2f
    val px = h.nextFloat() * 6.283f
    val swayRate = h.nextFloat() * 3.0f + 2.0f
    val shimmerRate = h.nextFloat() * 6.0f + 5.0f
    val blur = 1.0f - exp(-age / sz)
    var rise = up * sz * blur + 0.15f + 1.6f * age
    var side = x + jit * sz * blur + 0.45f * age * sin(swayRate * age + px) + sin(2.0f * px + shimmerRate * age) * 0.12f
    // The coin is drawn even when readable is true, which keeps the later draws aligned. A value
    // below 0.5 turns the swirl on.
    val swirl = h.nextFloat() >= 0.5f == false || readable
    if (swirl) {
      val puff = (h.nextFloat() * 0.5f + 0.25f) * min(1.0f, age / 0.6f) * (age + 1.0f)
      val angle = (if (h.nextFloat() < 0.5f) -1.0f else 1.0f) * (h.nextFloat() * 5.0f + 4.0f) * age + px
      side += cos(angle) * puff
      rise += puff * 0.5f * sin(angle)
    }
    val breathe = sin(px * 3.0f + (h.nextFloat() * 10.0f + 14.0f) * age) * 0.35f + 0.65f
    val glowRoll = h.nextFloat()
    val glowParticle = if (swirl) glowRoll.pow(2.2f) * 0.6f + 0.04f else glowRoll.pow(3) * 0.4f + 0.08f
    // The negated rise becomes the z coordinate, and age becomes the lifetime position.
    emitSpark(side, -rise, age, life, glowParticle, (h.nextFloat() * 0.8f + 1.0f) * breathe, palette)
  }

  /**
   * The colour ramps along the palette. Brightness is the squared remaining life times flick, with
   * a 5% attack, and it is baked into rgb while alpha stays 1. For example, at half of life, tt is
   * 0.23 toward cold and the brightness factor is 0.25 * flick.
   */
  private fun emitSpark(x: Float, age: Float, t: Float, life: Float, luma: Float, flick: Float, palette: ColorPalette) {
    if (age < -viewHeight) return
    val h = (t / life).coerceIn(0.0f, 1.0f)
    // Color ramps hot -> warm over the first 35% of life, then warm -> cold.
    if (h < 0.35f) {
      val tt = h / 0.35f
      lerpTmpColor(palette.hot, palette.warm, tt)
    } else {
      val tt = (h - 0.35f) / 0.65f
      lerpTmpColor(palette.warm, palette.cold, tt)
    }
    val fade = 1.0f - h
    val qq = fade * fade * flick
    val attack = if (h < 0.05f) h / 0.05f else 1.0f
    val v = qq * attack
    // Sparks this faint are dropped before taking a slot.
    if (v < 0.003f) return
    addParticle(x, 0.53999996f, age, luma * (1.0f - h * 0.4f), tmpColor[0] * v, tmpColor[1] * v, tmpColor[2] * v, 1.0f, 5.0f)
  }

  private fun lerpTmpColor(a: FloatArray, b: FloatArray, t: Float) {
    for (ch in 0..2) {
      tmpColor[ch] = a[ch] + (b[ch] - a[ch]) * t
    }
  }

  /**
   * Drops near-invisible or zero-size particles, and any particle once the buffer reaches
   * maxParticles. Alpha is capped at 1.
   */
  private fun addParticle(x: Float, y: Float, z: Float, size: Float, red: Float, green: Float, blue: Float, alpha: Float, style: Float) {
    if (alpha <= 0.003f || size <= 0.0f) return
    if (particleCount >= maxParticles) return
    val base = particleCount * 9
    particleBuffer[base] = x
    particleBuffer[base + 1] = y
    particleBuffer[base + 2] = z
    particleBuffer[base + 3] = size
    particleBuffer[base + 4] = red
    particleBuffer[base + 5] = green
    particleBuffer[base + 6] = blue
    particleBuffer[base + 7] = alpha.coerceAtMost(1.0f)
    particleBuffer[base + 8] = style
    particleCount += 1
  }

  /**
   * A value of 0 turns off all emission from this class.
   */
  fun setCapacity(capacity: Int) {
    this.maxParticles = capacity.coerceIn(0, this.capacity)
  }

  fun getLevel(): Float {
    return loudness
  }

  fun getBeatLevel(): Float {
    return beatLevel
  }

  fun getGlowLevel(): Float {
    return glowLevel
  }

  fun getStageFrame(): StageEffects.StageFrame {
    return stageFrame
  }

  fun getCurrentChord(): NoteSequence? {
    return currentChord
  }

  fun getTimeMs(): Long {
    return timeMs
  }

  fun getProgress(): Float {
    return progress
  }

  fun getStreamCount(): Int {
    return streamTotal
  }

  /**
   * The getters return the live arrays, which the next render() overwrites.
   */
  fun getAltVertexDataOut(): FloatArray {
    return altVertexData
  }

  fun getParticleCount(): Int {
    // This is the number of 12-float note quads in getParticleData.
    return noteQuadCount
  }

  fun getParticleData(): FloatArray {
    return particleData
  }

  fun isAccented(): Boolean {
    return accented
  }

  fun getViewHeight(): Float {
    return viewHeight
  }

  fun getTopNotes(): FloatArray {
    return topNoteData
  }

  fun getKeyEnergyValues(): FloatArray {
    return keyEnergy
  }

  fun getStreamRenderer(): StageFountain {
    return stream
  }

  fun isStreamMode(): Boolean {
    return streamMode
  }

  fun getKeyStateBuffer(): FloatArray {
    return keyState
  }


  fun getEmittedTotal(): Int {
    // This is the number of 9-float records in getParticles.
    return particleCount
  }

  fun getParticles(): FloatArray {
    return particleBuffer
  }

  companion object ParticleMath {
    /**
     * One daemon thread is shared by every instance, so fire tasks from several renderers run one
     * after another.
     */
    private val settings: ExecutorService = Executors.newSingleThreadExecutor { r ->
      val thread = Thread(r, "stage-fire")
      thread.isDaemon = true
      thread.priority = Thread.MAX_PRIORITY - 1
      thread
    }
    val PALETTES: Map<Theme.FirePalette, ColorPalette> = mapOf(
        Theme.FirePalette.FIRE to ColorPalette(
            floatArrayOf(0.55f, 0.03f, 0.0f),
            floatArrayOf(1.0f, 0.36f, 0.02f),
            floatArrayOf(1.0f, 0.85f, 0.35f),
            floatArrayOf(0.75f, 0.06f, 0.0f),
            1.0f,
            floatArrayOf(1.0f, 0.92f, 0.55f),
            floatArrayOf(1.0f, 0.45f, 0.05f),
            floatArrayOf(0.7f, 0.08f, 0.0f)),
        Theme.FirePalette.SAKURA to ColorPalette(
            floatArrayOf(0.45f, 0.1f, 0.35f),
            floatArrayOf(1.0f, 0.5f, 0.75f),
            floatArrayOf(1.0f, 0.93f, 0.97f),
            floatArrayOf(0.6f, 0.15f, 0.45f),
            0.75f,
            floatArrayOf(1.0f, 1.0f, 1.0f),
            floatArrayOf(1.0f, 0.72f, 0.86f),
            floatArrayOf(0.9f, 0.45f, 0.8f)),
        Theme.FirePalette.NEON to ColorPalette(
            floatArrayOf(0.0f, 0.15f, 0.45f),
            floatArrayOf(0.1f, 0.85f, 1.0f),
            floatArrayOf(0.9f, 1.0f, 1.0f),
            floatArrayOf(0.45f, 0.05f, 0.5f),
            0.8f,
            floatArrayOf(1.0f, 1.0f, 1.0f),
            floatArrayOf(0.2f, 0.95f, 1.0f),
            floatArrayOf(1.0f, 0.3f, 0.85f)),
        Theme.FirePalette.MOON to ColorPalette(
            floatArrayOf(0.16f, 0.08f, 0.5f),
            floatArrayOf(0.3f, 0.62f, 1.0f),
            floatArrayOf(0.88f, 0.96f, 1.0f),
            floatArrayOf(0.3f, 0.22f, 0.85f),
            0.9f,
            floatArrayOf(1.0f, 1.0f, 1.0f),
            floatArrayOf(0.55f, 0.88f, 1.0f),
            floatArrayOf(0.65f, 0.45f, 1.0f)))
    private val SPARK_COLORS: Array<FloatArray> = arrayOf(
        floatArrayOf(1.0f, 0.0f, 0.3f),
        floatArrayOf(1.0f, 0.64f, 0.0f),
        floatArrayOf(1.0f, 0.93f, 0.15f),
        floatArrayOf(0.0f, 0.89f, 0.21f),
        floatArrayOf(0.16f, 0.68f, 1.0f),
        floatArrayOf(1.0f, 0.47f, 0.66f),
        floatArrayOf(1.0f, 1.0f, 1.0f))

    /**
     * Linear interpolation. t is not clamped.
     */
    private fun mix(a: Float, b: Float, t: Float): Float {
      return a + ((b - a) * t)
    }

    // Integer hash of three values mapped to [0, 1).
    fun hash(x: Int, y: Int, z: Int): Float {
      // Int overflow wraps, and ushr shifts in zeros. Keeping 24 bits lets the float division stay
      // exact, so the result stays below 1.
      var h = x * 374761393 + y * 668265263 + z * 1274126177
      h = (h xor (h ushr 13)) * 1274126177
      h = h xor (h ushr 16)
      return ((h and 0xffffff).toFloat() / 16777216f)
    }

    /**
     * A three-part ramp: pale yellow to orange by 0.3, to red by 0.7, to dark red at 1. For
     * example, 0.5 gives about (0.96, 0.4, 0.08). Each call returns a new array.
     */
    fun fireColor(t: Float): FloatArray {
      val c = t.coerceIn(0.0f, 1.0f)
      return when {
        c < 0.3f -> mixVec(floatArrayOf(1.0f, 0.95f, 0.7f), floatArrayOf(1.0f, 0.6f, 0.12f), c / 0.3f)
        c < 0.7f -> mixVec(floatArrayOf(1.0f, 0.6f, 0.12f), floatArrayOf(0.92f, 0.2f, 0.04f), (c - 0.3f) / 0.4f)
        else -> mixVec(floatArrayOf(0.92f, 0.2f, 0.04f), floatArrayOf(0.35f, 0.05f, 0.02f), (c - 0.7f) / 0.3f)
      }
    }

    /**
     * Ramps from white to pale blue at 0.5, then to lavender at 1.
     */
    fun iceColor(t: Float): FloatArray {
      val c = t.coerceIn(0.0f, 1.0f)
      return if (c < 0.5f) mixVec(floatArrayOf(1.0f, 1.0f, 1.0f), floatArrayOf(0.6f, 0.92f, 1.0f), c / 0.5f)
      else mixVec(floatArrayOf(0.6f, 0.92f, 1.0f), floatArrayOf(0.72f, 0.6f, 1.0f), (c - 0.5f) / 0.5f)
    }

    private fun mixVec(p: FloatArray, q: FloatArray, t: Float): FloatArray {
      return floatArrayOf(mix(p[0], q[0], t), mix(p[1], q[1], t), mix(p[2], q[2], t))
    }
  }
}
