/*
 * Binds a list of symbol rows or tempo rows. layoutResId chooses the row kind for the whole
 * adapter, not the per-item view type. onCreateViewHolder inflates layoutResId and builds a
 * SymbolViewHolder for the symbols layout or a TextViewHolder for any other layout.
 * onBindViewHolder then casts the holder and the item to the matching pair. Both items and
 * layoutResId must be set before the RecyclerView asks for counts or views, and every item must
 * match the layout.
 */
package com.solnelin.pianocompanionengine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solnelin.pianochords.R

class ItemListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Reading this before assignment throws, so getItemCount fails until the list is set.
     */
    lateinit var items: ArrayList<Any>
    /**
     * The default 0 names no layout and must be replaced before views are created.
     */
    var layoutResId = 0

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: Any = items[position]
        // Items are cast without checks, so a TempoItemInfo in a symbols list throws
        // ClassCastException here.
        if (layoutResId == R.layout.symbols_list_item) {
            holder as SymbolViewHolder
            val symbolItemInfo = item as SymbolItemInfo
            holder.titleView.text = symbolItemInfo.titleString
            val symbolsView = holder.symbolsView
            symbolsView.needsLines = symbolItemInfo.needsLines
            symbolsView.symbolUnicode = symbolItemInfo.symbolUnicode
            symbolsView.linesOffset = symbolItemInfo.linesOffset
            symbolsView.parts = symbolItemInfo.parts
            val number = symbolItemInfo.numberString
            holder.subtitleView.text = number
            val description = symbolItemInfo.description
            holder.detailView.text = description
            // Asks the symbol view to redraw with the fields just assigned.
            symbolsView.invalidate()
            // Each part is set back to VISIBLE when its text is non-empty, because a recycled
            // holder may still carry GONE from an earlier row.
            holder.rightLayout.visibility = if (symbolItemInfo.titleString.isEmpty()) View.GONE else View.VISIBLE
            holder.leftLayout.visibility = if (number.isEmpty()) View.GONE else View.VISIBLE
            holder.detailView.visibility = if (description.isEmpty()) View.GONE else View.VISIBLE
        } else if (layoutResId == R.layout.tempo_list_item) {
            holder as TextViewHolder
            val tempoItem = item as TempoItemInfo
            holder.titleText.text = tempoItem.titleString
            holder.subtitleText.text = tempoItem.descriptionString
            holder.detailText.text = tempoItem.bpmString
        }
    }

    /**
     * viewType is ignored, since one adapter instance holds only one kind of row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (layoutResId == R.layout.symbols_list_item) {
            val view = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
            val viewHolder = SymbolViewHolder(view)
            viewHolder.titleView = view.findViewById(R.id.title)
            viewHolder.symbolsView = view.findViewById(R.id.symbol_display)
            // The number text serves as the subtitle, and its container is the left layout hidden
            // for empty numbers.
            viewHolder.subtitleView = view.findViewById(R.id.number_text)
            viewHolder.leftLayout = view.findViewById(R.id.number_layout)
            viewHolder.rightLayout = view.findViewById(R.id.title_layout)
            viewHolder.detailView = view.findViewById(R.id.description)
            return viewHolder
        } else {
            val view = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
            val viewHolder = TextViewHolder(view)
            viewHolder.titleText = view.findViewById(R.id.title_text)
            viewHolder.subtitleText = view.findViewById(R.id.description_text)
            viewHolder.detailText = view.findViewById(R.id.tempo_text)
            return viewHolder
        }
    }
}
