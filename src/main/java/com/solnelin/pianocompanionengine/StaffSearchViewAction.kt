/*
 * Action behind the staff buttons, picked by mode. Modes 0 and 1 move the selected note by +1 or
 * -1 through moveSelectedNote, and any other mode deletes the note at selectedPosition.
 */
package com.solnelin.pianocompanionengine

import android.os.Bundle

class StaffSearchViewAction(
    private val staffView: StaffSearchView,
    private val mode: Int
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> StaffSearchView.Companion.moveSelectedNote(staffView, 1)
            1 -> StaffSearchView.Companion.moveSelectedNote(staffView, -1)
            else -> {
                val selectedPosition = staffView.selectedPosition
                if (selectedPosition != null) {
                    // Nothing happens when there is no selection or no note at that position.
                    val note = staffView.notes.firstOrNull { it.position == selectedPosition }
                    if (note != null) {
                        // After removal the selection is cleared, the notes are saved, the staff
                        // is redrawn and action visibility is updated, all before the listener
                        // hears of it.
                        staffView.notes.remove(note)
                        staffView.selectedPosition = null
                        staffView.saveNotes()
                        staffView.staffView.invalidate()
                        staffView.updateActionVisibility()
                        val removedListener = staffView.listener
                        if (removedListener != null) {
                            // count is the number of notes left after the removal.
                            val count = staffView.notes.size
                            val bundle = Bundle()
                            bundle.putInt("position", note.position)
                            bundle.putInt("count", count)
                            // The listener is cast to ChordFormulaListener here to get the event
                            // owner, and again below to pass the new formula.
                            Analytics.getInstance().logObjectEvent(
                                bundle,
                                (removedListener as ChordFormulaListener).owner,
                                "staff_note_removed"
                            )
                        }
                        (staffView.listener as ChordFormulaListener?)?.onFormulaSelected(staffView.formula)
                    }
                }
            }
        }
    }
}
