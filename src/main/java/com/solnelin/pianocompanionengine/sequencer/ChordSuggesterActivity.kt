/*
 * Hosts the ChordSuggester fragment for one scale chosen through intent extras. onSafeCreate looks
 * the scale up by id, transposes it to the requested root, sets the title, then hands the scale to
 * the fragment that the layout declares. An id with no matching scale finishes the activity before
 * anything is shown.
 */
package com.solnelin.pianocompanionengine.sequencer

import android.os.Bundle

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.services.Scale
import com.solnelin.pianocompanionengine.services.ScaleService
import com.solnelin.pianocompanionengine.services.Semitone

class ChordSuggesterActivity : BaseActivity() {

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        setContentView(R.layout.chord_suggester_activity)
        // A missing "scaleId" extra defaults to 0.
        val scaleId = intent.getIntExtra("scaleId", 0)
        val semitoneDelta = getSemitoneExtra(intent, "scaleRoot", Semitone.C)

        val scale = AppContainer.chordBuilder.getScaleById(scaleId)
        if (scale == null) {
            finish()
            return
        }
        // A null root extra falls back to C.
        val finalScale: Scale = ScaleService.transposeScale(scale, semitoneDelta ?: Semitone.C)
        setToolbar(true)
        // The title reads as root name, scale name, then the localized "scale chords" text after a
        // colon.
        title = finalScale.root!!.name + " " + finalScale.name + " : " + resources.getString(R.string.scale_chords)

        // The fragment comes from the layout set above, so setContentView must run first or this
        // lookup fails.
        val chordSuggester: ChordSuggester = supportFragmentManager.findFragmentById(R.id.suggester) as ChordSuggester
        chordSuggester.loadChords(this@ChordSuggesterActivity, finalScale)
    }
}
