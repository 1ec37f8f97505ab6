/*
 * Defines a fixed catalog of flashcard decks and turns a chosen deck into concrete cards. Each
 * deck carries a key, two further string keys, inversion flags and a list of CardSpec pairs of a
 * chord id and a root. The private helpers withChordId, diatonicChords and transpose build those
 * spec lists. findDeck looks a deck up by key. buildCards then resolves each spec through
 * AppContainer.chordFilter, expands inversions when the deck's flags allow it, and removes
 * duplicate cards while keeping their first-seen order.
 */
package com.solnelin.pianocompanionengine.services

import com.solnelin.pianocompanionengine.AppContainer

object FlashcardDeckCatalog {
    /**
     * Holds the twelve roots in ascending semitone order from C. Any deck built from
     * chromatic.withChordId(n) gets 12 specs for that id, in this order, and buildCards keeps that
     * order in the cards it returns.
     */
    val chromatic: List<Semitone> = listOf(
        Semitone.C, Semitone.CSharp, Semitone.D, Semitone.EFlat,
        Semitone.E, Semitone.F, Semitone.FSharp, Semitone.G,
        Semitone.AFlat, Semitone.A, Semitone.BFlat, Semitone.B
    )

    /**
     * The list order is the catalog order. findDeck returns the first deck whose key matches, and
     * all keys shown here are distinct. A deck built from two chromatic lists, such as sus_chords,
     * holds 24 specs: all 12 roots for the first id, then all 12 for the second.
     */
    val decks: List<FlashcardDeck> = listOf(
            FlashcardDeck(
                    "catalog:triads_basic_major",
                    "flashcards_deck_triads_basic_major",
                    "flashcards_deck_triads_basic_major_desc",
                    isPro = false, alwaysInversions = false, supportsInversionsToggle = false,
                    defaultInversionsOn = false,
                    specs = listOf(Semitone.C, Semitone.G, Semitone.F).withChordId(10)
            ),
            FlashcardDeck(
                "catalog:triads_basic_minor",
                "flashcards_deck_triads_basic_minor",
                "flashcards_deck_triads_basic_minor_desc",
                isPro = false, alwaysInversions = false, supportsInversionsToggle = false,
                defaultInversionsOn = false,
                specs = listOf(Semitone.A, Semitone.E, Semitone.D).withChordId(11)
            ),
            FlashcardDeck(
                "catalog:triads_all_12",
                "flashcards_deck_triads_all_12",
                "flashcards_deck_triads_all_12_desc",
                isPro = true, alwaysInversions = false, supportsInversionsToggle = true,
                defaultInversionsOn = true,
                specs = chromatic.withChordId(10) + chromatic.withChordId(11)
            ),
            FlashcardDeck(
                "catalog:dom_7",
                "flashcards_deck_dom_7",
                "flashcards_deck_dom_7_desc",
                isPro = true, alwaysInversions = false, supportsInversionsToggle = true,
                defaultInversionsOn = false,
                specs = chromatic.withChordId(19)
            ),
            FlashcardDeck(
                "catalog:maj_min_7",
                "flashcards_deck_maj_min_7",
                "flashcards_deck_maj_min_7_desc",
                isPro = true, alwaysInversions = false, supportsInversionsToggle = true,
                defaultInversionsOn = false,
                specs = chromatic.withChordId(22) + chromatic.withChordId(20)
            ),
            FlashcardDeck(
                "catalog:dim_aug",
                "flashcards_deck_dim_aug",
                "flashcards_deck_dim_aug_desc",
                isPro = true, alwaysInversions = false, supportsInversionsToggle = false,
                defaultInversionsOn = false,
                specs = chromatic.withChordId(12) + chromatic.withChordId(13)
            ),
            FlashcardDeck(
                "catalog:inversion_drill",
                "flashcards_deck_inversion_drill",
                "flashcards_deck_inversion_drill_desc",
                isPro = true, alwaysInversions = true, supportsInversionsToggle = false,
                defaultInversionsOn = true,
                specs = listOf(Semitone.C, Semitone.F, Semitone.G).withChordId(10)
            ),
            FlashcardDeck(
                "catalog:jazz_vocab",
                "flashcards_deck_jazz_vocab",
                "flashcards_deck_jazz_vocab_desc",
                isPro = true, alwaysInversions = false, supportsInversionsToggle = false,
                defaultInversionsOn = false,
                specs = run {
                    // Builds 18 specs, three per base root, in the order id 20, id 19, id 22.
                    val specs = mutableListOf<CardSpec>()
                    val base = listOf(Semitone.C, Semitone.G, Semitone.D, Semitone.A, Semitone.E, Semitone.F)
                    // For base root C this adds (20, C+2), (19, C+7) and (22, C), where +n means n
                    // semitones up through transpose.
                    base.forEach { type ->
                        // ii7
                        specs.add(CardSpec(20, transpose(2, type)))
                        // V7
                        specs.add(CardSpec(19, transpose(7, type)))
                        // Imaj7
                        specs.add(CardSpec(22, type))
                    }
                    // The run block's last expression becomes the deck's specs list.
                    specs
                }
            ),
            FlashcardDeck(
                "catalog:sus_chords",
                "flashcards_deck_sus_chords",
                "flashcards_deck_sus_chords_desc",
                isPro = true, alwaysInversions = false, supportsInversionsToggle = false,
                defaultInversionsOn = false,
                specs = chromatic.withChordId(14) + chromatic.withChordId(15)
            ),
            FlashcardDeck(
                "catalog:sixths",
                "flashcards_deck_sixths",
                "flashcards_deck_sixths_desc",
                isPro = true, alwaysInversions = false, supportsInversionsToggle = false,
                defaultInversionsOn = false,
                specs = chromatic.withChordId(17) + chromatic.withChordId(18)
            ),
            FlashcardDeck(
                "catalog:min_maj_7",
                "flashcards_deck_min_maj_7",
                "flashcards_deck_min_maj_7_desc",
                isPro = true, alwaysInversions = false, supportsInversionsToggle = false,
                defaultInversionsOn = false,
                specs = chromatic.withChordId(23)
            ),
            FlashcardDeck(
                "catalog:add9",
                "flashcards_deck_add9",
                "flashcards_deck_add9_desc",
                isPro = true, alwaysInversions = false, supportsInversionsToggle = false,
                defaultInversionsOn = false,
                specs = chromatic.withChordId(104) + chromatic.withChordId(105)
            ),
            FlashcardDeck(
                "catalog:dim_7",
                "flashcards_deck_dim_7",
                "flashcards_deck_dim_7_desc",
                isPro = true, alwaysInversions = false, supportsInversionsToggle = false,
                defaultInversionsOn = false,
                specs = chromatic.withChordId(21)
            ),
            FlashcardDeck(
                "catalog:diatonic_c",
                "flashcards_deck_diatonic_c",
                "flashcards_deck_diatonic_c_desc",
                isPro = true, alwaysInversions = false, supportsInversionsToggle = false,
                defaultInversionsOn = false,
                specs = diatonicChords(Semitone.C)
            ),
            FlashcardDeck(
                "catalog:diatonic_g",
                "flashcards_deck_diatonic_g",
                "flashcards_deck_diatonic_g_desc",
                isPro = true, alwaysInversions = false, supportsInversionsToggle = false,
                defaultInversionsOn = false,
                specs = diatonicChords(Semitone.G)
            ),
            FlashcardDeck(
                "catalog:diatonic_f",
                "flashcards_deck_diatonic_f",
                "flashcards_deck_diatonic_f_desc",
                isPro = true, alwaysInversions = false, supportsInversionsToggle = false,
                defaultInversionsOn = false,
                specs = diatonicChords(Semitone.F)
            ),
            FlashcardDeck(
                "catalog:diatonic_d",
                "flashcards_deck_diatonic_d",
                "flashcards_deck_diatonic_d_desc",
                isPro = true, alwaysInversions = false, supportsInversionsToggle = false,
                defaultInversionsOn = false,
                specs = diatonicChords(Semitone.D)
            ),
            FlashcardDeck(
                "catalog:secondary_dominants_c",
                "flashcards_deck_secondary_dominants_c",
                "flashcards_deck_secondary_dominants_c_desc",
                isPro = true, alwaysInversions = false, supportsInversionsToggle = false,
                defaultInversionsOn = false,
                specs = listOf(
                    CardSpec(19, Semitone.A),
                    CardSpec(19, Semitone.B),
                    CardSpec(19, Semitone.C),
                    CardSpec(19, Semitone.D),
                    CardSpec(19, Semitone.E),
                )
            )
    )

