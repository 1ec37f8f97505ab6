package com.solnelin.pianocompanionengine.practice

import app.midi.BeatMeter
import app.midi.SpotInfo

/**
 * Ranks the spots of a practice session with the most mistakes and delay.
 * Pure logic — no Android dependencies.
 */
object PracticeStatsCalculator {
    private class CountDescendingComparator : Comparator<SpotInfo> {
        override fun compare(first: SpotInfo, second: SpotInfo): Int {
            // The arguments are swapped so higher severity sorts first.
            return compareValues(second.severity, first.severity)
        }
    }

    private class TieBreakComparator(private val comparator: Comparator<SpotInfo>) :
        Comparator<SpotInfo> {
        override fun compare(first: SpotInfo, second: SpotInfo): Int {
            val result = comparator.compare(first, second)
            if (result != 0) {
                return result
            }
            // Ties on severity fall back to ascending level, giving a stable order between equal
            // spots.
            return compareValues(first.level, second.level)
        }
    }

    /**
     * Top 3 spots by mistakes and delay, grouped by the meter level of each
     * note group.
     */
    fun rankTopSpots(engine: PracticeEngine, meter: BeatMeter = engine.song.beatMeter): List<SpotInfo> {
        val mistakesByLevel = HashMap<Int, Int>()
        val delayByLevel = HashMap<Int, Long>()
        for (group in engine.groups) {
            // Groups that share a meter level are summed together into one spot.
            val level = meter.levelAt(group.startMs)
            if (group.mistakeCount > 0) {
                mistakesByLevel[level] = (mistakesByLevel[level] ?: 0) + group.mistakeCount
            }
            // Only time beyond 1500 ms counts as delay.
            val delay = group.completedAtMs - 1500L
            // For example, completedAtMs of 2000 adds 500 ms; 1500 or less adds nothing.
            if (delay > 0) {
                delayByLevel[level] = (delayByLevel[level] ?: 0L) + delay
            }
        }
        // A level appears if it had either mistakes or delay; the missing side defaults to zero.
        val spots = (mistakesByLevel.keys + delayByLevel.keys).map { level ->
            SpotInfo(
                level,
                mistakesByLevel[level] ?: 0,
                delayByLevel[level] ?: 0L
            )
        }.filter { !(it.mistakeCount <= 0 && it.delayMs < 2500L) }
        // Highest severity first, then ascending level.
        return spots.sortedWith(TieBreakComparator(CountDescendingComparator())).take(3)
    }
}
