package com.solnelin.pianocompanionengine.songbook

/**
 * Shared mutation helpers for song-sheet editing.
 */
object SongSheetLineOps {

    /** Snap subdivision choices (1×..16×). */
    @JvmField
    val snapDivisions: IntArray = intArrayOf(1, 2, 3, 4, 6, 8, 12, 16)

    /**
     * Insert [line] into [section] at [position] (clamped into range) and
     * return the index actually used.
     */
    @JvmStatic
    fun insertLine(section: SongSheetSection, position: Int, line: SongSheetLine): Int {
        // The position is clamped to 0..size, so -3 on a 5-line section inserts at 0 and 9 appends
        // at 5.
        val insertAt = position.coerceIn(0, section.lines.size)
        section.lines.add(insertAt, line)
        return insertAt
    }

    /** Currently selected line and section. */
    @JvmField
    var selectedLine: SongSheetLine? = null
    /**
     * Both selections live in this object and are shared by every caller.
     */
    @JvmField
    var selectedSection: SongSheetSection? = null
}
