package practice

import android.content.Context
import android.util.Log
import app.core.ChordProgressionBuilder
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.services.ChordSuggester2

/** Names the chords of a practice song, for the chord labels over the falling notes. */
object ChordDetector {
    /**
     * Runs off the main thread. A failure in building the progression is logged and gives an
     * empty list, so the screen is still updated.
     */
    fun detect(context: Context, song: PracticeSong): List<CandidateTiming> =
        runCatching {
            ChordProgressionBuilder.buildChordProgression(
                song,
                ChordSuggester2.getInstance(AppContainer.chordFilter, AppContainer.chordBuilder)
            )
        }
            .onFailure { Log.w("Practice", "chord detection failed", it) }
            .getOrDefault(emptyList())
}
