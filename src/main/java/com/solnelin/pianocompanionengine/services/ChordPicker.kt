/*
 * Turns an epoch day and a skill level into a ChordPick. The level chooses a prefix of chordIds,
 * and the day chooses a chord id and a root from chordRoots. buildCandidates then expands that
 * choice into root position plus two inversions and runs them through a Track and TrackTransposer
 * to get their formulas. The first voicing becomes main and the other two become companions. A
 * missing chord, a short result or any thrown error gives null instead of a partial pick.
 */
package com.solnelin.pianocompanionengine.services

import com.solnelin.pianocompanionengine.sequencer.Track

/**
 * Deterministically picks a "chord of the day" and a pool of three voicings for the user's level.
 * Seed is the epoch day. No persistence, no network.
 */
object ChordPicker {

    /**
     * One voicing of a chord. equals and hashCode are written by hand so that formula is compared
     * and hashed by content, since an IntArray otherwise uses identity.
     */
    class ChordEntry(
        val chordId: Int,
        val root: Semitone,
        val displayName: String,
        val formula: IntArray,
        val inversion: Int
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ChordEntry) return false
            return chordId == other.chordId &&
                root == other.root &&
                displayName == other.displayName &&
                inversion == other.inversion &&
                formula.contentEquals(other.formula)
        }

        override fun hashCode(): Int {
            var result = chordId
            result = 31 * result + root.hashCode()
            result = 31 * result + displayName.hashCode()
            result = 31 * result + inversion
            result = 31 * result + formula.contentHashCode()
            return result
        }

        override fun toString(): String =
            "Entry(chordId=$chordId, root=$root, displayName=$displayName, " +
                "formula=${formula.contentToString()}, inversion=$inversion)"
    }

    /**
     * epochDay takes part in equality, so the same chords picked on different days are not equal.
     */
    class ChordPick(
        private val epochDay: Long,
        val main: ChordEntry,
        private val companions: List<ChordEntry>
    ) {
        /**
         * main comes first, followed by the companions in their stored order.
         */
        val allChords: List<ChordEntry> get() = listOf(main) + companions

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ChordPick) return false
            return epochDay == other.epochDay &&
                main == other.main &&
                companions == other.companions
        }

        override fun hashCode(): Int {
            var result = epochDay.hashCode()
            result = 31 * result + main.hashCode()
            result = 31 * result + companions.hashCode()
            return result
        }

        override fun toString(): String =
            "Pick(epochDay=$epochDay, main=$main, companions=$companions)"
    }

    @JvmStatic
    fun pickChord(
        library: ChordFinder?,
        scaleService: ScaleService?,
        epochDay: Long,
        level: String?
    ): ChordPick? {
        if (library == null) return null

        return try {
            val chordIds = chordIdsFor(level)
            // Negative days are clamped to 0. Example: day 7 at level just_starting gives two ids,
            // so idx = 7 % 2 = 1 and rootIdx = (7 / 2) % 6 = 3, which is A. The root only moves on
            // after every id in the level's list has been used.
            val normalizedEpochDay = if (epochDay < 0) 0L else epochDay
            val idx = (normalizedEpochDay % chordIds.size).toInt()
            val chordId = chordIds[idx]
            val rootIdx = ((normalizedEpochDay / chordIds.size) % chordRoots.size).toInt()
            val root = chordRoots[rootIdx]

            // entries[0] is root position and entries 1 and 2 are the first and second inversions,
            // in the order buildCandidates builds them.
            val entries = buildCandidates(library, scaleService, root, chordId) ?: return null
            if (entries.size < 3) return null
            ChordPick(normalizedEpochDay, entries[0], entries.subList(1, 3))
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Yields exactly three entries or null. The early null returns and the catch keep pickChord
     * from ever seeing a partial list.
     */
    private fun buildCandidates(
        library: ChordFinder,
        scaleService: ScaleService?,
        root: Semitone,
        chordId: Int
    ): List<ChordEntry>? {
        return try {
        val template = library.findChord(chordId) ?: return null
        val rootPos = library.chordWithRoot(template, root, 0) ?: return null

        // Both inversions must exist, so a chord that can't be voiced at inversion 1 or 2 produces
        // no pick.
        val inversions = (1..2).mapNotNull { library.chordWithRoot(template, root, it) }
        if (inversions.size < 2) return null

        val candidates = listOf(rootPos) + inversions
        // Notes are copied before the track is transposed, so getInversion compares the
        // untransposed notes with each transposed formula.
        val basePitchClasses = candidates.map { it.notes?.copyOf() }

        val track = Track(90, 4)
        // Items are added in candidate order, so items[i] is later read as the formula for
        // candidates[i].
        candidates.forEach { chord -> track.addItem(chord, 4, 1, 1, false) }
        TrackTransposer.transposeTrack(track, false, root.value)

        val items = track.Items ?: return null
        if (items.size < 3) return null

        candidates
            .mapIndexedNotNull { i, chord ->
                val formula = items.getOrNull(i)?.formula ?: return@mapIndexedNotNull null
                // A null chord.root falls back to the picked root. The formula is copied so the
                // entry does not share the track item's array.
                ChordEntry(
                    chordId = chord.position,
                    root = chord.root ?: root,
                    displayName = describeChord(chord),
                    formula = formula.copyOf(),
                    inversion = ChordVoicingUtils.getInversion(basePitchClasses.getOrNull(i), formula)
                )
            }
            .takeIf { it.size >= 3 }
        } catch (e: Throwable) {
            null
        }
    }

    private fun describeChord(chord: Chord): String {
        return ChordSymbols.getRootSymbol(chord).trim()
    }

    private val chordRoots: List<Semitone> = listOf(
        Semitone.C,
        Semitone.G,
        Semitone.D,
        Semitone.A,
        Semitone.E,
        Semitone.F
    )

    private val chordIds: List<Int> = listOf(
        ChordFinder.easiestChordId(),
        ChordFinder.secondEasiestChordId(),
        ChordFinder.thirdEasiestChordId(),
        ChordFinder.fourthEasiestChordId(),
        ChordFinder.fifthEasiestChordId(),
        15,
        17,
        104,
        23,
        ChordFinder.advancedChordId()
    )

    /**
     * Each level takes a prefix of chordIds, so higher levels add ids without reordering the
     * easier ones. A null or unrecognised level gets the same five ids as know_a_few.
     */
    private fun chordIdsFor(level: String?): List<Int> =
        when (level) {
            "just_starting" -> chordIds.take(2)
            "know_a_few" -> chordIds.take(5)
            "comfortable", "comfortable_reading" -> chordIds.take(8)
            "advanced" -> chordIds
            else -> chordIds.take(5)
        }
}
