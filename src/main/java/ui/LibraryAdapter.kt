package ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.solnelin.pianocompanionengine.scales.ListFilter
import com.solnelin.pianocompanionengine.userlibrary.Library
import java.util.regex.Pattern

/** The user's chord libraries as a list, one row per library showing its name. */
class LibraryAdapter(context: Context, libraries: Array<Library>) :
    // A growable list, since the filter clears and refills the rows.
    ArrayAdapter<Library>(context, android.R.layout.simple_list_item_1, ArrayList(libraries.asList())) {

    /** The list's text filter (ListFilter mode 3) guards its copy of [libraries] with this. */
    @JvmField
    val lock = Any()

    /** Every library; the filter's first run copies it into [filteredLibraries]. */
    @JvmField
    var libraries = ArrayList(libraries.asList())

    /** The filter's copy of [libraries], searched by each query; null until the first run. */
    @JvmField
    var filteredLibraries: ArrayList<Library>? = null

    private var filter: ListFilter? = null

    override fun getFilter(): Filter = filter ?: ListFilter(this, 3).also { filter = it }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent) as TextView
        view.text = getItem(position)?.name ?: ""
        return view
    }

    companion object {
        /** Markup tags, removed from names before the filter compares them. */
        @JvmField
        val stripPattern: Pattern = Pattern.compile("<[^>]+>")
    }
}
