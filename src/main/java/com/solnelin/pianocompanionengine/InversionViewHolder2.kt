package com.solnelin.pianocompanionengine

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.widget.TextViewCompat
import com.solnelin.pianochords.R

/**
 * ViewHolder for inversion list items
 */
class InversionViewHolder2(
      val adapter: CompanionChordsView,
    inflater: LayoutInflater,
      parent: ViewGroup
) : RecyclerView.ViewHolder(
    inflater.inflate(
        R.layout.inversions_view_list_item,
        parent,
        false
    )
) {
    /**
     * These ids must exist in the inflated layout; a missing view fails construction because the
     * properties are non-null.
     */
    val titleView: TextView = itemView.findViewById(R.id.title_text_view)
      val executeButton: ImageButton = itemView.findViewById(R.id.execute)
      val pianoView: ImageView = itemView.findViewById(R.id.pianoView)

    init {
          // Let the parent adjust the button's touch area once it is laid out
          val parentView = executeButton.parent as? View
          // A button with no View parent keeps its default touch area.
          if (parentView != null) {
              // post runs after the current layout pass, so both views have their final sizes.
              parentView.post { adapter.expandTouchTarget(executeButton, parentView) }
          }

          // Let the title fill the row width
          titleView.layoutParams = titleView.layoutParams.apply {
              width = ViewGroup.LayoutParams.MATCH_PARENT
          }
          // Allow long titles to shrink instead of clipping
          TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleView, 9, 14, 1, TypedValue.COMPLEX_UNIT_SP)
      }
  }
