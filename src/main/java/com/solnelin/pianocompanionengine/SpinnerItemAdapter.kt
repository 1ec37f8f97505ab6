/*
 * Adapter that serves two different spinners or lists, chosen by which constructor is used. In
 * mode 0 the chord lookup spinner shows one set of labels on the closed spinner and another in its
 * drop-down. In mode 1 each piano record row is built from a recycled layout, showing the record's
 * name and date and an options icon whose clicks go to a DispatchingClickListener. The mode field
 * drives every override.
 */
package com.solnelin.pianocompanionengine

import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.dto.PianoRecordItemDto
import app.clicks.DispatchingClickListener

class SpinnerItemAdapter : ArrayAdapter<Any?> {
    /**
     * 0 — chord lookup spinner; 1 — piano record rows
     */
    private val mode: Int
    /**
     * In mode 0 this holds the drop-down labels. In mode 1 it holds the RecordsDialog, and the
     * overrides cast it back to those types.
     */
    private val source: Any

    /**
     * chordsView supplies the adapter's items and the closed-spinner text, and dropDownView
     * supplies the drop-down text at the same positions.
     */
    constructor(
        activity: ChordsLookupFragmentActivity,
        chordsView: Array<String>,
        dropDownView: Array<String>,
    ) : super(
        activity,
        R.layout.spinner_layout,
        chordsView
    ) {
        mode = 0
        source = dropDownView
    }

    /**
     * The items list backs getItem, and the dialog supplies the context, the activity and the
     * click target for each row.
     */
    constructor(dialog: RecordsDialog, activity: PianoFragmentActivity, items: ArrayList<PianoRecordItemDto?>) : super(
        activity, R.layout.spinner_layout, items
    ) {
        mode = 1
        source = dialog
    }

    /**
     * Only mode 0 changes drop-down rows. Mode 1 uses the default drop-down.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return when (mode) {
            0 -> {
                val v = super.getDropDownView(position, convertView, parent)
                when (v) {
                    is TextView -> {
                        // The position indexes dropDownView directly, so it needs at least as many
                        // entries as chordsView or this throws.
                        v.text = (source as Array<String>)[position]
                    }

                    else -> {}
                }
                v
            }
            else -> super.getDropDownView(position, convertView, parent)

        }
    }

    /**
     * Mode 0 falls through to the default view, which shows the chordsView text.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        when (mode) {
            1 -> {
                val outerThis = source as RecordsDialog
                val view: View
                val holder: RowViewHolder
                // A new row is inflated once and its child views are cached in the tag. Recycled
                // rows read them back from the tag instead of calling findViewById again.
                if (convertView == null) {
                    view = LayoutInflater.from(outerThis.context).inflate(R.layout.piano_record_row, parent, false)
                    holder = RowViewHolder()
                    holder.titleView = view.findViewById(R.id.name)
                    holder.subtitleView = view.findViewById(R.id.date)
                    holder.iconView = view.findViewById(R.id.optionsBtn)
                    view.tag = holder
                } else {
                    view = convertView
                    holder = convertView.tag as RowViewHolder
                }
                // The position is set again on every bind, because a recycled icon still carries
                // the position of its previous row.
                holder.iconView!!.tag = position
                holder.iconView!!.visibility = View.VISIBLE
                // This converts 40 dp to pixels. On a screen with density 2.0 it gives 80.
                val size = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    40f,
                    outerThis.activity.resources.displayMetrics
                ).toInt()
                holder.iconView!!.setImageDrawable(
                    IconFactory.ringIcon(
                        size,
                        Color.rgb(90, 89, 91)
                    )
                )
                // A new listener is attached on each bind, so it always refers to this adapter and
                // to the dialog.
                holder.iconView!!.setOnClickListener(
                    DispatchingClickListener(13, outerThis, this)
                )
                // A null item leaves the title and subtitle as they were.
                val item = getItem(position) as PianoRecordItemDto?
                if (item != null) {
                    holder.titleView!!.text = item.name
                    holder.subtitleView!!.text = item.date
                }
                return view
            }
            else ->
                return super.getView(position, convertView, parent)
        }
    }
}
