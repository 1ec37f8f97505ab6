/*
 * Holds the views of one progression card, looked up once so that onBindViewHolder can refill them
 * on each bind.
 */
package progression.library.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solnelin.pianochords.R
import com.google.android.material.button.MaterialButton

/**
 * The adapter reference lets onBindViewHolder reach selectedId and the key cache through the
 * holder.
 */
class ProgressionViewHolder(val adapter: ProgressionAdapter, view: View) : RecyclerView.ViewHolder(view) {
    // Tapping anywhere on the card invokes onCardClick.
    val card: View = view.findViewById(R.id.progressionCard)
    val nameView: TextView = view.findViewById(R.id.progressionName)
    val romanView: TextView = view.findViewById(R.id.progressionRoman)
    val songsView: TextView = view.findViewById(R.id.progressionFamousSongs)
    val previewButton: ImageView = view.findViewById(R.id.progressionPreviewButton)
    val lockBadge: TextView = view.findViewById(R.id.progressionLockBadge)
    val transposeButton: MaterialButton = view.findViewById(R.id.progressionTransposeButton)
}
