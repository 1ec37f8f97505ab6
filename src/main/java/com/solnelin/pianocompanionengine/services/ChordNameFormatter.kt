package com.solnelin.pianocompanionengine.services

import com.solnelin.pianocompanionengine.sequencer.TrackItemChord
import java.util.Locale
import kotlin.math.max

/** Older name of [ChordFormatter], still used by some callers. */
typealias ChordNameFormatter = ChordFormatter

object ChordFormatter {

    /** Style used wherever a caller hasn't chosen one explicitly. */
    @Volatile
    @JvmStatic
    var defaultStyle: MusicStyle = MusicStyle.International

    /** The real (non-Automatic) styles. */
    val styles = listOf(
        MusicStyle.International, MusicStyle.Jazz, MusicStyle.French,
        MusicStyle.Asian, MusicStyle.Brazilian
    )

    /**
     * Interval formulas per known chord id, with the chord name for each style
     * (International, Jazz, French, Asian, Brazilian) and the tensions shown after it.
     */
    val chordDefinitions: Map<Int, ChordDefinition> = mapOf(
        10 to def(intArrayOf(0, 4, 7), ""),
        11 to def(intArrayOf(0, 3, 7), "m", "−"),
        12 to ChordDefinition(intArrayOf(0, 3, 6), "dim", "°", null, null, "°", emptyList()),
        13 to ChordDefinition(intArrayOf(0, 4, 8), "+", "+", "5+", "aug", "5+", emptyList()),
        14 to def(intArrayOf(0, 2, 7), "sus2"),
        15 to ChordDefinition(intArrayOf(0, 5, 7), "sus4", null, null, null, "4", emptyList()),
        16 to ChordDefinition(intArrayOf(0, 4, 6), "", null, null, null, null, listOf("♭5")),
        100 to def(intArrayOf(0, 7), "5"),
        17 to def(intArrayOf(0, 4, 7, 9), "6"),
        18 to def(intArrayOf(0, 3, 7, 9), "m6", "−6"),
        19 to def(intArrayOf(0, 4, 7, 10), "7"),
        20 to def(intArrayOf(0, 3, 7, 10), "m7", "−7"),
        21 to ChordDefinition(intArrayOf(0, 3, 6, 9), "dim7", "°7", null, null, "°7", emptyList()),
        22 to ChordDefinition(intArrayOf(0, 4, 7, 11), "maj7", "Δ7", "7M", "M7", "7M", emptyList()),
        23 to ChordDefinition(intArrayOf(0, 3, 7, 11), "m(maj7)", "−Δ7", "m7M", "mM7", "m7M", emptyList()),
        24 to def(intArrayOf(0, 4, 7, 9, 10), "7(13)"),
        104 to ChordDefinition(intArrayOf(0, 4, 7, 14), "add9", null, null, null, "(9)", emptyList()),
        105 to ChordDefinition(intArrayOf(0, 3, 7, 14), "m(add9)", "−(add9)", null, "madd9", "m(9)", emptyList()),
        25 to ChordDefinition(intArrayOf(0, 4, 7, 10, 14), "9", null, null, null, "7(9)", emptyList()),
        101 to ChordDefinition(intArrayOf(0, 4, 7, 11, 14), "maj9", "Δ9", "7M(9)", "M9", "7M(9)", emptyList()),
        26 to ChordDefinition(intArrayOf(0, 3, 7, 10, 14), "m9", "−9", null, null, "m7(9)", emptyList()),
        27 to ChordDefinition(intArrayOf(0, 4, 7, 10, 13), "7", null, null, null, null, listOf("♭9")),
        28 to ChordDefinition(intArrayOf(0, 3, 7, 10, 13), "m7", "−7", null, null, null, listOf("♭9")),
        29 to ChordDefinition(intArrayOf(0, 4, 7, 10, 15), "7", null, null, null, null, listOf("♯9")),
        30 to ChordDefinition(intArrayOf(0, 4, 7, 9, 14), "6/9", null, null, "6(9)", "6(9)", emptyList()),
        31 to ChordDefinition(intArrayOf(0, 3, 7, 9, 14), "m6/9", "−6/9", null, "m6(9)", "m6(9)", emptyList()),
        106 to ChordDefinition(intArrayOf(0, 4, 7, 17), "add11", null, null, null, "(11)", emptyList()),
        107 to ChordDefinition(intArrayOf(0, 3, 7, 17), "m(add11)", "−(add11)", null, "madd11", "m(11)", emptyList()),
        32 to ChordDefinition(intArrayOf(0, 4, 7, 10, 14, 17), "11", null, null, null, "7(9,11)", emptyList()),
        102 to ChordDefinition(intArrayOf(0, 4, 7, 11, 14, 17), "maj11", "Δ11", "7M(11)", "M11", "7M(9,11)", emptyList()),
        33 to ChordDefinition(intArrayOf(0, 3, 7, 10, 14, 17), "m11", "−11", null, null, "m7(9,11)", emptyList()),
        34 to ChordDefinition(intArrayOf(0, 4, 7, 10, 14, 18), "9", null, null, null, "7(9)", listOf("♯11")),
        35 to ChordDefinition(intArrayOf(0, 3, 7, 10, 14, 18), "m9", "−9", null, null, "m7(9)", listOf("♯11")),
        110 to ChordDefinition(intArrayOf(0, 7, 10, 14, 17), "9sus4", null, null, null, "7(4,9)", emptyList()),
        108 to ChordDefinition(intArrayOf(0, 4, 7, 21), "add13", null, null, null, "(13)", emptyList()),
        109 to ChordDefinition(intArrayOf(0, 3, 7, 21), "m(add13)", "−(add13)", null, "madd13", "m(13)", emptyList()),
        36 to ChordDefinition(intArrayOf(0, 4, 7, 10, 14, 17, 21), "13", null, null, null, "7(9,13)", emptyList()),
        103 to ChordDefinition(intArrayOf(0, 4, 7, 11, 14, 17, 21), "maj13", "Δ13", "7M(13)", "M13", "7M(9,13)", emptyList()),
        37 to ChordDefinition(intArrayOf(0, 3, 7, 10, 14, 17, 21), "m13", "−13", null, null, "m7(9,13)", emptyList()),
        38 to ChordDefinition(intArrayOf(0, 4, 7, 10, 14, 18, 21), "13", null, null, null, "7(9,13)", listOf("♯11")),
        39 to ChordDefinition(intArrayOf(0, 3, 7, 10, 14, 18, 21), "m13", "−13", null, null, "m7(9,13)", listOf("♯11")),
        111 to ChordDefinition(intArrayOf(0, 7, 10, 14, 17, 22), "9sus4", null, null, null, "7(4,9)", emptyList()),
    )

