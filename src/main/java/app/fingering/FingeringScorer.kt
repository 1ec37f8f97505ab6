package app.fingering

import kotlin.math.abs

/**
 * Finger-pattern scoring pass for chord fingering. Takes a [VoicingPlan] —
 * octave-adjusted, hand-span-fitted chord tones — and picks the best LH/RH
 * finger-number patterns from [lhPatterns]/[rhPatterns] using
 * [scoreFingering]'s techniques 5–9.
 *
 * [chooseFingers] short-circuits a null voicing, fewer than 2 notes, and a
 * span above 14 semitones. Score is [Int.MAX_VALUE] when no pattern is picked.
 */
object FingeringScorer {
    /** Result of [chooseFingers] — fingers are null when no pattern fits, in
     *  which case the caller falls back to "no fingering available". */
    data class Result(val lh: IntArray?, val rh: IntArray?, val score: Int, val reason: String?)

    /**
     * Pick the best LH/RH finger-number patterns for a given voicing.
     *
     * --- Scoring techniques 5–9 ---
     * * **Intervals** — finger pair × note span outside expected [lo, hi]; quadratic.
     * * **Span penalty** — total span > 12 semis, extra * 3.
     * * **Black-key** — finger 1 on black key +8, finger 5 +3, else −1.
     * * **Consecutive semitones** — adjacent notes 1 semi apart on non-adjacent fingers.
     * * **3-4/4-5 gap** — penalize when the gap is ≥ 4.
     */
    fun chooseFingers(voicing: VoicingPlan?): Result {
        if (voicing == null) return Result(null, null, Int.MAX_VALUE, null)
        val read = voicing.semitones
        /**
         * The span limit of 14 matches the drop limit in FingeringSearch.buildPlan, so only
         * hand-built voicings reach this check.
         */
        if (voicing.span > 14 || read.size < 2) return Result(null, null, Int.MAX_VALUE, null)

        val n = read.size
        /**
         * The tables stop at five notes, so larger chords would index past the end.
         */
        if (n >= lhPatterns.size) return Result(null, null, Int.MAX_VALUE, null)
        val lhList = lhPatterns[n] ?: return Result(null, null, Int.MAX_VALUE, null)
        val rhList = rhPatterns[n] ?: return Result(null, null, Int.MAX_VALUE, null)

        val lhPick = pickBestPattern(lhList, read)
        val rhPick = pickBestPattern(rhList, read)
        if (lhPick.fingers == null || rhPick.fingers == null) return Result(null, null, Int.MAX_VALUE, null)
        /**
         * The chord's penalty is the sum of both hands' best scores.
         */
        val total = lhPick.score + rhPick.score
        // Patterns run from the lowest note up, so the descending table
        // fits the left hand and the ascending one the right hand.
        return Result(rhPick.fingers, lhPick.fingers, total, null)
    }

    /** True when the semitone (mod 12) is a black key. */
    fun isBlackKey(note: Int): Boolean {
        val mod = Math.floorMod(note, 12)
        // The black keys are pitch classes 1, 3, 6, 8 and 10, counted with 0 as a white key.
        // floorMod keeps negative notes in the range 0..11.
        return mod == 1 || mod == 3 || mod == 6 || mod == 8 || mod == 10
    }

    private fun pickBestPattern(list: Array<IntArray>, read: IntArray): Pick {
        var bestPattern: IntArray? = null
        var bestScore = Int.MAX_VALUE
        for (pattern in list) {
            val s = scoreFingering(pattern, read)
            // A strict comparison keeps the earliest pattern on ties, so table order sets the
            // preference. An empty list leaves the pattern null.
            if (s < bestScore) {
                bestScore = s
                bestPattern = pattern
            }
        }
        return Pick(bestPattern, bestScore)
    }

