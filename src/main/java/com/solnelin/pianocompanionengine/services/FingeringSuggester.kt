/*
 * Ranks follow-up chords for a chord and, when ranking finds nothing, retries with a plain chord
 * built on the same root. rankFingerings walks the tonics. For each tonic it uses
 * groupChordsByDegree to bucket that key's chords by degree, then finds where the input chord
 * sits. It adds weighted scores for the candidates, stored under chordKey. pitchClassSet is the
 * shared test: two chords match only when their notes reduce to the same set of pitch classes.
 * findLowestRootOffset stands apart and only maps a root offset to a note index.
 */
package com.solnelin.pianocompanionengine.services

/**
 * Suggests chords to follow a given chord: finds the chord's scale degree in two scales on every
 * tonic, scores the chords of the related degrees by degree weight, root interval and shared notes,
 * and lists one chord per root first.
 */
object FingeringSuggester {

    /**
     * Returns at most maxChords chords, best first. Any null argument, a chord without a root or
     * without notes, or an exception in the fallback gives an empty list.
     */
    fun suggestFingerings(
        chordFinder: ChordFinder?,
        scaleService: ScaleService?,
        note: Chord?,
        maxChords: Int
    ): ArrayList<Chord> {
        if (chordFinder == null || scaleService == null || note == null) return arrayListOf()
        val rootNote = note.root ?: return arrayListOf()
        val ranked = rankFingerings(chordFinder, scaleService, note, maxChords)
        if (ranked.isNotEmpty()) {
            return ArrayList(ranked.map { it.chord })
        }
        try {
            val nn = note.notes
            val set = pitchClassSet(nn) ?: return arrayListOf()
            // Reduces the root to 0..11 even for negative values, e.g. -1 gives 11.
            val rv = ((rootNote.value % 12) + 12) % 12
            // Expresses each pitch class as semitones above the root: root 2 with classes {2, 5,
            // 8} maps to {0, 3, 6}, which picks id 12 below.
            val mapped = set.map { pc ->
                var d = (pc - rv) % 12
                while (d < 0) d += 12
                d
            }
            val mset = mapped.toSet()
            // Fall back to a basic chord on the same root: 12 with a minor third and a tritone,
            // 11 with a minor third only, 10 otherwise.
            val id = when {
                mset.contains(3) && mset.contains(6) -> 12
                mset.contains(3) -> 11
                else -> 10
            }
            val base = chordFinder.getChordById(id) ?: return arrayListOf()
            // Moves the basic chord onto the input's root. The fallback is ranked once and its
            // result is returned even when empty, so there is no second fallback.
            val fb = chordFinder.transposeChord(0, base, rootNote) ?: return arrayListOf()
            val list = rankFingerings(chordFinder, scaleService, fb, maxChords)
            return ArrayList(list.map { it.chord })
        } catch (_: Throwable) {
            return arrayListOf()
        }
    }

    /**
     * Scores candidates over up to 24 tonic and scale combinations and sums the contributions per
     * chordKey. It sorts them descending, puts the top chord of each distinct root first, and cuts
     * the list to maxChords. A null root, no notes or any exception gives an empty list.
     */
    private fun rankFingerings(
        chordFinder: ChordFinder,
        scaleService: ScaleService,
        note: Chord,
        maxChords: Int
    ): List<ChordVoicingUtils.Successor> {
        val rootNote = note.root ?: return emptyList()
        val nn = note.notes
        val noteSet = pitchClassSet(nn) ?: return emptyList()
        try {
            val scores = HashMap<String, Double>()
            val seen = HashMap<String, Chord>()
            // A chord that fits several keys collects a contribution from each, so chords
            // reachable from many keys rise.
            for (tonic in 0..11) {
                val floats = listOf(false, true)
                for (am in floats) {
                    // A missing scale, note or transposition skips just that combination.
                    val base = scaleService.getScaleById(if (am) 445 else 268) ?: continue
                    val keyNote = Semitone.resolveSemitone(tonic, Accidental.Sharp) ?: continue
                    val scale = ScaleService.transposeScale(base, keyNote) ?: continue
                    val grouped = groupChordsByDegree(scaleService, chordFinder, scale)
                    if (grouped.isEmpty()) continue
                    // Uses only the first degree, in the map's iteration order, whose chords match
                    // the input by pitch classes, so the input is placed once per scale.
                    val degree = grouped.entries.firstOrNull { e ->
                        e.value.any { c ->
                            val cs = pitchClassSet(c.notes)
                            cs == noteSet
                        }
                    }?.key ?: continue
                    val weights = intervalWeights[degree] ?: continue
                    for ((targetDegree, baseWeight) in weights) {
                        for (cand in grouped[targetDegree] ?: emptyList()) {
                            val cs = pitchClassSet(cand.notes) ?: continue
                            // The input chord itself, in any voicing, is never suggested.
                            if (cs == noteSet) continue
                            val candRoot = cand.root ?: continue
                            // Upward root distance in semitones, 0..11.
                            val interval = ((candRoot.value - rootNote.value) % 12 + 12) % 12
                            val overlap = noteSet.intersect(cs).size
                            val extended = cs.size >= 4
                            val penaltyWeight = penaltyWeights[interval] ?: 0.0
                            val extendedPenalty = if (extended) 0.12 else 0.0
                            // Example: base weight 1.0, interval 5 adds 0.35, one shared note adds
                            // 0.05 and a triad loses nothing, giving 1.40. A four-note chord would
                            // get 1.28.
                            val contribution =
                                baseWeight + penaltyWeight + 0.05 * overlap - extendedPenalty
                            // Candidates with the same root value and pitch classes share one
                            // score, and seen keeps the last such chord.
                            val key = chordKey(cand)
                            scores[key] = (scores[key] ?: 0.0) + contribution
                            seen[key] = cand
                        }
                    }
                }
            }
            // Descending by score, with ties broken by key so the order is deterministic.
            val sorted = scores.entries
                .sortedWith(
                    compareByDescending<Map.Entry<String, Double>> { it.value }
                        .thenBy { it.key }
                )
            val ordered = ArrayList<ChordVoicingUtils.Successor>()
            for ((k, v) in sorted) {
                val c = seen[k] ?: continue
                ordered.add(ChordVoicingUtils.Successor(c, v))
            }
            // LinkedHashMap keeps score order, so each root's first and highest-scoring chord
            // stays in descending order.
            val bestPerRoot = LinkedHashMap<Int, ChordVoicingUtils.Successor>()
            for (s in ordered) {
                val r = s.chord.root ?: continue
                if (bestPerRoot.containsKey(r.value)) continue
                bestPerRoot[r.value] = s
            }
            val diverse = ArrayList(bestPerRoot.values)
            // The remaining chords follow in their score order, so every root gets a slot before
            // any root repeats.
            val rest = ordered.filter { it !in diverse }
            val combined = diverse + rest
            return combined.take(maxChords)
        } catch (_: Throwable) {
            return emptyList()
        }
    }

