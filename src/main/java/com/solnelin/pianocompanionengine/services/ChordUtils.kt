/*
 * Static helpers that turn chords into pitch-class sets, complexity scores and display names, and
 * that hold one shared ChordAnalyzer. Every comparison first reduces note values to 0–11 with
 * normalizePitchClass. getChordDisplayName builds the base name through ChordFormatter. For an
 * inverted chord it names the bass from the chord's spelled notes, through findInversionName and
 * findChordMatch. Failing that, it uses a sharp or flat table chosen by getDiatonicIndex.
 * getAnalyzer keeps its analyzer in ChordAnalyzer.instance and replaces it when asked for a
 * different chord service.
 */
package com.solnelin.pianocompanionengine.services

object ChordUtils {
    @JvmStatic
    fun normalizePitchClass(value: Int): Int {
        // Kotlin's % keeps the sign of the dividend, so adding 12 and taking % again maps
        // negatives into 0..11: -1 gives (-1 % 12 + 12) % 12 = 11.
        return (value % 12 + 12) % 12
    }

    fun pitchClassMask(chord: Chord): Int {
        var mask = 0
        for (note in chord.notes) {
            // Each pitch class sets one of the low 12 bits and octave duplicates set the same bit,
            // so C, E, G (0, 4, 7) give 1 + 16 + 128 = 145.
            mask = mask or (1 shl normalizePitchClass(note))
        }
        return mask
    }

    fun getAnalyzer(chordService: ChordFinder, scaleService: ScaleService?): ChordAnalyzer {
        // Reuse the cached analyzer as long as it was built for the same chord service
        val cached = ChordAnalyzer.instance
        // The match is by reference identity of the chord service only.
        if (cached != null && cached.chordService === chordService) return cached
        val analyzer = ChordAnalyzer(chordService, scaleService)
        ChordAnalyzer.instance = analyzer
        return analyzer
    }

    fun complexityForChord(chord: Chord?): Double {
        // A null chord gets the largest score, so it ranks after every real chord.
        if (chord == null) return Double.MAX_VALUE
        // Listed position values get fixed scores from 0 to 7; any other position falls through to
        // the size-based formula below.
        when (chord.position) {
            10 -> return 0.0
            11, 100 -> return 1.0
            19 -> return 2.0
            20, 22, 15 -> return 3.0
            14, 12, 17 -> return 4.0
            13, 18, 104, 2000, 21, 1901 -> return 5.0
            105, 25, 101, 26 -> return 6.0
            23, 30 -> return 7.0
        }
        // Counts distinct pitch classes, and assumes 3 when the chord has no note list.
        val size = chord.notes?.map { normalizePitchClass(it) }?.distinct()?.size ?: 3
        val inversionPenalty = if (chord.position >= 1000) 2 else 0
        // A 4-note chord at position 1000 scores 4 + 4 + 2 = 10, so an unlisted chord never scores
        // below 4.
        return 4.0 + size + inversionPenalty
    }

    fun chordTitle(chordService: ChordFinder?, scaleService: ScaleService?, chord: Chord?): String =
        getChordDisplayName(chordService, scaleService, chord)

    @JvmStatic
    fun getChordDisplayName(chordService: ChordFinder?, scaleService: ScaleService?, chord: Chord?): String {
        // A chord without a root has no name, so an empty string is returned.
        if (chord?.root == null) return ""
        val baseName = ChordFormatter.baseNameOf(chord)
        val notes = chord.notes ?: return baseName
        if (chord.inversion > 0 && notes.isNotEmpty()) {
            // In an inversion the first note of the list is taken as the bass.
            val bassPitch = normalizePitchClass(notes.first())
            // The spelled name from the chord notes is preferred; the semitone table is only a
            // fallback, and a bass equal to the root yields null, which leaves the label without a
            // bass part.
            val bassName = findInversionName(chordService, scaleService, chord, bassPitch)
                ?: if (bassPitch != normalizePitchClass(chord.root!!.value))
                    semitoneName(bassPitch, getDiatonicIndex(chord)) else null
            return ChordFormatter.appendBass(baseName, bassName)
        }
        return baseName
    }

