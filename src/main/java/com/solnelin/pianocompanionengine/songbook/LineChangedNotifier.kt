package com.solnelin.pianocompanionengine.songbook

/**
 * Tells the activity's adapter, if there is one, that a line changed.
 */
class LineChangedNotifier(
    private val activity: SongSheetEditorActivity,
    private val sectionIndex: Int,
    private val lineIndex: Int,
) : () -> Unit {
    override fun invoke() {
        // Nothing happens while the adapter is null; the indices come from construction.
        activity.adapter?.notifyLineChanged(sectionIndex, lineIndex)
    }
}
