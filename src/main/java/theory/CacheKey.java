package theory;

/**
 * A cache key made of a chord ID, an inversion and a root note.
 */
public final class CacheKey {

    /**
     * Immutable value used as a map key. equals and hashCode must cover the same three fields.
     */
    public final int chordId;
    public final int inversion;
    public final int root;

    /**
     * Constructs a {@link CacheKey} with the specified chord ID, inversion, and root note.
     *
     * @param chordId   The identifier for the chord.
     * @param inversion The inversion of the chord.
     * @param root      The root note of the chord.
     */
    public CacheKey(int chordId, int inversion, int root) {
        this.chordId = chordId;
        this.inversion = inversion;
        this.root = root;
    }

    /**
     * Checks if this {@link CacheKey} is equal to another object.
     * Two keys are considered equal if all their properties (chord ID, inversion, and root) match.
     *
     * @param other The object to compare with this key.
     * @return `true` if the objects are equal; `false` otherwise.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Any other type, including null, is unequal.
        if (!(other instanceof CacheKey)) return false;
        CacheKey otherKey = (CacheKey) other;
        return chordId == otherKey.chordId &&
                inversion == otherKey.inversion &&
                root == otherKey.root;
    }

    /**
     * Computes the hash code for this {@link CacheKey}.
     * The hash code is based on the chord ID, inversion, and root note.
     *
     * @return The computed hash code.
     */
    @Override
    public int hashCode() {
        // Fields combined with multiplier 31, e.g. (1, 2, 3) gives 1*961 + 2*31 + 3 = 1026.
        // Overflow wraps, which hashing tolerates.
        int result = chordId;
        result = 31 * result + inversion;
        result = 31 * result + root;
        return result;
    }

    /**
     * Returns a string representation of this {@link CacheKey}.
     * The string includes the chord ID, inversion, and root note.
     *
     * @return A string representation of the cache key.
     */
    @Override
    public String toString() {
        return "CacheKey(" +
                "chordId=" + chordId + ", " +
                "inversion=" + inversion + ", " +
                "root=" + root +
                ')';
    }
}
