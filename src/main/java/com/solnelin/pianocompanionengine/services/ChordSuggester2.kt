/*
 * Suggests chord names for a set of played notes. getChordCandidates transposes each eligible
 * chord type to every root spelling, keeps one spelling per root pitch class and then one
 * candidate per (root pitch class, pitch-class mask), and caches that list. getSuggestedChords
 * reduces the notes to a pitch-class mask and a bass pitch class, picks weights for the difficulty
 * level and memoizes findChordOptions, which matches each candidate as a full chord, a chord with
 * omitted tones or a chord over a foreign bass, then ranks and names the matches.
 * getSuggestedChords and buildChordCombinations reach the candidate cache while holding the
 * instance's monitor.
 */
package com.solnelin.pianocompanionengine.services

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import kotlin.math.abs

class ChordSuggester2(
    private val chordService: ChordFinder,
    private val settingsService: ScaleService?
) {
    companion object {
        /**
         * Set only by getInstance; create never assigns it, so a created suggester keeps caches of
         * its own.
         */
        @Volatile
        var instance: ChordSuggester2? = null

        /** The shared suggester, built on the first call from the services given then. */
        @JvmStatic
        @Synchronized
        fun getInstance(chordService: ChordFinder, settingsService: ScaleService?): ChordSuggester2 =
            instance ?: ChordSuggester2(chordService, settingsService).also { instance = it }

        /** A suggester of its own on the given services (not the shared one). */
        @JvmStatic
        fun create(chordService: ChordFinder, settingsService: ScaleService?): ChordSuggester2 =
            ChordSuggester2(chordService, settingsService)

        /**
         * The chord's name for a list row. bassPitch is the lowest played pitch class (0..11) of a
         * reverse lookup, or -1: a bass other than the root, among the chord's notes, is added as
         * a slash bass; with -1 the chord's own inversion decides.
         */
        @JvmStatic
        fun chordName(chordService: ChordFinder?, scaleService: ScaleService?, chord: Chord?, bassPitch: Int): String {
            if (chord?.root == null || bassPitch < 0) return ChordUtils.getChordDisplayName(chordService, scaleService, chord)
            val bassName = ChordUtils.findInversionName(chordService, scaleService, chord, bassPitch)
                ?: return ChordFormatter.baseNameOf(chord)
            return ChordFormatter.appendBass(ChordFormatter.baseNameOf(chord), bassName)
        }

        /**
         * Reverse lookup ranking of the (transposed) chords found for the played notes: chords rooted on the
         * lowest played note first, then those with the fewest notes that were not played, then
         * the simpler chords (ties keep the order found).
         */
        @JvmStatic
        fun sortChords(chordService: ChordFinder?, scaleService: ScaleService?, chords: List<Chord>, notes: List<Int>): List<Chord> {
            val played = notes.map { ChordUtils.normalizePitchClass(it) }.toSet()
            val bass = notes.minOrNull()?.let { ChordUtils.normalizePitchClass(it) }
            return chords.sortedWith(
                compareBy<Chord>({ if (it.root != null && ChordUtils.normalizePitchClass(it.root.value) == bass) 0 else 1 },
                    { c -> (c.notes ?: IntArray(0)).map { ChordUtils.normalizePitchClass(it) }.toSet().count { it !in played } },
                    { ChordUtils.complexityForChord(it) })
            )
        }

        /** One chord per chord type and root pitch class (the first, best ranked, is kept). */
        @JvmStatic
        fun uniqueChords(chordService: ChordFinder?, chords: List<Chord>): List<Chord> =
            chords.distinctBy { it.position to (it.root?.let { r -> ChordUtils.normalizePitchClass(r.value) } ?: -1) }

        /**
         * Seventeen root spellings, with sharps and flats listed separately, so each chord type is
         * tried under every enharmonic root name; getChordCandidates then keeps one spelling per
         * pitch class.
         */
        private val semitones = arrayOf(
            Semitone.C, Semitone.CSharp, Semitone.DFlat,
            Semitone.D, Semitone.DSharp, Semitone.EFlat,
            Semitone.E,
            Semitone.F, Semitone.FSharp, Semitone.GFlat,
            Semitone.G, Semitone.GSharp, Semitone.AFlat,
            Semitone.A, Semitone.ASharp, Semitone.BFlat,
            Semitone.B
        )

        val htmlTagRegex = Regex("<[^>]+>")

        // (diatonic degree, semitones above the root) for each interval above the chord root
        private val intervalSteps = arrayOf(
            1 to 0,  // C
            2 to 1,  // Db
            2 to 2,  // D
            3 to 3,  // Eb
            3 to 4,  // E
            4 to 5,  // F
            4 to 6,  // F#
            5 to 7,  // G
            6 to 8,  // Ab
            6 to 9,  // A
            7 to 10, // Bb
            7 to 11  // B
        )

        /**
         * Turns each candidate of complexity score up to 6 into test voicings, ordered by root
         * pitch class. For each chord tone pc it emits 48 + pc as the bass, followed by every
         * chord tone as 60 + pc. A mask with bits 0, 4 and 7 gives [48, 60, 64, 67], [52, 60, 64,
         * 67] and [55, 60, 64, 67].
         */
        fun buildChordCombinations(instance: ChordSuggester2): ArrayList<List<Int>> {
            // This is the same monitor that getSuggestedChords holds, because getChordCandidates
            // fills its cache without locking.
            val candidates = synchronized(instance) { instance.getChordCandidates() }
            val combos = ArrayList<List<Int>>()
            for (candidate in candidates.filter { it.score <= 6.0 }
                .sortedWith(compareBy<ChordAnalysis> { it.inversion })) {
                // The chord tones' pitch classes are read off the 12-bit mask in ascending order,
                // not counted from the root.
                val intervals = (0 until 12).filter { (candidate.octave and (1 shl it)) != 0 }
                // One combination per chord tone in the bass, followed by all chord tones an octave higher
                for (i in intervals) {
                    val bass = listOf(48 + i)
                    val chord = intervals.map { 60 + it }
                    combos.add(bass + chord)
                }
            }
            return combos
        }
    }

    /**
     * Results of findChordOptions, keyed by the packed inputs built in getSuggestedChords; that
     * method empties the map when the style, the note names or the chord list size change.
     */
    private val levelCache = HashMap<Long, List<ChordResult>>()

    /**
     * @param root     bit mask of the played pitch classes
     * @param rootDia  pitch class of the bass note
     */
    fun findChordOptions(
        root: Int,
        rootDia: Int,
        maxOptions: Int,
        scoreDevider: DoubleTriple
    ): List<ChordResult> {
        // Each match carries its rating (lower is better) as the fifth constructor argument and
        // weight minus complexity as the sixth; they are read back below as startTime and start.
        val results = mutableListOf<ScheduledNote>()
        val candidates = getChordCandidates()
        for (chord in candidates) {
            val rootMask = 1 shl rootDia
            val mask = chord.octave
            val size = chord.size
            val intervals = chord.intervalByPc
            // bassIndex is the candidate's root pitch class, so rootDia == bassIndex means the
            // lowest played note is the chord root.
            val bassIndex = chord.inversion
            val bassInChord = (mask and rootMask) != 0
            val base = chord.score
            // Complexity is scaled by the level's multiplier, and 100 is added once it exceeds the
            // level's threshold. With Basic (6.0, 1.0, 6.0), complexity 8 gets weight 108 and diff
            // 100. With Advanced, complexity 8 becomes weight 4 and diff -4.
            val weight = scoreDevider.second * base + (if (base > scoreDevider.first) 100.0 else 0.0)
            val diff = weight - base
            // An exact match: for example, notes 60, 64 and 67 (mask 145) against a candidate with
            // bits 0, 4 and 7. A bass other than the root adds 3 to the rating.
            val match: ScheduledNote? = if (root == mask) {
                // Full chord (Root position or Inversion)
                val type = if (rootDia == bassIndex) BassType.Root else BassType.Inversion
                val inversionBonus = if (type == BassType.Root) 0.0 else 3.0
                ScheduledNote(chord, type, rootDia, intArrayOf(), weight + inversionBonus, diff)
            } else if ((mask.inv() and root) == 0) {
                // Every played note is a chord tone; the missing tones must be omissible
                if (((1 shl bassIndex) and root) != 0) {
                    // Reached only when the chord root itself is played. The labeled block yields
                    // the match or null, and return@omitted rejects the whole candidate as soon as
                    // one missing tone may not be left out.
                    run omitted@{
                        // The chord tones that were not played.
                        val rootPos3 = root.inv() and mask
                        val set = mutableListOf<Int>()
                        for (i in 0..11) {
                            if ((rootPos3 and (1 shl i)) != 0) {
                                // intervals maps a pitch class to its offset above the root (such
                                // as 7, 14, 17 or 21), so each missing tone is judged by its chord
                                // degree; only offsets 7, 14 and 17 can pass the checks below.
                                val removedDia = intervals[i] ?: return@omitted null
                                if (removedDia == 7) {
                                    // The fifth may only be left out while a third is played
                                    if (!intervals.any { (it.value == 3 || it.value == 4) && (root and (1 shl it.key)) != 0 }) {
                                        return@omitted null
                                    }
                                } else {
                                    // A ninth may be left out under an eleventh or thirteenth, an eleventh under a thirteenth
                                    val degrees = intervals.values
                                    if (!(removedDia == 14 && (degrees.contains(17) || degrees.contains(18) || degrees.contains(21))
                                                || removedDia == 17 && degrees.contains(21))
                                    ) {
                                        return@omitted null
                                    }
                                }
                                set.add(removedDia)
                            }
                        }
                        // At most one tone may be missing, or two for chords of six or more pitch
                        // classes, and each omitted tone adds 3. For example, notes 60 and 64
                        // against a mask with bits 0, 4 and 7 leave offset 7 missing while a third
                        // is played, so the match lists [7] and rates weight + 3.
                        val maxOmitted = if (size >= 6) 2 else 1
                        if (set.size <= maxOmitted) {
                            // This makes the omitted offsets ascend by offset rather than follow
                            // the pitch-class scan order.
                            set.sort()
                            val inversionBonus =
                                if (rootDia == bassIndex) 0.0 else 3.0
                            ScheduledNote(
                                chord,
                                BassType.Omitted,
                                rootDia,
                                set.toIntArray(),
                                set.size * 3.0 + weight + inversionBonus,
                                diff
                            )
                        } else {
                            null
                        }
                    }
                } else {
                    null
                }
            } else if (!bassInChord && size >= 3 && base <= 7.0 && (root and rootMask.inv()) == mask) {
                // A slash chord over a foreign bass. The bass is not a chord tone, the chord has
                // at least three pitch classes and complexity at most 7, and the other played
                // pitch classes are exactly the chord. For example, bass 2 under 60, 64 and 67
                // matches a mask-145 candidate. The level's third parameter is added to the
                // rating, and the penalty part carried into the final score is lowered by 6.
                ScheduledNote(
                    chord,
                    BassType.ForeignBass,
                    rootDia,
                    intArrayOf(),
                    weight + scoreDevider.third,
                    diff + scoreDevider.third - 6.0
                )
            } else {
                null
            }
            if (match != null) {
                results.add(match)
            }
        }
        // When nothing matched, the result is an empty list, which getSuggestedChords caches like
        // any other result.
        if (results.isEmpty()) return emptyList()
        // The lowest rating among the matches; only matches within 7 of it are kept, so a best of
        // 4 keeps ratings up to 11.
        var bestStart = results[0].startTime
        for (i in 1 until results.size) {
            bestStart = Math.min(bestStart, results[i].startTime)
        }
        val filtered =
            results.filter { it.startTime <= bestStart + 7.0 }

        // Group by label, keep the best rated match per label
        val sorted = filtered.sortedWith(compareBy<ScheduledNote>({ it.startTime }, { it.kind.ordinal }))
        // The last match that added a new label. The stop test compares against it in the same
        // (rating, kind) order as the sort.
        var lastChord: ScheduledNote? = null
        val chordResults = LinkedHashMap<String, ChordResult>()
        for (rating in sorted) {
            // Once we have enough options, stop as soon as a match is rated worse than the last one taken.
            val last = lastChord
            // Matches that tie with the last taken one still get in after maxOptions labels exist,
            // so more than maxOptions can be collected; take() trims the list at the end.
            if (chordResults.size >= maxOptions && last != null &&
                (rating.startTime > last.startTime || rating.startTime == last.startTime && rating.kind.ordinal > last.kind.ordinal)
            ) {
                break
            }

            val m = rating.e
            val chord = m.chord
            val bass = rating.kind
            val bassName: String?
            val index: Int
            // rating.index is the bass pitch class and m.inversion is the chord root's, so
            // equality means root position: no bass name and index 0.
            if (rating.index == m.inversion) {
                bassName = null
                index = 0
            } else {
                // The bass is a chord tone. Its index is its position among the chord's distinct
                // pitch classes ordered by IntervalComparator from the root, or 0 when it is not
                // found.
                if ((m.octave and (1 shl rating.index)) != 0) {
                    val chordNotes = chord.notes
                    val rootNote = chord.root
                    index = if (chordNotes != null && rootNote != null) {
                        val rootPc = ChordUtils.normalizePitchClass(rootNote.value)
                        val pitchClasses = chordNotes.map { ChordUtils.normalizePitchClass(it) }
                        val found = pitchClasses.distinct().sortedWith(IntervalComparator(rootPc))
                            .indexOf(ChordUtils.normalizePitchClass(rating.index))
                        if (found >= 0) found else 0
                    } else {
                        0
                    }
                    val find = ChordUtils.findChordMatch(
                        chordService,
                        settingsService,
                        chord,
                        rating.index
                    )
                    // A name from findChordMatch is preferred. Any exception from the name lookup
                    // is swallowed, and semitoneName spells the bass instead.
                    val name = if (find != null) {
                        try {
                            NoteNames.noteName(find)
                        } catch (e: Throwable) {
                            null
                        }
                    } else {
                        null
                    }
                    bassName = name ?: ChordUtils.semitoneName(
                        rating.index,
                        ChordUtils.getDiatonicIndex(chord)
                    )
                } else {
                    // A foreign bass is spelled by its interval above the root. intervalSteps
                    // gives the degree m2 and the semitones n. The letter m2 - 1 steps past the
                    // root's letter in Semitone.Notes is chosen, and h is how far root + n lies
                    // from that letter's value, folded into -5..6.
                    val chordRoot = chord.root
                    bassName = if (chordRoot != null) {
                        val interval = rating.index - chordRoot.value
                        val key = ChordUtils.normalizePitchClass(interval)
                        val y = intervalSteps[key]
                        val m2 = y.first
                        val n = y.second
                        val notes = Semitone.Notes
                        var simpleIdx = -1
                        var noteIndex = 0
                        while (noteIndex < notes.size) {
                            if (notes[noteIndex].note == chordRoot.note) {
                                simpleIdx = noteIndex
                                break
                            }
                            noteIndex++
                        }
                        // The % 7 wraps the letter index back to the start of Notes.
                        val simple = notes[(simpleIdx + m2 - 1) % 7]
                        val h = ChordUtils.normalizePitchClass(chordRoot.value + n - simple.value)
                        val fix = when {
                            h > 6 -> h - 12
                            else -> h
                        }
                        // A one-semitone gap becomes a sharp or flat on that letter, except no
                        // sharp on letters whose note is 4 or 11 and no flat on 0 or 5; any other
                        // gap falls back to semitoneName. Example: root value 0 and interval 3
                        // give degree 3 and n 3; if the chosen letter's value is 4, h is 11, which
                        // folds to -1 and yields a flat.
                        val adjusted = when {
                            fix == 0 -> simple
                            fix == 1 && simple.note != 4 && simple.note != 11 -> Semitone(simple.note,
                                Accidental.Sharp
                            )
                            fix == -1 && simple.note != 0 && simple.note != 5 -> Semitone(simple.note,
                                Accidental.Flat
                            )
                            else -> null
                        }
                        adjusted?.name
                            ?: ChordUtils.semitoneName(rating.index, ChordUtils.getDiatonicIndex(chord))
                    } else {
                        ChordUtils.semitoneName(rating.index, 0)
                    }
                    // -1 marks a bass outside the chord.
                    index = -1
                }
            }

            val omittedNotes = rating.omitted.toList()
            // The final score keeps only the rating's penalty part (start), plus a hundredth of
            // the root spelling's difficulty.
            val newScore = m.difficulty * 0.01 + rating.start
            val label =
                ChordUtils.chordLabel(chord, omittedNotes, bassName)
            val newCandidate = ChordResult(
                chord,
                bass,
                index,
                rating.omitted,
                newScore,
                label
            )
            // The first match per label wins, and because sorted is in rating order it is the best
            // rated; later duplicates neither replace it nor move lastChord.
            if (!chordResults.containsKey(label)) {
                chordResults[label] = newCandidate
                lastChord = rating
            }
        }
        // The final order (score, kind, label) can differ from the rating order used for
        // selection, because the score drops the plain complexity part of the rating.
        return chordResults.values.sortedWith(compareBy<ChordResult>({ it.score }, { it.kind }, { it.label }))
            .take(maxOptions)
    }

    /** The chord's display name with its bass (see ChordUtils.getChordDisplayName). */
    fun chordDisplayName(chordService: ChordFinder?, scaleService: ScaleService?, chord: Chord?): String =
        ChordUtils.getChordDisplayName(chordService, scaleService, chord)

    /**
     * The candidate list is reused while the chord list size equals cachedListSize.
     */
    private var cachedCandidates: ArrayList<ChordAnalysis>? = null
    private var cachedListSize: Int = -1
    /**
     * This and the next two fields record what levelCache was built for; getSuggestedChords checks
     * them.
     */
    private var cachedKeyListSize: Int = -1
    private var lastKey: MusicStyle? = null
    private var lastTuning: Array<String>? = null

    /**
     * Builds one ChordAnalysis per distinct (root pitch class, pitch-class mask), once per chord
     * list size. When chords is null it returns an empty list without caching, so the next call
     * tries again.
     */
    fun getChordCandidates(): List<ChordAnalysis> {
        val cached = cachedCandidates
        if (cached != null && cachedListSize == (chordService.chords?.size ?: 0)) {
            return cached
        }
        if (chordService.chords == null) {
            return emptyList()
        }
        val chords = chordService.getNonDiatonicChords()
        val map = ArrayList<ChordAnalysis>()
        // Only named chords with position above 9 and at least two notes are used.
        for (p in chords.filter { it.position > 9 && !ChordFormatter.isUnnamedChord(it) }) {
            val notes = p.notes
            if (notes != null && notes.size >= 2) {
                val thisComplexity = ChordUtils.complexityForChord(p)
                val bestPerRoot = HashMap<Int, ChordAnalysis>()
                for (dIdx in semitones.indices) {
                    val semitone = semitones[dIdx]
                    // A spelling that makes transposeChord throw is skipped.
                    val transposed = runCatching {
                        chordService.transposeChord(0, p, semitone)
                    }.getOrNull()

                    if (transposed != null) {
                        val rootNote = transposed.root
                        val transposedNotes = transposed.notes
                        if (rootNote != null && transposedNotes != null) {
                            val normalized = ChordUtils.normalizePitchClass(rootNote.value)
                            val dia = ChordUtils.getDiatonicIndex(transposed)
                            // Difficulty is the absolute diatonic index, so indexes of equal size
                            // but opposite sign tie.
                            val difficulty = abs(dia)
                            val existing = bestPerRoot[normalized]

                            // If existing is better (lower difficulty, or same difficulty and preferred type), skip
                            if (existing != null) {
                                val existingDiff = existing.difficulty
                                // On such a tie, the new spelling replaces the kept one only when
                                // whether it is minor matches whether its diatonic index is
                                // negative.
                                if (existingDiff < difficulty || existingDiff == difficulty && ChordUtils.isMinorChord(
                                        transposed
                                    ) != (dia < 0)
                                ) continue
                            }
                            // Otherwise, this one is better (or first found)
                            val noteMap = HashMap<Int, Int>()
                            // The mask adds the untransposed chord's offsets to the new root pitch
                            // class: offsets 0, 4, 7 and 14 on root 2 set bits 2, 6, 9 and 4.
                            // noteMap keeps the first offset seen for each pitch class.
                            var m = 0
                            for (iItem in notes) {
                                val norm = ChordUtils.normalizePitchClass(normalized + iItem)
                                val bit = 1 shl norm
                                m = m or bit
                                if (!noteMap.containsKey(norm)) {
                                    noteMap[norm] = iItem
                                }
                            }
                            val newNote = ChordAnalysis(
                                transposed,
                                normalized,
                                m,
                                Integer.bitCount(m),
                                noteMap,
                                thisComplexity,
                                difficulty
                            )
                            bestPerRoot[normalized] = newNote
                        }
                    }
                }
                // These are HashMap values, so one chord type's spellings enter in hash order
                // rather than spelling order.
                map.addAll(bestPerRoot.values)
            }
        }

        // --- Final cleanup: group by (bassPc, mask) and keep the simplest of each group ---
        val grouped =
            LinkedHashMap<Pair<Int, Int>, ArrayList<ChordAnalysis>>()
        for (candidate in map) {
            // Different chord types with the same root and pitch classes collapse here. The lowest
            // difficulty wins, then the lowest complexity, and the stable sort keeps the first one
            // met on a full tie.
            val key = candidate.inversion to candidate.octave
            grouped.getOrPut(key) { arrayListOf() }.add(candidate)
        }

        val finalCandidates = ArrayList<ChordAnalysis>()
        for (group in grouped.values) {
            // Pick the simplest (lowest difficulty), then by complexity
            val best = group.sortedWith(
                compareBy<ChordAnalysis>(
                    { obj -> obj.difficulty },
                    { obj -> obj.score })
            ).first()
            finalCandidates.add(best)
        }
        // Later calls with the same chord list size return this same list object.
        this.cachedCandidates = ArrayList(finalCandidates)
        this.cachedListSize = chordService.chords?.size ?: 0
        return this.cachedCandidates!!
    }

    /**
     * @param absTimes      played note numbers; negative values are ignored
     * @param maxOptions    maximum chords to return
     * @param level         difficulty level used to weight the candidates
     * @return the suggested chords
     */
    fun getSuggestedChords(
        absTimes: Collection<Int>?,
        maxOptions: Int,
        level: DifficultyLevel
    ): List<ChordResult> {
        // Null input or a request for no options gives an empty list, and nothing is cached.
        if (absTimes == null || maxOptions <= 0) {
            return emptyList()
        }
        val relevantTimes = absTimes.filter { it >= 0 }
        if (relevantTimes.isEmpty()) {
            return emptyList()
        }
        // Each level supplies three values: a threshold above which complexity costs 100, a
        // multiplier for complexity, and the foreign-bass cost. Comfortable and Advanced never
        // exceed their threshold.
        val parameters = when (level) {
            DifficultyLevel.Beginner -> DoubleTriple(4.0, 1.0, 0.0)
            DifficultyLevel.Basic -> DoubleTriple(6.0, 1.0, 6.0)
            DifficultyLevel.Comfortable -> DoubleTriple(Double.MAX_VALUE, 1.0, 6.0)
            DifficultyLevel.Advanced -> DoubleTriple(Double.MAX_VALUE, 0.5, 4.0)
        }

        // The lowest played note is the bass; it is non-null because the list was checked to be
        // non-empty.
        val root = relevantTimes.minOrNull()!!
        val rootDia = ChordUtils.normalizePitchClass(root)

        var timeMask = 0
        for (tt in relevantTimes) {
            timeMask = timeMask or (1 shl ChordUtils.normalizePitchClass(tt))
        }
        // At least two distinct pitch classes are needed, and octaves of one note count once.
        val size = Integer.bitCount(timeMask)
        if (size < 2) {
            return emptyList()
        }
        synchronized(this) {
            val key = ChordFormatter.defaultStyle
            val tuning = NoteNames.noteNames
            val listSize = chordService.chords?.size ?: 0
            // The style and the chord list size are compared with equals, while the note-name
            // array is compared by reference, since Kotlin arrays use identity equality. Any
            // change empties levelCache.
            if (key != lastKey || tuning != lastTuning || listSize != cachedKeyListSize) {
                levelCache.clear()
                lastKey = key
                lastTuning = tuning
                cachedKeyListSize = listSize
            }
            // The key packs the pitch-class mask (12 bits) at bit 20, the bass pitch class at bit
            // 16, maxOptions capped at 255 at bit 8, and the level ordinal in the low bits. Notes
            // 60, 64 and 67 with 5 options give (145 shl 20) or (5 shl 8) or ordinal. Requests
            // above 255 options share a key with 255.
            val oo = minOf(maxOptions.toLong(), 255L)
            val cacheKey =
                (timeMask.toLong() shl 20) or (rootDia.toLong() shl 16) or (oo shl 8) or level.ordinal.toLong()
            val cached = levelCache[cacheKey]
            if (cached != null) return cached
            val result = findChordOptions(timeMask, rootDia, maxOptions, parameters)
            levelCache[cacheKey] = result
            return result
        }
    }
}
