/*
 * Defines a fixed catalog of flashcard decks, each a list of chord-id and root pairs, and expands
 * them into cards by looking chords up in the app's chord database at call time. cardsForDeck
 * walks a deck's specs, resolves each chord, and makes one card per allowed inversion index. It
 * names each voicing and keeps only the first card per key. Each card stores a label snapshot,
 * while resolveName rebuilds the name from the database and falls back to that snapshot on any
 * failure. With no database loaded, cardsForDeck returns an empty list and resolveName returns the
 * stored label.
 */
package com.solnelin.pianocompanionengine.services

import com.solnelin.pianocompanionengine.AppContainer

/**
 * Curated locked-deck catalog. Decks are specifications, not stored card lists:
 * card content is re-derived against the live database so it can never go stale.
 */
object FlashcardCatalog {
    /**
     * Named chord ids come from ChordFinder; some decks below use literal ids instead.
     */
    private val qualities = ChordFinder.qualities

    /**
     * Static description of a deck. alwaysInversions forces every inversion on, and
     * supportsInversionsToggle decides whether the caller's includeInversions flag is honoured in
     * cardsForDeck. specs hold only chord and root; inversions are expanded later.
     */
    data class FlashcardDeck(
        val deckKey: String,
        val nameKey: String,
        val descKey: String,
        val isPro: Boolean,
        val supportsInversionsToggle: Boolean,
        val defaultInversionsOn: Boolean,
        val alwaysInversions: Boolean,
        val specs: List<CardSpec>
    )

    /**
     * One chord to quiz, as a database chord id plus a root. The id is looked up with chordById,
     * so an id missing from the database yields no cards rather than an error.
     */
    data class CardSpec(val chordId: Int, val root: Semitone)

    /**
     * A concrete quiz card. label is fixed when the card is built, so it can lag behind later
     * naming changes; use resolveName for display.
     */
    data class FlashcardCard(
        val deckKey: String,
        val chordId: Int,
        val rootJson: String,
        val inversion: Int,
        val label: String
    ) {
        /**
         * Recomputed on each access from chordId, rootJson and inversion only. deckKey and label
         * take no part, so the same chord, root and inversion in two decks share one key.
         */
        val cardKey: String get() = FlashcardsService.buildKey(chordId, rootJson, inversion)

        /** Language-aware name re-derived against the live database, falling back to
         * the stored label. */
        fun resolveName(): String {
            // Any of these cases returns the stored label instead of a fresh name: no database, an
            // unknown chord id, a root that parses to null, or a null voicing. Any exception
            // thrown along the way does the same.
            return try {
                val db = AppContainer.instance.chordDatabase
                val chord = db?.chordById(chordId)
                val root = JsonUtils.fromJson(rootJson, Semitone::class.java)
                if (db != null && chord != null && root != null) {
                    val voicing = db.invertedChord(chord, root, inversion)
                    if (voicing != null) FlashcardCard.label(voicing) else label
                } else label
            } catch (_: Exception) {
                label
            }
        }

        companion object {
            /**
             * Names a voiced chord by passing the current chord database and settings store, along
             * with the chord, to ChordNamer. cardsForDeck and resolveName both use it, so fresh
             * and stored labels come from the same namer.
             */
            fun label(chord: Chord): String {
                val services = AppContainer.instance
                return ChordSuggester2.ChordNamer.nameChord(
                    services.chordDatabase, services.settingsStore, chord
                )
            }
        }
    }

    /**
     * The twelve pitch classes from c upward, one spelling each as listed. Decks that cover all
     * keys map over this list, giving twelve specs per chord id.
     */
    private val allSemitones: List<Semitone> = Semitone.run {
        listOf(c, cSharp, d, eFlat, e, f, fSharp, g, aFlat, a, bFlat, b)
    }

    const val defaultCount = 8

