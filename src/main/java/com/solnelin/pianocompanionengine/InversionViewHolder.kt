/*
 * RecyclerView holder for one inversion row. It inflates inversions_view_list_item without
 * attaching it to the parent, as RecyclerView requires, and looks up the title, execute button and
 * piano image. It sets the execute icon at the chords_view_execute_icon_size dimension and widens
 * the button's touch area through a TouchDelegate once the layout has run. It also lets the title
 * text shrink to fit.
 */
package com.solnelin.pianocompanionengine

import android.graphics.Rect
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solnelin.pianochords.R
import com.solnelin.pianochords.R.id as ResourceIds
import androidx.core.widget.TextViewCompat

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
        // Each cast throws if the layout lacks the id or uses another view type.
        titleView = itemView.findViewById<View?>(ResourceIds.title_text_view) as TextView
        executeButton = itemView.findViewById<View?>(ResourceIds.execute) as ImageButton
        pianoView = itemView.findViewById<View?>(ResourceIds.pianoView) as ImageView
        executeButton.setImageDrawable(
            IconFactory.defaultGlyphIcon(
                adapter.context.resources
                    .getDimensionPixelSize(R.dimen.chords_view_execute_icon_size)
            )
        )
        val parentView = executeButton.parent
        if (parentView is View) {
            // Once laid out, the execute button's touch area is widened by 8 dp on each side.
            parentView.post {
                val hitRect = Rect()
                executeButton.getHitRect(hitRect)
                val extra = BaseActivity.dpToPx(adapter.context, 8f)
                // A negative inset grows the rect. For example, at a density of 2, extra is 16 px
                // and a 48×48 px rect becomes 80×80 px.
                hitRect.inset(-extra, -extra)
                // A view holds only one TouchDelegate, so this replaces any delegate already on
                // the parent.
                parentView.touchDelegate = TouchDelegate(hitRect, executeButton)
            }
        }
        val layoutParams = titleView.layoutParams
        // Auto-sizing works from the view's width, so the title gets a fixed match-parent width.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        titleView.layoutParams = layoutParams
        // Text shrinks between 9 and 14 sp in 1 sp steps.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this.titleView, 9, 14, 1, TypedValue.COMPLEX_UNIT_SP)
    }
}
