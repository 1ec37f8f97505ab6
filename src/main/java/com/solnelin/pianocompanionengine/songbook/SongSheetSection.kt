package com.solnelin.pianocompanionengine.songbook

/** Song section: named block of sheet lines. */
class SongSheetSection {
    /** Section name, e.g. "Verse", "Chorus". */
    var label: String = ""

    /** Sheet lines in this section, in reading order. */
    var lines: ArrayList<SongSheetLine> = ArrayList()

    /**
     * Each line is copied into a new list, so adding or removing lines on the copy leaves this
     * section's list alone.
     */
    fun copy(): SongSheetSection {
        val copiedLines = ArrayList<SongSheetLine>(lines.size)
        for (line in lines) {
            copiedLines.add(line.copy())
        }
        return SongSheetSection().also {
            it.label = label
            it.lines = copiedLines
        }
    }

    /** Replaces missing fields with defaults, drops null lines and normalizes the rest. */
    fun normalize() {
        // These fields are typed non-null, and these checks still replace a null found in them.
        label = label ?: ""
        if (lines == null) {
            lines = ArrayList()
        }
        // Null lines are removed first so that normalize() is only called on real lines.
        lines.removeAll { it == null }
        for (line in lines) {
            line.normalize()
        }
    }
}
