/*
 * Scores how well typed chord text matches a stored chord, where 0 is best, 2 weakest and -1 no
 * match. Stored text goes through cleanChordText, typed text and alternative names through
 * chordAlternatives, and scoreChordMatch compares the results. isSixNineChord is a separate check
 * on raw input.
 */
package com.solnelin.pianocompanionengine.services

/**
 * Chord-name matching logic.
 */
object ChordNameMatcher {
    private val HTML_TAG_REGEX = Regex("<[^>]*>")

    // Common shorthand names mapped to their canonical form.
    private val chordAliases: Map<String, String> = mapOf(
        "7#9" to "9+",
        "7+9" to "9+",
        "7b9" to "-9",
        "7-9" to "-9",
        "6/9" to "9/6",
        "69" to "9/6",
        "m6/9" to "m9/6",
        "m69" to "m9/6",
        "m7b5" to "m7-5",
        "min7b5" to "m7-5"
    )

    @JvmStatic
    fun cleanChordText(value: String?): String {
        return (value ?: "")
            .replace(HTML_TAG_REGEX, "")
            .replace("\u207B", "-") // Superscript minus
            .replace("\u207A", "+") // Superscript plus
            .replace("\u00B0", "o") // Degree symbol
            .replace(",", "")
            .replace(" ", "")
    }

    /**
     * Allows whitespace around the slash and at the end, so "C6 / 9" is true and "C69" is false.
     */
    @JvmStatic
    fun isSixNineChord(input: String): Boolean {
        val normalized = input.replace('\uFF0F', '/') // full-width slash
        return normalized.contains(Regex("6\\s*/\\s*9\\s*$"))
    }

    /**
     * Returns at the first hit: a typed spelling equal to the cleaned value, id or an alternative
     * name gives 0, one contained in value or id gives 1, and the abbreviation equal to the typed
     * text, ignoring case and spaces, gives 2. Typed "m7" against value "m7-5" gives 1.
     */
    @JvmStatic
    fun scoreChordMatch(
        typed: String,
        value: String?,
        id: String?,
        abbreviation: String?,
        alternativeNames: Collection<String>?
    ): Int {
        val cleanedValue = cleanChordText(value)
        val cleanedId = cleanChordText(id)
        val cleanedValues = listOf(cleanedValue, cleanedId).filter { it.isNotEmpty() }
        val typedAltNames = chordAlternatives(typed)

        // Exact name match
        if (typedAltNames.any { alt -> cleanedValues.any { it == alt } }) return 0

        // Exact alternative name match
        val alternatives = (alternativeNames ?: emptyList<String>()).flatMap { chordAlternatives(it) }
            .filter { it.isNotEmpty() }
        if (typedAltNames.any { alternatives.contains(it) }) return 0

        // Fuzzy partial match
        if (typedAltNames.any { alt -> cleanedValues.any { it.contains(alt) } }) return 1

        // Abbreviation match
        val cleanedAbbreviation = cleanChordText(abbreviation)
        if (cleanedAbbreviation.isNotEmpty() &&
            cleanedAbbreviation.equals(typed.replace(" ", ""), ignoreCase = true)) {
            return 2
        }

        return -1
    }

    /**
     * Returns at most two spellings, the first with b and # before a digit turned into - and +.
     * "b9" gives ["-9", "b9"], "maj7" gives ["M7"], and "ø7" becomes "m7b5", which the alias table
     * maps to ["m7-5"].
     */
    @JvmStatic
    fun chordAlternatives(typed: String): List<String> {
        val trimmed = typed.replace(" ", "")
            .replace('\u266D', 'b')
            .replace('\u266F', '#')
            .replace('\u0394', 'M')
            .replace('\u25B3', 'M')
            .replace('\u2212', '-')

        if (trimmed.isEmpty()) return emptyList()

        val halfDiminishedNormalized = trimmed
            .replace("\u00F87", "m7b5")
            .replace("\u00F8", "m7b5")

        // Check for exact alias match
        chordAliases[halfDiminishedNormalized]?.let { return listOf(it) }

        var normalized = halfDiminishedNormalized
            .replace(Regex("maj|Maj|MAJ|ma(?=\\d)"), "M")

        // Treat a leading "min", "mi" before a digit, or "-" as minor
        normalized = Regex("^(min|mi(?=\\d)|-(?=\\d|\$))").replaceFirst(normalized, "m")
        normalized = normalized.replace("dim", "o")
        normalized = normalized.replace("aug", "+")

        val normalizedFlat = Regex("b(?=\\d)").replace(normalized, "-")

        val normalizedSharp = Regex("#(?=\\d)").replace(normalizedFlat, "+")

        return listOf(normalizedSharp, normalized).distinct()
    }
}
