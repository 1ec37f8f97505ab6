/*
 * Binds a list of symbol items or tempo ranges to a RecyclerView. The constructor's viewType, not
 * the per-position type argument, picks the layout, the holder and the cast applied to each item.
 */
package com.solnelin.pianocompanionengine

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter for symbol items or tempo ranges; [viewType] is the layout inflated for every row
 */
class SymbolItemAdapter(private val items: ArrayList<Any>, private val viewType: Int) : 
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Every item must match viewType, or the cast throws ClassCastException.
        if (viewType == LayoutIds.symbolItem) {
            (holder as SymbolItemViewHolder).bind(item as SymbolItemInfo)
        } else if (viewType == LayoutIds.tempoRangeItem) {
            (holder as TempoRangeViewHolder).bind(item as TempoRange)
        }
    }

    /**
     * The type argument is ignored, and any viewType other than the symbol layout gets a
     * TempoRangeViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return if (viewType == LayoutIds.symbolItem) {
            val view = LayoutInflater.from(parent.context)
                .inflate(viewType, parent, false)
            SymbolItemViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(viewType, parent, false)
            TempoRangeViewHolder(view)
        }
    }

}
