/*
 * Lists notation names as TextViews, showing the item at selected in bold with pc_ink and all
 * others in normal weight with pc_ink_soft.
 */
package com.solnelin.pianocompanionengine

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.solnelin.pianochords.R
import compat.ColorResolver

class NotationItemAdapter(
    context: IntroActivity,
    val items: Array<String?>,
    var selected: Int
) : BaseAdapter() {
    val context: Context = context

    override fun getCount(): Int = items.size
    override fun getItem(position: Int): Any? = items[position]
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled view is reused only if it is a TextView; otherwise intro_notation_item is
        // inflated.
        val tv = (convertView as? TextView) ?: (LayoutInflater.from(context)
            .inflate(R.layout.intro_notation_item, parent, false) as TextView)

        tv.text = items[position]

        // Both branches set typeface and color because a recycled view keeps the style of its
        // previous row. selected is read on each call, so a changed value shows once the rows are
        // redrawn.
        if (position == selected) {
            tv.setTypeface(null, Typeface.BOLD)
            tv.setTextColor(ColorResolver.getColor(tv.context, R.color.pc_ink))
        } else {
            tv.setTypeface(null, Typeface.NORMAL)
            tv.setTextColor(ColorResolver.getColor(tv.context, R.color.pc_ink_soft))
        }
        return tv
    }
}
