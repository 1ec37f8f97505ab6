package onboarding

import android.util.Log
import app.onboarding.ChordSymbols
import com.solnelin.pianocompanionengine.AppContainer

import com.solnelin.pianocompanionengine.PianoView

/** Short played figures for the onboarding demos. */
object PianoFigures {

    /** Delay between two chords of a figure. */
    private const val STEP_MS = 700L

    /**
     * Sets the key with a I–IV–V–I cadence in C, then shows and plays [symbol] on [piano].
     * Symbols that do not parse are left out.
     */
    fun playTonalCadenceThenChord(piano: PianoView, symbol: String) {
        val finder = AppContainer.instance.chordFinder ?: return
        val chords = (listOf("C", "F", "G", "C") + symbol).mapNotNull { ChordSymbols.parseChord(finder, it) }
        chords.forEachIndexed { i, chord ->
            piano.postDelayed({
                piano.applyChordData(chord, null)
                try {
                    AppContainer.notifier?.playNotes(chord.notes, 4, true, 1)
                } catch (t: Throwable) {
                    Log.w("PianoFigures", "play failed: ${t.message}")
                }
            }, i * STEP_MS)
        }
    }
}
