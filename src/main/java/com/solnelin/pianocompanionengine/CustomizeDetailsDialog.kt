/*
 * Shows a dialog listing the detail-screen sections of one type in a RecyclerView, where an
 * adapter and ItemTouchHelper let the user edit them. It then either saves or restores the order
 * held by SectionOrderManager. Type 1 uses the chord_details_sections key and any other type uses
 * scale_details_sections. OK saves unless warnLiteVersion returns true, and both Cancel and a
 * blocked OK restore the stored order before dismissing.
 */
package com.solnelin.pianocompanionengine

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnelin.pianochords.R
import java.util.ArrayList

class CustomizeDetailsDialog(
    val activity: BaseActivity, // 1 - chord detail, 2 - scale details
    val type: Int
) : BaseScreenActivity(activity), View.OnClickListener {

    /**
     * Assigned in onCreate from the sections view, and null until then.
     */
    public var recyclerView: RecyclerView? = null

    init {
        screenName = "CustomizeDialog"
    }

    override fun addScreenArgs(bundle: Bundle) {
        bundle.putInt("type", type)
    }

    /**
     * Reloads the stored order under the key for this type, dropping unsaved changes. Any type
     * other than 1 is treated as 2.
     */
    fun refreshSections() {
        when (type) {
            1 -> SectionOrderManager.getInstance()
                .restoreSections(1, "chord_details_sections")
            else -> SectionOrderManager.getInstance()
                .restoreSections(2, "scale_details_sections")
        }
    }

    override fun onClick(view: View) {
        if (view.id == com.solnelin.pianochords.R.id.btnOk) {
            val activity = this.activity
            when (type) {
                // When warnLiteVersion returns true for this type, the edits are discarded rather
                // than saved. The dialog is dismissed in every case.
                1 -> if (activity.warnLiteVersion(1)) {
                    refreshSections()
                } else {
                    SectionOrderManager.getInstance()
                        .saveSections(1, "chord_details_sections")
                }
                else -> if (activity.warnLiteVersion(2)) {
                    refreshSections()
                } else {
                    SectionOrderManager.getInstance()
                        .saveSections(2, "scale_details_sections")
                }
            }
            dismiss()
        } else if (view.id == com.solnelin.pianochords.R.id.btnCancel) {
            refreshSections()
            dismiss()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(com.solnelin.pianochords.R.string.customize)
        setContentView(com.solnelin.pianochords.R.layout.customize_details_dialog_view)

        val cancelButton = findViewById<Button>(com.solnelin.pianochords.R.id.btnCancel)
        cancelButton!!.setOnClickListener(this)

        val button = findViewById<Button>(com.solnelin.pianochords.R.id.btnOk)
        button!!.setOnClickListener(this)

        recyclerView = findViewById(com.solnelin.pianochords.R.id.sections)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            val sections = SectionOrderManager.getInstance().getSections(type)
            val list = ArrayList<SectionEntry>()
            // Only section ids with a caption below become entries, and others are skipped.
            // Because index is the position in the full list, entries keep their original
            // positions, for example index 3 even when an earlier section was dropped. Ids 2 and
            // 6, 3 and 8, and 4 and 9 share a caption.
            for (index in sections.indices) {
                var caption: String? = null
                val sectionItem = sections[index] as SectionOrderManager.SectionItem
                val id = sectionItem.sectionId
                when (id) {
                    1 -> caption = activity.resources.getString(R.string.chord_details)
                    2, 6 -> caption = activity.resources.getString(R.string.play_panel)
                    3, 8-> caption = activity.resources.getString(R.string.staff)
                    4, 9 -> caption = activity.resources.getString(R.string.keys)
                    5 -> caption = activity.resources.getString(R.string.details)
                    7 -> caption = activity.resources.getString(R.string.scale_chords)
                    10 -> caption = activity.resources.getString(R.string.relative_scales)
                    12 -> caption = activity.resources.getString(R.string.inversions)
                    13 -> caption = activity.resources.getString(R.string.chords_for_every_key)
                    14 -> caption = activity.resources.getString(R.string.sounds_great_with)
                }

                if (caption != null) {
                    val entry = SectionEntry(sectionItem.sectionId, index, caption, sectionItem.isVisible2)
                    list.add(entry)
                }
            }

            adapter = PianoCompanionAdapter(this@CustomizeDetailsDialog, list)
        }

        // The touch helper's callback is a ConnectivityChecker built on this dialog, attached
        // after the adapter is set.
        val touchHelper = ItemTouchHelper(ConnectivityChecker(this@CustomizeDetailsDialog))
        touchHelper.attachToRecyclerView(recyclerView)
    }
}
