/*
 * Passes a tapped chord segment to the editor adapter's listener, along with the section and line
 * indices fixed at construction.
 */
package com.solnelin.pianocompanionengine.songbook

class ChipTapHandler(
    private val adapter: SongSheetEditorAdapter,
    private val sectionIndex: Int,
    private val lineIndex: Int,
) : (ChordSegment) -> Unit {
    override fun invoke(segment: ChordSegment) {
        adapter.listener.onChipTapped(sectionIndex, lineIndex, segment)
    }
}
