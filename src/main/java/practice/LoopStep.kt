package practice

/** What one loop pass leads to: the next speed, the clean streak and whether the loop is done. */
data class LoopStep(val speed: Float, val streak: Int, val done: Boolean)