    // ---- Known-chord registry ----

    /** Known-chord ids that count as exact without checking their notes. */
    val nineSusIds = setOf(110, 111)

    /**
     * isKnownChord reads this set while holding its lock, so every writer must synchronize on the
     * same set.
     */
    val knownChordIds = HashSet<Int>()

    fun isKnownChord(chordId: Int): Boolean = synchronized(knownChordIds) { chordId in knownChordIds }

    val chordWords = listOf("add", "sus", "dim", "aug")

    /** A root note name carrying an accidental, such as "Bb", "C#" or "Fx". */
    val rootWithAccidental = Regex("""^[A-G](b{1,2}|#{1,2}|x)$""")

    val markupTag = Regex("<[^>]*>")

    private fun def(formula: IntArray, name: String, jazzName: String? = null, vararg tensions: String): ChordDefinition =
        ChordDefinition(formula, name, jazzName, null, null, null, tensions.toList())

    // ---- Padding / spacing primitives ----

    /**
     * Converts ASCII accidental shorthand to typographic glyphs: `#` → ♯ everywhere, and a run of
     * trailing `b`s that follows a non-space character → ♭ (`Bb` → `B♭`, `Abb` → `A♭♭`). A bare
     * `b` stays as it is.
     */
    @JvmStatic
    fun normalizeAccidentals(name: String?): String {
        if (name.isNullOrEmpty()) return name ?: ""
        val sharp = name.replace('#', '♯')
        // The lookbehind requires a non-space character before the run, so a lone "b" never
        // matches, while "Abb" becomes "A♭♭".
        val m = Regex("""(?<=\S)(b+)$""").find(sharp) ?: return sharp
        if (m.range.first <= 0) return sharp
        return sharp.substring(0, m.range.first) + "♭".repeat(m.value.length)
    }

