/*
 * Feeds a RecyclerView from ChordListItem rows and uses each item's type as the view type.
 * onCreateViewHolder inflates a header layout for type 2 and a chord layout for any other type,
 * looking up the child views once. onBindViewHolder fills a chord row with a border coloured by
 * its bass, its name texts, either a keyboard picture or a line of note names, and
 * ChordItemClickListener instances. ChordItemClickListener also reads the mode passed in here to
 * decide whether a tap plays.
 */
package app.chords.ui

import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.piano.ui.SemitoneColors
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.IconFactory
import com.solnelin.pianocompanionengine.KeyboardImageCache
import com.solnelin.pianocompanionengine.PlayOrAddMode
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.services.NoteNames
import com.solnelin.pianocompanionengine.services.ChordFormatter

class ChordsAdapter(
    @JvmField val activity: BaseActivity,
    items: ArrayList<ChordListItem>,
    val mode: PlayOrAddMode
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Keeps the same ArrayList object that was passed in, only typed as a read-only List.
     */
    val items: List<ChordListItem> = items

    override fun getItemCount(): Int = items.size

    /**
     * Returns 1 or 2 from ChordListItem, which onCreateViewHolder then receives as i.
     */
    override fun getItemViewType(position: Int): Int = items[position].type

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val listItem = items[position]
        when (listItem.type) {
            1 -> {
                val viewHolder = holder as TrackItemViewHolder
                val chord = listItem.chord!!
                val scaleConstructionInfo = chord.bassInfo
                // bassInfo.source is taken as 1-based, so source 1 gives colour index 0 and source
                // 13 wraps back to 0 through % 12; with no bass info the index is 0.
                val startAbsolute = if (scaleConstructionInfo != null) scaleConstructionInfo.source - 1 else 0
                val colors = SemitoneColors.chromaticColors
                val color = colors[startAbsolute % 12]
                val drawable = ShapeDrawable()
                drawable.setShape(RectShape())
                drawable.paint.setColor(color)
                // A stroke-only rectangle draws just a coloured outline around the row and leaves
                // the inside to the layout.
                drawable.paint.style = Paint.Style.STROKE
                drawable.paint.setStrokeWidth(activity.resources.getDimension(R.dimen.chords_view_stroke_size))
                viewHolder.container!!.setBackgroundDrawable(drawable)
                // The title is the bass info's value, or empty text when there is none.
                viewHolder.titleView!!.text = UiHelper.applySuperscript(scaleConstructionInfo?.value ?: "")
                viewHolder.subtitleView!!.text = UiHelper.applySuperscript(ChordFormatter.baseNameOf(chord))
                // Only add mode replaces the action button's icon and gives it a listener; in
                // other modes the button keeps the layout's icon and gets no listener here.
                if (mode === PlayOrAddMode.add) {
                    viewHolder.removeButton!!.setImageDrawable(
                        IconFactory.plusSquareIcon(
                            activity.resources.getDimensionPixelSize(R.dimen.chords_view_execute_icon_size),
                            IconFactory.whiteColor
                        )
                    )
                    // The (chord, adapter) constructor makes this button send the chord out to be
                    // added rather than play it.
                    viewHolder.removeButton!!.setOnClickListener(ChordItemClickListener(chord, this))
                }
                val settings = AppSettings.instance
                // Both branches set the visibility of both views, so a recycled holder never keeps
                // the other setting's view showing.
                if (settings.hiddenKeyboard) {
                    viewHolder.iconView!!.visibility = View.GONE
                    viewHolder.durationView!!.visibility = View.VISIBLE
                    // Null notes are dropped before the names are joined with single spaces, using
                    // the parallel-notation setting.
                    viewHolder.durationView!!.text = AppContainer.instance.chordFilter.getChordNotes(
                        AppContainer.instance.scaleService,
                        chord
                    ).filterNotNull().joinToString(" ") { NoteNames.transposedName(it, settings.parallelNotation) }
                } else {
                    viewHolder.iconView!!.visibility = View.VISIBLE
                    viewHolder.durationView!!.visibility = View.GONE
                    // The float width dimension is truncated to whole pixels for the rendered
                    // keyboard, and the chord root is passed along with its notes.
                    viewHolder.iconView!!.setImageDrawable(
                        KeyboardImageCache.getInstance(activity).renderKeyboard(
                            chord.notes,
                            activity.resources.getDimension(R.dimen.chords_view_piano_width).toInt(),
                            chord.root,
                            false
                        )
                    )
                }
                // The (adapter, chord) constructor makes a tap on the whole row play the chord.
                viewHolder.container!!.setOnClickListener(ChordItemClickListener(this, chord))
            }

            2 -> {
                val scaleViewHolder = holder as ScaleViewHolder
                scaleViewHolder.titleView!!.text = listItem.name
            }

            else -> Unit
        }
    }

    public override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val layoutInflater = activity.getLayoutInflater()
        // Type 2 gets the header layout; every other type, including 1, falls through to the chord
        // row layout.
        if (i == 2) {
            val inflate = layoutInflater.inflate(R.layout.chord_suggestor_header, viewGroup, false)
            val scaleViewHolder = ScaleViewHolder(inflate)
            scaleViewHolder.titleView = inflate.findViewById<TextView>(R.id.name)!!
            return scaleViewHolder
        }
        val inflate = layoutInflater.inflate(R.layout.chords_view_list_item, viewGroup, false)
        val trackItemViewHolder = TrackItemViewHolder(inflate)
        // onBindViewHolder relies on all six of these views being set and dereferences them with
        // !!.
        trackItemViewHolder.subtitleView = inflate.findViewById<TextView>(R.id.chord_name)!!
        trackItemViewHolder.titleView = inflate.findViewById<TextView>(R.id.chord_tag)!!
        trackItemViewHolder.removeButton = inflate.findViewById<ImageButton>(R.id.execute)!!
        trackItemViewHolder.container = inflate.findViewById<LinearLayout>(R.id.chords_view_item_root)!!
        trackItemViewHolder.iconView = inflate.findViewById<ImageView>(R.id.pianoView)!!
        trackItemViewHolder.durationView = inflate.findViewById<TextView>(R.id.notesTv)!!
        return trackItemViewHolder
    }
}
