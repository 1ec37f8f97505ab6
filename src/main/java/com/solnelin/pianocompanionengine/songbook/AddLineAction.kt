/*
 * Zero-argument callback that forwards an add-line request, carrying the row's si value, to the
 * adapter's listener.
 */
package com.solnelin.pianocompanionengine.songbook

class AddLineAction(
    private val adapter: SongSheetEditorAdapter,
    private val line: SongSheetEditorAdapter.Row.AddLine,
) : () -> Unit {
    override fun invoke() {
        adapter.listener.onAddLine(line.si)
    }
}