    /** Strips HTML tags and swaps raw Unicode ⁻/⁺ (from stored titles) to ♭/♯. */
    @JvmStatic
    fun stripMarkup(markup: String?): String {
        if (markup.isNullOrEmpty()) return ""
        return markup.replace(markupTag, "").replace("⁻", "♭").replace("⁺", "♯")
    }

    /**
     * The separator to emit between an accidental-normalized root note name and the rest of the
     * chord name: one space when a digit would run into another digit, one space after a
     * multi-letter note name ending in a lowercase letter when the rest starts with a chord word
     * ('add', 'sus', 'dim', 'aug'), otherwise nothing.
     */
    fun spacingBetween(note: String?, markedNamePart: String?): String {
        if (note.isNullOrEmpty() || markedNamePart.isNullOrEmpty()) return ""
        val contentPart = stripMarkup(markedNamePart)
        if (contentPart.isEmpty()) return ""
        val noteLast = note.last()
        val continuationFirst = contentPart[0]
        // Keeps two digits from fusing, e.g. "C4" followed by "7" gives "C4 7".
        if (noteLast.isDigit() && continuationFirst.isDigit()) return " "
        // A root with an accidental is never padded.
        if (note.contains(rootWithAccidental)) return ""
        val noteLetterCount = note.count { it.isLetter() }
        // A root like "Sol" followed by "add9" gives "Sol add9".
        if (noteLetterCount >= 2 && noteLast.isLetter() && noteLast.isLowerCase()) {
            return if (chordWords.any { contentPart.startsWith(it) }) " " else ""
        }
        return ""
    }

    /** Joins a chord name and its root with an optional bass note as "name/bass". */
    @JvmStatic
    fun appendBass(name: String?, bass: String?): String {
        val base = name ?: ""
        // With a bass, "6/9" becomes "6(9)" so the only slash marks the bass, e.g. "C6(9)/E".
        // Without a bass the name is unchanged.
        return if (!bass.isNullOrEmpty()) base.replace("6/9", "6(9)") + "/" + normalizeAccidentals(bass) else base
    }

    /** Root note name, separator, suffix and optional bass note. */
    fun fullName(note: String?, suffix: String?, bass: String?): String {
        val root = normalizeAccidentals(note)
        val rest = suffix ?: ""
        // Spacing is judged on the normalized root, not the raw note.
        return appendBass(root + spacingBetween(root, rest) + rest, bass)
    }

    // ---- Style overrides & formula matching ----------------------------------------------------

    private fun pitchClassSet(root: Int, notes: IntArray): Set<Int> =
        notes.map { (((it - root) % 12) + 12) % 12 }.toSet()

    /** The single alteration token, or null for exact, or "?" for unnameable. */
    private fun alterationName(formulaIntervals: IntArray, played: Set<Int>): String? {
        // Formula intervals are folded to pitch classes, so 14 → 2, 17 → 5 and 21 → 9. Ninths
        // therefore match as 2, elevenths as 5 and thirteenths as 9.
        val base = formulaIntervals.map { (it % 12 + 12) % 12 }.toSet()
        val missing = base.filter { it !in played }
        val extras = played.filter { it !in base }
        if (missing.isEmpty() && extras.isEmpty()) return null
        // When 6 is already in the folded formula (♯11 folds to 6), dropping the fifth leaves no
        // extra note, yet it still reads as ♭5.
        if (missing.size == 1 && missing[0] == 7 && extras.isEmpty() && 6 in played) return "♭5"
        if (missing.size == 1 && extras.size == 1) {
            val pair = missing[0] to extras[0]
            when (pair) {
                7 to 6 -> return "♭5"     // perfect fifth -> tritone
                7 to 8 -> return "♯5"     // perfect fifth -> augmented fifth
                4 to 2 -> return "sus2"   // major third replaced by major second
                4 to 5 -> return "sus4"   // major third replaced by perfect fourth
                2 to 1 -> return "♭9"     // major ninth -> flat ninth
                2 to 3 -> return "♯9"     // major ninth -> sharp ninth
            }
        }
        // "?" covers more than one change, or a single swap not listed above. Callers treat it as
        // unnameable, while null means an exact match.
        return "?"
    }