    /**
     * Scans decks linearly and returns null when no deck has exactly this key.
     */
    fun findDeck(deckKey: String): FlashcardDeck? = decks.firstOrNull { it.deckKey == deckKey }

    /**
     * Builds the deck's cards, keeping the first card for each cache key.
     * Inversions are included when the deck always uses them, or when it
     * supports the toggle and [includeInversions] is set.
     */
    fun buildCards(deck: FlashcardDeck, includeInversions: Boolean): List<FlashcardCard> {
        // Without a chord filter the method returns no cards instead of failing.
        val finder = AppContainer.chordFilter ?: return emptyList()
        // alwaysInversions wins over everything else. A deck without the toggle ignores
        // includeInversions. For example, dom_7 with includeInversions true expands inversions,
        // while dim_aug with the same argument does not.
        val inversions = deck.alwaysInversions || (deck.supportsInversionsToggle && includeInversions)
        // LinkedHashMap keeps insertion order, so the result follows spec order and then inversion
        // order.
        val unique = LinkedHashMap<String, FlashcardCard>()
        deck.specs.forEach { spec ->
            val chordId = spec.chordId
            val type = spec.root
            // A chord id the filter does not know is skipped without error, so that spec yields no
            // cards.
            val baseChord = finder.getChordById(chordId) ?: return@forEach
            // The range 0..maxInv is inclusive, so highestIndex 2 yields inversion indexes 0, 1
            // and 2. Without inversions only index 0 is tried.
            val maxInv = if (inversions) baseChord.highestIndex else 0
            (0..maxInv).forEach { inv ->
                val inverted = finder.transposeChord(inv, baseChord, type) ?: return@forEach
                // The card stores the root serialized to JSON. The !! makes a null result from
                // toJson throw a NullPointerException.
                val json = JsonUtil.toJson(type)!!
                // The name is taken from the transposed and inverted chord, not from the base
                // chord.
                val name = ChordUtils.getChordDisplayName(finder, AppContainer.chordBuilder, inverted)
                // The card records the deck key, chord id, root JSON, inversion index and display
                // name.
                val card = FlashcardCard(deck.deckKey, chordId, json, inv, name)
                // When two cards share a cache key, the one reached first is kept and later ones
                // are dropped.
                if (!unique.containsKey(card.cacheKey())) {
                    unique[card.cacheKey()] = card
                }
            }
        }
        // Returns a new list copied from the map's values, in first-seen order.
        return unique.values.toList()
    }

