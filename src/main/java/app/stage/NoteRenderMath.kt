/*
 * Turns a note sequence into weighted beat events, then into per-frame glow settings. analyze
 * groups near-simultaneous notes into beats, derives thinned body, sync and gesture lists, and
 * caches the result by take identity. fillRenderState reads that schedule at time t: motion adds
 * wobble and breathing from decaying beat energy, and effects add wind-up dips, haze, halo, tail,
 * spark, flash and hue from recent gesture events.
 */
package app.stage

import app.session.BeatSchedule
import game.math.coerceInDouble
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

// Last analysed take; reused while the same take is rendered.
@Volatile
var cache: BeatSchedule? = null

/**
 * Picks events by descending weight, then descending time, skips any closer than minGapSec to one
 * already kept, and returns the picks in time order.
 */
fun thinEvents(events: ArrayList<BeatEvent>, minGapSec: Double, spacingSec: Double): List<BeatEvent> {
    if (events.isEmpty()) return emptyList()
    // The count is capped at span over spacing, with a floor of 2: a 10 s span with spacing 1.6
    // allows ceil(6.25) = 7.
    val maxKept = max(2, ceil((events.last().time - events.first().time) / spacingSec).toInt())
    val kept = ArrayList<BeatEvent>()
    for (event in events.sortedWith(compareBy(BeatEvent::weight, BeatEvent::time).reversed())) {
        if (kept.size >= maxKept) break
        if (kept.all { abs(it.time - event.time) >= minGapSec }) kept.add(event)
    }
    return kept.sortedBy { it.time }
}

fun analyze(take: NoteSequence): BeatSchedule {
    val cached = cache
    if (cached != null && cached.take === take) return cached
    val sorted = take.notes.sortedBy { it.startMs }
    val byStart = ArrayList<MutableList<StageNote>>()
    val times = ArrayList<Double>()
    for (note in sorted) {
        val t = note.startMs / 1000.0
        // A note joins the current chord when it starts within 35 ms of the group's first onset,
        // so onsets at 0, 20 and 40 ms give two groups.
        if (byStart.isNotEmpty() && t - times.last() < 0.035) {
            byStart.last().add(note)
        } else {
            byStart.add(mutableListOf(note))
            times.add(t)
        }
    }
    val beats = ArrayList<BeatEvent>(byStart.size)
    for ((i, group) in byStart.withIndex()) {
        val keyX = group.sumOf { PianoKeyLayout.keyPosition(it.pitch).toDouble() } / group.size
        val velocity = group.maxOf { it.velocity } / 127.0
        val lowest = group.minOf { it.pitch }
        // Example: three notes, top velocity 127, lowest pitch 40 gives 0.4 + 0.44 + 0.24 + 0.2 =
        // 1.28, inside the 0.2 to 1.6 clamp.
        val weight = coerceInDouble(
            0.4 + 0.22 * (group.size - 1) + (velocity - 0.6) * 0.6 + (if (lowest < 48) 0.2 else 0.0),
            0.2,
            1.6,
        )
        beats.add(BeatEvent(times[i], i, keyX, lowest, weight))
    }
    val body = thinEvents(beats, 1.0, 1.6)
    val lowBeats = ArrayList<BeatEvent>()
    for (event in beats) {
        if (event.pitch < 52 && event.weight > 0.55) lowBeats.add(event)
    }
    // A low beat that is already in body appears twice here; gestureBody checks identity against
    // body, so both copies are flagged as body.
    val gesture = body + lowBeats
    val gestureBody = BooleanArray(gesture.size) { i -> body.any { it === gesture[i] } }
    val sync = thinEvents(beats, 1.2, 2.0)
    return BeatSchedule(take, beats, sync, body, gesture, gestureBody).also { cache = it }
}

fun decaySum(events: List<BeatEvent>, time: Double, tau: Double, amp: Double): Double {
    var out = 0.0
    for (event in events) {
        val age = time - event.time
        if (age >= 0 && age < 6 * tau) out += amp * event.weight * kotlin.math.exp(-age / tau)
    }
    return out
}

