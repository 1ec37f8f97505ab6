/*
 * Keeps the title, meta and level text views of one practice list row, found once when the holder
 * is created so binding can reuse them.
 */
package practice

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solnelin.pianochords.R

class PracticeRowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.practiceRowTitle)
    val metaView: TextView = view.findViewById(R.id.practiceRowMeta)
    val levelView: TextView = view.findViewById(R.id.practiceRowLevel)
}
