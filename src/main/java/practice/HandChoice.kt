package practice

enum class HandChoice {
    BOTH,
    RIGHT,
    LEFT,
    NONE;
    /** True when this choice includes the given hand. */
    fun includes(hand: Hand): Boolean = when (this) {
        // NONE matches no hand, and BOTH matches every hand.
        NONE -> false
        BOTH -> true
        RIGHT -> hand == Hand.RIGHT
        LEFT -> hand == Hand.LEFT
    }
}
