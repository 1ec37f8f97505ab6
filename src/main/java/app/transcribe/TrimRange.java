/*
 * Immutable pair of millisecond offsets marking a trimmed span, compared and hashed by both
 * values.
 */
package app.transcribe;

public final class TrimRange {
    public final long endMs;
    public final long startMs;

    public TrimRange(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }

    /**
     * Nothing orders the ends, so an endMs before startMs gives a negative duration.
     */
    public final long getDuration() {
        return this.endMs - this.startMs;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrimRange)) {
            return false;
        }
        TrimRange trimRange = (TrimRange) obj;
        return this.startMs == trimRange.startMs && this.endMs == trimRange.endMs;
    }

    public final int hashCode() {
        // Each long is folded to an int by XORing its halves; start 1000 and end 5000 give
        // 1000*31+5000 = 36000.
        return ((int) (this.startMs ^ (this.startMs >>> 32))) * 31 + (int) (this.endMs ^ (this.endMs >>> 32));
    }

    public final String toString() {
        return "TrimRange(startMs=" + this.startMs + ", endMs=" + this.endMs + ')';
    }
}
