/*
 * Shows a dialog listing the detail sections that SectionOrderManager holds for one type. Each row
 * can be dragged to a new place, and its checkbox toggles that section's visibility. buildSections
 * turns the manager's list into SectionDetails rows, which SectionsAdapter and SectionViewHolder
 * render. The drag callback and the checkbox listener write every change straight into the
 * manager's live list. Because of that, the buttons only settle the edits afterwards: OK saves
 * them unless warnLiteVersion returns true, and Cancel calls restoreSections instead.
 */
package com.solnelin.pianocompanionengine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.Collections

/**
 * Type 1 selects the chord key for saving and restoring, and any other type selects the scale key.
 * The type also picks which manager list is edited and is added to analytics events.
 */
class CustomizeDialog(private val activity: BaseActivity,
                      private val type: Int) : AnalyticsActivity(activity), View.OnClickListener {
    private var recyclerView: RecyclerView? = null
    /**
     * The same list object is handed to SectionsAdapter, so onMove's edits here are exactly what a
     * later rebind displays.
     */
    private var sectionDetails: ArrayList<SectionDetails>? = null
    private fun setupDragAndDrop() {
        val toolHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
            // Only drag is enabled, in all four directions. No swipe flags are set, which is why
            // onSwiped does nothing.
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                return ItemTouchHelper.Callback.makeFlag(
                    ItemTouchHelper.ACTION_STATE_DRAG,
                    ItemTouchHelper.START or ItemTouchHelper.UP or ItemTouchHelper.END or ItemTouchHelper.DOWN
                )
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                viewHolderTarget: RecyclerView.ViewHolder
            ): Boolean {
                // sectionPosition is each row's index in the manager's full list. It can differ
                // from the adapter position when sections without a title were skipped.
                val svh = viewHolder as SectionViewHolder
                val tvh = viewHolderTarget as SectionViewHolder
                // Swaps the two sections in the manager's live list, so the new order takes effect
                // before OK or Cancel is pressed.
                Collections.swap(
                    SectionOrderManager.getInstance().getSections(type),
                    svh.sectionPosition,
                    tvh.sectionPosition
                )
                // The holders swap their indices as well, because each section now sits at the
                // other's former index. Without this, a second move of the same held row would
                // swap the wrong manager entries.
                val newPosition = tvh.sectionPosition
                tvh.sectionPosition = svh.sectionPosition
                svh.sectionPosition = newPosition
                val adapter = recyclerView.adapter!!
                // The adapter's own sections list is reordered too, keeping each entry's index into
                // the full section list, so a full rebind shows the new order.
                val from = svh.adapterPosition
                val to = tvh.adapterPosition
                val list = sectionDetails
                if (list != null) {
                    val fromItem = list[from]
                    val toItem = list[to]
                    // For example, rows [A pos 0, C pos 2] with from 0 and to 1 become [C pos 0, A
                    // pos 2]. This matches the manager list after its indices 0 and 2 were
                    // swapped.
                    list[from] = toItem.copy(position = fromItem.position)
                    list[to] = fromItem.copy(position = toItem.position)
                }
                // Returning true tells ItemTouchHelper that the move was applied, so the drag
                // continues from the new slot.
                adapter.notifyItemMoved(from, to)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

            // The dragged row is dimmed to half opacity. clearView restores full opacity when the
            // drag ends.
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                    viewHolder.itemView.alpha = 0.5f
                }
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                viewHolder.itemView.alpha = 1.0f
            }
        })
        toolHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * Builds one row per manager section whose id maps to a title. Ids with no title, such as 11,
     * are skipped but still counted, so position keeps the index in the full list. For example, if
     * index 3 holds id 11, the next row gets position 4 while sitting at adapter position 3.
     */
    private fun buildSections(): ArrayList<SectionDetails> {
        val sectionList = SectionOrderManager.getInstance().getSections(type)
        val listData = ArrayList<SectionDetails>()
        for (i in sectionList.indices) {
            val section = sectionList[i] as SectionOrderManager.SectionItem
            val title: String?
            title = when (section.sectionId) {
                1 -> activity.resources.getString(
                    R.string.section_guitar
                )
                // Some id pairs share one title: 2 and 6, 3 and 8, and 4 and 9.
                2, 6 -> activity.resources.getString(
                    R.string.section_notes
                )
                3, 8 -> activity.resources.getString(
                    R.string.section_voice_leading
                )
                4, 9 -> activity.resources.getString(
                    R.string.section_melody
                )
                5 -> activity.resources.getString(
                    R.string.section_inversions
                )
                7 -> activity.resources.getString(
                    R.string.section_related
                )
                10 -> activity.resources.getString(
                    R.string.section_actions
                )
                12 -> activity.resources.getString(
                    R.string.section_chords
                )
                13 -> activity.resources.getString(
                    R.string.section_circle_of_fifths
                )
                14 -> activity.resources.getString(
                    R.string.section_melodic_harmonic
                )
                else -> null
            }
            if (title != null) {
                // visible is copied from the manager only when the row is built.
                listData.add(SectionDetails(title, section.sectionId, section.isVisible2, i))
            }
        }
        return listData
    }

    /**
     * Despite its name, this calls restoreSections rather than saveSections, passing the type's
     * number and key. Cancel and the warned branch of OK both end here instead of saving.
     */
    private fun saveSections() {
        if (type == 1) {
            SectionOrderManager.getInstance().restoreSections(
                1,
                "chord_details_sections"
            )
        } else {
            SectionOrderManager.getInstance().restoreSections(
                2,
                "scale_details_sections"
            )
        }
    }

    /**
     * On OK, if warnLiteVersion returns true for the type, nothing is saved and saveSections
     * restores instead. Otherwise the live list is saved under the type's key.
     */
    private fun saveSectionsChecked() {
        if (type == 1) {
            if (activity.warnLiteVersion(1)) {
                saveSections()
            } else {
                SectionOrderManager.getInstance().saveSections(
                    1,
                    "chord_details_sections"
                )
            }
        } else {
            if (activity.warnLiteVersion(2)) {
                saveSections()
            } else {
                SectionOrderManager.getInstance().saveSections(
                    2,
                    "scale_details_sections"
                )
            }
        }
    }

    override fun addEventParams(bundle: Bundle) {
        super.addEventParams(bundle)
        // Adds the dialog type to each analytics event's parameters.
        bundle.putInt("type", type)
    }

    /**
     * Both buttons close the dialog. They differ only in whether the live edits are saved or
     * restored first.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.button_ok) {
            saveSectionsChecked()
            dismiss()
        } else if (v.id == R.id.button_cancel) {
            saveSections()
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.customize_title)
        setContentView(R.layout.customize_dialog)
        var button = findViewById<Button>(
            R.id.button_cancel
        )
        // The OK and Cancel buttons must exist in the layout; a missing one throws here.
        button!!.setOnClickListener(this)
        button = findViewById<Button>(
            R.id.button_ok
        )
        button!!.setOnClickListener(this)
        recyclerView = findViewById(
            R.id.sections_list
        )
        // The rows and the adapter are set up only if the layout contains the list view.
        if (recyclerView != null) {
            recyclerView!!.layoutManager = LinearLayoutManager(activity)
            sectionDetails = buildSections()
            recyclerView!!.adapter =
                SectionsAdapter(sectionDetails!!)
        }
        setupDragAndDrop()
    }

    init {
        // Sets the analytics screen name when the dialog is constructed.
        setScreenName("CustomizeDialog")
    }

    /**
     * This is an inner class so the checkbox listener can pass this dialog, and with it the type,
     * to onCheckChanged.
     */
    inner class SectionViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(
            inflater.inflate(
                R.layout.customize_section_item, parent, false
            )
        ) {
        private val titleView: TextView?
        private val checkBox: CheckBox?
        var sectionPosition = 0
        /**
         * Like reorders, visibility changes go to the manager at once, keyed by section id and
         * dialog type. The OK or Cancel path then saves or restores them.
         */
        private fun onCheckChanged(
            section: SectionDetails,
            dialog: CustomizeDialog,
            view: View?
        ) {
            val checkBox =
                view as CheckBox
            SectionOrderManager.getInstance()
                .setSectionVisible(section.id, dialog.type, checkBox.isChecked)
        }

        /**
         * Copies the row's full-list index into the holder for onMove. The listener is set again
         * on every bind so a recycled holder reports the section it now shows.
         */
        fun bind(section: SectionDetails) {
            sectionPosition = section.position
            if (titleView != null) {
                titleView.text = section.title
            }
            checkBox?.isChecked = section.visible
            if (checkBox != null) {
                checkBox.setOnClickListener { v -> onCheckChanged(section, this@CustomizeDialog, v) }
            }
        }

        init {
            titleView = itemView.findViewById(R.id.section_title)
            checkBox = itemView.findViewById(R.id.section_checkbox)
        }
    }

    /**
     * Reads rows straight from the dialog's sectionDetails list, so onMove's edits together with
     * notifyItemMoved keep the adapter in step.
     */
    inner class SectionsAdapter
    internal constructor(private val sections: ArrayList<SectionDetails>) :
        RecyclerView.Adapter<SectionViewHolder>() {
        fun bindSection(holder: SectionViewHolder, position: Int) {
            val section = sections[position]
            holder.bind(section)
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): SectionViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return SectionViewHolder(inflater, parent)
        }

        override fun getItemCount(): Int {
            return sections.size
        }

        override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
            bindSection(holder, position)
        }
    }

    /**
     * position is the index in the manager's full section list, not the adapter position. id is
     * the section id passed to setSectionVisible.
     */
    data class SectionDetails(val title: String, val id: Int, val visible: Boolean, val position: Int)
}
