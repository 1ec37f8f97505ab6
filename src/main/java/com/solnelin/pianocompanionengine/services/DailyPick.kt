/*
 * Pairs a main chord entry with its companion entries for the day given by epochDay, with value
 * equality built on ChordEntry's.
 */
package com.solnelin.pianocompanionengine.services

data class DailyPick(
    val epochDay: Long,
    val main: ChordEntry,
    val companions: List<ChordEntry>
) {
    /**
     * Equal when the day, the main entry and the companions match; the companion lists must hold
     * equal entries in the same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DailyPick) return false

        return epochDay == other.epochDay &&
            main == other.main &&
            companions == other.companions
    }

    override fun hashCode(): Int {
        var result = epochDay.hashCode()
        result = 31 * result + main.hashCode()
        result = 31 * result + companions.hashCode()
        return result
    }

    override fun toString(): String {
        return "Pick(" +
            "epochDay=" + epochDay + ", " +
            "main=" + main + ", " +
            "companions=" + companions + ")"
    }
}
