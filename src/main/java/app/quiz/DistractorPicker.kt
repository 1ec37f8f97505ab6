package app.quiz

import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.ChordLibrary
import com.solnelin.pianocompanionengine.services.FlashcardCatalog.FlashcardCard
import com.solnelin.pianocompanionengine.services.JsonUtils
import com.solnelin.pianocompanionengine.services.Semitone
import kotlin.random.Random

/**
 * Picks 3 plausible wrong choices for a flashcard quiz.
 *
 * A candidate is skipped when its card key, its set of pitch classes or its name
 * matches the correct card or a choice already taken.
 */
internal object DistractorPicker {

    /**
     * Zero and whole octaves are left out, since a shift of 0 or 12 gives back the correct chord's
     * pitch classes.
     */
    private val transpositionOffsets = listOf(-5, -4, -3, -2, 2, 3, 4, 5)

    /**
     * Chord types tried as same-size alternatives on the correct card's root.
     */
    private val chordIds: List<Int> = listOf(
        ChordLibrary.majorTriadId(),
        ChordLibrary.minorTriadId(),
        ChordLibrary.dominantSeventhId(),
        ChordLibrary.diminishedTriadId(),
        14,
        15,
        ChordLibrary.halfDiminishedId(),
        ChordLibrary.majorSeventhId(),
        ChordLibrary.minorSeventhId(),
        ChordLibrary.augmentedId(),
        23,
        17,
        18
    )

    private fun pitchClasses(correct: FlashcardCard): Set<Int>? {
        val db = AppContainer.getInstance().chordDatabase ?: return null
        val root = parseSemitone(correct.rootJson) ?: return null
        val chord = db.chordById(correct.chordId) ?: return null
        val voiced = db.voicedChord(chord, root, correct.inversion) ?: return null
        // Folds each formula value into 0..11, also for negatives: -1 becomes 11 and 14 becomes 2,
        // so inversions and octaves of one chord give the same set.
        return voiced.formula.map { ((it % 12) + 12) % 12 }.toSet()
    }

    /** Every root with the same chord, in root position. */
    private fun allRootVariants(correct: FlashcardCard, random: Random): List<FlashcardCard> {
        val db = AppContainer.getInstance().chordDatabase ?: return emptyList()
        val chord = db.chordById(correct.chordId) ?: return emptyList()
        return Semitone.all().toList().shuffled(random).mapNotNull { root ->
            val voiced = db.voicedChord(chord, root, 0) ?: return@mapNotNull null
            FlashcardCard(
                deckKey = correct.deckKey,
                chordId = correct.chordId,
                rootJson = JsonUtils.toJson(root),
                inversion = 0,
                displayName = FlashcardCard.labeler.format(voiced)
            )
        }
    }

    /**
     * The same chord moved a few semitones up or down, keeping the inversion
     * as far as the chord allows.
     */
    private fun intervalVariants(correct: FlashcardCard, random: Random): List<FlashcardCard> {
        val db = AppContainer.getInstance().chordDatabase ?: return emptyList()
        val root = parseSemitone(correct.rootJson) ?: return emptyList()
        val chord = db.chordById(correct.chordId) ?: return emptyList()
        val out = ArrayList<FlashcardCard>()
        for (offset in transpositionOffsets.shuffled(random)) {
            // A root with no accidental is spelled with sharps when moved.
            val newRoot = root.Add(offset, root.accidental ?: Accidental.Sharp) ?: continue
            // The inversion is clamped to the chord's highest index, so a chord with fewer notes
            // still gets a valid voicing.
            val inversion = correct.inversion.coerceAtMost(chord.maxIndex)
            val voiced = db.voicedChord(chord, newRoot, inversion) ?: continue
            out += FlashcardCard(
                deckKey = correct.deckKey,
                chordId = correct.chordId,
                rootJson = JsonUtils.toJson(newRoot),
                inversion = inversion,
                displayName = FlashcardCard.labeler.format(voiced)
            )
        }
        return out
    }

    private fun parseSemitone(json: String): Semitone? =
        try {
            // Malformed JSON returns null instead of throwing, so the callers skip that card.
            JsonUtils.fromJson(json, Semitone::class.java) as Semitone?
        } catch (e: Exception) {
            null
        }

    /** Other chord types with as many notes as the correct chord, on the same root in root position. */
    private fun sameSizeChords(correct: FlashcardCard, random: Random): List<FlashcardCard> {
        val db = AppContainer.getInstance().chordDatabase ?: return emptyList()
        val root = parseSemitone(correct.rootJson) ?: return emptyList()
        val chord = db.chordById(correct.chordId) ?: return emptyList()
        val size = chord.formula.size
        val out = ArrayList<FlashcardCard>()
        // The correct chord type is removed first, so only other chord types on the same root
        // remain.
        for (id in chordIds.filter { it != correct.chordId }.shuffled(random)) {
            val other = db.chordById(id)
            // Only chords with the same note count are kept; a triad is never offered against a
            // seventh chord.
            if (other == null || other.formula.size != size) continue
            val voiced = db.voicedChord(other, root, 0) ?: continue
            out += FlashcardCard(
                deckKey = correct.deckKey,
                chordId = id,
                rootJson = correct.rootJson,
                inversion = 0,
                displayName = FlashcardCard.labeler.format(voiced)
            )
        }
        return out
    }

    /**
     * @param pool extra cards to draw distractors from
     */
    fun pickChoices(
        correct: FlashcardCard,
        pool: List<FlashcardCard>,
        random: Random = Random.Default
    ): List<FlashcardCard> {
        // The correct card is seeded into all three sets, so no choice can share its key, its
        // pitch classes or its name.
        val seenKeys = HashSet<String>().apply { add(correct.cardKey) }
        val seenPitchClasses = HashSet<Set<Int>>().apply {
            pitchClasses(correct)?.let { add(it) }
        }
        val seenNames = HashSet<String>().apply { add(correct.resolveName()) }
        val out = ArrayList<FlashcardCard>(3)

        fun tryUse(card: FlashcardCard): Boolean {
            if (card.cardKey in seenKeys) return false
            // A card whose pitch classes cannot be worked out is never offered, since it could not
            // be checked against the others.
            val pcs = pitchClasses(card) ?: return false
            if (pcs in seenPitchClasses) return false
            // Names are added here before the remaining checks pass, which is safe only because
            // every earlier check has already returned; adding the name is the last test that can
            // reject.
            if (!seenNames.add(card.resolveName())) return false
            seenPitchClasses.add(pcs)
            seenKeys.add(card.cardKey)
            out += card
            return true
        }

        // 1. Other chords of the same size on the same root
        for (card in sameSizeChords(correct, random)) {
            // Each stage stops at 3 choices; later stages run only while fewer than 3 have been
            // taken.
            if (out.size >= 3) break
            tryUse(card)
        }

        // 2. The same chord on a nearby root
        if (out.size < 3) {
            for (card in intervalVariants(correct, random)) {
                if (out.size >= 3) break
                tryUse(card)
            }
        }

        // 3. Cards from the given pool
        if (out.size < 3) {
            val shuffledPool = pool.shuffled(random)
            for (card in shuffledPool) {
                if (out.size >= 3) break
                tryUse(card)
            }
        }

        // 4. Last resort: other root positions of the same chord
        if (out.size < 3) {
            for (card in allRootVariants(correct, random)) {
                if (out.size >= 3) break
                tryUse(card)
            }
        }

        // May hold fewer than 3 cards when every source runs out of distinct candidates.
        return out
    }
}