    private fun scoreFingering(fingers: IntArray, read: IntArray): Int {
        val n = read.size
        var score = 0

        // Technique 5: Consecutive finger pairs vs required spans.
        for (i in 0 until n - 1) {
            val f1 = minOf(fingers[i], fingers[i + 1])
            val f2 = maxOf(fingers[i], fingers[i + 1])
            val expected = read[i + 1] - read[i]
            // Each pair is keyed by its finger numbers, smaller first: fingers 5 and 1 give key
            // 15. A repeated finger such as 11 has no entry and adds no penalty.
            val range = intervalPenalties[f1 * 10 + f2]
            if (range != null) {
                // For example, fingers 1 and 5 on notes 3 semitones apart fall short of lo 5 by 2
                // and add 4.
                if (expected < range.lo) score += (range.lo - expected).let { it * it }
                else if (expected > range.hi) score += (expected - range.hi).let { it * it }
            }
        }

        // Technique 6: Penalty of 3 per semitone of total span past 12.
        val totalSpan = read[n - 1] - read[0]
        // For example, a span of 14 adds (14 - 12) * 3 = 6.
        if (totalSpan > 12) score += (totalSpan - 12) * 3

        // Technique 7: Black-key preference — finger 1 on black is bad, finger
        // 5 on black slightly bad, other fingers on black rewarded. Checks
        // every note individually.
        for (i in 0 until n) {
            if (isBlackKey(read[i])) {
                // fingers[i] lines up with read[i] by index, because both run from the lowest note
                // up.
                score += when (fingers[i]) {
                    1 -> 8
                    5 -> 3
                    else -> -1
                }
            }
        }

        // Technique 8: Consecutive semitones (B-C) want adjacent fingers.
        for (i in 0 until n - 1) {
            // For example, notes 1 semitone apart played by fingers 1 and 3 add 4, while fingers 2
            // and 3 add nothing.
            if (read[i + 1] - read[i] == 1 && abs(fingers[i + 1] - fingers[i]) != 1) score += 4
        }

        // Technique 9: Finger pairs 3-4 and 4-5 across a gap of 4 or more semitones are hard.
        for (i in 0 until n - 1) {
            val f1 = minOf(fingers[i], fingers[i + 1])
            val f2 = maxOf(fingers[i], fingers[i + 1])
            val gap = read[i + 1] - read[i]
            // This is added on top of any Technique 5 penalty for the same pair.
            if ((f1 == 3 && f2 == 4 || f1 == 4 && f2 == 5) && gap >= 4) score += 3
        }

        return score
    }

    /** Scored finger-pattern pick. */
    private data class Pick(val fingers: IntArray?, val score: Int)

    /** Min/max expected semitone span for a finger-pair. */
    private data class Range(val lo: Int, val hi: Int)

    /** Ascending finger-number patterns per chord size (2..5), indexed by
     *  chord-tone count; the pick becomes the result's right hand. */
    private val lhPatterns: Array<Array<IntArray>?> = arrayOf(
        null,
        null, // index 0 unused, index 1 = 1 note — not fingerable
        arrayOf(intArrayOf(1, 5), intArrayOf(1, 4), intArrayOf(2, 5)), // 2 notes
        arrayOf(
            intArrayOf(1, 2, 5), intArrayOf(1, 3, 5), intArrayOf(2, 3, 5),
            intArrayOf(1, 2, 4), intArrayOf(1, 3, 4)
        ), // 3 notes
        arrayOf(
            intArrayOf(1, 2, 3, 5), intArrayOf(1, 2, 4, 5), intArrayOf(1, 3, 4, 5),
            intArrayOf(1, 2, 3, 4)
        ), // 4 notes
        arrayOf(intArrayOf(1, 2, 3, 4, 5)) // 5 notes
    )

    /** Descending finger-number patterns per chord size; the pick becomes
     *  the result's left hand. */
    private val rhPatterns: Array<Array<IntArray>?> = arrayOf(
        null,
        null,
        arrayOf(intArrayOf(5, 1), intArrayOf(4, 1), intArrayOf(5, 2)),
        arrayOf(
            intArrayOf(5, 2, 1), intArrayOf(5, 3, 1), intArrayOf(5, 3, 2),
            intArrayOf(4, 2, 1), intArrayOf(4, 3, 1)
        ),
        arrayOf(
            intArrayOf(5, 3, 2, 1), intArrayOf(5, 4, 2, 1), intArrayOf(5, 4, 3, 1),
            intArrayOf(4, 3, 2, 1)
        ),
        arrayOf(intArrayOf(5, 4, 3, 2, 1))
    )

    /** Technique 5: finger-pair span ranges (expected [lo, hi] semitones). */
    private val intervalPenalties: Map<Int, Range> = mapOf(
        12 to Range(1, 3),
        23 to Range(1, 3),
        34 to Range(1, 2),
        45 to Range(1, 3),
        13 to Range(2, 5),
        24 to Range(2, 5),
        35 to Range(2, 5),
        14 to Range(3, 7),
        25 to Range(3, 7),
        15 to Range(5, 12)
    )
}
