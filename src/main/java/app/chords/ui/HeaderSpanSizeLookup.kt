package app.chords.ui

import androidx.appcompat.app.g0_2
import com.solnelin.pianocompanionengine.sequencer.ChordSuggester
import kotlin.jvm.internal.Ref

class HeaderSpanSizeLookup(
    private val suggester: ChordSuggester,
    private val spanSize: Ref.IntRef
) : g0_2(2) {
    // Header rows take the shared span size, every other row a single cell
    override fun k(position: Int): Int {
        val rows = suggester.rows
        // Positions past the end of the row list, or a null list, fall back to a single cell.
        if (rows != null && rows.size > position && rows[position].type == 2) return spanSize.element
        return 1
    }
}