    // ---- Structural passes ----------------------------------------------------------------

    /**
     * Display-only formatting: tags become spaces, ⁻/⁺ and a minus/plus sign before a digit become
     * ♭/♯, "Augm."/"Min." are written out, ordinals and spacing before commas are tightened.
     */
    fun normalizeDisplay(name: String?): String {
        // Tags become spaces so the words around them do not fuse; runs of spaces are collapsed
        // further down.
        var r = markupTag.replace(name ?: "", " ")
        r = r.replace("⁻", "♭").replace("⁺", "♯")
        r = r.replace("Augm.", "Augmented").replace("Min.", "Minor")
        // Only an ASCII hyphen that does not follow a word character or accidental changes, so
        // "(-5)" becomes "(♭5)" while "C-5" stays.
        r = r.replace(Regex("""(?<![\w♭♯])-(?=\d)"""), "♭")
        r = r.replace(Regex("""(?<![\w♭♯])\+(?=\d)"""), "♯")
        // Rejoins split ordinals, e.g. "7 th" becomes "7th".
        r = r.replace(Regex("""(\d) (st|nd|rd|th)\b"""), "$1$2")
        r = r.replace(Regex("""\s+,"""), ",")
        r = r.replace(Regex("""\s{2,}"""), " ")
        return r.trim()
    }

    /** The normalized display name, with the alteration of an altered known chord and an optional note appended. */
    fun describeChord(chord: Chord?, name: String?, note: String?): String {
        var result = normalizeDisplay(name)
        if (chord != null && isKnownChord(chord.position)) {
            val position = chord.position
            // Ids of 1000 and above are altered known chords whose parent definition is id / 100,
            // e.g. 1903 → 19. The alteration is computed against that parent's formula.
            if (position >= 1000) {
                val definition = chordDefinitions[position / 100]
                val notes = chord.notes
                if (definition != null && notes != null) {
                    val alteration = alterationName(definition.formula, pitchClassSet(chord.root?.value ?: notes.firstOrNull() ?: 0, notes))
                    if (alteration != null && alteration != "?") {
                        result = "$result, $alteration"
                    }
                }
            }
        }
        // A null or blank note adds nothing, otherwise the note follows " · ".
        if (note != null && !note.isBlank()) {
            return "$result · $note"
        }
        return result
    }

    /** The built-in chord id an altered known chord derives from, else the chord's own id. */
    fun familyId(chord: Chord?): Int {
        if (chord != null) {
            val position = chord.position
            // When the parent definition is missing, the chord's own id is used, and a null chord
            // gives 0.
            if (position >= 1000 && isKnownChord(position) && chordDefinitions.containsKey(position / 100)) {
                return position / 100
            }
        }
        return chord?.position ?: 0
    }

    /** Whether the chord is a known chord whose notes match its definition exactly. */
    fun isKnownExactChord(chord: Chord?): Boolean {
        // Chords with a uuid are never exact. 110 and 111 pass without a note check. Any other id
        // below 1000 returns false.
        if (chord != null && chord.uuid == null && isKnownChord(chord.position)) {
            if (chord.position !in nineSusIds) {
                val position = chord.position
                if (position < 1000) return false
                val definition = chordDefinitions[position / 100] ?: return false
                val notes = chord.notes ?: return false
                // The root falls back to the first note and then to 0, as in describeChord.
                val root = chord.root?.value ?: notes.firstOrNull() ?: 0
                if (alterationName(definition.formula, pitchClassSet(root, notes)) != null) return false
            }
            return true
        }
        return false
    }

    /**
     * All digits are concatenated, so "♭13" → 13 and "7(9)" → 79. A string with no digits gives 0.
     */
    private fun digitsValue(s: String): Int = s.filter { it.isDigit() }.toIntOrNull() ?: 0

