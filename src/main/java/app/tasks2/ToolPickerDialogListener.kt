package app.tasks2

import android.content.DialogInterface
import androidx.appcompat.widget.QuickToolsEditor
import com.solnelin.pianocompanionengine.songbook.SongSheet
import com.solnelin.pianocompanionengine.songbook.SongSheetEditorActivity

class ToolPickerDialogListener2(
    val slotIndex: Int,
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : DialogInterface.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(d: DialogInterface, which: Int) {
        // For other kinds, slotIndex is passed on as the section position.
        when (kind) {
            // Puts the chosen tool into the slot, swapping it with the slot that held it before.
            0 -> {
                val editor = first as QuickToolsEditor
                val available = second as ArrayList<Feature2>
                val chosen = available[which]
                val current = ArrayList(editor.tools as ArrayList<Feature2>)
                val existingIndex = current.indexOf(chosen)
                // For slots [A, B, C], picking C for slot 0 gives [C, B, A]. A tool not yet placed
                // just replaces the slot, and re-picking the slot's own tool changes nothing.
                if (existingIndex != slotIndex) {
                    if (existingIndex >= 0) current[existingIndex] = current[slotIndex]
                    current[slotIndex] = chosen
                }
                // A new list is assigned each time rather than editing the old one in place.
                editor.tools = ArrayList(current)
                editor.renderSlots()
                d.dismiss()
            }
            // Deletes the section at slotIndex and redraws the editor (the confirm of a section
            // delete).
            else -> {
                (first as SongSheet).sections.removeAt(slotIndex)
                (second as SongSheetEditorActivity).adapter?.rebuild()
            }
        }
    }
}
