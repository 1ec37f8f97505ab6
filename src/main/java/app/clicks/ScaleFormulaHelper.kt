package app.clicks

import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.services.FlashcardCard
import com.solnelin.pianocompanionengine.services.JsonUtil
import com.solnelin.pianocompanionengine.services.Semitone

object ScaleFormulaHelper {
    /** Semitone offsets of up to five in either direction. */
    val closeIntervals = listOf(-5, -4, -3, -2, 2, 3, 4, 5)

    val extendedIntervals = listOf(10, 11, 12, 13, 14, 15, 19, 22, 20, 21, 23, 17, 18)

    /** Returns the pitch classes (0..11) of a card's chord, or null if they can't be computed. */
    fun pitchClassesOf(note: FlashcardCard): Set<Int>? {
        val filter = AppContainer.chordFilter ?: return null
        // Root JSON that fails to parse gives null instead of throwing.
        val semitone = (try {
            JsonUtil.fromJson(Semitone::class.java, note.rootJson)
        } catch (e: Exception) {
            null
        }) ?: return null
        val chord = filter.getChordById(note.chordId) ?: return null
        val transposed = filter.transposeChord(note.inversion, chord, semitone) ?: return null
        // This folds any offset into 0..11, so -1 becomes 11 and 14 becomes 2; the set drops
        // octave duplicates.
        return transposed.notes.map { (it % 12 + 12) % 12 }.toSet()
    }

    /** Adds a card to the deck unless its key, pitch classes or label are already used. */
    fun addIfUnique(
        includedKeys: HashSet<String>,
        deckPitchClasses: HashSet<Set<Int>>,
        usedLabels: HashSet<String>,
        deck: ArrayList<FlashcardCard>,
        note: FlashcardCard
    ) {
        if (note.cacheKey() in includedKeys) return
        val pitches = pitchClassesOf(note) ?: return
        if (pitches in deckPitchClasses) return
        // add() both tests and records the label. Because it is the last check, a rejected card
        // leaves all three sets unchanged.
        if (!usedLabels.add(note.resolveLabel())) return
        deckPitchClasses.add(pitches)
        includedKeys.add(note.cacheKey())
        deck.add(note)
    }
}
