/*
 * Binds chord voicings into rows for CompanionChordsView. Each row has a chord name with a slash
 * bass for inversions, a keyboard image and an execute button. With chordsEnabled off, at most
 * three rows show, faded by CompanionChordsView.defaultLevels. Each bind also sets one
 * accessibility description on both the name and the image, and attaches fresh click listeners.
 */
package com.solnelin.pianocompanionengine

import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.clicks.DispatchingClickListener
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.services.ChordFormatter
import com.solnelin.pianocompanionengine.services.NoteNames
import com.solnelin.pianocompanionengine.services.VoicedChord

class VoicedChordAdapter(private val host: CompanionChordsView, private val items: List<VoicedChord>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read once at construction, so changing the setting later doesn't affect this adapter.
     */
    private val showAll = AppSettings.instance.chordsEnabled

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return InversionViewHolder2(host, inflater, parent)
    }

    /**
     * E.g. 5 items with showAll false give 3 rows; 2 items give 2.
     */
    override fun getItemCount(): Int = if (showAll) items.size else minOf(items.size, 3)

    override fun onBindViewHolder(h: RecyclerView.ViewHolder, position: Int) {
        val holder = h as InversionViewHolder2
        var opacity = 1.0f
        if (!showAll) {
            // Only positions 0–2 reach here; a position without an entry keeps full opacity.
            val value = CompanionChordsView.defaultLevels[position]
            if (value != null) opacity = value
        }
        val item = items.get(position)
        val executeButton = holder.executeButton
        val nameView = holder.titleView
        val pianoView = holder.pianoView
        val chord = item.chord

        holder.itemView.alpha = opacity
        val adapter = holder.adapter
        val cf = AppContainer.instance.chordFilter
        val cb = AppContainer.instance.chordBuilder

        var bassNote: String? = null
        val inversion = item.inversion
        // Without an inversion, or without either container service, bassNote stays null and no
        // bass is appended.
        if (inversion > 0 && cf != null && cb != null) {
            try {
                // Normalizes into 0..11 even for negative values: -1 gives ((-1 % 12) + 12) % 12 =
                // 11. A null notes list throws here and is caught below.
                val modPcs = chord.notes!!.map { ((it % 12) + 12) % 12 }
                // Inversion n picks the note at index n, e.g. inversion 1 takes the second note;
                // an index past the end leaves no bass.
                val inversionNotePc = modPcs.getOrNull(inversion)
                if (inversionNotePc != null) {
                    val chordNotes = cf.getChordNotes(cb, chord)
                    // Matches by pitch class against the chord's spelled notes, so the bass takes
                    // the chord's own spelling.
                    val inversionNote = chordNotes.firstOrNull { spelled ->
                        spelled != null &&
                            ((NoteNames.pitchOf(spelled.noteValue, spelled.accidental) % 12) + 12) % 12 == inversionNotePc
                    }
                    if (inversionNote != null) {
                        bassNote = NoteNames.noteName(inversionNote)
                    }
                }
            } catch (t: Throwable) {
                // Fallback to no slash if anything goes wrong
            }
        }
        val baseName = ChordFormatter.appendBass(ChordFormatter.baseNameOf(chord), bassNote)
        nameView.setText(UiHelper.applySuperscript(baseName))

        var full = Html.fromHtml(ChordFormatter.describeChord(chord, ChordFormatter.chordDisplayName(chord), null)).toString().trim()
        // Inversions above 4 index inversions_short; a missing entry gives null, and then no label
        // is added.
        val modifierLabel = when (inversion) {
            0 -> null
            1 -> adapter.context.getString(R.string.first_inversion)
            2 -> adapter.context.getString(R.string.second_inversion)
            3 -> adapter.context.getString(R.string.third_inversion)
            4 -> adapter.context.getString(R.string.fourth_inversion)
            else -> {
                val r = adapter.context.resources
                val arrays = r.getStringArray(R.array.inversions_short)
                arrays.getOrNull(inversion)
            }
        }
        // Blank labels are skipped so the description never ends in a bare comma.
        if (modifierLabel != null && modifierLabel.isNotBlank()) {
            full = "$full, $modifierLabel"
        }
        nameView.contentDescription = full
        pianoView.contentDescription = full

        val context = adapter.context
        val execIconSize = adapter.context.resources.getDimension(R.dimen.chords_view_execute_icon_size)
        // dpToPx is given the dimension converted back from pixels to dp.
        executeButton.setImageDrawable(IconFactory.defaultGlyphIcon(BaseActivity.dpToPx(context, execIconSize / context.resources.displayMetrics.density)))
        // The image is drawn from item.formula with chord.root, at the width set by
        // inversions_view_piano_width.
        pianoView.setImageDrawable(
            KeyboardImageCache.getInstance(adapter.context).renderKeyboard(item.formula, adapter.context.resources.getDimension(R.dimen.inversions_view_piano_width).toInt(), chord.root, false)
        )

        // Listeners are set again on every bind because holders are recycled; keyboard taps and
        // row taps differ only by the final 0 or 1.
        pianoView.setOnClickListener(VoicedClickListener(adapter, item, 0))
        executeButton.setOnClickListener(DispatchingClickListener(7, adapter, chord))
        holder.itemView.setOnClickListener(VoicedClickListener(adapter, item, 1))
    }
}