    @JvmStatic
    fun sortKeyOf(t: String): Int {
        val bias = when {
            t.startsWith("♭") -> 0
            t.startsWith("♯") -> 2
            else -> 1
        }
        // Orders by degree first, then ♭ before plain before ♯: "♭9" → 90, "9" → 91, "♯9" → 92,
        // "♭13" → 130.
        return digitsValue(t) * 10 + bias
    }

    /** The styled suffix of a known chord, including the alteration of an altered known chord. */
    private fun styledSuffix(chordId: Int, notes: IntArray?, root: Int, style: MusicStyle): String? {
        if (isKnownChord(chordId)) {
            val definition = chordDefinitions[chordId]
            if (definition != null) {
                // A style value of 0 or less is clamped to the first name.
                return buildSuffix(definition.names[max(0, style.value - 1)], definition.tensions, style)
            }
            val parent = chordDefinitions[chordId / 100]
            if (chordId >= 1000 && parent != null) {
                // Without notes the alteration cannot be named, so the method returns null.
                val alteration = if (notes == null) "?" else alterationName(parent.formula, pitchClassSet(root, notes))
                if (alteration != "?") {
                    var name = parent.names[max(0, style.value - 1)]
                    val tensions = parent.tensions.toMutableList()
                    // Brazilian writes sus4 as the tension "4", so "7" becomes "7(4)".
                    if (alteration == "sus4" && style == MusicStyle.Brazilian) {
                        tensions.add("4")
                    } else if (alteration != "sus2" && alteration != "sus4") {
                        if (alteration != null) {
                            if (alteration == "♭9" || alteration == "♯9") {
                                // A ♭9 or ♯9 replaces the natural ninth. "7M(9)" becomes "7M", and
                                // a plain "9" becomes "7", so the result reads "7♯9". "6/9" is
                                // left alone.
                                if (name.endsWith("7M(9)")) {
                                    name = name.substring(0, name.length - 3)
                                } else if (name.endsWith("9") && !name.endsWith("6/9")) {
                                    name = name.substring(0, name.length - 1) + "7"
                                }
                            }
                            tensions.add(alteration)
                        }
                    } else {
                        // sus2/sus4 go into the name, before any parenthesized part.
                        val openIndex = name.indexOf('(')
                        name = if (openIndex < 0) {
                            name + alteration
                        } else {
                            // sus2 and sus4 are inserted before the parenthesis, e.g. "m(add9)"
                            // with sus2 gives "msus2(add9)".
                            name.substring(0, openIndex) + alteration + name.substring(openIndex)
                        }
                    }
                    return buildSuffix(name, tensions, style)
                }
            }
        }
        return null
    }

    private fun buildSuffix(
        baseName: String,
        tensions: List<String>,
        style: MusicStyle
    ): String {
        var main = baseName
        val effective = tensions
            .sortedBy { sortKeyOf(it) }
            .toMutableList()

        // Jazz: a minor chord carrying ♭5 is written half-diminished (ø).
        if (style == MusicStyle.Jazz && main.contains("−")) {
            val dashIndex = main.indexOf("−")
            // Only a name starting with "−" followed by a digit qualifies: "−7" plus ♭5 gives
            // "ø7", while "−Δ7" is left unchanged.
            if (dashIndex == 0 && main.length > 1 && main[1].isDigit() && effective.remove("♭5")) {
                main = "ø${main.drop(1)}"
            }
        }

        if (effective.isEmpty()) return main
        val body = effective.joinToString(",")

        // An empty name yields just the bracketed tensions, so id 16 shows as "(♭5)".
        if (main.isEmpty()) return "($body)"

        // A name that already ends in a parenthesized list gets the tensions merged into it,
        // replacing numeric entries of the same degree.
        if (main.endsWith(")")) {
            val openIndex = main.lastIndexOf('(')
            val inner = main.substring(openIndex + 1, main.length - 1)
            val originals = inner.split(',').filter { it.isNotEmpty() }
            // If any entry is not numeric, the tensions are appended unmerged, e.g. "m(maj7)" with
            // ♭9 gives "m(maj7,♭9)".
            if (originals.any { !(it[0].isDigit() || it[0] == '♭' || it[0] == '♯') }) {
                return "${main.substring(0, main.length - 1)},$body)"
            }
            val newPitchClasses = effective.map { digitsValue(it) }.toSet()
            // Numeric entries whose digits equal a new tension's degree are dropped, and the
            // stable sort keeps order within a degree. For example, "7(9,11)" with ♯11 becomes
            // "7(9,♯11)".
            val keptOriginals = originals.filter { !(it[0].isDigit() && digitsValue(it) in newPitchClasses) }
            val merged = (keptOriginals + effective)
                .sortedBy { digitsValue(it) }
            return "${main.substring(0, openIndex)}(${merged.joinToString(",")})"
        }

        val parenthesizedStyle = style == MusicStyle.French || style == MusicStyle.Asian || style == MusicStyle.Brazilian
        val lastChar = main[main.length - 1]
        // sus2 and sus4 end in a digit, but that digit is not a degree to append onto.
        val endsWithDigitPitchClass = lastChar.isDigit() && !main.endsWith("sus2") && !main.endsWith("sus4")

        // A single tension after a degree number joins without parentheses, so "7" and ♭9 give
        // "7♭9". French, Asian and Brazilian always bracket, as in "7(♭9)".
        if (!parenthesizedStyle && effective.size == 1 && endsWithDigitPitchClass) {
            return "$main${effective[0]}"
        }
        return "$main($body)"
    }

