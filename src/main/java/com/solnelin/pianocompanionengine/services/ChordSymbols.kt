/*
 * Turns chord ids and interval formulas into printable chord symbols in one of several notation
 * styles. A fixed table maps each id to a template: an interval formula, five style names and
 * default tensions. Only ids registered through addKnownIds are rendered from that table; any
 * other id falls back to the caller's button name. An id of 1000 or more uses the template at
 * id/100, and the chord's actual intervals are compared with it to name one alteration, which
 * formatWithTensions merges into the base name. Entry points without a style argument read a
 * shared current style, and the join helpers add root, separator and slash bass with normalized
 * accidentals.
 */
package com.solnelin.pianocompanionengine.services

import com.solnelin.pianocompanionengine.sequencer.TrackItemChord

object ChordSymbols {

    /**
     * Volatile, so a style set on one thread is seen by readers on other threads without locking;
     * Automatic is stored as given and only resolved to International where names are built.
     */
    @Volatile
    private var currentStyle: NotationStyle = NotationStyle.International

    @JvmStatic
    var style: NotationStyle
        get() = currentStyle
        set(value) { currentStyle = value }

    /**
     * Order matters to getNamesInAllStyles, which keeps the first occurrence when two styles give
     * the same name.
     */
    @JvmField
    val styles: List<NotationStyle> = listOf(
        NotationStyle.International,
        NotationStyle.Jazz,
        NotationStyle.French,
        NotationStyle.Asian,
        NotationStyle.Brazilian
    )

    /**
     * Guarded by synchronizing on the set itself in addKnownIds and isKnownId. Until an id is
     * added, getChordNameInStyle returns the button name and buildChordSymbol returns null for it.
     */
    private val knownIds = hashSetOf<Int>()
    /**
     * These ids count as non-standard in isNonStandard even when their notes match the template
     * exactly.
     */
    private val altIds = setOf(110, 111)

    private val alterationPrefixes = listOf("add", "sus", "dim", "aug")

    @JvmStatic
    fun addKnownIds(ids: Collection<Int>) {
        synchronized(knownIds) { knownIds.addAll(ids) }
    }

    /**
     * Matches a letter A–G followed by one or two 'b', one or two '#', or a single 'x', such as
     * "Bb" or "F##"; getSeparator puts no space after such a root.
     */
    private val noteNameRegex = Regex("^[A-G](b{1,2}|#{1,2}|x)$")
    private val htmlTagRegex = Regex("<[^>]*>")

    class ChordSuffix(@JvmField val suffix: String, @JvmField val isMinor: Boolean)

    /**
     * names holds five entries. Each null alternative is replaced by the international name, so
     * every style always has a string.
     */
    private class ChordTemplate(
        val formula: IntArray,
        intl: String,
        alt1: String?,
        alt2: String?,
        alt3: String?,
        alt4: String?,
        val tensions: List<String>
    ) {
        private val names: Array<String> = arrayOf(
            intl,
            alt1 ?: intl,
            alt2 ?: intl,
            alt3 ?: intl,
            alt4 ?: intl
        )

        // Index is style.value minus one, clamped so that values of 1 or below all read the first
        // (international) entry.
        fun nameFor(style: NotationStyle): String {
            val index = (style.value - 1).coerceAtLeast(0)
            return names[index]
        }
    }

    private fun formulaOf(vararg intervals: Int) = intervals

    private fun createTemplate(
        formula: IntArray,
        intl: String,
        alt1: String?,
        alt2: String?,
        alt3: String?,
        alt4: String?,
        vararg tensions: String
    ) = ChordTemplate(formula, intl, alt1, alt2, alt3, alt4, tensions.toList())

