/*
 * Both derived times add e.difficulty × 0.01; start 2.0, lead 0.5, difficulty 5 give startTime
 * 2.05, preRollTime 1.55.
 */
package com.solnelin.pianocompanionengine.services

class ScheduledNote(
    val e: ChordAnalysis,
    val kind: BassType,
    val index: Int,
    val omitted: IntArray,
    val start: Double,
    val lead: Double
) {
    val startTime: Double get() = start + (e.difficulty * 0.01)
    val preRollTime: Double get() = start - lead + (e.difficulty * 0.01)
}
