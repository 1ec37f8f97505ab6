package app.core

/** Whether the given MIDI note is a black piano key (C#, D#, F#, G#, A#). */
val Int.isBlackKey: Boolean
    get() = (this % 12).let { it == 1 || it == 3 || it == 6 || it == 8 || it == 10 }

/**
 * Appends [number] to [cName]. When the name already ends in a digit and [number]
 * is not negative, the number is written in Unicode subscript digits, e.g. "C7" and 2 give "C7₂".
 */
fun appendNumber(number: Int, cName: String): String {
    val lastChar = cName.lastOrNull()
    // Subscripts apply only after a trailing digit, so "C7" with 2 gives "C7₂" rather than "C72".
    // Negative numbers append plainly.
    if (lastChar != null && lastChar.isDigit() && number >= 0) {
        val digits = number.toString().map {
            "\u2080\u2081\u2082\u2083\u2084\u2085\u2086\u2087\u2088\u2089"[it - '0']
        }
        return StringBuilder(cName).append(digits.joinToString("")).toString()
    }
    return cName + number
}
