/*
 * Shows one chord transposed to every key as a grid of cells. The view inflates its layout once,
 * in init. After that, setChord rebuilds the grid by looking the chord up by its position and
 * transposing its inversion to each note name. A listener set through
 * setOnInversionClickedListener is kept in inversionListener for code outside this class to use.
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
import com.solnelin.pianocompanionengine.services.Semitone

/** View that displays chord inversions. */
class InversionsView2 constructor(context: Context) : LinearLayout(context) {
    private var chord: Chord? = null
    private var inversionsRecycler: RecyclerView
    internal var inversionListener: Dismissable? = null
    private val chordService: ChordFinder = AppContainer.instance.chordService

    init {
        val inflated = LayoutInflater.from(context).inflate(R.layout.inversions_view, null)
        addView(inflated)
        inversionsRecycler = findViewById<RecyclerView>(R.id.inversions)
        // The column count comes from an integer resource, so it can differ between
        // configurations.
        inversionsRecycler.layoutManager = GridLayoutManager(context, context.resources.getInteger(R.integer.chord_suggester_columns))
    }

    fun setChord(chord: Chord) {
        this.chord = chord
        // The !! makes an unknown chord position throw here instead of showing an empty grid.
        val chordForAllKeys = chordService.getChordById(chord.position)!!
            // The user's ambiguity setting picks sharp or flat note names, and each name becomes
            // one transposed cell, in list order.
            val notes = if (AppSettings.instance.resolveAmbiguityWithSharp) Semitone.NotesWithSharps else Semitone.NotesWithFlats
            val inversions = ArrayList<Chord>(notes.map {
                chordService.transposeChord(this.chord!!.inversion, chordForAllKeys, (it)) !!
            })
            // Each call builds a new adapter that replaces the previous one.
            val adapter = PianoCompanionAdapter(this, inversions)
            inversionsRecycler.adapter = adapter
    }

    fun setOnInversionClickedListener(onChordsForEveryKeyListener: Dismissable) {
            inversionListener = onChordsForEveryKeyListener
        }
}
