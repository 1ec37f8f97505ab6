/*
 * Binds history entries to list rows, turning each stored chord or scale back into a transposed,
 * playable piano view. For each entry, the root semitone is parsed from rootJson, the chord or
 * scale is looked up by id and transposed, and the row shows its display names with the piano. If
 * parsing fails or any step yields null, the row shows the stored label with the piano hidden. Two
 * view types keep recycled entry rows apart from the lock row, and entry rows cache their child
 * views in an EntryHolder tag.
 */
package com.solnelin.pianocompanionengine

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.HistoryService
import com.solnelin.pianocompanionengine.services.Scale
import com.solnelin.pianocompanionengine.services.JsonUtil
import com.solnelin.pianocompanionengine.services.ScaleCatalog
import com.solnelin.pianocompanionengine.services.ScaleService
import com.solnelin.pianocompanionengine.services.Semitone
import com.solnelin.pianocompanionengine.services.ChordUtils

/**
 * Adapter for the History list: shows history entries (chord/scale) and a single lock row
 * at the end when showLockedRow is set.
 */
@SuppressLint("InflateParams")
class HistoryListAdapter(
    private val context: HistoryActivity
) : BaseAdapter() {

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var entries: List<HistoryService.Entry> = emptyList()
    var showLockedRow: Boolean = false

    /**
     * The lock row is appended after all entries. For example, 3 entries with showLockedRow set
     * give a count of 4, and position 3 is the lock row.
     */
    override fun getCount(): Int = entries.size + if (showLockedRow) 1 else 0

    override fun getItem(position: Int): Any? {
        // Positions past the entries, which can only be the lock row, have no backing item and
        // yield null.
        return if (position < entries.size) entries[position] else null
    }

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Must match the two values from getItemViewType so that ListView only hands back a
     * convertView of the same kind.
     */
    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int {
        return if (position < entries.size) 0 else 1
    }

    /**
     * The lock row stays enabled as well, so it can receive clicks like entry rows.
     */
    override fun isEnabled(position: Int): Boolean = true

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The lock row is rebuilt on every bind: the icon is recreated and the subtitle
        // recomputed, because the trial days can change between binds.
        if (getItemViewType(position) == 1) {
            // Locked / try Pro row at bottom
            val view = convertView ?: inflater.inflate(R.layout.history_locked_row, parent, false)
            val iconSize = BaseActivity.dpToPx(context, 36f)
            val iconView = view.findViewById<ImageView>(R.id.historyLockedIcon)
            iconView.setImageDrawable(
                IconFactory.accountIcon(iconSize, Color.argb(255, 255, 162, 26))
            )
            val subtitle = view.findViewById<TextView>(R.id.historyLockedSubtitle)
            if (subtitle != null) {
                val daysLeft = JsonUtil.getOfferTrialDaysLeft()
                // With days left, the plural text is prefixed to the subtitle. For example,
                // daysLeft 3 picks the plural form for 3; with 0 or fewer days, only the plain
                // subtitle is shown.
                subtitle.text = if (daysLeft > 0) {
                    val daysText = context.resources.getQuantityString(R.plurals.banner_try_pro_days, daysLeft, daysLeft)
                    "$daysText — ${context.getString(R.string.history_unlock_more_subtitle)}"
                } else {
                    context.getString(R.string.history_unlock_more_subtitle)
                }
            }
            return view
        }

        // Normal history row (Chord or Scale)
        val holder: HistoryRecyclerAdapter.EntryHolder
        val view: View
        val tag = convertView?.tag
        // The tag check guards against a recycled view that lacks an EntryHolder; in that case a
        // fresh row is inflated instead.
        if (convertView != null && tag is HistoryRecyclerAdapter.EntryHolder) {
            view = convertView
            holder = tag
        } else {
            view = inflater.inflate(R.layout.reverse_row, parent, false)
            holder = HistoryRecyclerAdapter.EntryHolder()
            holder.name = view.findViewById(R.id.name)
            holder.description = view.findViewById(R.id.description)
            holder.piano = view.findViewById(R.id.pianoView)
            // autoScroll is set only when the row is inflated, and recycled rows keep it.
            // playingOnTap is set on every successful bind instead.
            holder.piano.autoScroll = true
            view.tag = holder
        }

        val entry = entries[position]

        when (entry.kind) {
            HistoryService.Kind.CHORD -> {
                // A malformed or missing rootJson is swallowed here; the null result drives the
                // label-only fallback below.
                val semitone: Semitone? = try {
                    ScaleCatalog.fromJson(Semitone::class.java, entry.rootJson)
                } catch (e: Exception) {
                    null
                }

                val transposedChord: Chord? = if (semitone != null) {
                    val chord = AppContainer.chordFilter.getChordById(entry.id)
                    // The stored inversion is reapplied while transposing to the saved root, so
                    // the row shows the exact voicing that was recorded.
                    AppContainer.chordFilter.transposeChord(entry.inversion, chord, semitone)
                } else {
                    null
                }

                if (transposedChord != null && semitone != null) {
                    holder.name.text = Html.fromHtml(
                        ChordUtils.getChordDisplayName(AppContainer.chordFilter, AppContainer.chordBuilder, transposedChord)
                    )
                    holder.description.text = UiHelper.getChordDisplayName(
                        context,
                        transposedChord
                    )
                    // Visibility is reset here because a recycled row may have been hidden by an
                    // earlier fallback bind.
                    holder.piano.visibility = View.VISIBLE
                    holder.piano.playingOnTap = true
                    holder.piano.applyChordData(transposedChord, null)
                } else {
                    holder.name.text = entry.label
                    holder.description.text = ""
                    // INVISIBLE rather than GONE keeps the piano's space, so fallback rows keep
                    // the same layout as full rows.
                    holder.piano.visibility = View.INVISIBLE
                }
            }
            HistoryService.Kind.SCALE -> {
                val semitone: Semitone? = try {
                    ScaleCatalog.fromJson(Semitone::class.java, entry.rootJson)
                } catch (e: Exception) {
                    null
                }

                val transposedScale: Scale? = if (semitone != null) {
                    // Unlike the chord branch, no inversion is applied; the scale is only
                    // transposed to the parsed root.
                    ScaleService.transposeScale(AppContainer.chordBuilder.getScaleById(entry.id), semitone)
                } else {
                    null
                }

                if (transposedScale != null && semitone != null) {
                    // The root name of the transposed scale is the title; a null root shows an
                    // empty string.
                    holder.name.text = transposedScale.root?.name ?: ""
                    val scaleStr = ScaleService.initialized
                    holder.description.text = Html.fromHtml(ScaleCatalog.getScaleDisplayName(transposedScale))
                    holder.piano.visibility = View.VISIBLE
                    holder.piano.playingOnTap = true
                    holder.piano.setChordFromSource(transposedScale)
                } else {
                    holder.name.text = entry.label
                    holder.description.text = ""
                    holder.piano.visibility = View.INVISIBLE
                }
            }
            else -> { }
        }
        // Any other entry kind returns the view with whatever text it held from an earlier bind.
        return view
    }
}
