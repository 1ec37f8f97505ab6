/*
 * Assigns a finger from 1 to 5 to every note, one hand at a time. Each hand's notes are gathered
 * into groups played together, and positions builds scored candidate hand positions for each
 * group. A dynamic programme then picks one candidate per group so that the sum of position costs
 * and movement costs between neighbouring groups is lowest. Keyboard places are in white-key
 * widths from keyToPosition, and note times are turned from milliseconds into seconds.
 */
package practice

import java.util.IdentityHashMap
import kotlin.math.abs
import kotlin.math.roundToLong

/**
 * Assigns piano fingers to the notes of a song, hand by hand, by choosing the
 * cheapest path through candidate hand positions for each group of notes.
 */
object FingeringGenerator {
    /** Notes one hand plays together (a chord, or notes held over a later one), from [start] s. */
    private class NoteGroup(val start: Double) {
        val notes = mutableListOf<PracticeNote>()
    }

    /**
     * Seconds within which note onsets count as one chord.
     */
    private const val SWEEP = 0.035
    private const val DX = 1.0
    /**
     * Gaps between groups, in seconds, below which hand movement is weighted 3.0 and 1.6 times
     * instead of DX.
     */
    private const val FAST = 0.12
    private const val FLUENT = 0.30
    /**
     * Seconds before a later chord's start by which every earlier note must still be sounding for
     * the chord to join their group.
     */
    private const val MERGE = 0.06
    /**
     * White-key widths one finger step may cover. It picks the second finger of two-note groups
     * and drops three- or four-note patterns whose top finger is below 5 and too short for the
     * span.
     */
    private const val STRETCH = 1.6
    /**
     * Widest span in white-key widths a merged group may have; wider fixed-pattern groups get a
     * 3.0 penalty.
     */
    private const val MAX_SPREAD = 7.5
    private const val TUCK = 1.2

    /** Index of the white key at or below each pitch class. */
    @JvmField
    val RIDGE_AT = intArrayOf(0, 0, 1, 1, 2, 3, 3, 4, 4, 5, 5, 6)

    /** Whether each pitch class is a black key. */
    @JvmField
    val BLACK = booleanArrayOf(false, true, false, true, false, false, true, false, true, false, true, false)

    @JvmStatic
    fun computeFingerings(song: PracticeSong): IdentityHashMap<PracticeNote, Int> {
        val all = song.notes
        // Keyed by instance, so two equal notes each get their own entry.
        val out = IdentityHashMap<PracticeNote, Int>(all.size)
        for (hand in arrayOf(Hand.LEFT, Hand.RIGHT)) {
            // Grouping scans notes in this order, and the crossing check binary-searches the other
            // hand's list by start time.
            val own = all.filter { it.hand == hand }.sortedWith(compareBy<PracticeNote>({ it.startMs }, { it.pitch }))
            // dir is +1 for the right hand and -1 for the left; it flips pitch order and the side
            // fingers count from.
            if (own.isNotEmpty()) assignHand(own, all.filter { it.hand != hand }.sortedBy { it.startMs }, hand, dir = if (hand == Hand.RIGHT) 1 else -1, out = out)
        }
        return out
    }

