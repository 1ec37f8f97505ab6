/*
 * View holder for one inversion list row: it inflates the row layout and looks up the play button,
 * root, title and piano image. It also sets the button's icon size from a dimension resource.
 */
package com.solnelin.pianocompanionengine

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solnelin.pianochords.R

class InversionViewHolder3(
    private val adapter: InversionsView2,
    inflater: LayoutInflater,
    parent: ViewGroup,
) : RecyclerView.ViewHolder(inflater.inflate(R.layout.inversions_view_list_item, parent, false)) {
    /**
     * This property must stay above the init block, because Kotlin runs property initializers and
     * init blocks in declaration order, and init uses execute.
     */
    val execute: ImageButton = itemView.findViewById(R.id.execute)
    val root: LinearLayout = itemView.findViewById(R.id.inversions_view_item_root)

    init {
        // getDimension returns pixels, and dividing by density turns them into a dp value for
        // dpToPx. For example, 48px at density 2.0 gives 24.
        val pausePx = BaseActivity.dpToPx(adapter.context, adapter.context.resources.getDimension(R.dimen.chords_view_execute_icon_size) / adapter.context.resources.displayMetrics.density)
        execute.setImageDrawable(IconFactory.defaultGlyphIcon(pausePx))
    }
    val titleTextView: TextView = itemView.findViewById(R.id.title_text_view)
    val pianoView: ImageView = itemView.findViewById(R.id.pianoView)
}
