/*
 * Immutable pair of int bounds with value equality, used as the allowed lo-to-hi interval looked
 * up for each voicing pair.
 */
package theory;

public final class Range {

    public final int lo ;
    public final int hi ;

    public Range(int lo, int hi) {
        this.lo = lo;
        this.hi = hi;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Range)) return false;
        Range otherRange = (Range) other;
        return lo == otherRange.lo && hi == otherRange.hi;
    }

    @Override
    public int hashCode() {
        // Combines as 31 * lo + hi, so Range(1, 3) hashes to 34.
        int result = lo;
        result = 31 * result + hi;
        return result;
    }
    
    @Override
    public String toString() {
        return "Range(" +
                "lo=" + lo + ", " +
                "hi=" + hi +
                ')';
    }
}
