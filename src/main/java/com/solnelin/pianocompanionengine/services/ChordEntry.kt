/*
 * Holds one chord choice (id, inversion, root, display name and interval formula) with value
 * equality, so entries can be compared and used as hash keys even though formula is an array.
 */
package com.solnelin.pianocompanionengine.services

class ChordEntry(val chordId: Int, val inversion: Int, val root: Semitone, val displayName: String, val formula: IntArray) {
    /**
     * Arrays compare by reference by default, so formula is compared element by element here; all
     * five fields must match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChordEntry) return false
        return chordId == other.chordId &&
                inversion == other.inversion &&
                root == other.root &&
                displayName == other.displayName &&
                formula.contentEquals(other.formula)
    }

    /**
     * Hashes the same five fields as equals, with formula by content, so equal entries always
     * share a hash.
     */
    override fun hashCode(): Int {
        var result = chordId
        result = 31 * result + (root.hashCode())
        result = 31 * result + displayName.hashCode()
        result = 31 * result + inversion
        result = 31 * result + formula.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "Entry(chordId=" + chordId + ", " +
                "root=" + root + ", " +
                "displayName=" + displayName + ", " +
                "formula=" + formula.contentToString() + ", " +
                "inversion=" + inversion + ")"
    }
}
