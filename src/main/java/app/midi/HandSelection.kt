package app.midi

import practice.Hand

/** Which hands are selected. */
enum class HandSelection {
    /**
     * NONE includes no hand and BOTH includes every hand.
     */
    BOTH, RIGHT, LEFT, NONE;
    /** True when [hand] is part of this selection. */
    fun includes(hand: Hand): Boolean = when (this) {
        BOTH -> true
        RIGHT -> hand == Hand.RIGHT
        LEFT -> hand == Hand.LEFT
        NONE -> false
    }
}