    /**
     * Formulas are semitones above the root. Entries above 11 are compound intervals that
     * getAlterations reduces modulo 12, so 14, 17, 18 and 21 compare as 2, 5, 6 and 9. Names are
     * given in the order of the styles list, and any trailing strings become the template's
     * tensions.
     */
    private val templates: Map<Int, ChordTemplate> = mapOf(
        10 to createTemplate(formulaOf(0, 4, 7), "", null, null, null, null,),
        11 to createTemplate(formulaOf(0, 3, 7), "m", "−", null, null, null),
        12 to createTemplate(formulaOf(0, 3, 6), "dim", "°", null, null, "°"),
        13 to createTemplate(formulaOf(0, 4, 8), "+", "+", "5+", "aug", "5+"),
        14 to createTemplate(formulaOf(0, 2, 7), "sus2", null, null, null, null,),
        15 to createTemplate(formulaOf(0, 5, 7), "sus4", null, null, null, null,),
        16 to createTemplate(formulaOf(0, 4, 6), "", null, null, null, null, "♭5"),
        100 to createTemplate(formulaOf(0, 7), "5", null, null, null, null,),
        17 to createTemplate(formulaOf(0, 4, 7, 9), "6", null, null, null, null,),
        18 to createTemplate(formulaOf(0, 3, 7, 9), "m6", "−6", null, null, null),
        19 to createTemplate(formulaOf(0, 4, 7, 10), "7", null, null, null, null,),
        20 to createTemplate(formulaOf(0, 3, 7, 10), "m7", "−7", null, null, null),
        21 to createTemplate(formulaOf(0, 3, 6, 9), "dim7", "°7", null, null, "°7"),
        22 to createTemplate(formulaOf(0, 4, 7, 11), "maj7", "Δ7", "7M", "M7", "7M",),
        23 to createTemplate(formulaOf(0, 3, 7, 11), "m(maj7)", "−Δ7", "m7M", "mM7", "m7M"),
        24 to createTemplate(formulaOf(0, 4, 7, 9, 10), "7(13)", null, null, null, null,),
        104 to createTemplate(formulaOf(0, 4, 7, 14), "add9", null, null, null, "(9)"),
        105 to createTemplate(formulaOf(0, 3, 7, 14), "m(add9)", "−(add9)", null, "madd9", "m(9)"),
        25 to createTemplate(formulaOf(0, 4, 7, 10, 14), "9", null, null, null, "7(9)",),
        101 to createTemplate(formulaOf(0, 4, 7, 11, 14), "maj9", "Δ9", "7M(9)", "M9", "7M(9)",),
        26 to createTemplate(formulaOf(0, 3, 7, 10, 14), "m9", "−9", null, null, "m7(9)",),
        27 to createTemplate(formulaOf(0, 4, 7, 10, 13), "7", null, null, null, null, "♭9"),
        28 to createTemplate(formulaOf(0, 3, 7, 10, 13), "m7", "−7", null, null, null, "♭9"),
        29 to createTemplate(formulaOf(0, 4, 7, 10, 15), "7", null, null, null, null, "♯9"),
        30 to createTemplate(formulaOf(0, 4, 7, 9, 14), "6/9", null, null, "6(9)", "6(9)",),
        31 to createTemplate(formulaOf(0, 3, 7, 9, 14), "m6/9", "−6/9", null, "m6(9)", "m6(9)"),
        106 to createTemplate(formulaOf(0, 4, 7, 17), "add11", null, null, null, "(11)"),
        107 to createTemplate(formulaOf(0, 3, 7, 17), "m(add11)", "−(add11)", null, "madd11", "m(11)"),
        32 to createTemplate(formulaOf(0, 4, 7, 10, 14, 17), "11", null, null, null, "7(9,11)",),
        102 to createTemplate(formulaOf(0, 4, 7, 11, 14, 17), "maj11", "Δ11", "7M(11)", "M11", "7M(9,11)",),
        33 to createTemplate(formulaOf(0, 3, 7, 10, 14, 17), "m11", "−11", null, null, "m7(9,11)",),
        34 to createTemplate(formulaOf(0, 4, 7, 10, 14, 18), "9", null, null, null, "7(9)", "♯11"),
        35 to createTemplate(formulaOf(0, 3, 7, 10, 14, 18), "m9", "−9", null, null, "m7(9)", "♯11"),
        110 to createTemplate(formulaOf(0, 7, 10, 14, 17), "9sus4", null, null, null, null,),
        108 to createTemplate(formulaOf(0, 4, 7, 21), "add13", null, null, null, "(13)"),
        109 to createTemplate(formulaOf(0, 3, 7, 21), "m(add13)", "−(add13)", null, "madd13", "m(13)"),
        36 to createTemplate(formulaOf(0, 4, 7, 10, 14, 17, 21), "13", null, null, null, "7(9,13)",),
        103 to createTemplate(formulaOf(0, 4, 7, 11, 14, 17, 21), "maj13", "Δ13", "7M(13)", "M13", "7M(9,13)",),
        37 to createTemplate(formulaOf(0, 3, 7, 10, 14, 17, 21), "m13", "−13", null, null, "m7(9,13)",),
        38 to createTemplate(formulaOf(0, 4, 7, 10, 14, 18, 21), "13", null, null, null, "7(9,13)", "♯11"),
        39 to createTemplate(formulaOf(0, 3, 7, 10, 14, 18, 21), "m13", "−13", null, null, "m7(9,13)", "♯11"),
        111 to createTemplate(formulaOf(0, 7, 10, 14, 17, 22), "9sus4", null, null, null, null,)
    )

