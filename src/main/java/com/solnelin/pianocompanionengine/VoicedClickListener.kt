/*
 * Plays the given voiced chord on its owning chords view when the view is tapped; every kind value
 * does the same thing.
 */
package com.solnelin.pianocompanionengine

import android.view.View
import com.solnelin.pianocompanionengine.services.VoicedChord

class VoicedClickListener(
    private val owner: CompanionChordsView,
    private val voiced: VoicedChord,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> owner.playChord(voiced)
            else -> owner.playChord(voiced)
        }
    }
}