    /**
     * Returns seven specs whose roots lie 0, 2, 4, 5, 7, 9 and 11 semitones above the tonic, with
     * chord ids 10, 11, 11, 10, 10, 11 and 12 in that order. For tonic D, for example, the second
     * spec is (11, D+2).
     */
    private fun diatonicChords(tonic: Semitone): List<CardSpec> = listOf(
        CardSpec(10, tonic),                          // I
        CardSpec(11, transpose(2, tonic)),            // ii
        CardSpec(11, transpose(4, tonic)),            // iii
        CardSpec(10, transpose(5, tonic)),            // IV
        CardSpec(10, transpose(7, tonic)),            // V
        CardSpec(11, transpose(9, tonic)),            // vi
        CardSpec(12, transpose(11, tonic))            // vii°
    )

    /**
     * Pairs every root in the receiver with the same chord id and keeps the list order. For
     * example, listOf(C, G, F).withChordId(10) gives (10, C), (10, G), (10, F).
     */
    private fun List<Semitone>.withChordId(chordId: Int): List<CardSpec> =
        map { CardSpec(chordId, it) }

    /**
     * Passes the root's own accidental to Add, or Sharp when the root has none. If Add returns
     * null, the untransposed root is used, so the spec is still built.
     */
    private fun transpose(semitones: Int, root: Semitone): Semitone =
        root.Add(semitones, root.accidental ?: Accidental.Sharp) ?: root
}
