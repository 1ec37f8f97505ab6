/*
 * Zero-argument callback that asks the adapter's listener to add a section.
 */
package com.solnelin.pianocompanionengine.songbook

class AddSectionAction(
    private val adapter: SongSheetEditorAdapter,
) : () -> Unit {
    override fun invoke() {
        adapter.listener.onAddSection()
    }
}
