/*
 * Shows curated progressions as cards in a RecyclerView, each in a key taken from a per-id cache
 * that is filled on first use from the key override or the item's own default key. Clicks pass the
 * item and its cached key to the constructor callbacks. The key returned by the transpose callback
 * replaces the cached key and the row is rebound. setSelectedKey switches the filled star between
 * rows by id.
 */
package app.ui.progressions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.R
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.CuratedProgression
import com.solnelin.pianocompanionengine.services.Semitone
import com.google.android.material.button.MaterialButton

class ProgressionAdapter(
    private val onCardClick: (CuratedProgression, Semitone) -> Unit,
    private val onPreviewClick: (CuratedProgression, Semitone) -> Unit,
    private val onTransposeClick: (CuratedProgression, Semitone) -> Semitone
) : RecyclerView.Adapter<ProgressionAdapter.ProgressionViewHolder>() {

    private val items = mutableListOf<CuratedProgression>()
    private var keyOverride: Semitone? = null
    /**
     * Per-id cache of the key each card shows, filled lazily by resolveKey and emptied whenever
     * the override changes, so a transpose survives rebinding and scrolling until then.
     */
    private val transposedKeys = mutableMapOf<String, Semitone>()
    /**
     * Id of the card drawn with a filled star; null means no card is starred.
     */
    private var selectedKey: String? = null

    /**
     * Replaces the whole list and redraws every row, but keeps transposedKeys, so a card whose id
     * comes back keeps its transposed key.
     */
    fun submit(list: List<CuratedProgression>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Clearing the cache makes every card resolve its key again from the new override, or from its
     * default when the override is null, which drops any per-card transposes.
     */
    fun setKeyOverride(key: Semitone?) {
        keyOverride = key
        transposedKeys.clear()
        notifyDataSetChanged()
    }

    /**
     * Rebinds only the rows whose id equals the old or the new selection, so at most those rows
     * redraw, plus any duplicates of those ids; setting the same value again does nothing.
     */
    fun setSelectedKey(key: String?) {
        if (selectedKey != key) {
            val oldKey = selectedKey
            selectedKey = key
            items.forEachIndexed { index, item ->
                if (item.id == oldKey || item.id == key) {
                    notifyItemChanged(index)
                }
            }
        }
    }

    private fun keyLabel(key: Semitone): String {
        val name = key.toString()
        // Falls back to the label "C" when the key's string form is empty.
        return name.ifEmpty { "C" }
    }

    private fun resolveKey(item: CuratedProgression): Semitone {
        // getOrPut stores the first result, so later changes to keyOverride have no effect here
        // until setKeyOverride clears the cache. For example, with no override and a default key
        // that doesn't resolve with sharps, Semitone.c is cached for that id.
        return transposedKeys.getOrPut(item.id) {
            keyOverride ?: (Semitone.resolveNote(item.defaultKeyValue, Accidental.Sharp) ?: Semitone.c)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgressionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_progression_card, parent, false)
        return ProgressionViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProgressionViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class ProgressionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rootView: View = view.findViewById(R.id.progression_card_root)
        private val titleView: TextView = view.findViewById(R.id.progression_title)
        private val subtitleView: TextView = view.findViewById(R.id.progression_subtitle)
        private val chordsView: TextView = view.findViewById(R.id.progression_chords)
        private val starView: ImageView = view.findViewById(R.id.progression_favorite)
        private val badgeView: TextView = view.findViewById(R.id.progression_paid_badge)
        private val transposeButton: MaterialButton = view.findViewById(R.id.progression_transpose_button)

        /**
         * Holders are recycled, so each view state and click listener is set again on every bind
         * to match the current item.
         */
        fun bind(item: CuratedProgression) {
            val key = resolveKey(item)
            titleView.text = item.name
            subtitleView.text = "${item.romanNumerals}  ·  ${formatKey(key)}  ·  ${item.tempoBpm} BPM"
            chordsView.text = if (item.famousSongs.isEmpty()) {
                ""
            } else {
                chordsView.resources.getString(
                    R.string.progression_card_famous_songs,
                    item.famousSongs.joinToString(", ")
                )
            }
            // Collapses the line entirely rather than showing empty text when the item has no
            // famous songs.
            chordsView.visibility = if (item.famousSongs.isEmpty()) View.GONE else View.VISIBLE
            // The badge shows only for a non-free item when settings report unlocked and neither
            // tier 3 nor tier 4 is enabled.
            val shouldShowBadge = !item.isFree && AppSettings.instance.isUnlocked() &&
                !AppSettings.instance.isTierEnabled(4) && !AppSettings.instance.isTierEnabled(3)
            badgeView.visibility = if (shouldShowBadge) View.VISIBLE else View.GONE
            starView.setImageResource(if (selectedKey == item.id) R.drawable.ic_star_filled else R.drawable.ic_star_outline)
            transposeButton.text = transposeButton.resources.getString(
                R.string.progressions_transpose_button_format,
                formatKey(key)
            )

            starView.setOnClickListener { onCardClicked(item, it) }
            transposeButton.setOnClickListener { onKeyPicked(item, this, it) }
            rootView.setOnClickListener { onPreviewClicked(item, it) }
        }

        private fun formatKey(key: Semitone): String = keyLabel(key)

        private fun onCardClicked(item: CuratedProgression, view: View) {
            val key = resolveKey(item)
            onPreviewClick(item, key)
        }

        private fun onPreviewClicked(item: CuratedProgression, view: View) {
            val key = resolveKey(item)
            onCardClick(item, key)
        }

        private fun onKeyPicked(item: CuratedProgression, holder: ProgressionViewHolder, view: View) {
            // The callback gets the current cached key and decides the new one; storing it before
            // the row is notified makes the rebind show the new key on the subtitle and the
            // button.
            val newKey = onTransposeClick(item, resolveKey(item))
            transposedKeys[item.id] = newKey
            notifyItemChanged(holder.bindingAdapterPosition)
        }
    }
}