    /**
     * Buckets the scale's chords by the degree in bassInfo.source. It asks getScaleChords with
     * both flag values and keeps only common chords and sevenths whose degree lies in 1..7. An
     * exception discards everything collected and yields an empty map, which the caller skips.
     */
    private fun groupChordsByDegree(
        scaleService: ScaleService,
        chordFinder: ChordFinder,
        scale: Scale
    ): Map<Int, MutableList<Chord>> {
        val map = HashMap<Int, MutableList<Chord>>()
        try {
            listOf(false, true).forEach { minor ->
                for (c in ScaleService.getScaleChords(scale, chordFinder, minor)) {
                    val g = c.group
                    if (g != ChordGroup.CommonChords && g != ChordGroup.Sevenths) continue
                    val bi = c.bassInfo ?: continue
                    val d = bi.source
                    if (d !in 1..7) continue
                    map.getOrPut(d) { ArrayList() }.add(c)
                }
            }
        } catch (_: Throwable) {
            return emptyMap()
        }
        return map
    }

    /**
     * The outer key is the degree the input chord holds in the scale; the inner maps give
     * candidate degrees and their base weight. A degree missing from an inner map, including the
     * degree itself, yields no candidates.
     */
    private val intervalWeights: Map<Int, Map<Int, Double>> = mapOf(
        1 to mapOf(4 to 0.9, 5 to 0.9, 6 to 0.7, 2 to 0.7, 3 to 0.4, 7 to 0.3),
        2 to mapOf(5 to 1.0, 7 to 0.6, 1 to 0.3, 3 to 0.3, 4 to 0.3, 6 to 0.3),
        3 to mapOf(6 to 0.9, 4 to 0.7, 2 to 0.4, 1 to 0.3, 5 to 0.3),
        4 to mapOf(5 to 1.0, 1 to 0.8, 2 to 0.6, 7 to 0.4, 6 to 0.3, 3 to 0.2),
        5 to mapOf(1 to 1.0, 6 to 0.7, 4 to 0.4, 3 to 0.2, 2 to 0.2),
        6 to mapOf(2 to 0.9, 4 to 0.8, 5 to 0.7, 3 to 0.4, 1 to 0.3),
        7 to mapOf(1 to 1.0, 3 to 0.6, 6 to 0.3)
    )

    /**
     * Added per root interval in semitones. Only a same-root candidate is lowered, by 0.5, while 5
     * semitones up gains the most at 0.35.
     */
    private val penaltyWeights: Map<Int, Double> = mapOf(
        0 to -0.5,
        1 to 0.04,
        2 to 0.20,
        3 to 0.10,
        4 to 0.08,
        5 to 0.35,
        6 to 0.02,
        7 to 0.05,
        8 to 0.06,
        9 to 0.20,
        10 to 0.15,
        11 to 0.04
    )

    /**
     * Returns null for a missing or empty array so callers can skip the chord. Octaves collapse,
     * e.g. {60, 64, 67, 72} gives {0, 4, 7}.
     */
    private fun pitchClassSet(notes: IntArray?): Set<Int>? {
        if (notes == null || notes.isEmpty()) return null
        val s = HashSet<Int>()
        notes.forEach { n ->
            s.add(((n % 12) + 12) % 12)
        }
        return s
    }

    /**
     * Joins the root value with the sorted pitch classes, e.g. root 7 with {7, 11, 2} gives
     * "7|2,7,11". Its only caller checks root and notes first, so the "?" case does not arise
     * there.
     */
    private fun chordKey(c: Chord): String {
        val pcs = pitchClassSet(c.notes)
        val s = pcs?.sorted()?.joinToString(",") ?: "?"
        return "${c.root?.value}|$s"
    }

    /**
     * Finds the first note whose pitch class equals that of the smallest offset and returns its
     * index. No match, empty input or a match at index 0 all return 0. Example: notes [64, 67, 72]
     * with offsets [0, 4] look for 0 and return 2.
     */
    fun findLowestRootOffset(notes: IntArray?, rootOffsets: IntArray): Int {
        if (notes == null || notes.isEmpty() || rootOffsets.isEmpty()) return 0
        val want = ((rootOffsets.min() % 12) + 12) % 12
        val mod = notes.map { ((it % 12) + 12) % 12 }
        val idx = mod.indexOf(want)
        return if (idx > 0) idx else 0
    }
}
