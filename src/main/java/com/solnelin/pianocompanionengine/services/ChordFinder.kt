package com.solnelin.pianocompanionengine.services

import com.solnelin.pianocompanionengine.AppSettings

/**
 * The chord catalogue on the Chord/SpelledNote model: the built-in chords (ids as in ChordLibrary;
 * a variant of chord id takes id * 100 + n) plus the user's chords from the library database, and
 * the chords built from them on a root, in an inversion or inside a scale.
 */
class ChordFinder(private val database: LibraryDatabase?) {

    /** Null until loadChords runs; the finders load it on first use. */
    @JvmField
    var chords: ArrayList<Chord>? = null

    /** Position of the chord the user picked last in a chord list, or -1. */
    var selection: Int = -1
        private set

    fun loadChords() {
        val list = ArrayList<Chord>()
        addDefaults(list)
        // The built-in ids are the chords the formatter may name in every style.
        synchronized(ChordFormatter.knownChordIds) {
            ChordFormatter.knownChordIds.clear()
            list.mapTo(ChordFormatter.knownChordIds) { it.position }
        }
        // User chords carry a uuid and their row id as position.
        try {
            database?.getChords()?.forEach { if (it is Chord && it.uuid != null) list.add(it) }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
        chords = list
    }

    private fun all(): ArrayList<Chord> {
        if (chords == null) loadChords()
        return chords!!
    }

    /** AppSettings holds no chord-group switches, so this only reloads the catalogue. */
    fun applySettings(@Suppress("UNUSED_PARAMETER") settings: AppSettings?) {
        loadChords()
    }

    fun setSelection(position: Int) {
        selection = position
    }

    /** The catalogue without the scale-degree chords (ids 1 to 9). */
    fun getNonDiatonicChords(): ArrayList<Chord> = ArrayList(all().filter { it.position > 9 })

    fun getChordById(id: Int): Chord? = all().firstOrNull { it.position == id }

    fun getChord(id: Int): Chord? = getChordById(id)

    fun findChordById(id: Int): Chord? = getChordById(id)

    /**
     * The chord on [root] in the given inversion, its notes as pitches: root value plus each
     * interval. Inversion n moves the lowest note up an octave n times, each time into its place
     * among the others, then everything drops by whole octaves so the lowest note lies in 0..11.
     * C major (0, 4, 7) on G in inversion 1 is (11, 14, 19), with B as its bass. Throws
     * ChordServiceException past the chord's last note.
     */
    fun transposeChord(inversion: Int, chord: Chord?, root: Semitone?): Chord? {
        if (chord == null || root == null) return null
        val notes = chord.notes ?: return null
        if (inversion < 0 || (notes.isNotEmpty() && inversion > notes.size - 1)) throw ChordServiceException()
        val values = notes.map { root.value + it }.toMutableList()
        repeat(inversion) {
            val shifted = values.removeAt(0) + 12
            val at = values.indexOfFirst { it > shifted }
            if (at < 0) values.add(shifted) else values.add(at, shifted)
        }
        val delta = (values.minOrNull() ?: 0) / 12 * 12
        val copy = copyOf(chord)
        copy.notes = IntArray(values.size) { values[it] - delta }
        copy.root = root
        copy.inversion = inversion
        copy.bass = if (inversion > 0 && values.isNotEmpty()) {
            root.Add(pc(values[0] - root.value), if (root.accidental != null && NoteNames.isFlat(root.accidental)) Accidental.Flat else Accidental.Sharp)
        } else null
        return copy
    }

    fun findChord(id: Int): Chord? = getChordById(id)

    fun chordWithRoot(chord: Chord?, root: Semitone?, inversion: Int): Chord? = transposeChord(inversion, chord, root)

    /**
     * The chord's notes spelled on its root, in the chord's note order: each degree takes the
     * letter that many steps above the root's, with the accidental of the root's major scale
     * combined with the degree's own. E minor gives E, G, B; D major gives D, F#, A.
     */
    fun getAccidentalPositions(@Suppress("UNUSED_PARAMETER") scaleService: ScaleService?, chord: Chord): Array<AccidentalPosition?> {
        val root = chord.root ?: return arrayOfNulls(0)
        val rootNote = root.ToAccidentalPosition() ?: return arrayOfNulls(0)
        fillDegrees(chord)
        val degrees = chord.explicitAlterations ?: return arrayOfNulls(0)
        val rootPitch = NoteSpelling.spelledSemitone(rootNote.noteValue, rootNote.accidental)
        val spelled = degrees.map { degree ->
            val letter = rootNote.noteValue + degree.noteValue
            val target = rootPitch + NoteSpelling.spelledSemitone(degree.noteValue, Accidental.Default)
            val scaleAccidental = NoteSpelling.accidentalFromOffset(target - NoteSpelling.spelledSemitone(letter, Accidental.Default))
            NoteSpelling.transposeNote(letter, scaleAccidental, degree.accidental)
        }
        // The spelled degrees follow the chord's own note order (an inversion reorders the
        // notes), matched by pitch class; a note with no matching degree keeps the degree order.
        val chordNotes = chord.notes ?: return Array<AccidentalPosition?>(spelled.size) { spelled[it] }
        val unused = spelled.toMutableList()
        return Array(chordNotes.size) { i ->
            val match = unused.firstOrNull { pc(it.toSemitoneValue()) == pc(chordNotes[i]) } ?: unused.firstOrNull()
            if (match != null) unused.remove(match)
            match
        }
    }

    /** [getAccidentalPositions] as spelled notes (letter step and accidental). */
    fun getChordNotes(scaleService: ScaleService?, chord: Chord): Array<SpelledNote?> =
        getAccidentalPositions(scaleService, chord).map { it?.let { n -> SpelledNote(n.position, n.accidental) } }.toTypedArray()

    // ---- Lists, search and reverse lookup for the chord screens ----

    fun allChords(): ArrayList<Chord> = all()

    /** The catalogue chords passing [filterMask] on [root], in the given inversion where they have one. */
    fun getChords(root: Semitone, inversion: Int, filterMask: Int): ArrayList<Chord> {
        val result = ArrayList<Chord>()
        for (chord in getNonDiatonicChords()) {
            if (!matchesChordFilters(filterMask, chord)) continue
            val notes = chord.notes ?: continue
            if (inversion >= notes.size) continue
            transposeChord(inversion, chord, root)?.let { result.add(it) }
        }
        return result
    }

    /** Set when the last [findChords] call cut its result short. */
    private var resultLimited = false

    fun isResultLimited(): Boolean = resultLimited

    /**
     * Chords typed as text: an optional root note ("F#m7" has F#), then a symbol or name that a
     * chord's symbol starts with, its shown name has after the root ("Bbmaj9", "F#m7♭5": b/♭ and
     * #/♯ alike) or its name contains (ignoring case and markup). Without a typed root the chords
     * go on [root], else on C. With [limitAllowed] at most 100 come back.
     */
    fun searchChords(query: String, inversion: Int, root: Semitone?, filterMask: Int, limitAllowed: Boolean): ArrayList<Chord> {
        val text = query.trim()
        val parsed = Semitone.parseNote(NoteNameUtils.normalizeSymbols(text))
        val typedRoot = parsed.semitone
        val rest = (if (typedRoot != null) text.substring(parsed.index.coerceIn(0, text.length)) else text).trim()
        val onRoot = typedRoot ?: root ?: Semitone.C
        val wanted = rest.lowercase()
        val typed = NoteNameUtils.normalizeSymbols(rest)
        val result = ArrayList<Chord>()
        for (chord in getNonDiatonicChords()) {
            if (!matchesChordFilters(filterMask, chord)) continue
            val symbol = ChordFormatter.stripMarkup(chord.title).trim()
            val shown = NoteNameUtils.normalizeSymbols(ChordFormatter.stripMarkup(ChordFormatter.formatChordText(chord, ChordFormatter.defaultStyle)))
            val matches = rest.isEmpty() || symbol.startsWith(rest) || shown == typed ||
                plain(chord.fullName).contains(wanted) || plain(chord.suffix).contains(wanted)
            if (!matches) continue
            val notes = chord.notes ?: continue
            if (inversion >= notes.size) continue
            transposeChord(inversion, chord, onRoot)?.let { result.add(it) }
            if (limitAllowed && result.size >= RESULT_LIMIT) break
        }
        return result
    }

    /**
     * Reverse lookup: the chords whose pitch classes equal those of the played [notes] (with
     * [showAll], those that contain them all), on every root, in the inversion that puts the
     * lowest played note in the bass (root position when the bass is not a chord tone). Only
     * chords on [root] come back when it is given. Simpler chords come first.
     */
    fun findChords(scaleService: ScaleService?, notes: Array<Int>, startingNote: Int, showAll: Boolean,
                   includeInversions: Boolean, root: Semitone?, limitAllowed: Boolean): List<Chord> {
        resultLimited = false
        val played = notes.map { pc(it) }.toSet()
        if (played.isEmpty()) return emptyList()
        val bassPc = pc(notes.minOrNull() ?: startingNote)
        val roots = if (root != null) listOf(root) else (0..11).mapNotNull { Semitone.resolveSemitone(it, Accidental.Sharp) }
        val found = ArrayList<Chord>()
        for (r in roots) {
            for (chord in getNonDiatonicChords()) {
                val chordNotes = chord.notes ?: continue
                val chordPcs = chordNotes.map { pc(r.value + it) }.toSet()
                val fits = if (showAll) chordPcs.containsAll(played) else chordPcs == played
                if (!fits) continue
                val bassIndex = chordNotes.indices.firstOrNull { i ->
                    transposeChord(i, chord, r)?.notes?.minOrNull()?.let { pc(it) } == bassPc
                } ?: -1
                val inversion = if (includeInversions && bassIndex > 0) bassIndex else 0
                transposeChord(inversion, chord, r)?.let { found.add(it) }
            }
        }
        val sorted = found.sortedBy { ChordUtils.complexityForChord(it) }
        if (limitAllowed && sorted.size > RESULT_LIMIT) {
            resultLimited = true
            return sorted.take(RESULT_LIMIT)
        }
        return sorted
    }

    /** The names of the chord's notes, spelled on its root, in note order. */
    fun getChordNoteNames(scaleService: ScaleService?, chord: Chord, parallelNotation: Int): Array<String> =
        getAccidentalPositions(scaleService, chord).map { it?.let { n -> NoteSpelling.noteNameByType(n, parallelNotation) } ?: "" }
            .toTypedArray()

    /** The chord's note names joined as "C, E, G". */
    fun describeChord(scaleService: ScaleService?, chord: Chord, parallelNotation: Int): String =
        getChordNoteNames(scaleService, chord, parallelNotation).joinToString(", ")

    fun getChordByName(name: String?): Chord? = filterChordsByName(name)

    /** The chord a name such as "Am7" stands for, on its root (see ProgressionLibrary.chordForName). */
    fun parseChord(text: String): Chord? = ProgressionLibrary.chordForName(this, text.trim())

    // ---- The user's own chords, kept in the library database ----

    /**
     * Stores a new user chord (it gets a uuid, and as its id the next one after every chord in
     * the catalogue, so that it is listed and found by id) and reloads the catalogue.
     */
    fun addChord(chord: Chord) {
        if (chord.uuid == null) chord.uuid = java.util.UUID.randomUUID()
        chord.position = all().maxOf { it.position } + 1
        fillDegrees(chord)
        database?.insertUserChord(chord)
        loadChords()
    }

    fun updateChord(chord: Chord) {
        fillDegrees(chord)
        database?.updateUserChord(chord)
        loadChords()
    }

    fun removeChord(chord: Chord) {
        database?.deleteUserChord(chord)
        loadChords()
    }

    fun applyInversion(inversion: Int, chord: Chord?, root: Semitone?): Chord? = transposeChord(inversion, chord, root)

    /**
     * Every catalogue chord with [noteCount] notes (any count for -1), on every degree of the
     * scale, whose notes all lie in the scale. Chords come degree by degree in catalogue order.
     */
    fun getChordsForScale(noteCount: Int, scale: Scale): ArrayList<Chord> {
        val result = ArrayList<Chord>()
        val degrees = scaleSemitones(scale) ?: return result
        val seen = HashSet<Int>()
        for (i in degrees.indices) {
            if (!seen.add(pc(degrees[i].value))) continue
            result.addAll(getChordsOnDegree(scale, i, noteCount))
        }
        return result
    }

    /**
     * The catalogue chords (not the degree chords 1 to 9) with [noteCount] notes (any count for -1) on the scale's degree
     * [degree] (counted from 0) whose notes all lie in the scale, in catalogue order.
     */
    fun getChordsOnDegree(scale: Scale, degree: Int, noteCount: Int): ArrayList<Chord> {
        val result = ArrayList<Chord>()
        val degrees = scaleSemitones(scale) ?: return result
        val root = degrees.getOrNull(degree) ?: return result
        val pitchClasses = degrees.map { pc(it.value) }.toSet()
        for (chord in getNonDiatonicChords()) {
            val notes = chord.notes ?: continue
            if (noteCount != -1 && notes.size != noteCount) continue
            if (notes.all { pc(root.value + it) in pitchClasses }) {
                transposeChord(0, chord, root)?.let { result.add(it) }
            }
        }
        return result
    }

    /**
     * The catalogue chord whose symbol equals [name] (case matters: "M7" is major, "m7" minor),
     * else whose full name equals it ignoring case; markup is ignored. An empty name is major.
     */
    fun filterChordsByName(name: String?): Chord? {
        val wanted = ChordFormatter.stripMarkup(name ?: return null).trim()
        if (wanted.isEmpty()) return getChordById(MAJOR_ID)
        return all().firstOrNull { ChordFormatter.stripMarkup(it.title).trim() == wanted }
            ?: all().firstOrNull { plain(it.fullName) == wanted.lowercase() }
            ?: all().firstOrNull { plain(it.suffix) == wanted.lowercase() }
    }

    /** The chord's full name as the catalogue stores it, without markup. */
    fun displayName(name: String?): String = ChordFormatter.normalizeDisplay(name)

    fun getChordLabel(chord: Chord?): String = chord?.suffix ?: chord?.fullName ?: chord?.title ?: ""

    private fun plain(s: String?): String = ChordFormatter.stripMarkup(s).trim().lowercase()

    private fun copyOf(chord: Chord): Chord {
        val copy = chord.clone() as Chord
        copy.notes = chord.notes?.clone()
        copy.alterations = chord.alterations?.map { SpelledNote(it.noteValue, it.accidental) }?.toTypedArray()
        copy.explicitAlterations = chord.explicitAlterations?.map { SpelledNote(it.noteValue, it.accidental) }?.toTypedArray()
        return copy
    }

    /**
     * Sets the chord's degrees (explicitAlterations) from its notes when it has none: a note of
     * the major scale is a plain degree (9 is degree 8, an octave above 2), any other note takes
     * the accidental its alteration names, else a sharp. Minor third 3 gives degree 2 flat.
     */
    private fun fillDegrees(chord: Chord) {
        if (chord.explicitAlterations != null) return
        val notes = chord.notes ?: return
        chord.explicitAlterations = Array(notes.size) { i ->
            val value = notes[i]
            val octave = value / 12
            val pitch = value % 12
            val natural = NoteSpelling.indexInMajorScale(pitch)
            if (natural > -1) {
                SpelledNote(octave * 7 + natural, Accidental.Default)
            } else {
                var accidental = chord.alterations?.firstOrNull { it.noteValue == i }?.accidental ?: Accidental.Sharp
                var step = NoteSpelling.indexOfAccidentalStep(pitch, accidental)
                if (step < 0) {
                    accidental = Accidental.Sharp
                    step = NoteSpelling.indexOfAccidentalStep(pitch, accidental)
                }
                SpelledNote(octave * 7 + step, accidental)
            }
        }
    }

    private fun addDefaults(list: ArrayList<Chord>) {
        fun add(id: Int, chord: Chord, vararg variants: Int) {
            chord.position = id
            fillDegrees(chord)
            list.add(chord)
            // Variant keys count up from id * 100 in the order sus2, sus4, -5, +5, 7, -9, +9.
            var key = id * 100
            for (variant in VARIANT_ORDER) {
                if (variant !in variants) continue
                val v = copyOf(chord)
                v.position = key++
                val notes = v.notes
                when (variant) {
                    SUS2 -> { notes[1] = 2; v.title += "sus2"; v.suffix += " sus2" }
                    SUS4 -> { notes[1] = 5; v.title += "sus4"; v.suffix += " sus4" }
                    FLAT5 -> { notes[2]--; v.title += "<sup>-5</sup>"; v.suffix += " <sup>-5</sup>"; v.addAlteration(SpelledNote(2, Accidental.Flat)) }
                    SHARP5 -> { notes[2]++; v.title += "<sup>+5</sup>"; v.suffix += " <sup>+5</sup>"; v.addAlteration(SpelledNote(2, Accidental.Sharp)) }
                    SEVENTH -> { notes[3] = 10; v.title += "7"; v.suffix += " 7"; v.addAlteration(SpelledNote(3, Accidental.Flat)) }
                    FLAT9 -> { notes[4]--; v.title += "<sup>-9</sup>"; v.suffix += " <sup>-9</sup>"; v.addAlteration(SpelledNote(4, Accidental.Flat)) }
                    SHARP9 -> { notes[4]++; v.title += "<sup>+9</sup>"; v.suffix += " <sup>+9</sup>"; v.addAlteration(SpelledNote(4, Accidental.Sharp)) }
                }
                v.explicitAlterations = null
                fillDegrees(v)
                list.add(v)
            }
        }
        fun flat(i: Int) = SpelledNote(i, Accidental.Flat)
        fun sharp(i: Int) = SpelledNote(i, Accidental.Sharp)
        val common = ChordGroup.CommonChords
        // Ids 1 to 9 are the chords of the scale degrees, named by Roman numeral; the bass index
        // and the locked flag say how they sit in a progression.
        add(1, Chord("I", "Tonic", intArrayOf(0, 4, 7), common))
        add(2, Chord("IV", "Sub-Dominant", intArrayOf(0, 4, 7), null, -1, true, common))
        add(3, Chord("V", "Dominant", intArrayOf(0, 4, 7), arrayOf(), 1, true, common))
        add(4, Chord("V7", "Dominant 7th", intArrayOf(0, 4, 7, 10), arrayOf(flat(3)), 1, true, common))
        add(5, Chord("VIm", "Tonic", intArrayOf(0, 3, 7), arrayOf(flat(1)), 0, false, common))
        add(6, Chord("IIm", "Sub-Dominant", intArrayOf(0, 3, 7), arrayOf(flat(1)), -1, false, common))
        add(7, Chord("III", "Mediant", intArrayOf(0, 3, 7), arrayOf(flat(1)), 1, false, common))
        add(8, Chord("III7", "Mediant 7th", intArrayOf(0, 3, 7, 10), arrayOf(flat(1), flat(3)), 1, false, common))
        add(9, Chord("VII\u00b07", "Leading tone 7th", intArrayOf(0, 3, 6, 10), arrayOf(flat(1), flat(2), flat(3)), 5, true, common))
        add(10, Chord("M", null, "Major", intArrayOf(0, 4, 7), arrayOf(), common))
        add(11, Chord("m", null, "Minor", intArrayOf(0, 3, 7), arrayOf(flat(1)), common))
        add(12, Chord("<sup>o</sup>", "<sup>o</sup>", "Diminished", intArrayOf(0, 3, 6), arrayOf(flat(1), flat(2)), common))
        add(13, Chord("<sup>+</sup>", "<sup>+</sup>", "Augmented", intArrayOf(0, 4, 8), arrayOf(sharp(2)), common))
        add(14, Chord("sus2", null, "Suspended 2<sup>nd</sup>", intArrayOf(0, 2, 7), arrayOf(), common))
        add(15, Chord("sus4", null, "Suspended 4<sup>th</sup>", intArrayOf(0, 5, 7), arrayOf(), common))
        add(16, Chord("<sup>-</sup>5", null, "Flat Fifth", intArrayOf(0, 4, 6), arrayOf(flat(2)), common))
        add(100, Chord("5", null, "Fifth", intArrayOf(0, 7), arrayOf(), common))
        add(17, Chord("6", null, "Sixth", intArrayOf(0, 4, 7, 9), arrayOf(), common))
        add(18, Chord("m6", null, "Minor 6<sup>th</sup>", intArrayOf(0, 3, 7, 9), arrayOf(flat(1)), common))
        add(19, Chord("7", null, "Seventh", intArrayOf(0, 4, 7, 10), arrayOf(flat(3)), common), SUS2, SUS4, FLAT5, SHARP5)
        add(20, Chord("m7", null, "Minor 7<sup>th</sup>", intArrayOf(0, 3, 7, 10), arrayOf(flat(1), flat(3)), common), FLAT5, SHARP5)
        add(21, Chord("<sup>o</sup>7", null, "Diminished 7<sup>th</sup>, <sup>-</sup>5", null, null, null, false, common,
            arrayOf(SpelledNote(0, Accidental.Default), SpelledNote(2, Accidental.Flat), SpelledNote(4, Accidental.Flat), SpelledNote(6, Accidental.DoubleFlat))))
        add(22, Chord("M7", null, "Major 7<sup>th</sup>, \u03947", intArrayOf(0, 4, 7, 11), arrayOf(), common), SUS2, SUS4, FLAT5, SHARP5)
        add(23, Chord("m,M7", null, "Minor, Major 7<sup>th</sup>", intArrayOf(0, 3, 7, 11), arrayOf(flat(1)), common), FLAT5, SHARP5)
        add(24, Chord("7/6", null, "Seven-Six", intArrayOf(0, 4, 7, 9, 10), arrayOf(flat(4)), common))
        add(104, Chord("add9", null, "Added 9th", intArrayOf(0, 4, 7, 14), arrayOf(), common))
        add(105, Chord("madd9", null, "Minor Added 9th", intArrayOf(0, 3, 7, 14), arrayOf(flat(1)), common))
        val ninths = ChordGroup.Ninths
        add(25, Chord("9", null, "Ninth", intArrayOf(0, 4, 7, 10, 14), arrayOf(flat(3)), ninths), SUS4, FLAT5, SHARP5, SEVENTH)
        add(101, Chord("M9", null, "Major Ninth", intArrayOf(0, 4, 7, 11, 14), arrayOf(), ninths))
        add(26, Chord("m9", null, "Minor Ninth", intArrayOf(0, 3, 7, 10, 14), arrayOf(flat(1), flat(3)), ninths), FLAT5, SHARP5, SEVENTH)
        add(27, Chord("<sup>-</sup>9", null, "Flat Ninth", intArrayOf(0, 4, 7, 10, 13), arrayOf(flat(3), flat(4)), ninths), SUS4, FLAT5, SHARP5, SEVENTH)
        add(28, Chord("m<sup>-</sup>9", null, "Minor, Flat 9<sup>th</sup>", intArrayOf(0, 3, 7, 10, 13), arrayOf(flat(1), flat(3), flat(4)), ninths), FLAT5, SHARP5, SEVENTH)
        add(29, Chord("9<sup>+</sup>", null, "Augmented Ninth", intArrayOf(0, 4, 7, 10, 15), arrayOf(flat(3), sharp(4)), ninths), SUS4, FLAT5, SHARP5, SEVENTH)
        add(30, Chord("9/6", null, "Nine-Six", intArrayOf(0, 4, 7, 9, 14), arrayOf(), ninths))
        add(31, Chord("m9/6", null, "Minor Nine-Six", intArrayOf(0, 3, 7, 9, 14), arrayOf(flat(1)), ninths))
        add(106, Chord("add11", null, "Added 11th", intArrayOf(0, 4, 7, 17), arrayOf(), common))
        add(107, Chord("madd11", null, "Minor Added 11th", intArrayOf(0, 3, 7, 17), arrayOf(flat(1)), common))
        val elevenths = ChordGroup.Elevenths
        add(32, Chord("11", null, "Eleventh", intArrayOf(0, 4, 7, 10, 14, 17), arrayOf(flat(3)), elevenths), FLAT5, SHARP5, SEVENTH, FLAT9, SHARP9)
        add(102, Chord("M11", null, "Major 11<sup>th</sup>", intArrayOf(0, 4, 7, 11, 14, 17), arrayOf(), elevenths))
        add(33, Chord("m11", null, "Minor Eleventh", intArrayOf(0, 3, 7, 10, 14, 17), arrayOf(flat(1), flat(3)), elevenths), FLAT5, SHARP5, SEVENTH, FLAT9)
        add(34, Chord("11<sup>+</sup>", null, "Augmented 11<sup>th</sup>", intArrayOf(0, 4, 7, 10, 14, 18), arrayOf(flat(3), sharp(5)), elevenths), SHARP5, SEVENTH, FLAT9, SHARP9)
        add(35, Chord("m11<sup>+</sup>", null, "Minor Augm. 11<sup>th</sup>", intArrayOf(0, 3, 7, 10, 14, 18), arrayOf(flat(1), flat(3), sharp(5)), elevenths), SHARP5, SEVENTH, FLAT9)
        add(110, Chord("11sus", null, "11<sup>th</sup> Suspended, 9sus4", intArrayOf(0, 7, 10, 14, 17), arrayOf(flat(2)), elevenths))
        add(108, Chord("add13", null, "Added 13th", intArrayOf(0, 4, 7, 21), arrayOf(), common))
        add(109, Chord("madd13", null, "Minor Added 13th", intArrayOf(0, 3, 7, 21), arrayOf(flat(1)), common))
        val thirteenths = ChordGroup.Thirteenths
        add(36, Chord("13", null, "Thirteenth", intArrayOf(0, 4, 7, 10, 14, 17, 21), arrayOf(flat(3)), thirteenths), FLAT5, SHARP5, SEVENTH, FLAT9, SHARP9)
        add(103, Chord("M13", null, "Major 13<sup>th</sup>", intArrayOf(0, 4, 7, 11, 14, 17, 21), arrayOf(), thirteenths))
        add(37, Chord("m13", null, "Minor Thirteenth", intArrayOf(0, 3, 7, 10, 14, 17, 21), arrayOf(flat(1), flat(3)), thirteenths), FLAT5, SHARP5, SEVENTH, FLAT9)
        add(38, Chord("13<sup>#</sup>11", null, "13<sup>th</sup> Augm. 11<sup>th</sup>", intArrayOf(0, 4, 7, 10, 14, 18, 21), arrayOf(flat(3), sharp(5)), thirteenths), SHARP5, SEVENTH, FLAT9, SHARP9)
        add(39, Chord("m13<sup>#</sup>11", null, "Min. 13<sup>th</sup> Augm. 11<sup>th</sup>", intArrayOf(0, 3, 7, 10, 14, 18, 21), arrayOf(flat(1), flat(3), sharp(5)), thirteenths), FLAT5, SEVENTH, FLAT9)
        add(111, Chord("11sus<sup>#</sup>13", null, "11<sup>th</sup> Suspended, Sharp 13<sup>th</sup>", intArrayOf(0, 7, 10, 14, 17, 22), arrayOf(flat(2), sharp(5)), thirteenths))
    }

    companion object {
        const val MAJOR_ID = 10
        private const val RESULT_LIMIT = 100

        /**
         * A user chord from its symbol, name and degrees (0 is the root, 2 the third and so on,
         * each with its accidental), as the custom chord dialog builds it.
         */
        @JvmStatic
        fun create(name: String, description: String, notes: Array<AccidentalPosition>, group: ChordGroup): Chord =
            JsonUtil.createScale(name, description, notes.map { SpelledNote(it.position, it.accidental) }.toTypedArray(), group)

        private const val SUS2 = 1
        private const val SUS4 = 2
        private const val FLAT5 = 3
        private const val SHARP5 = 4
        private const val SEVENTH = 5
        private const val FLAT9 = 6
        private const val SHARP9 = 7
        private val VARIANT_ORDER = intArrayOf(SUS2, SUS4, FLAT5, SHARP5, SEVENTH, FLAT9, SHARP9)

        // Chord filter bits, as the chord lists' filter tabs combine them.
        private const val MAJOR_THIRD_FLAG = 2
        private const val FLAT_THIRD_FLAG = 4
        private const val FLAT_THIRD_FLAT_FIFTH_FLAG = 8
        private const val SHARP_FIFTH_FLAG = 16
        private const val SIXTH_FLAG = 32
        private const val NINTH_CHORD_FLAG = 64
        private const val ELEVENTH_CHORD_FLAG = 128
        private const val THIRTEENTH_CHORD_FLAG = 256

        /** A filter mask with every filter bit set. */
        const val ALL_FILTERS = MAJOR_THIRD_FLAG or FLAT_THIRD_FLAG or 0x1f8

        private fun pc(value: Int): Int = ((value % 12) + 12) % 12

        private fun scaleSemitones(scale: Scale): List<Semitone>? = scale.formula?.filterNotNull()

        /**
         * Any set bit that the chord meets accepts it: major third (degrees 2 and 4 plain), minor
         * third, minor third with flat fifth, sharp fifth, four-note chords, and the 9th, 11th and
         * 13th groups. The All mask accepts every chord, those in no category too (sus2, sus4, 5).
         */
        @JvmStatic
        fun matchesChordFilters(mask: Int, chord: Chord): Boolean {
            if (mask == ALL_FILTERS) return true
            if (chord.explicitAlterations != null) {
                if (mask and MAJOR_THIRD_FLAG > 0 && chord.hasNaturalNote(2) && chord.hasNaturalNote(4)) return true
                if (mask and FLAT_THIRD_FLAG > 0 && chord.hasAlteredNote(2, Accidental.Flat) && chord.hasNaturalNote(4)) return true
                if (mask and FLAT_THIRD_FLAT_FIFTH_FLAG > 0 && chord.hasAlteredNote(2, Accidental.Flat) && chord.hasAlteredNote(4, Accidental.Flat)) return true
                if (mask and SHARP_FIFTH_FLAG > 0 && chord.hasNaturalNote(2) && chord.hasAlteredNote(4, Accidental.Sharp)) return true
            }
            if (mask and SIXTH_FLAG > 0 && chord.notes?.size == 4) return true
            if (mask and NINTH_CHORD_FLAG > 0 && chord.group == ChordGroup.Ninths) return true
            if (mask and ELEVENTH_CHORD_FLAG > 0 && chord.group == ChordGroup.Elevenths) return true
            return mask and THIRTEENTH_CHORD_FLAG > 0 && chord.group == ChordGroup.Thirteenths
        }

        const val MAJOR = 10
        const val MINOR = 11
        const val DIMINISHED = 12

        @JvmStatic fun majorId(): Int = MAJOR
        @JvmStatic fun minorId(): Int = MINOR
        @JvmStatic fun diminishedId(): Int = DIMINISHED
        @JvmStatic fun augmentedId(): Int = 13
        @JvmStatic fun seventhId(): Int = 19
        @JvmStatic fun minorSeventhId(): Int = 20
        @JvmStatic fun diminishedSeventhId(): Int = 21
        @JvmStatic fun majorSeventhId(): Int = 22

        // Chord-of-the-day levels, from the easiest chord up.
        @JvmStatic fun easiestChordId(): Int = MAJOR
        @JvmStatic fun secondEasiestChordId(): Int = MINOR
        @JvmStatic fun thirdEasiestChordId(): Int = seventhId()
        @JvmStatic fun fourthEasiestChordId(): Int = minorSeventhId()
        @JvmStatic fun fifthEasiestChordId(): Int = majorSeventhId()
        @JvmStatic fun advancedChordId(): Int = diminishedSeventhId()

        /** The built-in chord ids by quality. */
        @JvmField
        val qualities = Qualities()

        /**
         * The scale degree (counted from 1) the chord stands on, with its Roman numeral and
         * symbol, when the chord's root and all its notes lie in the scale; else null.
         */
        @JvmStatic
        fun findDegreeInScale(scale: Scale, chord: Chord): RemoteSettingValue? {
            val root = chord.root ?: return null
            val notes = chord.notes ?: return null
            val degrees = scaleSemitones(scale) ?: return null
            val pitchClasses = degrees.map { pc(it.value) }
            val index = pitchClasses.indexOf(pc(root.value))
            if (index < 0) return null
            // A chord on a root holds its notes as pitches (see transposeChord).
            if (!notes.all { pc(it) in pitchClasses }) return null
            val degree = index + 1
            return RemoteSettingValue(degree, JsonUtil.intToRoman(degree) + (chord.title ?: ""), 2)
        }
    }

    class Qualities {
        val major = MAJOR
        val minor = MINOR
        val diminished = DIMINISHED
        val augmented = augmentedId()
        val dominant7 = seventhId()
        val major7 = majorSeventhId()
        val minor7 = minorSeventhId()
        val diminished7 = diminishedSeventhId()
    }
}
