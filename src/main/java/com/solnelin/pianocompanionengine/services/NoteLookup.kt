/*
 * Converts note names and pitch numbers into Semitone entries. parseNoteName lowercases and trims
 * the text, then calls matchNoteName first on entries that carry an accidental and only then on
 * the plain Semitone.Notes. This lets a name with an accidental win over a bare natural that is
 * its prefix. The returned ParsedNote also records where parsing stopped in the original text.
 * resolveSemitone, findSemitone and findSemitoneExact search Semitone.Values by note or value
 * together with an accidental, and findSemitoneExact builds double accidentals from single ones
 * via Add.
 */
package com.solnelin.pianocompanionengine.services

class NoteLookup {
    /** A parsed note name: the note found (or null) and the index just past it in the text. */
    class ParsedNote {
        /**
         * Stays null when no name matched.
         */
        var semitone: Semitone? = null
        /**
         * On success it points just past the match in the untrimmed text; on failure it is the
         * position where the trimmed text starts.
         */
        var index: Int = 0
    }

    companion object {
        fun parseNoteName(name: String?): ParsedNote {
            val result = ParsedNote()

            // Null or empty input returns no semitone and index 0.
            if (name == null || name.isEmpty()) {
                result.semitone = null
                result.index = 0
                return result
            }

            val text = name.lowercase()
            var startTrimIndex = 0
            var endTrimIndex = text.length - 1
            var doneStart = false
            var doneEnd = false

            while (startTrimIndex <= endTrimIndex) {
                // Checks the front character until the start is settled, then the back character;
                // characters at or below a space count as blank.
                val isWs = text[if (!doneStart) startTrimIndex else endTrimIndex] <= ' '
                when {
                    !doneStart -> if (!isWs) doneStart = true else startTrimIndex++
                    !doneEnd -> if (!isWs) doneEnd = true else endTrimIndex--
                }
                if (doneStart && doneEnd) break
            }

            // All-blank input drives start past end, which gives length 0, an empty trimmed string
            // and index 0.
            val len = endTrimIndex - startTrimIndex + 1
            val trimmed = text.substring(startTrimIndex, startTrimIndex + len)
            // This equals the count of leading blanks, so index points into the untrimmed text.
            val startIndex = text.indexOf(trimmed)

            // Entries with an accidental are tried first, so a natural cannot match just the first
            // letter of a longer name.
            val exotic = Semitone.Values.filter { it.accidental != null }.toTypedArray()
            val exoticResult = matchNoteName(trimmed, exotic, startIndex)
            if (exoticResult.semitone != null) return exoticResult

            return matchNoteName(trimmed, Semitone.Notes, startIndex)
        }

        fun matchNoteName(name: String, translations: Array<Semitone>, startIndex: Int): ParsedNote {
            val result = ParsedNote()
            for (translation in translations) {
                val noteName = NoteNames.semitoneName(translation)
                val converted = noteName.replace("bb", "bb")
                    .replace("b", "b")
                    .replace("x", "x")
                    .replace("#", "#")
                // Lowercased because the input was lowercased, which makes matching
                // case-insensitive.
                val lower = converted.lowercase()
                // The first prefix match in array order wins, and index moves just past the matched
                // name.
                if (name.startsWith(lower)) {
                    result.semitone = translation
                    result.index = startIndex + lower.length
                    return result
                }
            }
            result.semitone = null
            result.index = startIndex
            return result
        }

        fun resolveSemitone(value: Int, resolveAmbiguityWith: Accidental?): Semitone? {
            var normalized = value % 12
            // Brings negative values into 0..11, so -1 becomes 11.
            if (normalized < 0) normalized += 12

            // A natural with this pitch class is preferred; only when none exists is the
            // accidental used.
            var result = findSemitone(normalized, null)
            if (result == null) {
                var resolvedValue = normalized
                when (resolveAmbiguityWith) {
                    // For a sharp the natural letter lies one semitone lower, so value 1 with
                    // Sharp looks for note 0 marked Sharp; for a flat it lies one higher. Any
                    // other accidental, including null, throws.
                    Accidental.Sharp -> resolvedValue--
                    Accidental.Flat -> resolvedValue++
                    else -> throw RuntimeException("Invalid accidental type")
                }

                for (translation in Semitone.Values) {
                    if (translation.note == resolvedValue && translation.accidental == resolveAmbiguityWith) {
                        result = translation
                        break
                    }
                }
            }
            return result
        }

        fun findSemitone(value: Int, accidental: Accidental?): Semitone? {
            // Default is looked up as a natural note
            val adjustedAccidental = if (accidental === Accidental.Default) null else accidental

            var result: Semitone? = null
            // Only % 12 is applied here, so a negative value such as -1 stays -1.
            val n = value % 12
            for (translation in Semitone.Values) {
                if (translation.note == n && translation.accidental == adjustedAccidental) {
                    result = translation
                    break
                }
            }
            return result
        }

        fun findSemitoneExact(value: Int, accidental: Accidental?): Semitone? {
            var result: Semitone?
            if (accidental == Accidental.DoubleFlat) {
                result = findSemitoneExact(value, Accidental.Flat)
                if (result == null) {
                    result = findSemitoneExact(value, null)!!.Add(-2, Accidental.Flat)
                } else {
                    result = result.Add(-1, Accidental.Flat)
                }
            } else if (accidental == Accidental.DoubleSharp) {
                // Double sharps mirror the double-flat case, using Sharp entries and positive
                // shifts.
                result = findSemitoneExact(value, Accidental.Sharp)
                if (result == null) {
                    result = findSemitoneExact(value, null)!!.Add(2, Accidental.Sharp)
                } else {
                    result = result.Add(1, Accidental.Sharp)
                }
            } else {
                result = null
                for (translation in Semitone.Values) {
                    // Compares the full value with no % 12 and requires the accidental to match
                    // exactly, with null meaning natural.
                    if (translation.value == value && translation.accidental == accidental) {
                        result = translation
                        break
                    }
                }
            }
            return result
        }
    }
}
