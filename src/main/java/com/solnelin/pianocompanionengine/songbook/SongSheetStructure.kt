/*
 * Inserts and duplicates lines and sections in place. Each method returns the index where the new
 * item landed, or -1 when a duplicate's source index is out of range. Insert positions are clamped
 * to [0, size], so negative indexes prepend and large ones append.
 */
package com.solnelin.pianocompanionengine.songbook

/**
 * Structural operations on a [SongSheet]'s sections/lines (duplicate, insert-empty, etc).
 */
object SongSheetStructure {
    @JvmStatic
    fun duplicateLine(section: SongSheetSection, index: Int): Int {
        if (index !in section.lines.indices) return -1
        // The copy goes right after the original, so duplicating index 2 returns 3.
        return insertLine(section, index + 1, section.lines[index].copy())
    }

    @JvmStatic
    fun duplicateSection(sheet: SongSheet, index: Int): Int {
        if (index !in sheet.sections.indices) return -1
        return insertSection(sheet, index + 1, sheet.sections[index].copy())
    }

    @JvmStatic
    fun insertLine(section: SongSheetSection, index: Int, line: SongSheetLine): Int {
        // Index 10 in a three-line section appends at 3, and -4 inserts at 0.
        val k = index.coerceIn(0, section.lines.size)
        section.lines.add(k, line)
        return k
    }

    @JvmStatic
    fun insertEmptyLine(section: SongSheetSection, index: Int): Int =
        insertLine(section, index, SongSheetLine())

    @JvmStatic
    fun insertEmptyLineAfter(section: SongSheetSection, afterIndex: Int): Int =
        insertLine(section, afterIndex + 1, SongSheetLine())

    @JvmStatic
    fun insertSection(sheet: SongSheet, index: Int, section: SongSheetSection): Int {
        val k = index.coerceIn(0, sheet.sections.size)
        sheet.sections.add(k, section)
        return k
    }
}
