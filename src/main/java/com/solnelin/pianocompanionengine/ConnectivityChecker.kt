/*
 * Lets a section row be dragged up or down, swapping it with each row it passes. Each move must
 * change three things in step: the order of SectionOrderManager's list for the dialog's type, the
 * sectionIndex held by each of the two holders, and the adapter's SectionEntry rows.
 */
package com.solnelin.pianocompanionengine

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections

/**
 * Drag-to-reorder for the section rows of a CustomizeDetailsDialog. A move swaps the two sections
 * in SectionOrderManager's live list (kept only if the dialog saves) and the indexes held by the
 * two holders.
 */
class ConnectivityChecker(private val dialog: CustomizeDetailsDialog) : ItemTouchHelper.Callback() {

    /**
     * Only vertical drags are allowed; no swipe directions are given, so rows are not swiped away.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP or ItemTouchHelper.DOWN)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = viewHolder as SectionViewHolder
        val to = target as SectionViewHolder
        // The sections swap by the holders' sectionIndex, and the holders then trade indexes, so
        // the next move of either row swaps the right pair.
        Collections.swap(SectionOrderManager.getInstance().getSections(dialog.type), from.sectionIndex, to.sectionIndex)
        val index = to.sectionIndex
        to.sectionIndex = from.sectionIndex
        from.sectionIndex = index
        @Suppress("UNCHECKED_CAST")
        val list = (recyclerView.adapter as PianoCompanionAdapter).items as ArrayList<SectionEntry>
        val a = list[from.adapterPosition]
        val b = list[to.adapterPosition]
        // Each row takes the other's id, title and visibility but keeps its own position, so
        // positions stay in list order.
        list[from.adapterPosition] = SectionEntry(b.id, a.position, b.title, b.visible)
        list[to.adapterPosition] = SectionEntry(a.id, b.position, a.title, a.visible)
        recyclerView.adapter!!.notifyItemMoved(from.adapterPosition, to.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