    /**
     * Used for sus alterations so "7(9)" becomes "7sus4(9)" and not "7(9)sus4"; a name without '('
     * simply gets the suffix appended.
     */
    private fun insertBeforeParen(s: String, suffix: String): String {
        val parenIdx = s.indexOf('(')
        if (parenIdx < 0) return s + suffix
        return s.substring(0, parenIdx) + suffix + s.substring(parenIdx)
    }

    /**
     * Keeps only digit characters, so "♯11" gives 11. A string with no digits gives 0.
     */
    private fun parseDigits(s: String): Int {
        val digits = s.filter { it.isDigit() }
        return digits.toIntOrNull() ?: 0
    }

    /**
     * Called for a ♭9 or ♯9 alteration so the ninth is not written twice: "7M(9)" becomes "7M",
     * "m9" becomes "m7", while "6/9" and names ending in ")" are left alone.
     */
    private fun toSeventhIfNinth(s: String): String {
        if (s.endsWith("7M(9)")) return s.substring(0, s.length - 3)
        if (s.endsWith("9") && !s.endsWith("6/9")) return s.substring(0, s.length - 1) + "7"
        return s
    }

    @JvmStatic
    fun resolveStyle(chosen: NotationStyle, language: String?, i18nLanguages: String?): NotationStyle {
        // Automatic becomes Jazz when the comma-separated i18n list contains "jazz". Otherwise
        // only the primary language subtag is checked, with '_' treated as '-', so "pt_BR" gives
        // Brazilian and "zh-Hant" gives Asian.
        if (chosen != NotationStyle.Automatic) return chosen
        val i18n = (i18nLanguages ?: "").split(',').map { it.trim().lowercase() }
        if (i18n.contains("jazz")) return NotationStyle.Jazz
        val code = (language ?: "").trim().lowercase()
        return when (code.replace('_', '-').split('-')[0]) {
            "fr" -> NotationStyle.French
            "pt" -> NotationStyle.Brazilian
            "ja", "ko", "zh" -> NotationStyle.Asian
            else -> NotationStyle.International
        }
    }

    @JvmStatic
    fun getChordName(chordId: Int, formula: IntArray?, rootValue: Int, buttonName: String?): String {
        return getChordNameInStyle(chordId, formula, rootValue, buttonName, currentStyle)
    }

    @JvmStatic
    fun getChordNameInStyle(
        chordId: Int,
        formula: IntArray?,
        rootValue: Int,
        buttonName: String?,
        style: NotationStyle
    ): String {
        // Automatic is never passed on to template lookup; it renders as International.
        val resolvedStyle =  if (style == NotationStyle.Automatic) NotationStyle.International else style
        // An unregistered id returns the button name untouched. A known id whose symbol cannot be
        // built returns the button name with tags stripped and superscript signs turned into ♭/♯.
        if (!isKnownId(chordId)) return buttonName ?: "";
        return buildChordSymbol(chordId, formula, rootValue, resolvedStyle) ?: normalizeAccidentals(buttonName)
    }

    private const val tensionSeparator = ","
    /**
     * Orders tensions by computeSortKey, so a flat precedes the natural degree, which precedes the
     * sharp, and lower degrees come first.
     */
    class TensionSortComparator : Comparator<String> {
        override fun compare(a: String, b: String): Int =
            compareValues(computeSortKey(a), computeSortKey(b))
    }

