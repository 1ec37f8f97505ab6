/*
 * Shows curated progressions as cards and tracks two pieces of state: which card is playing a
 * preview (selectedId) and which key each card shows (resolvedSemitones). Binding and the click
 * listeners both get a card's key through resolveSemitone, which caches the key per progression id
 * on first use. setFilter redraws only the cards whose playing state changes, and
 * ProgressionClickListener reports taps back through the adapter's callbacks.
 */
package progression.library.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.clicks.ClickHandler2
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.CuratedProgression
import com.solnelin.pianocompanionengine.services.Semitone

/**
 * Adapter for the curated progression cards.
 *
 * `onCardClick` fires when a card is tapped, `onPreviewClick` when its
 * play/stop button is tapped, and `transpose` gives the next key when the
 * card's key button is tapped.
 */
class ProgressionAdapter(
    val onCardClick: (CuratedProgression, Semitone) -> Unit,
    val onPreviewClick: (CuratedProgression, Semitone) -> Unit,
    val transpose: (CuratedProgression, Semitone) -> Semitone,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Filled by callers. Positions in this list are the adapter positions used by setFilter and
     * onBindViewHolder.
     */
    val items = ArrayList<CuratedProgression>()

    // Id of the progression whose card shows the stop icon.
    var selectedId: String? = null

    /**
     * A repeated id is ignored. Otherwise both the previously selected card and the newly selected
     * one are redrawn; for example, moving from "a" to "b" notifies the indexes of "a" and "b",
     * and passing null clears the stop icon.
     */
    fun setFilter(progressionId: String?) {
        if (selectedId == progressionId) return
        val previous = selectedId
        selectedId = progressionId
        items.forEachIndexed { index, progression ->
            if (progression.id == previous || progression.id == progressionId) {
                notifyItemChanged(index)
            }
        }
    }

    // Key for cards without a cached key; when null, each progression's own default key is used.
    var defaultSemitone: Semitone? = null

    /**
     * Keys are progression ids. Each card's key is fixed here on first resolution, so a later
     * change to defaultSemitone does not affect cards already cached.
     */
    val resolvedSemitones = LinkedHashMap<String, Semitone>()

    companion object {
        @JvmStatic
        fun resolveSemitone(adapter: ProgressionAdapter, progression: CuratedProgression): Semitone {
            return adapter.resolvedSemitones.getOrPut(progression.id) {
                // Falls back from the adapter default, to the progression's own default key read
                // with sharps, and finally to C.
                adapter.defaultSemitone ?: Semitone.resolveSemitone(progression.defaultKeyValue, Accidental.Sharp) ?: Semitone.C
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_progression_card, parent, false)
        return ProgressionViewHolder(this, view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as ProgressionViewHolder
        val transposeButton = holder.transposeButton
        val previewButton = holder.previewButton
        val adapter = holder.adapter
        val progression = items[position]
        val selectedSemitone = resolveSemitone(adapter, progression)
        holder.nameView.text = progression.name
        // The key part falls back to "C" when the semitone prints as empty, e.g. "I–V–vi–IV  ·  G
        // ·  120 BPM".
        holder.romanView.text =
            "${progression.romanNumerals}  ·  ${selectedSemitone.toString().ifEmpty { "C" }}  ·  ${progression.tempoBpm} BPM"
        val songsView = holder.songsView
        songsView.text = if (progression.famousSongs.isEmpty()) ""
            else songsView.resources.getString(
                R.string.progression_library_used_in,
                progression.famousSongs.joinToString(", "),
            )
        songsView.visibility =
            if (progression.famousSongs.isEmpty()) View.GONE else View.VISIBLE

        // Locked progressions stay tappable; only the lock badge marks them.
        val settings = AppSettings.instance
        // Pro counts as active unless the app is restricted and there is neither purchase 4 nor a
        // subscription.
        val proActive = !(settings.isRestricted && !settings.hasPurchase(4) && !settings.isSubscribed)
        holder.lockBadge.visibility =
            if (!progression.isFree && !proActive) View.VISIBLE else View.GONE

        previewButton.setImageResource(
            if (adapter.selectedId == progression.id) R.drawable.ic_stop_circle
            else R.drawable.ic_play_circle,
        )
        transposeButton.text = transposeButton.resources.getString(
            R.string.progression_library_key_label,
            selectedSemitone.toString().ifEmpty { "C" },
        )

        // Kind 0 routes a tap to onPreviewClick and kind 1 to onCardClick; the transpose button
        // gets a kind-5 handler with the holder.
        previewButton.setOnClickListener(ProgressionClickListener(adapter, progression, 0))
        transposeButton.setOnClickListener(ClickHandler2(adapter, progression, holder, 5))
        holder.card.setOnClickListener(ProgressionClickListener(adapter, progression, 1))
    }
}
