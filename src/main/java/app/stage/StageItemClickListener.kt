package app.stage

import actions.ItemMenuListener
import android.view.View
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.stage.StageLibraryActivity

/** Click handling for a library row: [which] 0 undoes a load, 1 opens the row's menu, anything else opens the row. */
class StageItemClickListener(
    val activity: StageLibraryActivity,
    val item: LibraryItem,
    val which: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (which) {
            0 -> {
                // The list is rebuilt so the row no longer shows as selected.
                activity.selectedIds.remove(item.ref)
                activity.listBuilder.rebuild()
                activity.logEvent("stage_load_undo")
            }
            1 -> {
                // Needs the clicked view as anchor; a null view throws here.
                val popup = ac.b_2(activity, view!!)
                val menu = popup.e as n.k_2
                // Export MIDI carries a PRO badge without pro access.
                val exportTitle = activity.getString(R.string.stage_export_midi) +
                    if (activity.proAccess) "" else "  ·  " + activity.getString(R.string.stage_pro_badge)
                // The second argument is the id the menu listener acts on, the third sets display
                // order; ids and actions must stay paired.
                menu.add(0, 3, 0, R.string.stage_open_in_stage)
                menu.add(0, 4, 1, R.string.stage_open_in_piano)
                menu.add(0, 1, 2, R.string.stage_rename)
                menu.a(0, 5, 3, exportTitle)
                menu.add(0, 2, 4, R.string.delete)
                popup.q = ItemMenuListener(14, activity, item)
                val helper = popup.p as n.t_2
                if (!helper.b()) {
                    if (helper.e == null) {
                        throw IllegalStateException("MenuPopupHelper cannot be used without an anchor")
                    }
                    helper.d(0, 0, false, false)
                }
            }
            else -> if (activity.selectedPath == null) activity.onItemPicked(item, false)
        }
    }
}