    private fun assignHand(own: List<PracticeNote>, other: List<PracticeNote>, hand: Hand, dir: Int, out: MutableMap<PracticeNote, Int>) {
        val groups = mutableListOf<NoteGroup>()
        var i = 0
        while (i < own.size) {
            var j = i + 1
            // The window is measured from the batch's first note: onsets at 0, 20 and 40 ms give a
            // batch of two, since 40 − 0 is not under 35.
            while (j < own.size && own[j].startMs / 1000.0 - own[i].startMs / 1000.0 < SWEEP) j++
            val batch = own.subList(i, j)
            val last = groups.lastOrNull()
            val sameTime = last != null && batch[0].startMs / 1000.0 - last.start < SWEEP
            // A later chord joins the previous group while all its notes are still held and the hand can span both.
            val merge = last != null && !sameTime && batch.size + last.notes.size <= 5 &&
                last.notes.all { it.endMs / 1000.0 - MERGE > batch[0].startMs / 1000.0 } &&
                (last.notes + batch).map { keyToPosition(it.pitch) }.let { it.max() - it.min() <= MAX_SPREAD }
            // Example merge: a note held to 1.0 s and a batch at 0.9 s qualify, since 1.0 − 0.06 =
            // 0.94 > 0.9. The group keeps the earlier start time, which later gaps and crossing
            // windows use.
            if (sameTime || merge) last!!.notes.addAll(batch) else groups.add(NoteGroup(batch[0].startMs / 1000.0).also { it.notes.addAll(batch) })
            i = j
        }
        val candidates = groups.map { group ->
            group.notes.sortWith { a, b -> (a.pitch - b.pitch) * dir }
            positions(group.notes, dir)
        }
        // Positions that would cross the other hand's nearby notes get extra cost.
        for (gi in groups.indices) {
            val now = groups[gi].start
            // Takes the other hand's notes starting from 0.25 s before to 0.6 s after this group.
            // The pin is one width below their lowest key for the left hand and one above their
            // highest for the right; it is null when none fall in the window.
            val pin: Double? = if (other.isEmpty()) null else {
                val lo = ((now - 0.25) * 1000.0).roundToLong()
                val hi = ((now + 0.6) * 1000.0).roundToLong()
                var loI = 0; var hiI = other.size
                // Lower-bound search for the first note at or after lo.
                while (loI < hiI) { val mid = (loI + hiI) / 2; if (other[mid].startMs < lo) loI = mid + 1 else hiI = mid }
                var low: Double? = null; var high: Double? = null
                var t = loI
                while (t < other.size && other[t].startMs <= hi) { val p = keyToPosition(other[t].pitch); if (low == null || p < low) low = p; if (high == null || p > high) high = p; t++ }
                if (low == null) null else if (hand == Hand.LEFT) low - 1 else high!! + 1
            }
            if (pin != null) for (option in candidates[gi]) {
                val cross = (if (dir > 0) pin - option.center else option.center - pin)
                // Example: right-hand pin 31.5 and center 30.5 give cross 1, so spread grows by 8.
                // The penalty is written into the candidate and so counts as its base cost below.
                if (cross > 0) option.spread += 8 * cross
            }
        }
        // prevCost[a] is the cheapest total ending in candidate a. Every group has at least one
        // candidate, because positions always returns one.
        var prevCost = DoubleArray(candidates[0].size) { candidates[0][it].spread }
        val turn = mutableListOf<IntArray>()
        for (gi in 1 until groups.size) {
            val now = groups[gi].start
            // Clamped so simultaneous-looking groups still count as 0.05 s apart.
            val gap = maxOf(0.05, now - groups[gi - 1].start)
            val expand = if (gap < FAST) 3.0 else if (gap < FLUENT) 1.6 else DX
            val cost = DoubleArray(candidates[gi].size)
            val from = IntArray(candidates[gi].size)
            for (pj in candidates[gi].indices) {
                val here = candidates[gi][pj]
                var best = Double.MAX_VALUE; var bestI = 0
                for (ai in candidates[gi - 1].indices) {
                    val prev = candidates[gi - 1][ai]
                    // Example: centers 33.5 and 35.5 with a 0.1 s gap cost 2 × 3.0 = 6.
                    var total = abs(here.center - prev.center) * expand
                    // Candidates carry one finger per note, so this applies only between two
                    // single-note groups.
                    if (here.fingers.size == 1 && prev.fingers.size == 1) {
                        val hf = here.fingers[0]; val pf = prev.fingers[0]
                        val at = keyToPosition(groups[gi].notes[0].pitch)
                        val was = keyToPosition(groups[gi - 1].notes[0].pitch)
                        // Positive travel moves away from the thumb side: upward for the right
                        // hand, downward for the left.
                        val travel = (at - was) * dir
                        // Reusing a finger on a new key is penalised if the previous note lasts to
                        // within 80 ms of now, or the gap is under 0.5 s.
                        val held = groups[gi - 1].notes[0].endMs / 1000.0 > now - 0.08 || gap < 0.5
                        if (hf == pf && at != was && held) total += 2.0
                        // Crossings between the thumb and fingers 2-3 cost less than other crossings.
                        if (travel > 0.0 && hf < pf) total += if (hf == 1 && pf <= 3) 0.8 else 1.8
                        if (travel < 0.0 && hf > pf) total += if (pf == 1 && hf <= 3) 0.8 else 1.8
                        // The same key played again with a different finger.
                        if (travel == 0.0 && hf != pf) total += 0.6
                    }
                    val value = prevCost[ai] + total
                    // Strict comparison keeps the earliest candidate on ties.
                    if (value < best) { best = value; bestI = ai }
                }
                cost[pj] = best + here.spread
                from[pj] = bestI
            }
            // turn[gi − 1] holds the back pointers for group gi.
            turn += from
            prevCost = cost
        }
        // Walks back from the cheapest final candidate to recover one candidate per group.
        var choice = prevCost.indices.minByOrNull { prevCost[it] } ?: 0
        val pick = IntArray(groups.size)
        for (g in groups.size - 1 downTo 0) {
            pick[g] = choice
            if (g > 0) choice = turn[g - 1][choice]
        }
        for (gi in groups.indices) {
            val option = candidates[gi][pick[gi]]
            for (ni in groups[gi].notes.indices) out[groups[gi].notes[ni]] = option.fingers[ni]
        }
    }