    // ---- Style resolution & entry points ----

    /** Resolves Automatic from the tags ("jazz") and the language of the locale. */
    @JvmStatic
    fun resolveStyle(chosen: MusicStyle, locale: String?, tags: String?): MusicStyle {
        if (chosen != MusicStyle.Automatic) return chosen
        val tagList = (tags ?: "").split(',').map { it.trim().lowercase(Locale.ROOT) }
        // A "jazz" tag, in any case, overrides the locale.
        if (tagList.contains("jazz")) return MusicStyle.Jazz
        // Only the language subtag counts, so "pt_BR" → "pt" → Brazilian. A null or empty locale
        // gives International.
        val language = (locale ?: "").trim().lowercase(Locale.ROOT).replace('_', '-').split('-')[0]
        return when (language) {
            "fr" -> MusicStyle.French
            "ja", "ko", "zh" -> MusicStyle.Asian
            "pt" -> MusicStyle.Brazilian
            else -> MusicStyle.International
        }
    }

    /** The distinct non-empty suffixes of the chord across all styles. */
    fun styleNames(chord: Chord?): List<String> =
        styles.map { formatChordText(chord, it) }.filter { it.isNotEmpty() }.distinct()

    /** The full name of a chord with a known chord id in the default style, else null. */
    fun styledName(chordId: Int, notes: IntArray?, root: Semitone?, bass: Semitone?): String? {
        if (root != null) {
            // Automatic cannot be resolved without locale and tags here, so it becomes
            // International.
            val style = if (defaultStyle == MusicStyle.Automatic) MusicStyle.International else defaultStyle
            val suffix = styledSuffix(chordId, notes, root.value, style)
            if (suffix != null) {
                return fullName(root.name, suffix, bass?.name)
            }
        }
        return null
    }

    /** The chord suffix in the given style; unknown chords keep their fallback name. */
    fun chordSuffix(chordId: Int, notes: IntArray?, root: Int, fallback: String?, style: MusicStyle): String {
        val resolved = if (style == MusicStyle.Automatic) MusicStyle.International else style
        // Unknown chords return the fallback unstripped, while known chords without a styled
        // suffix get it stripped of markup.
        if (!isKnownChord(chordId)) {
            return fallback ?: ""
        }
        return styledSuffix(chordId, notes, root, resolved) ?: stripMarkup(fallback)
    }

    fun trackChordName(chord: TrackItemChord?): String {
        if (chord == null) return ""
        return styledName(chord.chordId, chord.formula, chord.semitone, chord.bassSemitone)
            ?: fullName(chord.semitone?.name, trackChordSuffix(chord), chord.bassSemitone?.name)
    }

