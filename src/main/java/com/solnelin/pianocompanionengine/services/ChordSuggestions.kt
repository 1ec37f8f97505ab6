package com.solnelin.pianocompanionengine.services

import com.solnelin.pianocompanionengine.sequencer.Track

/**
 * Picks a date-seeded chord suggestion: level-filtered chords, rotated across keys.
 */
object ChordSuggestions {

    // Roots rotated by the date seed for key variety.
    val CIRCLE_OF_FIFTHS = listOf(
        Semitone.C, Semitone.G, Semitone.D, Semitone.A, Semitone.E, Semitone.F
    )

    // Curated chord catalogue indices; each level offers a prefix of this list.
    val LEVEL_INDICES = listOf(
        10,
        11,
        19,
        22,
        20,
        15,
        17,
        104,
        23,
        12
    )

    /**
     * Null or unknown levels get the same five chords as "know_a_few".
     */
    fun indicesForLevel(level: String?): List<Int> = when (level) {
        "just_starting" -> LEVEL_INDICES.take(2)
        "know_a_few" -> LEVEL_INDICES.take(5)
        "comfortable_reading", "comfortable" -> LEVEL_INDICES.take(8)
        "advanced" -> LEVEL_INDICES
        else -> LEVEL_INDICES.take(5)
    }

    /**
     * The date-seeded single pick, or null when there is nothing to suggest.
     */
    fun pickSuggestion(
        chordFinder: ChordFinder?,
        scaleService: ScaleService?,
        dateSeed: Long,
        level: String?
    ): DailyPick? {
        // Without a chord finder nothing can be built, so there is no pick.
        if (chordFinder == null) return null
        return try {
            val candidates = indicesForLevel(level)
            // Negative seeds are clamped to 0 so both modulo results stay valid indices.
            val safe = if (dateSeed < 0) 0 else dateSeed
            // The chord changes every seed and the key every full pass over the candidates. For
            // example, seed 7 with 5 candidates gives candidates[2] and key index 7 / 5 % 6 = 1
            // (G).
            val idx = candidates[(safe % candidates.size).toInt()]
            val key = CIRCLE_OF_FIFTHS[((safe / candidates.size) % CIRCLE_OF_FIFTHS.size).toInt()]
            val voicings = buildVoicings(chordFinder, scaleService, key, idx)
            // A pick needs the base voicing plus two inversions; subList(1, 3) takes exactly those
            // two.
            if (voicings == null || voicings.size < 3) null
            else DailyPick(safe, voicings[0], voicings.subList(1, 3))
        } catch (t: Throwable) {
            // Any failure gives no suggestion instead of propagating.
            null
        }
    }

    /**
     * Every suggested voicing (base + up to 2 inversions) of chord [index] in [key].
     * Returns null if it fails.
     */
    fun buildVoicings(
        chordFinder: ChordFinder,
        scaleService: ScaleService?,
        key: Semitone,
        index: Int
    ): ArrayList<ChordEntry>? = try {
        val base = chordFinder.getChordById(index)
        if (base == null) {
            null
        } else {
            val moved = chordFinder.transposeChord(0, base, key)
            if (moved == null) {
                null
            } else {
                // Two inversions are requested, and fewer than two means the set can't be
                // complete.
                val inversions = FingeringSuggester.suggestFingerings(chordFinder, scaleService, moved, 2)
                if (inversions.size < 2) {
                    null
                } else {
                    val all = listOf(moved) + inversions
                    // Copies of each voicing's notes, taken before the track is transposed.
                    val originals = all.map { it.notes?.copyOf() }
                    val track = Track(90, 4)
                    for (item in all) track.addItem(item, 4, 1, 1, false)
                    // Formulas are read from the transposed track items, but position and root
                    // come from the untransposed source chords.
                    JsonUtil.transposeTrack(key.value, track, false)
                    val items = track.Items ?: emptyArray()
                    if (items.size < 3) {
                        null
                    } else {
                        val out = ArrayList<ChordEntry>()
                        for ((vi, sourceChord) in all.withIndex()) {
                            // getOrNull tolerates a track with fewer items than voicings; such
                            // voicings and those without a formula are skipped.
                            val tItem = items.getOrNull(vi)
                            val formula = tItem?.formula
                            if (formula == null) {
                                null
                            } else {
                                val position = sourceChord.position
                                // A companion comes spelled in the last key it was found in (F7 as
                                // E#7); a copy takes its root as a stored root is read, natural first.
                                val spelled = sourceChord.deepCopy().also { c -> c.root = c.root?.let { Semitone.create(it.value, it.accidental) } }
                                val root = spelled.root ?: key
                                val baseName = ChordFormatter.baseNameOf(spelled).trim()
                                out.add(
                                    ChordEntry(position, FingeringSuggester.findLowestRootOffset(originals.getOrNull(vi), formula), root, baseName, formula.copyOf())
                                )
                            }
                        }
                        // A skipped voicing leaves fewer than three entries, and then the whole
                        // set is dropped.
                        if (out.size < 3) null else out
                    }
                }
            }
        }
    } catch (_: Throwable) {
        null
    }
}
