/*
 * Holds the views of one symbol row and fills them from a SymbolItemInfo. Its drawing settings are
 * copied into the SymbolsDisplayView, and sections with empty text are hidden.
 */
package com.solnelin.pianocompanionengine

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * ViewHolder for symbol items
 */
class SymbolItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleText: TextView = itemView.findViewById(ViewIds.symbolTitle)
    private val symbolsView: SymbolsDisplayView = itemView.findViewById(ViewIds.symbolsDisplay)
    private val numberText: TextView = itemView.findViewById(ViewIds.symbolNumber)
    private val numberContainer: LinearLayout = itemView.findViewById(ViewIds.symbolNumberContainer)
    private val titleContainer: LinearLayout = itemView.findViewById(ViewIds.symbolTitleContainer)
    private val descriptionText: TextView = itemView.findViewById(ViewIds.symbolDescription)

    /**
     * Every field and visibility is set on each call, so a recycled holder never shows the
     * previous item's text, symbol or hidden state.
     */
    fun bind(item: SymbolItemInfo) {
        titleText.text = item.titleString
        symbolsView.needsLines = item.needsLines
        symbolsView.symbolUnicode = item.symbolUnicode
        symbolsView.linesOffset = item.linesOffset
        symbolsView.parts = item.parts
        numberText.text = item.numberString
        descriptionText.text = item.description
        
        // Asks for one redraw after all four drawing properties are set.
        symbolsView.invalidate()

        // Hide sections whose text is empty
        titleContainer.visibility = if (item.titleString.length == 0) View.GONE else View.VISIBLE
        // Only the container is hidden; numberText inside it still receives the empty string.
        numberContainer.visibility = if (item.numberString.length == 0) View.GONE else View.VISIBLE
        descriptionText.visibility = if (item.description.length == 0) View.GONE else View.VISIBLE
    }
}
