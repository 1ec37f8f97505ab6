/*
 * Suggests chords to follow a given chord, ranks them, and turns them into formulas ready for
 * playback. suggestSuccessors calls findSuccessors, which tries the chord against the major and
 * natural minor scales in all twelve keys. For each key it finds the scale degree the chord fills
 * and adds weighted scores to the diatonic chords on the degrees that can follow it. If no key
 * contains the chord, the same scoring runs on a plain diminished, minor or major chord on the
 * same root. getSuccessors drops the scores, and getVoicedSuccessors passes each chord through a
 * one-item Track and TrackTransposer to get a formula and an inversion.
 */
package com.solnelin.pianocompanionengine.services

import com.solnelin.pianocompanionengine.sequencer.Track

/**
 * Utilities for chord successor suggestion and voicing (inversion, note spelling, repeat avoidance).
 */
object ChordVoicingUtils {
    // Catalogue ids of the Major and Natural minor scales.
    private const val MAJOR_ID = 268
    private const val NATURAL_MINOR_ID = 445

    // Transition weights between scale degrees (1..7)
    private val transitionWeights: Map<Int, Map<Int, Double>> = mapOf(
        1 to mapOf(4 to 0.9, 5 to 0.9, 6 to 0.7, 2 to 0.7, 3 to 0.4, 7 to 0.3),
        2 to mapOf(5 to 1.0, 7 to 0.6, 1 to 0.3, 3 to 0.3, 4 to 0.3, 6 to 0.3),
        3 to mapOf(6 to 0.9, 4 to 0.7, 2 to 0.4, 1 to 0.3, 5 to 0.3),
        4 to mapOf(5 to 1.0, 1 to 0.8, 2 to 0.6, 7 to 0.4, 6 to 0.3, 3 to 0.2),
        5 to mapOf(1 to 1.0, 6 to 0.7, 4 to 0.4, 3 to 0.2, 2 to 0.2),
        6 to mapOf(2 to 0.9, 4 to 0.8, 5 to 0.7, 3 to 0.4, 1 to 0.3),
        7 to mapOf(1 to 1.0, 3 to 0.6, 6 to 0.3)
    )

    // Interval preferences (harmonic distance biases) relative to the current chord root
    private val intervalWeights: Map<Int, Double> = mapOf(
        5 to 0.35, // P4/P5 resolutions
        2 to 0.20, // Major 2nd
        9 to 0.20, // Major 6th motions
        10 to 0.15, // Minor 7th
        3 to 0.10, // Minor 3rd
        4 to 0.08, // Major 3rd
        8 to 0.06, // Minor 6th
        7 to 0.05, // Perfect 5th alone
        1 to 0.04, // Minor 2nd
        11 to 0.04, // Major 7th
        6 to 0.02, // Tritone
        0 to -0.5 // Penalize same root
    )

    // Orders score entries from highest to lowest
    private class ScoreComparator : java.util.Comparator<Map.Entry<String, Double>> {
        // The comparison is reversed so that higher scores sort first. Equal scores compare as 0,
        // so they keep the HashMap iteration order, which the code does not fix.
        override fun compare(a: Map.Entry<String, Double>, b: Map.Entry<String, Double>): Int {
            return b.value.compareTo(a.value)
        }
    }

