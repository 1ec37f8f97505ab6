package com.solnelin.pianocompanionengine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solnelin.pianochords.R
import com.solnelin.pianochords.R.id as ResourceIds
import typography.AutoSizeText

class InversionViewHolder(adapter: InversionsView, inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(
        inflater.inflate(
            R.layout.inversions_view_list_item,
            parent, false
        )
    ) {
    val adapter: InversionsView
    val titleView: TextView
    val executeButton: ImageButton
    val pianoView: ImageView

    init {
        this.adapter = adapter
        titleView = itemView.findViewById<View?>(ResourceIds.title_text_view) as TextView
        executeButton = itemView.findViewById<View?>(ResourceIds.execute) as ImageButton
        pianoView = itemView.findViewById<View?>(ResourceIds.pianoView) as ImageView
        executeButton.setImageDrawable(
            IconFactory.defaultGlyphIcon(
                BaseActivity.Companion.createIcon(
                    adapter.context,
                    adapter.context.resources
                        .getDimension(R.dimen.chords_view_execute_icon_size)
                )
            )
        )
        val parentView = executeButton.parent
        if (parentView is View) {
            parentView.post(androidx.emoji2.text.m_2(this, adapter, parentView, 5))
        }
        val layoutParams = titleView.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        titleView.layoutParams = layoutParams
        AutoSizeText.enable(this.titleView, 9, 14)
    }
}
