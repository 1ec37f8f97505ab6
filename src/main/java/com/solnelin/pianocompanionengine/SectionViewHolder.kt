/*
 * Holds the views for one row of the customize-details list, inflating the row layout without
 * attaching it because RecyclerView attaches rows itself.
 */
package com.solnelin.pianocompanionengine

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solnelin.pianochords.R

class SectionViewHolder(val callback: CustomizeDetailsDialog, inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.customize_details_dialog_item, parent, false)) {
    val sectionName: TextView = itemView.findViewById<TextView>(R.id.section_name)
    val sectionVisible: CheckBox = itemView.findViewById<CheckBox>(R.id.section_visible)
    /**
     * This is mutable so a recycled holder can point at another section, and it starts at 0.
     */
    var sectionIndex = 0
}