    /**
     * Scores are compared with Double.compareTo, so NaN equals NaN and 0.0 differs from -0.0.
     * findSuccessors relies on this equals when it uses !in to split the first-per-root entries
     * from the rest.
     */
    class Successor(val chord: Chord, val score: Double) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Successor) return false
            if (chord != other.chord) return false
            if (score.compareTo(other.score) != 0) return false
            return true
        }
        override fun hashCode(): Int {
            return chord.hashCode() * 31 + score.hashCode()
        }
        override fun toString(): String {
            return "Successor(chord=$chord, score=$score)"
        }
    }

    /**
     * The chord is compared by identity and the formula by content. hashCode uses identityHashCode
     * so that it stays consistent with that equals.
     */
    class Voiced(val chord: Chord, val formula: IntArray, val inversion: Int) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Voiced) return false
            return chord === other.chord && inversion == other.inversion && formula.contentEquals(other.formula)
        }
        override fun hashCode(): Int {
            var result = System.identityHashCode(chord)
            result = 31 * result + inversion
            result = 31 * result + formula.contentHashCode()
            return result
        }
        override fun toString(): String {
            return "Voiced(chord=$chord, formula=${formula.contentToString()}, inversion=$inversion)"
        }
    }

    /**
     * Returns successor chords without formulas (for display).
     * Uses findSuccessors; if empty, falls back to getTargetChord.
     */
    @JvmStatic
    fun getSuccessors(
        chordLibrary: ChordFinder?,
        scaleService: ScaleService?,
        chord: Chord?,
        limit: Int
    ): List<Chord> {
        // The limit is applied inside findSuccessors, so this mapping never trims the list.
        return suggestSuccessors(chordLibrary, scaleService, chord, limit).map { it.chord }
    }

    /**
     * Returns successors with formulas ready for playback.
     */
    @JvmStatic
    fun getVoicedSuccessors(
        chordLibrary: ChordFinder?,
        scaleService: ScaleService?,
        chord: Chord?,
        limit: Int
    ): List<Voiced> {
        val successors = getSuccessors(chordLibrary, scaleService, chord, limit)
        if (successors.isEmpty()) return emptyList()
        // Each successor is transposed by the source root's semitone value. The shift is 0 when
        // the chord or its root is null.
        val shift = chord?.root?.value ?: 0
        // Chords whose voicing fails are dropped, so the result can be shorter than the successor
        // list.
        return successors
            .mapNotNull { s -> toVoiced(s, shift) }
    }

    /**
     * Returns the note name at the given index in the chord's intervals, spelled in chord context.
     */
    @JvmStatic
    fun getNoteAtIndex(
        chordLibrary: ChordFinder?,
        scaleService: ScaleService?,
        chord: Chord?,
        index: Int
    ): String? {
        // Index 0 is rejected as well as negative ones, so the first interval never gets a name
        // here.
        if (index <= 0 || chordLibrary == null || scaleService == null || chord == null) return null
        return try {
            val intervals = chord.notes ?: return null
            // Adding 12 before the second modulo maps negative values into 0..11; for example, -1
            // becomes 11.
            val pcs = intervals.map { (it % 12 + 12) % 12 }
            val targetPc = pcs.getOrNull(index) ?: return null
            val positions = chordLibrary.getAccidentalPositions(scaleService, chord)
            // The first accidental position with a matching pitch class gives the spelling, and
            // null positions are skipped.
            val semitone = positions.find { it != null && (it.toSemitoneValue() % 12 + 12) % 12 == targetPc } ?: return null
            NoteSpelling.noteName(semitone)
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * The key is the root value plus the sorted pitch classes; root 0 with notes 0,4,7,12 gives
     * "0|0,4,7". Candidates with the same root and pitch classes therefore merge, whatever their
     * octave. Null or empty notes give "?".
     */
    private fun chordKey(chord: Chord): String {
        val intervals = toPitchClassSet(chord.notes)?.sorted()?.joinToString(",") ?: "?"
        return "${chord.root?.value}|$intervals"
    }

    /**
     * The inversion is the position in the intervals of the pitch class of the formula's last
     * entry. With intervals [0,4,7] and a last entry of 16, the pitch class is 4, which gives 1. A
     * match at position 0, or no match, gives 0.
     */
    @JvmStatic
    fun getInversion(intervals: IntArray?, formula: IntArray?): Int {
        if (intervals == null || intervals.isEmpty() || formula == null || formula.isEmpty()) return 0
        val bass = (formula[formula.size - 1] % 12 + 12) % 12
        val pcs = intervals.map { (it % 12 + 12) % 12 }
        val idx = pcs.indexOf(bass)
        return if (idx > 0) idx else 0
    }

    /**
     * Returns null for null or empty input so that callers can skip the chord. Duplicate pitch
     * classes collapse.
     */
    private fun toPitchClassSet(intervals: IntArray?): Set<Int>? {
        if (intervals == null || intervals.isEmpty()) return null
        return intervals.map { (it % 12 + 12) % 12 }.toSet()
    }

    private fun findSuccessors(
        chordLibrary: ChordFinder,
        scaleService: ScaleService,
        chord: Chord,
        limit: Int
    ): List<Successor> {
        val sourceRoot = chord.root ?: return emptyList()
        val sourceSet = toPitchClassSet(chord.notes) ?: return emptyList()
        return try {
            val candidateScore = HashMap<String, Double>()
            val candidateChord = HashMap<String, Chord>()

            // The loops cover 24 keys, and scores add up across every key in which the source
            // chord is diatonic. A chord that fits several keys therefore gives its successors
            // larger totals.
            for (k in 0 until 12) {
                for (isMinorKey in listOf(false, true)) {
                    val scaleResult = getScaleChord(scaleService, k, isMinorKey) ?: continue
                    val diatonicChordsByDegree = getChordsByDegree(scaleService, chordLibrary, scaleResult)
                    if (diatonicChordsByDegree.isEmpty()) continue
                    // Only the first degree found whose chords include the source's pitch-class
                    // set is used for this key.
                    val degreeEntry = diatonicChordsByDegree.entries.find { e ->
                        e.value.any { p -> toPitchClassSet(p.notes) == sourceSet }
                    } ?: continue
                    val degree = degreeEntry.key
                    val transitionMap = transitionWeights[degree] ?: continue
                    for ((toDegree, baseWeight) in transitionMap) {
                        val targetCandidates = diatonicChordsByDegree[toDegree] ?: emptyList()
                        for (candidate in targetCandidates) {
                            val candidateSet = toPitchClassSet(candidate.notes) ?: continue
                            // Candidates with exactly the source's pitch classes are skipped, so
                            // the source never suggests itself.
                            if (candidateSet == sourceSet) continue
                            val candidateRoot = candidate.root ?: continue
                            // This is the upward distance between roots; source root 7 and
                            // candidate root 0 give ((0-7)%12+12)%12 = 5, which has weight 0.35.
                            val interval = ((candidateRoot.value - sourceRoot.value) % 12 + 12) % 12
                            val sharedPcs = (candidateSet intersect sourceSet).size
                            val isDominantTarget = candidateSet.size >= 4
                            // Lightly penalize targets with four or more pitch classes
                            val typePenalty = if (isDominantTarget) 0.12 else 0.0
                            val intervalWeight = intervalWeights[interval] ?: 0.0
                            val baseGainWeight = 0.05
                            // For example, degree 5 to degree 1 has base weight 1.0. Adding 0.35
                            // for interval 5 and 0.05 for one shared pitch class gives 1.40 for a
                            // triad, or 1.28 for a target with four or more pitch classes.
                            val scoreDelta = baseWeight + intervalWeight + (baseGainWeight * sharedPcs) - typePenalty
                            val key = chordKey(candidate)
                            val prev = candidateScore[key] ?: 0.0
                            candidateScore[key] = prev + scoreDelta
                            // The first chord seen for a key is the one returned, even when later
                            // keys add to its score.
                            candidateChord.putIfAbsent(key, candidate)
                        }
                    }
                }
            }

            val sorted = candidateScore.entries
                .sortedWith(ScoreComparator())
            val raw = sorted.mapNotNull { entry ->
                val c = candidateChord[entry.key] ?: return@mapNotNull null
                Successor(c, entry.value)
            }
            // The best-scored successor of each root comes first, then the remaining ones in score order.
            val seenRoots = LinkedHashMap<Int, Successor>()
            // Because raw is already sorted, the first entry kept for each root is that root's
            // highest score. Successors without a root are left out of this group but stay in
            // rest.
            for (s in raw) {
                val r = s.chord.root?.value ?: continue
                if (r !in seenRoots) seenRoots[r] = s
            }
            val firstPerRoot = seenRoots.values.toList()
            val rest = raw.filter { it !in firstPerRoot }
            (firstPerRoot + rest).take(limit)
        } catch (_: Throwable) {
            // Any error yields an empty list, which makes suggestSuccessors try its fallback
            // chord.
            emptyList()
        }
    }

    /**
     * Main API:
     * - Tries scoring based on key detection if the chord is diatonic in some key.
     * - Otherwise scores the successors of a diminished, minor or major chord on the same root.
     */
    @JvmStatic
    fun suggestSuccessors(
        chordLibrary: ChordFinder?,
        scaleService: ScaleService?,
        sourceChord: Chord?,
        limit: Int
    ): List<Successor> {
        if (chordLibrary == null || scaleService == null || sourceChord == null) return emptyList()
        val sourceRoot = sourceChord.root ?: return emptyList()

        val scored = findSuccessors(chordLibrary, scaleService, sourceChord, limit)
        if (scored.isNotEmpty()) return scored

        // Fallback to a basic chord on the same root
        val fallbackChord = getTargetChord(chordLibrary, sourceChord, sourceRoot) ?: return emptyList()
        // The fallback chord is scored the same way. If it also fits no major or natural minor
        // key, the result is empty.
        return findSuccessors(chordLibrary, scaleService, fallbackChord, limit)
    }

    /**
     * Triads and sevenths from the scale are grouped by the degree taken from bassInfo.source,
     * keeping only degrees 1 through 7. Any error discards the partial map and returns an empty
     * one.
     */
    private fun getChordsByDegree(
        scaleService: ScaleService,
        chordLibrary: ChordFinder,
        scaleResult: Scale
    ): Map<Int, MutableList<Chord>> {
        val diatonicChordsByDegree = HashMap<Int, MutableList<Chord>>()
        return try {
            for (useSeventh in listOf(false, true)) {
                val chords = ScaleService.getScaleChords(scaleResult, chordLibrary, useSeventh)
                for (chord in chords) {
                    // Only common chords and sevenths
                    val q = chord.group
                    val ok = q == ChordGroup.CommonChords || q == ChordGroup.Sevenths
                    if (!ok) continue
                    val degree = chord.bassInfo?.source ?: continue
                    if (degree !in 1..7) continue
                    diatonicChordsByDegree.getOrPut(degree) { mutableListOf() }.add(chord)
                }
            }
            diatonicChordsByDegree
        } catch (_: Throwable) {
            emptyMap()
        }
    }

    private fun getScaleChord(scaleService: ScaleService, k: Int, isMinorKey: Boolean): Scale? {
        val scaleId = if (isMinorKey) NATURAL_MINOR_ID else MAJOR_ID
        val scale = scaleService.getScaleById(scaleId) ?: return null
        // Every key is built with a sharp accidental. A missing scale or semitone skips that key.
        val key = Semitone.create(k, Accidental.Sharp) ?: return null
        return ScaleService.transposeScale(scale, key)
    }

    /**
     * Append optional suffix to name, e.g. "Base, label" or "Base" when suffix is null/blank.
     */
    @JvmStatic
    fun joinNameWithSuffix(fullName: String, suffix: String?): String =
        if (suffix != null && suffix.isNotBlank()) "$fullName, $suffix" else fullName

    /**
     * Fallback chord on the source root:
     * - diminished if the chord has a minor third and a tritone above the root
     * - minor if it has a minor third
     * - major otherwise
     */
    private fun getTargetChord(chordLibrary: ChordFinder, sourceChord: Chord, sourceRoot: Semitone): Chord? {
        val sourceSet = toPitchClassSet(sourceChord.notes) ?: return null
        val tonicPc = (sourceRoot.value % 12 + 12) % 12
        // Pitch classes are measured from the root; root 2 with set {2,5,8} gives {0,3,6}, which
        // matches both checks and selects DIMINISHED.
        val relSet = sourceSet.map { ((it - tonicPc) % 12 + 12) % 12 }.toSet()

        val targetType = when {
            relSet.contains(3) && relSet.contains(6) -> ChordFinder.DIMINISHED
            relSet.contains(3) -> ChordFinder.MINOR
            else -> ChordFinder.MAJOR
        }
        return try {
            val tmpl = chordLibrary.findChordById(targetType) ?: return null
            chordLibrary.transposeChord(0, tmpl, sourceRoot)
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * The notes are copied before playback processing, so the inversion is measured against the
     * untransposed intervals.
     */
    private fun toVoiced(chord: Chord, shift: Int): Voiced? {
        val srcIntervals = chord.notes?.copyOf() ?: return null
        return try {
            val track = Track(90, 4)
            // A one-item track is used so that TrackTransposer can produce the formula, and the
            // first item's formula is read back.
            track.addItem(chord, 4, 1, 1, false)
            TrackTransposer.transposeTrack(track, false, shift)
            val formula = track.Items?.firstOrNull()?.formula ?: return null
            // The formula is copied so that the Voiced result does not share its array with the
            // track.
            val f = formula.copyOf()
            Voiced(chord, f, getInversion(srcIntervals, f))
        } catch (_: Throwable) {
            null
        }
    }

}
