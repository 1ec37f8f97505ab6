/*
 * The bass pitch class comes from an explicit bass semitone or, for an inverted chord, from the
 * formula's first value. A label is built only when that bass differs from the root and the chord
 * can be found, transposed and named.
 */
package com.solnelin.pianocompanionengine.sequencer

import com.solnelin.pianocompanionengine.services.ChordFinder
import com.solnelin.pianocompanionengine.services.ChordSuggester2
import com.solnelin.pianocompanionengine.services.ChordUtils
import com.solnelin.pianocompanionengine.services.ScaleService

/** Slash label for a track chord whose bass note differs from its root, or null. */
object TrackChordTitle {

    // Maps any semitone offset into 0..11.
    private fun pitchClass(semitoneValue: Int): Int =
        ((semitoneValue % 12) + 12) % 12

    @JvmStatic
    fun slash(
        chord: TrackItemChord?,
        chordFilter: ChordFinder?,
        scaleBuilder: ScaleService?
    ): String? {
        // A chordId below 1 counts as no chord.
        if (chord == null || chordFilter == null || chord.chordId < 1) return null
        val rootSemitone = chord.semitone ?: return null
        val bassSemi = chord.bassSemitone
        val formula = chord.formula
        val topPc = formula?.firstOrNull()?.let { pitchClass(it) }
        // An explicit bass takes priority over the inversion. With neither, there is no label. For
        // example, bass value 16 gives pitch class 4, and a root with value 4 also gives 4, so the
        // check below returns null.
        val bassPitchClass = when {
            bassSemi != null -> pitchClass(bassSemi.value)
            chord.inversion > 0 -> topPc ?: return null
            else -> return null
        }
        if (bassPitchClass == pitchClass(rootSemitone.value)) return null
        val root = chordFilter.getChordById(chord.chordId) ?: return null
        val item = chordFilter.transposeChord(0, root, rootSemitone) ?: return null
        // When no inversion name is found, the bass semitone's name is used instead. With only an
        // inversion and no name found, the result is null.
        val expr = ChordUtils.findInversionName(
            chordFilter, scaleBuilder, item, bassPitchClass
        ) ?: bassSemi?.name ?: return null
        val label = ChordUtils.chordLabel(item, null, expr)
            .replace(Regex("<[^>]+>"), "")
        return label.takeIf { it.isNotEmpty() }
    }
}
