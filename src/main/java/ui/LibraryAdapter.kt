package ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.solnelin.pianocompanionengine.userlibrary.Library

/** The user's chord libraries as a list, one row per library showing its name. */
class LibraryAdapter(context: Context, libraries: Array<Library>) :
    ArrayAdapter<Library>(context, android.R.layout.simple_list_item_1, libraries) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent) as TextView
        view.text = getItem(position)?.name ?: ""
        return view
    }
}