    /**
     * One spec per root, in the order of roots. An empty roots list gives an empty deck section.
     */
    private fun specsForChord(chordId: Int, roots: List<Semitone>): List<CardSpec> =
        roots.map { CardSpec(chordId, it) }

    /** Transposes by [interval] semitones, keeping the accidental (sharp when none). */
    private fun transpose(s: Semitone, interval: Int): Semitone {
        // A root without an accidental is transposed with sharps. If Add returns null, the
        // original root is kept, so a failed step silently repeats the tonic.
        val acc = s.accidental ?: Accidental.Sharp
        return s.Add(interval, acc) ?: s
    }

    /** The seven diatonic chord spellings of a major key. */
    private fun diatonicChords(key: Semitone): List<CardSpec> = listOf(
        CardSpec(qualities.major, key),
        CardSpec(qualities.minor, transpose(key, 2)),
        CardSpec(qualities.minor, transpose(key, 4)),
        CardSpec(qualities.major, key.Add(5, key.accidental ?: Accidental.Flat) ?: key),
        CardSpec(qualities.major, transpose(key, 7)),
        CardSpec(qualities.minor, transpose(key, 9)),
        CardSpec(qualities.diminished, transpose(key, 11))
    )

    /** ii7–V7–Imaj7 in C, G, D, A, E, F. */
    private fun jazzVocabSpecs(): List<CardSpec> {
        val roots = Semitone.run { listOf(c, g, d, a, e, f) }
        val specs = mutableListOf<CardSpec>()
        for (tonic in roots) {
            val supertonic = transpose(tonic, 2)
            val fifth = transpose(tonic, 7)
            specs += CardSpec(qualities.minor7, supertonic)
            specs += CardSpec(qualities.dominant7, fifth)
            specs += CardSpec(qualities.major7, tonic)
        }
        return specs
    }

    /** The secondary dominants of C: V7/ii, V7/iii, V7/IV, V7/V, V7/vi. */
    private fun secondaryDominantSpecs(): List<CardSpec> = Semitone.run {
        // Fixed roots with no transposition, so these five specs do not depend on Add.
        listOf(
            CardSpec(qualities.dominant7, a),
            CardSpec(qualities.dominant7, b),
            CardSpec(qualities.dominant7, c),
            CardSpec(qualities.dominant7, d),
            CardSpec(qualities.dominant7, e)
        )
    }