    @JvmStatic
    fun findInversionName(chordService: ChordFinder?, scaleService: ScaleService?, chord: Chord?, bassPitch: Int): String? {
        val root = chord?.root ?: return null
        val pitch = normalizePitchClass(bassPitch)
        if (pitch == normalizePitchClass(root.value)) return null
        val notes = chord.notes ?: return null
        // The bass must be one of the chord's own pitch classes; otherwise no inversion name is
        // given.
        if (notes.none { normalizePitchClass(it) == pitch }) return null
        val bassNote = findChordMatch(chordService, scaleService, chord, pitch) ?: return null
        // Any exception from NoteNames turns into null, so the caller falls back to the semitone
        // table.
        return try { NoteNames.noteName(bassNote) } catch (e: Throwable) { null }
    }

    fun semitoneName(pc: Int, diatonicIndex: Int): String {
        val npc = normalizePitchClass(pc)
        // A negative diatonic index selects flat spellings; zero or positive selects sharps.
        return if (diatonicIndex < 0) Semitone.NotesWithFlats[npc].name else Semitone.NotesWithSharps[npc].name
    }

    fun getDiatonicIndex(chord: Chord?): Int {
        val root = chord?.root ?: return 0
        var index = 0
        // Note values not listed here leave the index at 0; for example, note 5 with a Sharp
        // accidental in a minor chord gives -1 + 7 - 3 = 3, so sharps are used.
        when (normalizePitchClass(root.note)) {
            0 -> index = 0
            2 -> index = 2
            4 -> index = 4
            5 -> index = -1
            7 -> index = 1
            9 -> index = 3
            11 -> index = 5
        }
        if (root.accidental == Accidental.Sharp) index += 7
        else if (root.accidental == Accidental.Flat) index -= 7
        if (isMinorChord(chord)) index -= 3
        return index
    }

    fun isMinorChord(chord: Chord?): Boolean {
        val notes = chord?.notes ?: return false
        val root = chord?.root ?: return false
        // The set holds intervals above the root in semitones, so octave doublings collapse.
        val intervals = notes.map { normalizePitchClass(it - root.value) }.toSet()
        // Minor means a minor third (3) is present and a major third (4) is absent.
        return 3 in intervals && 4 !in intervals
    }

    @JvmStatic @JvmName("getChordLabel")
    fun chordLabel(chord: Chord, midiNotes: List<Int>?, bassName: String?): String {
        val rootText = ChordFormatter.normalizeAccidentals(chord.root?.name.orEmpty())
        val chordText = ChordFormatter.formatChordText(chord, ChordFormatter.defaultStyle)
        val spacing = ChordFormatter.spacingBetween(rootText, chordText)
        var label = "$rootText$spacing$chordText"
        if (!midiNotes.isNullOrEmpty()) {
            val addedNotes = midiNotes.joinToString(",", transform = { it.toString() })
            // An existing closing parenthesis is reopened, so a label "X(a)" with notes [5]
            // becomes "X(a,no5)" rather than "X(a)(no5)".
            if (label.endsWith(")")) {
                label = "${label.substring(0, label.length - 1)},no$addedNotes)"
            } else {
                label = "$label(no$addedNotes)"
            }
        }
        return ChordFormatter.appendBass(label, bassName)
    }

    fun findChordMatch(chordService: ChordFinder?, scaleService: ScaleService?, chord: Chord?, pitchClass: Int): SpelledNote? {
        try {
            if (chordService == null || scaleService == null || chord == null) return null
            // Any exception while spelling the chord is caught below and reported as no match.
            val notes = chordService.getChordNotes(scaleService, chord)
            for (note in notes) {
                if (note == null) continue
                // Returns the first spelled note, in getChordNotes order, whose pitch class equals
                // the requested one.
                if (normalizePitchClass(NoteNames.pitchOf(note.noteValue, note.accidental)) == pitchClass) {
                    return note
                }
            }
            return null
        } catch (e: Throwable) {
            return null
        }
    }
}
