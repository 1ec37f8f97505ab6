package practice

/** One finished pass of a practice loop: its number, whether it was clean, the misses in a row and the speed. */
data class LoopPassResult(val number: Int, val clean: Boolean, val missStreak: Int, val speed: Float)
