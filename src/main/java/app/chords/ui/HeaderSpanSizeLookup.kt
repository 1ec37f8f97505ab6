package app.chords.ui

import androidx.recyclerview.widget.GridLayoutManager
import com.solnelin.pianocompanionengine.sequencer.ChordSuggester

class HeaderSpanSizeLookup(
    private val suggester: ChordSuggester,
    private val spanSize: Int
) : GridLayoutManager.SpanSizeLookup() {
    // Header rows take the shared span size, every other row a single cell
    override fun getSpanSize(position: Int): Int {
        val rows = suggester.rows
        // Positions past the end of the row list, or a null list, fall back to a single cell.
        if (rows != null && rows.size > position && rows[position].type == 2) return spanSize
        return 1
    }
}
