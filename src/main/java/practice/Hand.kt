package practice

/** The hand that plays a practice note. */
enum class Hand { LEFT, RIGHT }
