package com.solnelin.pianocompanionengine.retention

/** Cached chord picks for one local calendar day, keyed by epoch day. */
class ChordOfTheDayDayDto {
    @JvmField
    var epochDay: Long = 0
    /**
     * Null here makes entriesFor treat the day as uncached.
     */
    @JvmField
    var entries: Array<ChordOfTheDayEntryDto>? = null
}
