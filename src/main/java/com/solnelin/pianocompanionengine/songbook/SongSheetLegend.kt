/*
 * Gathers the chords for the legend by scanning sections and lines in order, with each line's
 * segments sorted by charOffset. Segments whose formulaOrEmpty is empty are skipped. A
 * LinkedHashMap keyed by dedupKey keeps the first segment seen for each key in insertion order, so
 * repeats drop out and the result follows first appearance.
 */
package com.solnelin.pianocompanionengine.songbook

/** Distinct chords in a [SongSheet] for the chord legend, in order of first appearance. */
internal object SongSheetLegend {

    @JvmStatic
    fun distinctChords(sheet: SongSheet): List<ChordSegment> {
        val byKey = LinkedHashMap<String, ChordSegment>()
        for (section in sheet.sections) {
            for (line in section.lines) {
                for (segment in line.segments.sortedBy { it.charOffset }) {
                    if (segment.formulaOrEmpty().isEmpty()) continue
                    val key = dedupKey(segment)
                    if (!byKey.containsKey(key)) byKey[key] = segment
                }
            }
        }
        return byKey.values.toList()
    }

    @JvmStatic
    fun dedupKey(s: ChordSegment): String {
        val root = s.root
        val bass = s.bass
        return buildString {
            append(s.chordId).append('|')
            // A missing root or bass is written as -1, so every key has the same five
            // '|'-separated fields.
            append(root?.value ?: -1).append('|')
            append(root?.accidental?.name ?: "").append('|')
            append(bass?.value ?: -1).append('|')
            append(s.inversion)
        }
    }
}
