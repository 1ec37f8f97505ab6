/*
 * Handles a tap on a quick-tools slot. Kind 0 opens a single-choice dialog of enabled tools with
 * the slot's current tool preselected, and ToolPickerDialogListener2 applies the pick. Any other
 * kind removes the slot's tool and redraws the slots.
 */
package app.tasks2

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.QuickToolsEditor
import com.solnelin.pianochords.R

class ToolSlotClickListener(
    val owner: QuickToolsEditor,
    val slotIndex: Int,
    val kind: Int,
) : View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View) {
        when (kind) {
            // Lets the user pick one of the enabled tools for this slot.
            0 -> {
                val context: Context = owner.activity as Activity
                // The options keep the order of ALL_TOOLS, and this same list goes to the picker,
                // so which indexes it directly.
                val options = QuickTools.ALL_TOOLS.filterTo(ArrayList()) { FeatureLauncher.isEnabled(it) }
                val names = options.map { feature -> context.getString(feature.label) }.toTypedArray()
                val builder = AlertDialog.Builder(context, R.style.BrandAlertDialog)
                // Slot numbers are shown from 1, so index 0 appears as slot 1.
                builder.setTitle(context.getString(R.string.quick_tools_slot, slotIndex + 1))
                // If the current tool is not enabled, indexOf gives -1 and no option is
                // preselected.
                builder.setSingleChoiceItems(
                    names,
                    options.indexOf((owner.tools as ArrayList<Feature2>)[slotIndex]),
                    ToolPickerDialogListener2(slotIndex, 0, owner, options),
                )
                builder.setNegativeButton(R.string.cancel, null)
                builder.show()
            }

            else -> {
                (owner.tools as ArrayList<*>).removeAt(slotIndex)
                // Tools after the removed slot move down by one.
                owner.renderSlots()
            }
        }
    }
}
