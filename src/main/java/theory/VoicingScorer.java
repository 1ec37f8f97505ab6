package theory;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.z0_2;

/**
 * Holds ascending and descending voicing tables per chord length and scores voicings
 * against note positions to pick the best one.
 */
public abstract class VoicingScorer {

    /** Precomputed ascending voicings for different chord lengths, ordered lowest to highest. */
    public static final int[][][] ascendingVoicings = new int[][][]{
        null,
        null,
        new int[][]{
            {1, 5},
            {1, 4},
            {2, 5}
        },
        new int[][]{
            {1, 2, 5},
            {1, 3, 5},
            {2, 3, 5},
            {1, 2, 4},
            {1, 3, 4}
        },
        new int[][]{
            {1, 2, 3, 5},
            {1, 2, 4, 5},
            {1, 3, 4, 5},
            {1, 2, 3, 4}
        },
        new int[][]{
            {1, 2, 3, 4, 5}
        }
    };

    /** Precomputed descending voicings for different chord lengths, ordered highest to lowest. */
    public static final int[][][] descendingVoicings = new int[][][]{
        null,
        null,
        new int[][]{
            {5, 1},
            {4, 1},
            {5, 2}
        },
        new int[][]{
            {5, 2, 1},
            {5, 3, 1},
            {5, 3, 2},
            {4, 2, 1},
            {4, 3, 1}
        },
        new int[][]{
            {5, 3, 2, 1},
            {5, 4, 2, 1},
            {5, 4, 3, 1},
            {4, 3, 2, 1}
        },
        new int[][]{
            {5, 4, 3, 2, 1}
        }
    };

    /**
     * Finds the best voicing for a given set of note positions.
     * Scores each voicing and returns the one with the lowest penalty.
     *
     * @param voicings The array of voicings to evaluate.
     * @param positions An array of note positions to match against the voicings.
     * @return The {@link VoicingResult} containing the best voicing and its score.
     */
    public static VoicingResult findBestVoicing(int[][] voicings, int[] positions) {
        // positions must be non-empty, and each voicing needs at least positions.length degrees.
        // Table index equals chord length; entries 0 and 1 are null. An empty voicings array
        // yields Integer.MAX_VALUE and a null voicing.
        int bestScore = Integer.MAX_VALUE;
        int[] bestVoicing = null;

        for (int[] voicing : voicings) {
            int len = positions.length;
            int score = 0;

            // Compute interval penalty
            for (int i = 0; i < len - 1; i++) {
                int degA = voicing[i];
                int degB = voicing[i + 1];

                // Unordered degree pair as a two-digit key, e.g. degrees 5 and 2 give 25.
                int interval = Math.min(degA, degB) * 10 + Math.max(degA, degB);
                int wantMin = positions[i + 1] - positions[i];
                Range range = (Range) ((Map) intervalPenalties).get(interval);
                if (range != null) {
                    // Squared distance outside the inclusive range, so big misfits dominate. For
                    // example, degrees 1 and 5 four semitones apart fall 1 short of 5..12 and add
                    // 1.
                    int diff = wantMin < range.lo ? range.lo - wantMin : wantMin > range.hi ? wantMin - range.hi : 0;
                    score += diff * diff;
                }
            }

            // Span penalty
            int span = positions[len - 1] - positions[0];
            // A span over 12 costs 3 per extra semitone, e.g. a span of 15 adds 9.
            if (span > 12) {
                score += (span - 12) * 3;
            }

            // Black-key penalty
            for (int i = 0; i < len; i++) {
                int chromaticIdx = androidx.activity.b_2.g(positions[i], 12, 12, 12);
                if (chromaticIdx == 1 || chromaticIdx == 3 || chromaticIdx == 6 ||
                        chromaticIdx == 8 || chromaticIdx == 10) {
                    // Degree 1 on these positions costs most and degree 5 less. Other degrees earn
                    // a point back.
                    if (voicing[i] == 1) score += 8;
                    else if (voicing[i] == 5) score += 3;
                    else score -= 1;
                }
            }

            // Stepwise penalty
            for (int i = 0; i < len - 1; i++) {
                int degDiff = Math.abs(voicing[i + 1] - voicing[i]);
                int chromDiff = positions[i + 1] - positions[i];
                // Notes one semitone apart should use adjacent degrees.
                if (chromDiff == 1 && degDiff != 1) score += 4;
            }

            // Problematic intervals
            for (int i = 0; i < len - 1; i++) {
                int degA = voicing[i];
                int degB = voicing[i + 1];
                int minDeg = Math.min(degA, degB);
                int maxDeg = Math.max(degA, degB);
                int chromDiff = positions[i + 1] - positions[i];
                // Degree pairs 3-4 and 4-5 stretched to 4 or more semitones add 3.
                if (((minDeg == 3 && maxDeg == 4) || (minDeg == 4 && maxDeg == 5)) && chromDiff >= 4) {
                    score += 3;
                }
            }

            // Update best voicing
            if (score < bestScore) {
                // The strict comparison keeps the earliest of equal scores, so table order decides
                // ties.
                bestScore = score;
                bestVoicing = voicing;
            }
        }

        return new VoicingResult(bestScore, bestVoicing);
    }

    /** Allowed span per voicing pair, keyed by lower degree * 10 + higher degree. */
    public static final Object intervalPenalties = z0_2.f(
            new Pair(12, new Range(1, 3)),
            new Pair(23, new Range(1, 3)),
            new Pair(34, new Range(1, 2)),
            new Pair(45, new Range(1, 3)),
            new Pair(13, new Range(2, 5)),
            new Pair(24, new Range(2, 5)),
            new Pair(35, new Range(2, 5)),
            new Pair(14, new Range(3, 7)),
            new Pair(25, new Range(3, 7)),
            new Pair(15, new Range(5, 12))
    );

}
