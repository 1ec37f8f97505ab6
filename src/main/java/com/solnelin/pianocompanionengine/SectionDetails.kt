/*
 * Holds a section's id, position, title and visibility. equals and hashCode cover all four fields,
 * so lists of sections compare and hash by value.
 */
package com.solnelin.pianocompanionengine

class SectionDetails constructor(
    val id: Int,
    val position: Int,
    val title: String,
    val visible: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SectionDetails) return false

        if (title != other.title) return false
        if (id != other.id) return false
        if (visible != other.visible) return false
        return position == other.position
    }

    /**
     * The hash combines title, id, visible as 1 or 0, and position with multiplier 31, matching
     * the fields checked in equals.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + id
        result = 31 * result + (if (visible) 1 else 0)
        result = 31 * result + position
        return result
    }

    override fun toString(): String = "SectionDetails(title=$title, id=$id, visible=$visible, position=$position)"
}
