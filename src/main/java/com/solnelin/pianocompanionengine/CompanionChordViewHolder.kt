/*
 * Keeps the name TextView and ImageView of one chord grid item, looked up once at construction,
 * together with the adapter passed in.
 */
package com.solnelin.pianocompanionengine

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solnelin.pianochords.R

class CompanionChordViewHolder(val adapter: PianoCompanionAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {

    val nameView: TextView
    val imageView: ImageView

    init {
        nameView = itemView.findViewById(R.id.name) as TextView
        imageView = itemView.findViewById(R.id.imageView) as ImageView
    }
}