    /**
     * Built once, when the object is first initialized, reading qualities from ChordFinder at that
     * time. deckKey values are all distinct, which findDeck relies on. The literal ids 14, 15, 17,
     * 18, 23, 104 and 105 are matched directly by chordById, so they must exist in the database or
     * those cards are skipped.
     */
    val decks: List<FlashcardDeck> = Semitone.run { listOf(
        FlashcardDeck(
            deckKey = "catalog:triads_basic_major",
            nameKey = "flashcards_deck_triads_basic_major",
            descKey = "flashcards_deck_triads_basic_major_desc",
            isPro = false, supportsInversionsToggle = false,
            defaultInversionsOn = false, alwaysInversions = false,
            specs = specsForChord(qualities.major, listOf(c, g, f))
        ),
        FlashcardDeck(
            deckKey = "catalog:triads_basic_minor",
            nameKey = "flashcards_deck_triads_basic_minor",
            descKey = "flashcards_deck_triads_basic_minor_desc",
            isPro = false, supportsInversionsToggle = false,
            defaultInversionsOn = false, alwaysInversions = false,
            specs = specsForChord(qualities.minor, listOf(a, e, d))
        ),
        FlashcardDeck(
            deckKey = "catalog:triads_all_12",
            nameKey = "flashcards_deck_triads_all_12",
            descKey = "flashcards_deck_triads_all_12_desc",
            isPro = true, supportsInversionsToggle = true,
            defaultInversionsOn = true, alwaysInversions = false,
            specs = specsForChord(qualities.major, allSemitones) + specsForChord(qualities.minor, allSemitones)
        ),
        FlashcardDeck(
            deckKey = "catalog:dom_7",
            nameKey = "flashcards_deck_dom_7",
            descKey = "flashcards_deck_dom_7_desc",
            isPro = true, supportsInversionsToggle = true,
            defaultInversionsOn = false, alwaysInversions = false,
            specs = specsForChord(qualities.dominant7, allSemitones)
        ),
        FlashcardDeck(
            deckKey = "catalog:maj_min_7",
            nameKey = "flashcards_deck_maj_min_7",
            descKey = "flashcards_deck_maj_min_7_desc",
            isPro = true, supportsInversionsToggle = true,
            defaultInversionsOn = false, alwaysInversions = false,
            specs = specsForChord(qualities.major7, allSemitones) + specsForChord(qualities.minor7, allSemitones)
        ),
        FlashcardDeck(
            deckKey = "catalog:dim_aug",
            nameKey = "flashcards_deck_dim_aug",
            descKey = "flashcards_deck_dim_aug_desc",
            isPro = true, supportsInversionsToggle = false,
            defaultInversionsOn = false, alwaysInversions = false,
            specs = specsForChord(qualities.diminished, allSemitones) + specsForChord(qualities.augmented, allSemitones)
        ),
        FlashcardDeck(
            deckKey = "catalog:inversion_drill",
            nameKey = "flashcards_deck_inversion_drill",
            descKey = "flashcards_deck_inversion_drill_desc",
            isPro = true, supportsInversionsToggle = false,
            defaultInversionsOn = true, alwaysInversions = true,
            specs = specsForChord(qualities.major, listOf(c, f, g))
        ),
        FlashcardDeck(
            deckKey = "catalog:jazz_vocab",
            nameKey = "flashcards_deck_jazz_vocab",
            descKey = "flashcards_deck_jazz_vocab_desc",
            isPro = true, supportsInversionsToggle = false,
            defaultInversionsOn = false, alwaysInversions = false,
            specs = jazzVocabSpecs()
        ),
        FlashcardDeck(
            deckKey = "catalog:sus_chords",
            nameKey = "flashcards_deck_sus_chords",
            descKey = "flashcards_deck_sus_chords_desc",
            isPro = true, supportsInversionsToggle = false,
            defaultInversionsOn = false, alwaysInversions = false,
            specs = specsForChord(14, allSemitones) + specsForChord(15, allSemitones)
        ),
        FlashcardDeck(
            deckKey = "catalog:sixths",
            nameKey = "flashcards_deck_sixths",
            descKey = "flashcards_deck_sixths_desc",
            isPro = true, supportsInversionsToggle = false,
            defaultInversionsOn = false, alwaysInversions = false,
            specs = specsForChord(17, allSemitones) + specsForChord(18, allSemitones)
        ),
        FlashcardDeck(
            deckKey = "catalog:min_maj_7",
            nameKey = "flashcards_deck_min_maj_7",
            descKey = "flashcards_deck_min_maj_7_desc",
            isPro = true, supportsInversionsToggle = false,
            defaultInversionsOn = false, alwaysInversions = false,
            specs = specsForChord(23, allSemitones)
        ),
        FlashcardDeck(
            deckKey = "catalog:add9",
            nameKey = "flashcards_deck_add9",
            descKey = "flashcards_deck_add9_desc",
            isPro = true, supportsInversionsToggle = false,
            defaultInversionsOn = false, alwaysInversions = false,
            specs = specsForChord(104, allSemitones) + specsForChord(105, allSemitones)
        ),
        FlashcardDeck(
            deckKey = "catalog:dim_7",
            nameKey = "flashcards_deck_dim_7",
            descKey = "flashcards_deck_dim_7_desc",
            isPro = true, supportsInversionsToggle = false,
            defaultInversionsOn = false, alwaysInversions = false,
            specs = specsForChord(qualities.diminished7, allSemitones)
        ),
        FlashcardDeck(
            deckKey = "catalog:diatonic_c",
            nameKey = "flashcards_deck_diatonic_c",
            descKey = "flashcards_deck_diatonic_c_desc",
            isPro = true, supportsInversionsToggle = false,
            defaultInversionsOn = false, alwaysInversions = false,
            specs = diatonicChords(c)
        ),
        FlashcardDeck(
            deckKey = "catalog:diatonic_g",
            nameKey = "flashcards_deck_diatonic_g",
            descKey = "flashcards_deck_diatonic_g_desc",
            isPro = true, supportsInversionsToggle = false,
            defaultInversionsOn = false, alwaysInversions = false,
            specs = diatonicChords(g)
        ),
        FlashcardDeck(
            deckKey = "catalog:diatonic_f",
            nameKey = "flashcards_deck_diatonic_f",
            descKey = "flashcards_deck_diatonic_f_desc",
            isPro = true, supportsInversionsToggle = false,
            defaultInversionsOn = false, alwaysInversions = false,
            specs = diatonicChords(f)
        ),
        FlashcardDeck(
            deckKey = "catalog:diatonic_d",
            nameKey = "flashcards_deck_diatonic_d",
            descKey = "flashcards_deck_diatonic_d_desc",
            isPro = true, supportsInversionsToggle = false,
            defaultInversionsOn = false, alwaysInversions = false,
            specs = diatonicChords(d)
        ),
        FlashcardDeck(
            deckKey = "catalog:secondary_dominants_c",
            nameKey = "flashcards_deck_secondary_dominants_c",
            descKey = "flashcards_deck_secondary_dominants_c_desc",
            isPro = true, supportsInversionsToggle = false,
            defaultInversionsOn = false, alwaysInversions = false,
            specs = secondaryDominantSpecs()
        )
    ) }

