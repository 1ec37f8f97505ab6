/*
 * Shows a grid of suggested chord voicings and, when chords are not enabled, a shop button.
 * setChord asks FingeringSuggester for at most MAX_FINGERINGS candidates, voices each on a
 * one-item Track transposed to the chord's root, and hands the survivors to a new
 * VoicedChordAdapter. playChord sends one voicing to AppContainer.player using the octave and
 * duration from AppSettings.
 */
package com.solnelin.pianocompanionengine

import android.graphics.Rect

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.TouchDelegate
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.sequencer.Track
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.FingeringSuggester
import com.solnelin.pianocompanionengine.services.TrackTransposer
import com.solnelin.pianocompanionengine.services.VoicedChord
import app.tasks.ClickHandler

class CompanionChordsView(context: Context) : LinearLayout(context) {

    val chordsList: RecyclerView

    init {
        val inflater = LayoutInflater.from(context)
        // The layout is inflated with no parent, so its root's layout_ attributes are not applied,
        // and the child views below can be found only after addView.
        val v = inflater.inflate(R.layout.companion_chords_view, null)

        addView(v)

        chordsList = findViewById(R.id.companionChords) as RecyclerView
        chordsList.layoutManager = GridLayoutManager(context, context.resources.getInteger(R.integer.chord_suggester_columns))

        val shopBtn = findViewById(R.id.companionChordsShop) as ImageButton

        // The shop button is changed only when chords are disabled; otherwise it keeps the
        // visibility set in the layout.
        if (!AppSettings.instance.chordsEnabled) {
            shopBtn.visibility = View.VISIBLE
            val size = this.context.resources.getDimensionPixelSize(R.dimen.chords_view_shop_icon_size)
            val color = Color.argb(255, 255, 255, 255)
            shopBtn.setImageDrawable(IconFactory.accountIcon(size, color))
            shopBtn.setOnClickListener(ClickHandler(context, 5))
        }
    }

    fun setChord(chord: Chord?) {
        val app = AppContainer
        val suggestions = FingeringSuggester.suggestFingerings(app.chordFilter, app.chordBuilder, chord, MAX_FINGERINGS)
        // An empty suggestion list still installs an adapter, so the grid is cleared.
        val items = if (suggestions.isEmpty()) {
            emptyList<VoicedChord>()
        } else {
            // A null chord or a null root transposes by 0.
            val haveRoot = chord?.root?.value ?: 0
            // Candidates with null notes are dropped before any track is built.
            suggestions.mapNotNull { candidate ->
                val notes = candidate.notes?.copyOf() ?: return@mapNotNull null
                try {
                    // Voice the candidate on a one-item track transposed to the chord's root.
                    val track = Track(90, 4)
                    track.addItem(candidate, 4, 1, 1, false)
                    TrackTransposer.transposeTrack(track, false, haveRoot)
                    // A null item list or an empty track gives no formula, and the candidate is
                    // dropped.
                    val formula = track.Items?.firstOrNull()?.formula
                    if (formula != null) {
                        val formulaClone = formula.copyOf()
                        // The root offset compares the untransposed note copy with the transposed
                        // formula, and the VoicedChord gets its own copy of that formula.
                        val rootOffset = FingeringSuggester.findLowestRootOffset(notes, formula)
                        VoicedChord(candidate, formulaClone, rootOffset)
                    } else {
                        null
                    }
                } catch (e: Throwable) {
                    null
                }
            }
        }
        chordsList.setAdapter(VoicedChordAdapter(this, items))
    }

    /** Widens [button]'s touch area by 8 dp on each side, through [parent]'s TouchDelegate. */
    fun expandTouchTarget(button: View, parent: View) {
        val hitRect = Rect()
        button.getHitRect(hitRect)
        val extra = BaseActivity.dpToPx(context, 8f)
        // Negative insets grow the rect: a 40×40 px hit rect with extra = 24 px becomes 88×88 px.
        // The rect is in parent coordinates, so parent should be the button's direct parent, and
        // the new delegate replaces any delegate the parent already had.
        hitRect.inset(-extra, -extra)
        parent.touchDelegate = TouchDelegate(hitRect, button)
    }

    // Plays the voiced chord with the current octave and duration; failures are ignored.
    fun playChord(chord: VoicedChord) {
        try {
            val p = AppContainer.player ?: return
            val s = AppSettings.instance
            p.playNotes(chord.formula, s.currentOctave, true, s.chordDuration)
        } catch (e: Throwable) {}
    }

    companion object {
        const val MAX_FINGERINGS = 12
        val defaultLevels = mapOf(
                1 to 0.5f,
                2 to 0.25f)
    }
}
