/*
 * Inflates the customize_details layout into this LinearLayout only when inflateIcon is called,
 * then sets a settings icon of size 50 in its icon view; each call attaches another copy.
 */
package com.solnelin.pianocompanionengine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

class CustomizeDetailsView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private var inflater: LayoutInflater? = LayoutInflater.from(context)
    fun inflateIcon() {
        val view = inflater!!.inflate(com.solnelin.pianocompanionengine.R.layout.customize_details, this, true)
        val imageView = view.findViewById<ImageView>(com.solnelin.pianocompanionengine.R.id.icon)
        imageView.setImageDrawable(IconDrawables.createSettingsIcon(50))
    }
}
