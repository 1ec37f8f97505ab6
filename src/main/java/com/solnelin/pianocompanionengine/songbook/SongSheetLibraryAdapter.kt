/*
 * Binds SongSheet items to library cards for the RecyclerView. submit() replaces the adapter's own
 * copy of the list and redraws everything. onBindViewHolder hands each item to its ViewHolder,
 * which fills in the title, the author and a meta line, and routes the card and overflow clicks to
 * the callbacks given to the constructor.
 */
package com.solnelin.pianocompanionengine.songbook

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solnelin.pianochords.R

import java.text.DateFormat
import java.util.Date

/** RecyclerView adapter for the song library cards (title + author + meta + overflow). */
internal class SongSheetLibraryAdapter(
    private val onCardClick: (SongSheet) -> Unit,
    private val onOverflowClick: (SongSheet, View) -> Unit,
) : RecyclerView.Adapter<SongSheetLibraryAdapter.ViewHolder>() {

    /**
     * A separate list, so later changes to a list passed to submit do not change what is shown.
     */
    private val items = mutableListOf<SongSheet>()
    /**
     * Created once, with the default locale, and reused for every card.
     */
    private val dateFormat: DateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)

    fun submit(list: List<SongSheet>) {
        items.clear()
        items.addAll(list)
        // Redraws every row; there is no per-item diff.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_songsheet_card, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    internal inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val card: View = view.findViewById(R.id.songSheetCard)
        private val title: TextView = view.findViewById(R.id.songSheetTitle)
        private val author: TextView = view.findViewById(R.id.songSheetAuthor)
        private val meta: TextView = view.findViewById(R.id.songSheetMeta)
        private val overflow: ImageView = view.findViewById(R.id.songSheetOverflow)

        fun bind(item: SongSheet) {
            title.text = item.title.ifEmpty { title.resources.getString(R.string.songbook_untitled) }
            // The author row is hidden when empty, so no blank line is left on the card.
            author.visibility = if (item.author.isEmpty()) View.GONE else View.VISIBLE
            author.text = if (item.author.isEmpty()) {
                ""
            } else {
                author.resources.getString(R.string.songbook_by_author, item.author)
            }

            val parts = mutableListOf<String>()
            // The meta line joins only the parts that are present: a date when dateEpochMs is
            // positive, the key's name when key is set, and always the tempo; e.g. no date, no key
            // and tempo 120 gives "120 BPM".
            if (item.dateEpochMs > 0) parts += dateFormat.format(Date(item.dateEpochMs))
            item.key?.let { parts += it.name }
            parts += "${item.tempoBpm} BPM"
            meta.text = parts.joinToString("  ·  ")

            // Listeners are set on every bind because holders are recycled and must point at the
            // item now shown.
            card.setOnClickListener { onCardClick(item) }
            overflow.setOnClickListener { onOverflowClick(item, overflow) }
        }
    }
}