    private fun formatWithTensions(base: String, tensions: List<String>, style: NotationStyle): String {
        var baseAdjusted = base
        val tensionsAdjusted = tensions.sortedWith(TensionSortComparator()).toMutableList()
        // In Jazz style a minor-sign base followed by a digit absorbs a ♭5 tension into a
        // half-diminished sign, for example "−7" with ♭5 becomes "ø7". remove() runs only after
        // the other tests pass, so other styles keep the tension.
        if (style == NotationStyle.Jazz && base.startsWith("\u2212") && base.length > 1 && base[1].isDigit() &&
            tensionsAdjusted.remove("\u266d5")
        ) {
            baseAdjusted = "\u00f8" + base.substring(1)
        }
        if (tensionsAdjusted.isEmpty()) return baseAdjusted
        val joined = tensionsAdjusted.joinToString(tensionSeparator)
        if (baseAdjusted.isEmpty()) return "($joined)"
        // A base that already ends in parentheses receives the tensions inside them, so no second
        // group is produced.
        if (baseAdjusted.endsWith(")")) {
            val openIdx = baseAdjusted.lastIndexOf('(')
            val content = baseAdjusted.substring(openIdx + 1, baseAdjusted.length - 1)
            val existing = content.split(',').filter { it.isNotEmpty() }
            // A non-numeric entry inside the parentheses: append the tensions as they are
            if (existing.any { !it[0].isDigit() && it[0] != '\u266d' && it[0] != '\u266f' }) {
                val withoutClose = baseAdjusted.substring(0, baseAdjusted.length - 1)
                return "$withoutClose$tensionSeparator$joined)"
            }
            // A plain degree in the base is replaced by an altered degree of the same number:
            // "7(9,13)" with ♭9 drops "9" and merges into "7(♭9,13)". Entries starting with ♭ or ♯
            // are always kept.
            val tensionSet = tensionsAdjusted.map { parseDigits(it) }.toSet()
            val filtered = existing.filter { !it[0].isDigit() || parseDigits(it) !in tensionSet }
            val merged = (filtered + tensionsAdjusted).sortedWith(TensionSortComparator()).joinToString(tensionSeparator)
            return "${baseAdjusted.substring(0, openIdx)}($merged)"
        }
        // French, Asian and Brazilian always put tensions in parentheses. Other styles append a
        // single tension directly after a final digit, so "7" with ♭9 gives "7♭9" in International
        // but "7(♭9)" in French. A sus name keeps the parentheses, giving "7sus4(♭9)".
        val isSevenNoSusNoSlash6 = style == NotationStyle.French ||  style == NotationStyle.Asian || style == NotationStyle.Brazilian
        val lastIsDigit = baseAdjusted.last().isDigit()
        val baseEndsWithSus = baseAdjusted.endsWith("sus2") || baseAdjusted.endsWith("sus4")
        if (!isSevenNoSusNoSlash6 && tensionsAdjusted.size == 1 && lastIsDigit && !baseEndsWithSus) {
            return "$baseAdjusted${tensionsAdjusted[0]}"
        }
        return "$baseAdjusted($joined)"
    }

    /**
     * Key is degree times ten plus 0 for ♭, 1 for natural and 2 for ♯: "♭9" is 90, "9" is 91, "♯9"
     * is 92 and "♯11" is 112.
     */
    private fun computeSortKey(t: String): Int {
        val acc = when {
            t.contains("\u266d") -> 0
            t.contains("\u266f") -> 2
            else -> 1
        }
        return parseDigits(t) * 10 + acc
    }

    /**
     * Adds 12 before the second modulo so negative differences land in 0–11, for example −5
     * becomes 7.
     */
    private fun normalizeSemitone(i: Int) = ((i % 12) + 12) % 12

    private fun relativeIntervals(formula: IntArray, root: Int): Set<Int> =
        formula.map { normalizeSemitone(it - root) }.toSet()

    /**
     * Every '#' becomes ♯. A trailing run of 'b' becomes the same number of ♭ only when a
     * non-space character precedes it, so "Ebb" gives "E♭♭" while a lone "b" is kept.
     */
    @JvmStatic
    fun normalizeSharps(s: String?): String {
        if (s.isNullOrEmpty()) return s ?: ""
        val replaced = s.replace('#', '\u266f')
        val match = Regex("(?<=\\S)(b+)$").find(replaced)
        return if (match != null && match.range.first > 0) {
            replaced.substring(0, match.range.first) + "\u266d".repeat(match.value.length)
        } else replaced
    }