    /** Enumerates a deck's cards against the live database, deduplicated by card key. */
    fun cardsForDeck(deck: FlashcardDeck, includeInversions: Boolean): List<FlashcardCard> {
        // Without a database no chord can be resolved, so the deck is empty rather than partial.
        val db = AppContainer.instance.chordDatabase ?: return emptyList()
        // The toggle applies only when the deck supports it. For triads_all_12, includeInversions
        // true gives false || (true && true) = true. For triads_basic_major the flag is ignored
        // and only index 0 is used. inversion_drill is always true.
        val voicings = deck.alwaysInversions || (deck.supportsInversionsToggle && includeInversions)
        // Insertion order is kept, so the cards come out in spec order, then in inversion order
        // within each spec.
        val cards = LinkedHashMap<String, FlashcardCard>()

        for (spec in deck.specs) {
            val chord = db.chordById(spec.chordId) ?: continue
            // Indexes run from 0 to maxIndex inclusive. A chord with maxIndex 2 yields up to three
            // cards, and without voicings only root position 0 is tried.
            val maxIdx = if (voicings) chord.maxIndex else 0
            for (index in 0..maxIdx) {
                // A null voicing skips just that index, so one spec can yield fewer cards than
                // maxIndex + 1.
                val voiced = db.invertedChord(chord, spec.root, index) ?: continue
                val card = FlashcardCard(
                    deckKey = deck.deckKey,
                    chordId = spec.chordId,
                    rootJson = JsonUtils.toJson(spec.root)!!,
                    inversion = index,
                    label = FlashcardCard.label(voiced)
                )
                // Duplicate keys keep the first card, so repeated chord and root pairs within a
                // deck collapse to one card per inversion.
                if (card.cardKey !in cards) cards[card.cardKey] = card
            }
        }
        return cards.values.toList()
    }

    /**
     * Linear scan over the catalog that returns null for an unknown key. Because keys are unique,
     * the first match is the only one.
     */
    fun findDeck(deckKey: String): FlashcardDeck? = decks.firstOrNull { it.deckKey == deckKey }
}
