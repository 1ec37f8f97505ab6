/*
 * Shows the inversions of a chord as a grid of chords. setChord looks up the base chord by id,
 * decides how many inversions to list, transposes each one onto the chord's root and hands the
 * list to a new PianoCompanionAdapter. The chord service comes from AppContainer when the view is
 * constructed.
 */
package com.solnelin.pianocompanionengine

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordFinder

class InversionsView(context: Context) : LinearLayout(context) {
    private val inversionsList: RecyclerView

    private var chord: Chord? = null

    internal var inversionClickedListener: ChordSelectionListener? = null
    private val chordService: ChordFinder

    init {
        // The inflated layout is added as a child of this LinearLayout, so the findViewById call
        // below can find the RecyclerView.
        LayoutInflater.from(context).inflate(R.layout.inversions_view, null).also { addView(it) }
        inversionsList = findViewById(R.id.inversions)
        inversionsList.layoutManager =
            GridLayoutManager(
                context,
                context.resources.getInteger(R.integer.chord_suggester_columns)
            )
        // Needs AppContainer.instance set up before this view is constructed.
        chordService = AppContainer.instance.chordService
    }

    /**
     * Each call replaces the stored chord and the whole adapter.
     */
    fun setChord(chord: Chord) {
        this.chord = chord
        val scales = ArrayList<Chord>()
        // The chord's position is used as the id. The !! throws when getChordById finds no chord
        // for it.
        val chordId = this.chord!!.position
        val baseChord = chordService.getChordById(chordId)!!
        // Example: a highestIndex of 3 gives 4 inversions, and a highestIndex of 9 is capped at 7.
        var inversionsToShow: Int =
            (baseChord.highestIndex + 1).coerceAtMost(7)
        // At most two entries unless chords are enabled.
        if (!AppSettings.instance.chordsEnabled) {
            inversionsToShow = inversionsToShow.coerceAtMost(2)
        }
        for (ind in 0 until inversionsToShow) {
            // The loop index is the first argument of transposeChord, so the entries run from
            // index 0 up to inversionsToShow - 1, all on the chord's own root.
            val transposedChord = chordService.transposeChord(ind, baseChord, this.chord!!.root)!!
            scales.add(transposedChord)
        }
        val specializedAdapter = PianoCompanionAdapter(this, scales)

        inversionsList.adapter = specializedAdapter
    }

    fun setOnInversionClickedListener(onInversionClickedListener: ChordSelectionListener) {
        inversionClickedListener = onInversionClickedListener
    }
}
