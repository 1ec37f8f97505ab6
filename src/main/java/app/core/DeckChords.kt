package app.core

import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.services.ChordUtils
import com.solnelin.pianocompanionengine.services.FlashcardCard
import com.solnelin.pianocompanionengine.services.FlashcardDeckCatalog
import com.solnelin.pianocompanionengine.services.ScaleCatalog
import com.solnelin.pianocompanionengine.userlibrary.Library

/**
 * Helpers for resolving a deck key into the concrete list of flashcard
 * cards on offer.
 */
object DeckChords {

    /** Deck key for a user library; [chordsForDeck] parses it back to
     *  look up the same chord set. */
    fun libraryDeckKey(library: Library): String = "lib:${library.id}"

    /**
     * Returns the cards offered by [deckKey], or empty if unknown/empty.
     *
     * Library chords that carry a scale are skipped; inversions are clamped
     * to the range of the base chord.
     */
    fun chordsForDeck(context: BaseActivity, deckKey: String, withScale: Boolean): List<FlashcardCard> {
        val builtin = FlashcardDeckCatalog.findDeck(deckKey)
        // A built-in deck always wins over a "lib:" key.
        if (builtin != null) return FlashcardDeckCatalog.buildCards(builtin, withScale)

        if (!deckKey.startsWith("lib:")) return emptyList()
        // A non-numeric library id yields an empty list rather than an error.
        val libId = deckKey.substringAfter("lib:").toIntOrNull() ?: return emptyList()
        val library = UserLibraryStore.getLibraries(context.applicationContext).getLibraryById(libId) ?: return emptyList()
        val filter = AppContainer.chordFilter ?: return emptyList()
        val byKey = LinkedHashMap<String, FlashcardCard>()
        for (link in library.chords ?: emptyArray()) {
            // Library chords that carry a scale are never offered as cards.
            if (link.isHasScale) continue
            val baseId = link.chordId
            // Chord ids of zero or below are skipped.
            if (baseId <= 0) continue
            val base = filter.getChordById(baseId) ?: continue
            val target = link.semitone ?: continue
            // Out-of-range stored inversions are clamped to the base chord's valid indices.
            val inversion = link.inversion.coerceIn(0, base.highestIndex)
            val voiced = filter.transposeChord(inversion, base, target) ?: continue
            val rootJson = ScaleCatalog.toJson(target)
            val displayName = ChordUtils.getChordDisplayName(AppContainer.chordFilter, AppContainer.chordBuilder, voiced)
            val card = FlashcardCard(deckKey, baseId, rootJson, inversion, displayName)
            // Cards are deduplicated by cacheKey and the first one is kept. LinkedHashMap keeps
            // them in library order.
            if (!byKey.containsKey(card.cacheKey())) byKey[card.cacheKey()] = card
        }
        return byKey.values.toList()
    }
}
