package adapters

import android.content.Context
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.solnelin.pianocompanionengine.scales.ListFilter
import com.solnelin.pianocompanionengine.userlibrary.LibraryChord
import java.util.regex.Pattern

/**
 * The chords and scales of one user library, one checkable row each showing the entry's name
 * (names may hold HTML markup such as superscripts).
 */
class ChordLibraryAdapter(context: Context, chords: List<LibraryChord>) :
    ArrayAdapter<LibraryChord>(context, android.R.layout.simple_list_item_activated_1, ArrayList(chords)) {

    /** The list's text filter (ListFilter mode 2) guards its copy of [chords] with this. */
    @JvmField
    val lock = Any()

    /** Every entry; the filter's first run copies it into [filteredChords]. */
    @JvmField
    var chords = ArrayList(chords)

    /** The filter's copy of [chords], searched by each query; null until the first run. */
    @JvmField
    var filteredChords: ArrayList<LibraryChord>? = null

    private var filter: ListFilter? = null

    override fun getFilter(): Filter = filter ?: ListFilter(this, 2).also { filter = it }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent) as TextView
        view.text = Html.fromHtml(getItem(position)?.name ?: "")
        return view
    }

    companion object {
        /** Markup tags, removed from names before the filter compares them. */
        @JvmField
        val stripPattern: Pattern = Pattern.compile("<[^>]+>")
    }
}
