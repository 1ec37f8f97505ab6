/*
 * Maps user libraries to flashcard deck keys of the form lib:<id> and back, and builds the cards
 * for any deck key. Preset decks from the catalog take precedence. Otherwise the key is parsed to
 * a library id, the library is loaded, and each of its chord entries is voiced through the chord
 * database into a card. countLibraryCards runs that same build just to count the result.
 */
package app.quiz

import android.content.Context
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.services.FlashcardCatalog
import com.solnelin.pianocompanionengine.services.FlashcardCatalog.FlashcardCard
import com.solnelin.pianocompanionengine.services.FlashcardCatalog.FlashcardDeck
import com.solnelin.pianocompanionengine.services.JsonUtils
import com.solnelin.pianocompanionengine.userlibrary.Library
import com.solnelin.pianocompanionengine.userlibrary.LibraryChord
import library.LibraryManager

internal object LibraryDeck {
    fun libraryDeckKey(library: Library): String = "lib:${library.id}"

    fun isLibraryKey(deckKey: String): Boolean = deckKey.startsWith("lib:")

    /**
     * For example, lib:12 gives 12, while lib:abc or a key without the prefix gives null.
     */
    fun parseLibraryId(deckKey: String): Int? {
        if (!isLibraryKey(deckKey)) return null
        return deckKey.removePrefix("lib:").toIntOrNull()
    }

    /** Looks up a preset deck by its key. */
    fun findDeck(deckKey: String): FlashcardDeck? =
        FlashcardCatalog.findDeck(deckKey)

    fun findLibrary(context: Context, deckKey: String): Library? {
        val id = parseLibraryId(deckKey) ?: return null
        // The manager is obtained with the application context rather than the caller's context.
        return LibraryManager.getInstance(context.applicationContext).getLibrary(id)
    }

    /**
     * Flashcards for a preset deck or, failing that, for a user library. [withInversions]
     * only applies to preset decks; library chords keep their stored inversion, clamped
     * to the chord's range. Scale entries are skipped.
     */
    fun cardsForDeck(context: Context, deckKey: String, withInversions: Boolean): List<FlashcardCard> {
        // A key found in the preset catalog is never looked up as a library.
        findDeck(deckKey)?.let { return FlashcardCatalog.cardsForDeck(it, withInversions) }

        val library = findLibrary(context, deckKey) ?: return emptyList()
        // Without a chord database no library card can be voiced, so the deck is empty.
        val db = AppContainer.getInstance().chordDatabase ?: return emptyList()
        // Keyed by cardKey, so entries that produce the same card appear once, in library order,
        // with the first one kept.
        val seen = LinkedHashMap<String, FlashcardCard>()

        val chords: Array<LibraryChord> = library.chords ?: emptyArray()
        for (lc in chords) {
            if (lc.isHasScale) continue
            val chordId = lc.chordId
            // Entries whose chord id is 0 or negative are skipped before any database lookup.
            if (chordId <= 0) continue
            val chord = db.chordById(chordId) ?: continue
            val root = lc.semitone ?: continue
            val maxInv = chord.maxIndex
            // A stored inversion of 5 on a chord whose maxIndex is 2 becomes 2, and a negative one
            // becomes 0.
            val inversion = lc.inversion.coerceIn(0, maxInv)
            val voiced = db.voicedChord(chord, root, inversion) ?: continue
            val card = FlashcardCard(
                deckKey = deckKey,
                chordId = chordId,
                rootJson = JsonUtils.toJson(root),
                inversion = inversion,
                displayName = FlashcardCard.labeler.format(voiced)
            )
            seen.putIfAbsent(card.cardKey, card)
        }
        return seen.values.toList()
    }

    /**
     * The withInversions flag is false here, but it only matters if the key also names a preset
     * deck.
     */
    fun countLibraryCards(context: Context, library: Library): Int =
        cardsForDeck(context, libraryDeckKey(library), false).size
}