    fun trackChordSuffix(chord: TrackItemChord?): String {
        if (chord == null) return ""
        return chordSuffix(chord.chordId, chord.formula, chord.semitone?.value ?: 0, chord.buttonName, defaultStyle)
    }

    /** The chord suffix in the given style; user chords keep their stored name. */
    fun formatChordText(chord: Chord?, style: MusicStyle): String {
        if (chord == null) return ""
        val name = chord.fullName ?: chord.title
        // Chords with a uuid keep their stored name in every style.
        if (chord.uuid != null) {
            return name ?: ""
        }
        val notes = chord.notes
        val root = chord.root?.value ?: notes?.firstOrNull() ?: 0
        return chordSuffix(chord.position, notes, root, name, style)
    }

    /** The full chord name with its root, in the default style. */
    fun rootedName(chord: Chord?): String {
        val root = chord?.root ?: return ""
        return fullName(root.name, formatChordText(chord, defaultStyle), null)
    }

    /** Quality symbol for a degree label, and whether the chord has a minor (not major) third. */
    fun degreeSymbol(chord: Chord?): LinkLabel {
        if (chord == null) return LinkLabel("", false)
        val notes = chord.notes ?: intArrayOf()
        val rootValue = chord.root?.value ?: notes.firstOrNull() ?: 0
        val intervals = notes.map { (((it - rootValue) % 12) + 12) % 12 }.toSet()

        // Counts as minor only when the major third is absent, so a chord holding both 3 and 4 is
        // not minor.
        val is3rd = intervals.contains(3) && !intervals.contains(4)

        val text = when {
            // Exact interval sets are checked first; any added note falls through to the styled
            // name.
            intervals == setOf(0, 3, 6) -> "°"
            intervals == setOf(0, 3, 6, 9) -> "°7"
            intervals == setOf(0, 3, 6, 10) -> "ø7"
            intervals == setOf(0, 4, 8) -> "+"
            else -> {
                var symbol = stripMarkup(formatChordText(chord, defaultStyle))
                // The leading minor mark is dropped because is3rd carries it, so "m7" → "7", while
                // "maj7" keeps its "m".
                if (is3rd && symbol.isNotEmpty() && ((symbol[0] == 'm' && !symbol.startsWith("maj")) || symbol[0] == '−')) {
                    symbol = symbol.substring(1)
                }
                symbol
            }
        }
        return LinkLabel(text, is3rd)
    }

    // ---- Names the callers use for the entry points above ----

    @JvmStatic
    fun formatChord(chordId: Int, notes: IntArray?, root: Int, fallback: String?, style: MusicStyle): String =
        chordSuffix(chordId, notes, root, fallback, style)

    fun formatKnownChord(chordId: Int, chordFormula: IntArray?, rootNote: Semitone?, bass: Semitone?): String? =
        styledName(chordId, chordFormula, rootNote, bass)

    fun baseChordId(chord: Chord?): Int = familyId(chord)

    fun formatChordName(chord: Chord?, name: String?, note: String?): String = describeChord(chord, name, note)

    @JvmStatic
    fun baseNameOf(chord: Chord?): String = rootedName(chord)

    fun getBaseNameOf(chord: Chord?): String = rootedName(chord)

    fun format(chord: Chord?): String = rootedName(chord)

    @JvmStatic
    fun chordDisplayName(chord: Chord?): String = rootedName(chord)

    @JvmStatic
    fun getChordName(chord: Chord?): String = rootedName(chord)

    fun getTrackChordName(chord: TrackItemChord?): String = trackChordName(chord)

    fun chordButtonText(chord: TrackItemChord?): String = trackChordSuffix(chord)

    fun composeName(note: String?, suffix: String?, bass: String?): String = fullName(note, suffix, bass)

    /** Whether a built-in altered chord has an alteration that no style can name. */
    fun isUnnamedChord(chord: Chord?): Boolean {
        if (chord == null) return true
        if (chord.uuid != null || !isKnownChord(chord.position)) return false
        val root = chord.root?.value ?: chord.notes?.firstOrNull() ?: 0
        return styledSuffix(chord.position, chord.notes, root, MusicStyle.International) == null
    }
}
