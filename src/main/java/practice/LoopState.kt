package practice

/** A running practice loop: its mode and its pass counters. */
class LoopState(val speedUp: Boolean) {
    var passes = 0
    var cleanStreak = 0
    /** Clean passes in a row that finish a loop at a fixed speed. */
    val targetPasses = 3
    /** The speed a speed-up loop climbs to. */
    val targetSpeed = 1.0f
}
