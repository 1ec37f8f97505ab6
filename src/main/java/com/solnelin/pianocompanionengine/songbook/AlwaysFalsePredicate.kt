package com.solnelin.pianocompanionengine.songbook

/**
 * Predicates that always return false, one per song-sheet model type.
 */
object AlwaysFalsePredicate {
    /**
     * These are shared instances; passing one to a filter rejects every element.
     */
    @JvmField
    val FALSE_SECTION: (SongSheetSection) -> Boolean = { false }

    @JvmField
    val FALSE_SHEET: (SongSheet) -> Boolean = { false }

    @JvmField
    val FALSE_SEGMENT: (ChordSegment) -> Boolean = { false }

    @JvmField
    val FALSE_LINE: (SongSheetLine) -> Boolean = { false }
}
