/*
 * Feeds a RecyclerView with a mixed list of header rows and chord rows, choosing the row kind from
 * each ListItem's type code. onCreateViewHolder inflates the layout for a kind and caches its
 * child views in a holder. onBindViewHolder then sends each row to bindHeader or bindChord, which
 * fill those cached views. A chord row gets a colored outline, its label and root symbol, and
 * either a keyboard picture or a relative name, depending on the hidden-keyboard setting. Tapping
 * the row plays the chord, and in add mode the row's button broadcasts the chord to the app.
 */
package com.solnelin.pianocompanionengine.sequencer

import palette.ChordColors
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.ChordGroupPickerView.ExecuteType
import com.solnelin.pianocompanionengine.DimenIds
import com.solnelin.pianocompanionengine.IconDrawables
import com.solnelin.pianocompanionengine.KeyboardBitmapFactory
import com.solnelin.pianocompanionengine.LayoutIds
import com.solnelin.pianocompanionengine.ResourceIdTable
import com.solnelin.pianocompanionengine.ResourceIds2
import com.solnelin.pianocompanionengine.ViewHelper
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordSymbols
import com.solnelin.pianocompanionengine.services.JsonUtils
import com.solnelin.pianocompanionengine.ChordTextHelper
import java.io.IOException

class ChordListAdapter(
    private val context: Context,
    private val items: List<ListItem>,
    private val type: ExecuteType
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The chord constructor sets type 1 and leaves name null, and the name constructor sets type 2
     * and leaves chord null, so type tells which payload is present.
     */
    class ListItem {
        companion object {
            const val viewTypeCount: Int = 8
        }

        private var _type: Int = 0
        val type: Int
            get() = _type

        val chord: Chord?
        val name: String?

        constructor(chord: Chord) {
            this._type = 1
            this.chord = chord
            this.name = null
        }

        constructor(name: String) {
            this._type = 2
            this.name = name
            this.chord = null
        }
    }

    class HeaderViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        lateinit var textView: TextView
    }

    /**
     * Holds the views found once in onCreateViewHolder, so binding does not search for them again;
     * every lateinit field must be assigned there before any bind.
     */
    class ChordViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        lateinit var detailView: TextView
        lateinit var titleView: TextView
        lateinit var playButton: ImageButton
        lateinit var container: LinearLayout
        lateinit var iconView: ImageView
        lateinit var durationView: TextView
    }

    /**
     * This value comes back as viewType in onCreateViewHolder: 2 selects the header layout and any
     * other value selects the chord layout.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The cast needs the adapter to be built with an Activity context; any other Context
        // throws ClassCastException here.
        val inflater = (context as Activity).layoutInflater
        if (viewType == 2) {
            val itemView = inflater.inflate(LayoutIds.chordHeader, parent, false)
            return HeaderViewHolder(itemView).also {
                it.textView = itemView.findViewById(ResourceIds2.resIdB4)
            }
        }

        val itemView = inflater.inflate(LayoutIds.chordItem, parent, false)
        return ChordViewHolder(itemView).also {
            it.detailView = itemView.findViewById(ResourceIds2.resIdLowerA0)
            it.titleView = itemView.findViewById(ResourceIds2.resIdLowerD0);
            it.playButton = itemView.findViewById(ResourceIds2.resIdLowerW1)
            it.container = itemView.findViewById(ResourceIds2.resIdLowerJ0)

            it.iconView = itemView.findViewById(ResourceIds2.resIdLowerR5)
            it.durationView = itemView.findViewById(ResourceIds2.resIdN4)
        }
    }

    /**
     * Each holder is cast by the item's type, which matches the holder created for that same type;
     * an item whose type is neither 1 nor 2 is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when(item.type) {
            1 -> bindChord(holder as ChordViewHolder, item)
            2 -> bindHeader(holder as HeaderViewHolder, item)
        }
    }

    private fun bindHeader(holder: HeaderViewHolder, item: ListItem) {
        holder.textView.text = item.name
    }

    /**
     * getDimension returns a float in pixels for the current density, and toInt truncates it, so
     * 47.9 becomes 47.
     */
    fun getIconSize(): Int {
        return context.resources.getDimension(DimenIds.iconSize).toInt()
    }

    /**
     * This method needs a chord item with a non-null voicing, because both are force-unwrapped
     * below.
     */
    private fun bindChord(holder: ChordViewHolder, item: ListItem) {
        val chord = item.chord!!
        val voicing = chord.voicing
        val drawable: Drawable?
        val color = ChordColors.colorForIndex(voicing?.index?.minus(1) ?: 0)
        val shape = ShapeDrawable()
        shape.shape = RectShape()
        shape.paint.color = color
        // STROKE paints only the rectangle's outline, so the row gets a colored border instead of
        // a filled background.
        shape.paint.style = Paint.Style.STROKE
        shape.paint.strokeWidth = context.resources.getDimension(DimenIds.strokeWidth)
        drawable = shape
        holder.container.setBackgroundDrawable(drawable)
        holder.titleView.text = ChordTextHelper.formatSuperscript(voicing!!.label)
        holder.detailView.text = ChordTextHelper.formatSuperscript(ChordSymbols.getRootSymbol(chord))

        // Only add mode gives the button a plus icon and a click action; in play mode and every
        // other mode the button stays as it was inflated.
        when (type) {
            ExecuteType.play -> {}
            ExecuteType.add -> {
                holder.playButton.setImageDrawable(IconDrawables.createPlusIcon2(getIconSize()))
                holder.playButton.setOnClickListener { broadcastChord(chord, this, it) }
            }
            else -> {}
        }

        // With the keyboard hidden, a text name from the chord database replaces the picture; it
        // is worked out from the settings store and the parallel-notation flag.
        if (AppSettings.instance.isHiddenKeyboard) {
            holder.iconView.visibility = View.GONE
            holder.durationView.visibility = View.VISIBLE
            val db = AppContainer.instance.chordDatabase
            val scaleService = AppContainer.instance.settingsStore
            holder.durationView.text = db.getRelativeName(scaleService, chord, AppSettings.instance.parallelNotation)
        } else {
            // This branch resets the visibility of iconView and durationView, so a recycled
            // holder that was last bound while the keyboard was hidden shows the picture again.
            holder.iconView.visibility = View.VISIBLE
            holder.durationView.visibility = View.GONE
            holder.iconView.setImageDrawable(
                KeyboardBitmapFactory.getInstance(context).getDrawable(
                    chord.intervals,
                    context.resources.getDimension(DimenIds.keyboardHeight).toInt(),
                    chord.root
                )
            )
        }

        // The listener is set on every bind, so a recycled container plays the chord bound now and
        // not the one it showed before.
        holder.container.setOnClickListener { playChord(this, chord, it)}
    }

    companion object {
        /**
         * Wraps the chord in TrackItemChord, serializes it to JSON under tag_chord and adds
         * tag_chord_mode 1. setPackage limits delivery to receivers in this app's own package. The
         * toast confirming the add appears only on devices that are not tablets.
         */
        private fun broadcastChord(chord: Chord, adapter: ChordListAdapter, @Suppress("UNUSED_PARAMETER")  view: View) {
            val broadcastIntent = Intent("com.solnelin.pianocompanionengine.BaseGridActivity")
            val json = JsonUtils.toJson(TrackItemChord(chord))
            broadcastIntent.setPackage(adapter.context.packageName)
            broadcastIntent.putExtra("tag_chord", json)
            broadcastIntent.putExtra("tag_chord_mode", 1)
            adapter.context.sendBroadcast(broadcastIntent)
            if (!ViewHelper.isTablet(adapter.context)) {
                Toast.makeText(adapter.context, ResourceIdTable.resIdLowT0, Toast.LENGTH_SHORT).show()
            }
        }

        private fun playChord(adapter: ChordListAdapter, chord: Chord, @Suppress("UNUSED_PARAMETER") view: View) {
            // Rows play only in play or add mode; with any other ExecuteType a tap does nothing.
            // Playback uses the current octave and chord-duration settings.
            if (adapter.type == ExecuteType.play ||
                adapter.type == ExecuteType.add
            ) {
                try {
                    val notifier = AppContainer.instance.notifier
                    notifier.playChordNotes(
                        chord.intervals,
                        AppSettings.instance.octave,
                        true,
                        AppSettings.instance.chordDuration
                    )
                } catch (e: IOException) {
                    // An IOException from playback is printed and then dropped, so a failed play
                    // leaves the UI unchanged.
                    e.printStackTrace()
                    return
                }
            }
        }
    }
}
