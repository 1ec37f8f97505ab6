package theory;

/**
 * Immutable note record; equality and hash cover all four fields.
 */
public final class TaggedNote {

    public final int value;
    public final int originalIndex;
    public final int postInvPos;
    public final int shift;

    /**
     * Creates a tagged note with the given value, original index, post-inversion position, and shift.
     */
    public TaggedNote(int value, int originalIndex, int postInvPos, int shift) {
        this.value = value;
        this.originalIndex = originalIndex;
        this.postInvPos = postInvPos;
        this.shift = shift;
    }

    /**
     * Creates a tagged note with only a value and original index, setting the post-inversion position to -1
     * and the shift to 0.
     */
    public TaggedNote(int value, int originalIndex) {
        // Defaults are position -1 and shift 0.
        this(value, originalIndex, -1, 0);
    }

    /**
     * Creates a copy of a tagged note. Bits 1, 4 and 8 of the mask keep the note's own value, post-inversion
     * position and shift; otherwise the given value and position are used and the shift becomes -12.
     */
    public static TaggedNote copy(TaggedNote note, int value, int postInvPos, int mask) {
        // Bit 2 of the mask is unused, and originalIndex is always kept. Mask 0 gives the new
        // value and position with shift -12; mask 13 (1+4+8) gives an equal copy.
        return new TaggedNote(
                (mask & 1) != 0 ? note.value : value,
                note.originalIndex,
                (mask & 4) != 0 ? note.postInvPos : postInvPos,
                (mask & 8) != 0 ? note.shift : -12
        );
    }

    /**
     * Checks if this tagged note is equal to another object.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TaggedNote)) return false;
        TaggedNote otherNote = (TaggedNote) other;
        return value == otherNote.value &&
                originalIndex == otherNote.originalIndex &&
                postInvPos == otherNote.postInvPos &&
                shift == otherNote.shift;
    }

    /**
     * Computes the hash code for this tagged note.
     */
    @Override
    public int hashCode() {
        // Same field order as equals, e.g. (1, 0, -1, 0) gives ((1*31+0)*31-1)*31+0 = 29760.
        int result = value;
        result = 31 * result + originalIndex;
        result = 31 * result + postInvPos;
        result = 31 * result + shift;
        return result;
    }

    /**
     * Returns a string representation of this tagged note.
     */
    @Override
    public String toString() {
        return "TaggedNote(" +
                "value=" + value + ", " +
                "originalIndex=" + originalIndex + ", " +
                "postInvPos=" + postInvPos + ", " +
                "shift=" + shift +
                ')';
    }
}
