/*
 * Computes the last value an int progression actually reaches going from start toward
 * endInclusive, by snapping endInclusive onto the step grid anchored at start.
 */
package ranges;

public abstract class Progression {
    public static final ff.b_2 DEFAULT = new ff.b_2(0);

    public static final int getProgressionLast(int start, int endInclusive, int step) {
        if (step > 0) {
            if (start < endInclusive) {
                // Example with start 1, end 10, step 4: endRem 2, startRem 1, diff 1, result 9 (1,
                // 5, 9).
                int endRem = endInclusive % step;
                // Java % keeps the dividend's sign, so negative remainders are shifted into [0,
                // step).
                if (endRem < 0) {
                    endRem += step;
                }
                int startRem = start % step;
                if (startRem < 0) {
                    startRem += step;
                }
                int diff = (endRem - startRem) % step;
                if (diff < 0) {
                    diff += step;
                }
                return endInclusive - diff;
            }
            // When start >= endInclusive, endInclusive is returned unchanged.
            return endInclusive;
        }
        // Reached only with step <= 0, so this test is true exactly when the step is zero.
        if (step >= 0) {
            throw new IllegalArgumentException("Step is zero.");
        }
        if (start > endInclusive) {
            // Mirrors the positive case with mstep = -step. Example with start 10, end 1, step -4:
            // startRem 2, endRem 1, diff 1, result 2 (10, 6, 2).
            int mstep = -step;
            int startRem = start % mstep;
            if (startRem < 0) {
                startRem += mstep;
            }
            int endRem = endInclusive % mstep;
            if (endRem < 0) {
                endRem += mstep;
            }
            int diff = (startRem - endRem) % mstep;
            if (diff < 0) {
                diff += mstep;
            }
            return diff + endInclusive;
        }
        return endInclusive;
    }
}