    private fun positions(members: List<PracticeNote>, dir: Int): List<HandPosition> {
        val x = DoubleArray(members.size) { keyToPosition(members[it].pitch) }
        val out = mutableListOf<HandPosition>()
        // center is where the thumb would sit: finger 3 on 35.5 gives 33.5 for the right hand and
        // 37.5 for the left.
        if (members.size == 1) {
            val black = BLACK[members[0].pitch.mod(12)]
            for (finger in 1 until 6) {
                // Thumb on a black key and the little finger are penalised, finger 2 is slightly preferred.
                val cost = (if (finger == 1 && black) TUCK else 0.0) +
                    (if (finger == 5) (if (black) 1.2 else 0.35) else 0.0) +
                    (if (finger == 4) 0.25 else 0.0) +
                    (if (finger == 2) -0.1 else 0.0)
                out.add(HandPosition(intArrayOf(finger), x[0] - (finger - 1) * dir * DX, cost))
            }
        } else {
            val last = members.size - 1
            val span = abs(x[last] - x[0])
            // Two notes and five or more get a single fixed fingering with the thumb on the first
            // note.
            if (members.size != 3 && members.size != 4) {
                val fingers = if (members.size == 2) {
                    // Example: a span of 3.0 gives finger 3.
                    mutableListOf(1, if (span <= STRETCH) 2 else if (span <= 3.6) 3 else if (span <= 5.0) 4 else 5)
                } else {
                    mutableListOf(1, 2, 3, 4, 5)
                }
                // Notes beyond the fifth all get finger 5.
                while (fingers.size < members.size) fingers.add(5)
                out.add(HandPosition(fingers.take(members.size).toIntArray(), x[0], if (span > MAX_SPREAD) 3.0 else 0.0))
            } else {
                val patterns = if (members.size == 3) {
                    arrayOf(intArrayOf(1, 2, 5), intArrayOf(1, 3, 5), intArrayOf(1, 4, 5), intArrayOf(1, 2, 4), intArrayOf(1, 3, 4))
                } else {
                    arrayOf(intArrayOf(1, 2, 3, 5), intArrayOf(1, 2, 4, 5), intArrayOf(1, 3, 4, 5), intArrayOf(1, 2, 3, 4))
                }
                val offsets = DoubleArray(members.size) { abs(x[it] - x[0]) }
                for (pattern in patterns) {
                    val top = pattern[last]
                    // Example: three notes spanning 5.0 drop pattern 1-2-4, since 3 × 1.6 = 4.8 <
                    // 5.0.
                    if (top >= 5 || !(span > (top - 1) * STRETCH)) {
                        var cost = 0.0
                        for (k in 1 until members.size) {
                            // Each inner note is scored against where its finger would fall if the
                            // span were shared evenly. Offsets 0, 2, 4 under 1-3-5 fit exactly and
                            // cost 0.
                            cost = abs(offsets[k] - (pattern[k] - 1).toDouble() / (top - 1) * span) * 0.6 + cost
                            // Notes closer than 0.7 widths per finger step cost 0.8 for crowding.
                            if (offsets[k] - offsets[k - 1] < (pattern[k] - pattern[k - 1]) * 0.7) cost += 0.8
                        }
                        if (top < 5) cost += 0.3
                        out.add(HandPosition(pattern, x[0], cost + if (span > MAX_SPREAD) 3.0 else 0.0))
                    }
                }
            }
            if (members.size == 2 && span <= 4.0) {
                // Extra two-note choices keep the thumb one or two widths back, behind the first
                // note.
                out.add(HandPosition(intArrayOf(2, 4), x[0] - dir * DX, 0.4))
                out.add(HandPosition(intArrayOf(3, 5), x[0] - dir * 2 * DX, 0.6))
            }
        }
        return out
    }

    /** Horizontal keyboard position of a key, in white-key widths. */
    @JvmStatic
    fun keyToPosition(key: Int): Double {
        // Example: key 60 gives 5 × 7 + 0 + 0.5 = 35.5, and key 61 gives 35 + 0 + 1.0 = 36.0, so
        // black keys land on the edge between two white keys.
        return key / 12 * 7 + RIDGE_AT[key % 12] + (if (BLACK[key % 12]) 1.0 else 0.5)
    }
}
