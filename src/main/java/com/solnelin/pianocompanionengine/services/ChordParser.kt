package com.solnelin.pianocompanionengine.services

/**
 * Normalizes user-typed chord symbols and matches them against chord symbols, labels and aliases.
 */
internal object ChordParser {
    /** HTML tags (e.g. <sup>3</sup>) to remove before matching */
    private val htmlTagRegex = Regex("<[^>]*>")

    /** Typed chord qualities mapped to their canonical form. */
    private val chordAliases: Map<String, String> = mapOf(
        "7#9" to "9+", "7+9" to "9+",
        "7b9" to "-9", "7-9" to "-9",
        "6/9" to "9/6", "69" to "9/6",
        "m6/9" to "m9/6", "m69" to "m9/6",
        "m7b5" to "m7-5", "min7b5" to "m7-5"
    )

    /** Normalize chord symbol for exact match: strip HTML, superscript signs, commas and spaces; map ° to o */
    fun normalizeChordSymbol(symbol: String?): String {
        // Null becomes empty. Example: "m7<sup>⁻5</sup>" becomes "m7-5", and "7, 9" becomes "79".
        val s = (symbol ?: "").replace(htmlTagRegex, "").replace("⁻", "-").replace("⁺", "+").replace("°", "o").replace(",", "").replace(" ", "")
        return s
    }

    /**
     * Returns 0 when a typed quality equals the symbol, the alternate symbol or an alias, 1 when a symbol
     * contains a typed quality, 2 when the label contains the typed text, and -1 otherwise.
     */
    fun matchChord(
        typed: String,
        symbol: String?,
        altSymbol: String?,
        label: String?,
        aliases: List<String>?
    ): Int {
        // Null or empty symbols are dropped from the candidates.
        val exactCandidates = listOf(normalizeChordSymbol(symbol), normalizeChordSymbol(altSymbol)).filter { it.isNotEmpty() }
        val typedSymbols = parseChordSymbols(typed)

        // Exact quality match?
        if (typedSymbols.any { it in exactCandidates }) return 0

        // An alias match counts as exact
        val allAliases = (aliases ?: emptyList()).flatMap { parseChordSymbols(it) }.filter { it.isNotEmpty() }
        if (typedSymbols.any { it in allAliases }) return 0

        // Substring match: typed "m7" parses to "m7", which is contained in symbol "m7-5", giving
        // 1.
        if (typedSymbols.any { typedSym -> exactCandidates.any { c -> typedSym in c } }) return 1
        val normLabel = normalizeChordSymbol(label)
        // The label test uses the raw typed text with only spaces removed, not the parsed
        // spellings, and ignores case.
        if (normLabel.isNotEmpty() && normLabel.contains(typed.replace(" ", ""), ignoreCase = true)) return 2
        return -1
    }

    /**
     * Normalizes a typed chord quality (unicode accidentals, Δ/△, ø, maj/min/dim/aug spellings, add and sus forms)
     * and returns its candidate spellings.
     */
    fun parseChordSymbols(typed: String): List<String> {
        val compact = typed
            .replace(" ", "")
            .replace('\u266d', 'b')   // ♭
            .replace('\u266f', '#')   // ♯
            .replace('\u2212', '-')  // −
        // Whole-symbol shortcuts first, otherwise rewrite add, sus, slash and parenthesized forms
        val withStep4 = when {
            // The else rewrites run in order: "(add2)" becomes "add2" and then "add9", "7/9"
            // becomes "7(9)", and "(7-,9)" becomes "(b7,9)".
            compact.isEmpty() -> compact
            compact == "Δ" || compact == "△" -> "M7"  // superscript delta/triangle → major 7th
            compact == "2" -> "sus2"
            compact == "(#5)" -> "+"
            compact == "(no3)" || compact == "no3" -> "5"  // drop 3 → power chord
            else -> compact
                .replace(Regex("^\\(add(\\d+)\\)$"), "add$1")
                .replace(Regex("add2$"), "add9")
                .replace(Regex("add4$"), "add11")
                .replace(Regex("(?<![mM][aA])j7$"), "M7")
                .replace(Regex("sus$"), "sus4")
                .replace(Regex("/([b#]?\\d{1,2}[+-]?)$"), "($1)")
                .replace(Regex("(?<=[(,])(\\d{1,2})-(?=[,)])"), "b$1")   // (7-,9) → (b7,9)
                .replace(Regex("(?<=[(,])(\\d{1,2})\\+(?=[,)])"), "#$1")  // (5+,9) → (#5,9)
        }
        // Δ or △ inside a longer quality is replaced too, so "Δ7" becomes "M7".
        val step4: String = withStep4.replace('\u0394', 'M').replace('\u25b3', 'M')
        if (step4.isEmpty()) return emptyList()

        // ø7 is replaced before a bare ø, so "ø7" yields "m7b5" rather than "m7b57".
        val step5 = step4.replace("\u00f87", "m7b5")
            .replace("\u00f8", "m7b5")

        // Known aliases map directly to the canonical quality
        chordAliases[step5]?.let { return listOf(it) }

        // maj in any of three casings, or ma before a digit, becomes M: "maj7" and "ma7" both give
        // "M7".
        val maSubbed = step5.replace(Regex("maj|Maj|MAJ|ma(?=\\d)"), "M")
        // Only a leading min, a leading mi before a digit, or a leading minus before a digit or at
        // the end becomes m: "-7" gives "m7" and "-" gives "m".
        val minNormalized = maSubbed.replaceFirst(Regex("^(min|mi(?=\\d)|-(?=\\d|$))"), "m")
        // dim becomes o, matching the ° to o mapping in normalizeChordSymbol.
        val oNormalized = minNormalized.replace("dim", "o").replace("aug", "+")

        // Spelling with b/# written as -/+ first, then as typed
        return listOf(
            oNormalized.replace(Regex("b(?=\\d)"), "-").replace(Regex("#(?=\\d)"), "+"),
            oNormalized,
        ).distinct()
    }
}
