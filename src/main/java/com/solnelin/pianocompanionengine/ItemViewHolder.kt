/*
 * Shows a TempoRange's title, subtitle and value in their own text views in a RecyclerView row.
 */
package com.solnelin.pianocompanionengine

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each view is looked up once when the holder is made, so bind only sets text.
     */
    private var titleView: TextView = itemView.findViewById(R.id.title)
    private var subtitleView: TextView = itemView.findViewById(R.id.subtitle)
    private var valueView: TextView = itemView.findViewById(R.id.value)
    fun bind(item: TempoRange) {
        titleView.text = item.title
        subtitleView.text = item.subtitle
        valueView.text = item.value
    }


}