    @JvmStatic
    fun normalizeAccidentals(s: String?): String {
        if (s.isNullOrEmpty()) return s ?: ""
        // Tags are deleted outright here, whereas normalizeSymbol replaces them with a space.
        return s.replace(htmlTagRegex, "")
            .replace("\u207b", "\u266d")  // ⁻ → ♭
            .replace("\u207a", "\u266f")  // ⁺ → ♯
    }

    @JvmStatic
    fun normalizeSymbol(s: String?): String {
        val raw = s ?: ""
        return raw
            .replace(htmlTagRegex, " ")
            .replace("\u207b", "\u266d")  // ⁻ → ♭
            .replace("\u207a", "\u266f")  // ⁺ → ♯
            .replace("Augm.", "Augmented")
            .replace("Min.", "Minor")
            .replace(Regex("(?<![\\w\u266d\u266f])-(?=\\d)"), "\u266d")
            .replace(Regex("(?<![\\w\u266d\u266f])\\+(?=\\d)"), "\u266f")
            .replace(Regex("(\\d) (st|nd|rd|th)\\b"), "$1$2")  // "3 rd" → "3rd"
            .replace(Regex("\\s+,"), ",")                       // "x , y" → "x, y"
            .replace(Regex("\\s{2,}"), " ").trim()
    }

    // Short suffix for the chord; a leading minor sign is dropped when the chord has a minor third
    @JvmStatic
    fun getChordSuffix(chord: Chord?): ChordSuffix {
        // When the chord has no root, the first note of its formula serves as the root, and an
        // empty formula falls back to 0.
        if (chord == null) return ChordSuffix("", false)
        val formula = chord.notes ?: IntArray(0)
        val root = chord.root?.value ?: (formula.firstOrNull() ?: 0)
        val intervals = relativeIntervals(formula, root)
        val isMinor = intervals.contains(3) && !intervals.contains(4)
        // Diminished, diminished seventh, half-diminished seventh and augmented shapes are matched
        // by exact pitch-class set and get fixed symbols before any table name is used.
        if (intervals == setOf(0, 3, 6)) return ChordSuffix("\u00b0", isMinor)
        if (intervals == setOf(0, 3, 6, 9)) return ChordSuffix("\u00b07", isMinor)
        if (intervals == setOf(0, 3, 6, 10)) return ChordSuffix("\u00f87", isMinor)
        if (intervals == setOf(0, 4, 8)) return ChordSuffix("+", isMinor)
        var suffix = normalizeAccidentals(getDisplayName(chord))
        // The minor sign is already implied by isMinor: "m7" becomes "7" and "−9" becomes "9", but
        // "maj7" is kept.
        if (isMinor && suffix.isNotEmpty() &&
            (suffix[0] == 'm' && !suffix.startsWith("maj") || suffix[0] == '\u2212')
        ) {
            suffix = suffix.substring(1)
        }
        return ChordSuffix(suffix, isMinor)
    }

    @JvmStatic
    fun getSeparator(root: String?, chordName: String?): String {
        if (root.isNullOrEmpty() || chordName.isNullOrEmpty()) return ""
        val normalized = normalizeAccidentals(chordName)
        if (normalized.isEmpty()) return ""
        // A space keeps digits apart: a root ending in a digit followed by a name starting with
        // one, such as "5" and "6".
        if (root.last().isDigit() && normalized[0].isDigit()) return " "
        if (root.matches(noteNameRegex)) return ""
        // A root of two or more letters ending in lowercase, such as "Do", gets a space before
        // "add", "sus", "dim" or "aug" names, giving "Do sus4".
        if (root.count { it.isLetter() } >= 2 && root.last().isLetter() && root.last().isLowerCase()) {
            if (alterationPrefixes.any { normalized.startsWith(it) }) return " "
        }
        return ""
    }

