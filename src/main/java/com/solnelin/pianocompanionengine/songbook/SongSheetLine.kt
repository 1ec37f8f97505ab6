package com.solnelin.pianocompanionengine.songbook

/** One row of a song: lyric text with its chord segments. */
class SongSheetLine {
    var lyric: String = ""
    var segments: ArrayList<ChordSegment> = ArrayList()

    fun copy(): SongSheetLine = SongSheetLine().also { line ->
        line.lyric = lyric
        // Segments are copied one by one, so editing the copy leaves the original's segments
        // unchanged.
        segments.forEach { line.segments += it.copy() }
    }

    /** True when this row carries no lyric text - i.e. it is a chord-only row. */
    val isChordOnly: Boolean get() = lyric.isEmpty()

    /** Resets null fields to their defaults and drops segments that fail the check. */
    fun normalize() {
        // The types are non-null, but values that bypass Kotlin's null checks can still be null
        // here, so both fields are reset.
        @Suppress("SENSELESS_COMPARISON")
        if (lyric == null) lyric = ""
        @Suppress("SENSELESS_COMPARISON")
        if (segments == null) segments = ArrayList()
        // Invalid segments are removed in place.
        segments.removeAll { segment -> !segment.isValid() }
    }
}
