/*
 * Immutable pair of long start and end times with a derived duration. equals and hashCode both use
 * both fields, so two ranges with the same bounds are equal and act as the same map key.
 */
package com.solnelin.pianocompanionengine.transcribe;

public final class TrimRange {
    private final long startMs;
    private final long endMs;

    public TrimRange(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }

    public final long getStartMs() {
        return this.startMs;
    }

    public final long getEndMs() {
        return this.endMs;
    }

    /**
     * No order is enforced, so an end before the start gives a negative result: (1000, 400) yields
     * -600.
     */
    public final long getDuration() {
        return this.endMs - this.startMs;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof TrimRange) {
                TrimRange other = (TrimRange)o;
                if (this.startMs == other.startMs && this.endMs == other.endMs) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Combines both fields with a 31 multiplier to match equals; (0, 5) hashes to 5 and (5, 0)
        // to 155.
        return Long.hashCode(this.startMs) * 31 + Long.hashCode(this.endMs);
    }

    @Override
    public String toString() {
        return "TrimRange(startMs=" + this.startMs + ", endMs=" + this.endMs + ")";
    }
}