    @JvmStatic
    fun joinNameParts(root: String?, name: String?, bass: String?): String {
        val sharpRoot = normalizeSharps(root)
        val safeName = name ?: ""
        val separator = getSeparator(sharpRoot, safeName)
        // The root is normalized before the separator is chosen, so getSeparator sees ♯ and ♭
        // instead of '#' and 'b'.
        val joined = (sharpRoot + separator) + safeName
        return formatSlashBass(joined, bass)
    }

    @JvmStatic
    fun formatSlashBass(name: String?, bass: String?): String {
        val n = name ?: ""
        return if (bass.isNullOrEmpty()) n
        else n.replace("6/9", "6(9)") + "/" + normalizeSharps(bass)
    }

    @JvmStatic
    fun getSlashChordName(chordId: Int, formula: IntArray?, root: Semitone?, bass: Semitone?): String? {
        if (root == null) return null
        // Uses the shared style. A null result tells getChordSymbol to fall back to the
        // button-name path.
        val chordStyle = if (currentStyle == NotationStyle.Automatic) NotationStyle.International else currentStyle
        val symbol = buildChordSymbol(chordId, formula, root.value, chordStyle) ?: return null
        return joinNameParts(root.name, symbol, bass?.name)
    }

    @JvmStatic
    fun getChordSymbol(item: TrackItemChord?): String {
        if (item == null) return ""
        return getSlashChordName(item.chordId, item.formula, item.semitone, item.bassSemitone)
            ?: joinNameParts(item.semitone?.name, getChordNameFromItem(item), item.bassSemitone?.name)
    }

    @JvmStatic
    fun getChordNameFromItem(item: TrackItemChord?): String {
        if (item == null) return ""
        return getChordName(item.chordId, item.formula, item.semitone?.value ?: 0, item.buttonName)
    }

    @JvmStatic
    fun getRootSymbol(chord: Chord?): String {
        val root = chord?.root ?: return ""
        return joinNameParts(root.name, getDisplayName(chord), null)
    }

    @JvmStatic
    fun getBaseChordId(chord: Chord?): Int =
        if (chord != null && chord.position >= 1000 && isKnownId(chord.position) && templates.containsKey(chord.position / 100))
            chord.position / 100
        else chord?.position ?: 0

    @JvmStatic
    fun getFullDisplayName(chord: Chord?, symbol: String?, tension: String?): String {
        var result = normalizeSymbol(symbol)
        val key = chord?.position
        // The alteration is appended only for positions of 1000 or more, and only when it has a
        // name: null (no difference) and "?" (unnamed) add nothing.
        if (chord != null && key != null && isKnownId(key) && key >= 1000) {
            val template = templates[key / 100]
            val formula = chord.notes
            if (template != null && formula != null) {
                val alt = getAlterations(template.formula, relativeIntervals(formula, chord.root?.value ?: 0))
                if (alt != null && alt != "?") result = result + ", " + alt
            }
        }
        if (!tension.isNullOrBlank()) result = result + " \u00b7 " + tension
        return result
    }

    @JvmStatic
    fun isNonStandard(chord: Chord?): Boolean {
        // A chord with a uuid or an unregistered position is never non-standard.
        if (chord == null || isUnknownChord(chord)) return false
        if (altIds.contains(chord.position)) return true
        if (chord.position < 1000) return false
        val template = templates[chord.position / 100] ?: return false
        val formula = chord.notes ?: return false
        // A chord is non-standard only when its intervals differ from its template.
        return getAlterations(template.formula, relativeIntervals(formula, chord.root?.value ?: formula.firstOrNull() ?: 0)) != null
    }

    @JvmStatic
    fun isKnownId(id: Int): Boolean = synchronized(knownIds) { id in knownIds }

    /**
     * A uuid marks a chord that getDisplayNameInStyle names only by its title.
     */
    private fun isUnknownChord(chord: Chord) = chord.uuid != null || !isKnownId(chord.position)

