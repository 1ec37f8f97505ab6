/*
 * Passes a tapped lane number to the editor adapter's listener, along with the section and line
 * indices captured at construction.
 */
package com.solnelin.pianocompanionengine.songbook

class LaneTapHandler(
    private val adapter: SongSheetEditorAdapter,
    private val sectionIndex: Int,
    private val lineIndex: Int,
) : (Int) -> Unit {
    override fun invoke(lane: Int) {
        adapter.listener.onLaneTapped(sectionIndex, lineIndex, lane)
    }
}
