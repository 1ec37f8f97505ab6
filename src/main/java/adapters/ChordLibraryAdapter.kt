package adapters

import android.content.Context
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.solnelin.pianocompanionengine.userlibrary.LibraryChord

/**
 * The chords and scales of one user library, one checkable row each showing the entry's name
 * (names may hold HTML markup such as superscripts).
 */
class ChordLibraryAdapter(context: Context, chords: List<LibraryChord>) :
    ArrayAdapter<LibraryChord>(context, android.R.layout.simple_list_item_activated_1, ArrayList(chords)) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent) as TextView
        view.text = Html.fromHtml(getItem(position)?.name ?: "")
        return view
    }
}