    private fun buildChordSymbol(chordId: Int, formula: IntArray?, rootValue: Int, style: NotationStyle): String? {
        if (!isKnownId(chordId)) return null

        // An id that is itself a template key is rendered straight from that template, without
        // looking at the formula.
        templates[chordId]?.let { return formatWithTensions(it.nameFor(style), it.tensions, style) }

        val template = templates[chordId / 100]
        if (chordId < 1000 || template == null) return null

        // A missing formula is treated like an unnamed difference, so the symbol is null and
        // callers fall back to the button name.
        val alt = if (formula == null) "?" else getAlterations(template.formula, relativeIntervals(formula, rootValue))
        if (alt == "?") return null

        var base = template.nameFor(style)
        val tensions = template.tensions.toMutableList()

        // Example: id 1901 with notes {0,5,7,10} over template 19 {0,4,7,10} yields sus4, giving
        // "7sus4". The same id with {0,4,6,10} yields ♭5 as a tension, giving "7♭5" in
        // International.
        if (alt == "sus2" || alt == "sus4") {
            base = insertBeforeParen(base, alt ?: "")
        } else if (alt != null) {
            if (alt == "\u266d9" || alt == "\u266f9") base = toSeventhIfNinth(base)
            tensions.add(alt)
        }

        return formatWithTensions(base, tensions, style)
    }

    @JvmStatic
    fun getChordNameOrMaj(chordId: Int, formula: IntArray?, rootValue: Int, buttonName: String?): String {
        val name = getChordName(chordId, formula, rootValue, buttonName)
        // A major chord has an empty suffix in every style, so "maj" is substituted when a visible
        // label is needed.
        return if (name.isEmpty() && chordId == ChordFinder.MAJOR) "maj" else name
    }

    @JvmStatic
    fun getChordNameOrMajItem(item: TrackItemChord?): String {
        if (item == null) return ""
        return getChordNameOrMaj(item.chordId, item.formula, item.semitone?.value ?: 0, item.buttonName)
    }

    @JvmStatic
    fun getDisplayName(chord: Chord?): String =
        getDisplayNameInStyle(chord, currentStyle)

    @JvmStatic
    fun getDisplayNameInStyle(chord: Chord?, style: NotationStyle): String {
        if (chord == null) return ""
        // The title is preferred over the full name as the fallback text for unknown ids.
        val buttonName = chord.title ?: chord.fullName
        if (chord.uuid != null) return buttonName ?: ""
        val formula = chord.notes
        val root = chord.root?.value ?: (formula?.firstOrNull() ?: 0)
        return getChordNameInStyle(chord.position, formula, root, buttonName, style)
    }

    @JvmStatic
    fun getNameOrMaj(chord: Chord?): String {
        val name = getDisplayName(chord)
        return if (name.isEmpty() && chord?.position == ChordFinder.MAJOR) "maj" else name
    }

    @JvmStatic
    fun getNamesInAllStyles(chord: Chord?): List<String> =
        styles.map { getDisplayNameInStyle(chord, it) }.filter { it.isNotEmpty() }.distinct()

    // null: the intervals match the template; "?": a difference with no known name
    private fun getAlterations(formula: IntArray, relativeFormula: Set<Int>): String? {
        // "added" holds template pitch classes missing from the chord, and "removed" holds chord
        // pitch classes not in the template. Only a single swap, or the one case below, gets a
        // name.
        val formulaSet = formula.map { normalizeSemitone(it) }.toSet()
        val added = formulaSet.filter { it !in relativeFormula }
        val removed = relativeFormula.filter { it !in formulaSet }
        if (added.isEmpty() && removed.isEmpty()) return null
        // Handles a missing fifth in a template that also has a 6, such as 34 (♯11 reduces to 6):
        // notes {0,2,4,6,10} give "♭5".
        if (added.size == 1 && added[0] == 7 && removed.isEmpty() && relativeFormula.contains(6))  return "\u266d5"
        if (added.size == 1 && removed.size == 1) {
            // Each pair reads as the template interval, then the chord interval replacing it:
            // (7,8) means the fifth is raised (♯5), (4,2) means the third is replaced by a second
            // (sus2), and (2,1) means the ninth is lowered (♭9).
            return when (Pair(added[0], removed[0])) {
                Pair(7, 6) -> "\u266d5"
                Pair(7, 8) -> "\u266f5"
                Pair(4, 2) -> "sus2"
                Pair(4, 5) -> "sus4"
                Pair(2, 1) -> "\u266d9"
                Pair(2, 3) -> "\u266f9"
                else -> "?"
            }
        }
        return "?"
    }
}