fun waveform(phase: Double, tempo: Double): Double {
    // Sum of three sines at unrelated frequencies.
    return 0.5 * sin(1.3 * tempo + phase) + 0.3 * sin(2.7 * tempo + 2.31 * phase) +
        0.2 * sin(4.1 * tempo + 4.17 * phase)
}

fun fillRenderState(take: NoteSequence, t: Float, motion: Boolean, effects: Boolean, into: GlowSettings) {
    // All fields are reset first, so with motion and effects both off the target keeps neutral
    // values.
    into.glowOne = 0f; into.glowTwo = 0f; into.glowThree = 0f
    into.scale = 1f
    into.halo = 0f; into.haze = 0f
    into.baseLevel = 0.5f; into.ringLevel = 0.3f
    into.tail = 0f; into.flash = 0f; into.spark = 0f
    into.hue = 0f; into.hueSat = 0f; into.hueShift = 0f; into.hasHue = false
    into.time = t
    if (!motion && !effects) return

    val plan = analyze(take)
    val time = t.toDouble()
    var one = 0.0; var two = 0.0; var three = 0.0
    var breath = 1.0

    if (motion) {
        // Recent beat energy is capped at 1 and squared before scaling wobble and breathing, so
        // 0.5 gives a quarter of full amplitude.
        val pace = min(1.0, decaySum(plan.beats, time, 0.25, 0.28) + decaySum(plan.body, time, 0.35, 0.70))
        val a = pace * pace
        val phase = 23.0 * time
        one += 0.032 * a * waveform(phase, 1.0)
        two += 0.032 * a * waveform(phase, 2.0)
        three += 0.04 * a * waveform(17.0 * time, 3.0)
        breath += 0.05 * a

        for (event in plan.body) {
            val age = time - event.time
            if (!(age >= 0 && age < 0.60)) continue
            val pulse = 0.022 * exp(-age / 0.12)
            two += pulse * cos(38.0 * age)
        }
    }

    var haze = 0.0
    var halo = 0.0
    var tail = 0.0
    var flash = 0.0
    var spark = 0.0
    var hue = Double.NaN

    if (effects) {
        for ((gi, note) in plan.gesture.withIndex()) {
            val body = plan.gestureBody[gi]
            val strength = if (body) 1.0 else 0.40
            val since = time - note.time
            // In the 90 ms before an event, breath dips by an eased amount that reaches its full
            // depth at the onset.
            if (since > -0.09 && since < 0.0) {
                val windup = (since + 0.09) / 0.09
                // Smoothstep easing of the wind-up.
                val eased = if (windup <= 0.0) 0.0 else if (windup >= 1.0) 1.0 else (3 - 2 * windup) * (windup * windup)
                breath -= 0.03 * strength * eased
            }
            if (!(since >= 0.0 && since < 0.80)) continue
            val fade = exp(-since / 0.13) * strength
            breath += 0.10 * fade
            haze = max(haze, 0.090 * fade)
            halo = max(halo, 0.0060 * fade)
            tail = max(tail, 0.60 * fade)
            // Hue ends as that of the last event in list order that is still within its 0.8 s
            // window.
            hue = note.hue
            if (body) spark = max(spark, exp(-since / 0.18))
            // Flash is set only during the first two thirtieths of a second after a body event.
            if (body && since < 2.0 / 30.0) flash = 1.0
        }
    }
    // Breath is floored at 1 before the offset is added, so any call that gets this far yields a
    // scale of at least 1.025.
    breath = max(1.0, breath) + 0.025

    into.glowOne = one.toFloat(); into.glowTwo = two.toFloat(); into.glowThree = three.toFloat()
    into.scale = breath.toFloat()
    into.halo = halo.toFloat(); into.haze = haze.toFloat()
    into.tail = tail.toFloat(); into.flash = flash.toFloat(); into.spark = spark.toFloat()
    if (!hue.isNaN()) {
        into.hasHue = true; into.hue = hue.toFloat()
        into.hueSat = 0.42f; into.hueShift = -0.30f
    }
}
