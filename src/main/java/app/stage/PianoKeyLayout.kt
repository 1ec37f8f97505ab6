package app.stage

import kotlin.math.max

/**
 * The keyboard's geometry: the 88-key A0..C8 strip (MIDI 21..108) in "white-key units", with
 * each black key placed around the seam after the white key it follows.
 */
object PianoKeyLayout {
    val BLACK_KEYS = booleanArrayOf( // true -> semitone is a black key (pitch class 0 = C)
        false, true, false, true, false, false, true, false, true, false, true, false
    )
    val BLACK_KEY_OFFSETS = floatArrayOf( // each black key's centre, in white units, relative to the seam it anchors to
        0f, -0.07f, 0f, 0.07f, 0f, 0f, -0.09f, 0f, 0f, 0f, 0.09f, 0f
    )

    val WHITE_KEY_INDEX = IntArray(128) // per MIDI note, its white-key slot (black keys take their preceding white key's slot)
    init {
        var k = 0
        // k counts white keys from A0: A0 (21) gets 0, B0 gets 1, C1 gets 2; notes below 21 all
        // get 0.
        for (n in 0..127) {
            if (n >= 21 && !BLACK_KEYS[n % 12]) {
                WHITE_KEY_INDEX[n] = k
            } else {
                WHITE_KEY_INDEX[n] = max(0, k - 1)
            }
            if (n >= 21 && !BLACK_KEYS[n % 12]) k++
        }
    }

    fun keyPosition(midi: Int): Float {
        val m = midi.coerceIn(21, 108)
        return if (isBlackKey(m)) {
            // A black key sits past its preceding white slot: A#0 is 0 + 1 + 0.09 = 1.09.
            WHITE_KEY_INDEX[m] + 1f + BLACK_KEY_OFFSETS[m % 12] // centre of a black key, in white-key units
        } else {
            // White keys centre in their slot; C8 is slot 51, giving 51.5, so the strip spans 52
            // units.
            WHITE_KEY_INDEX[m] + 0.5f
        }
    }

    fun isBlackKey(midi: Int) = BLACK_KEYS[Math.floorMod(midi, 12)]
    fun keyLeft(midi: Int): Float { // left edge of the key [midi], in white-key units
        // Black keys are 0.58 white units wide.
        val width = if (isBlackKey(midi)) 0.58f else 1f
        return keyPosition(midi) - width / 2f
    }

    /** The MIDI note under touch point ([x], [y]) in white-key units; black keys are checked first from y 0.38 on. */
    fun noteAt(x: Float, y: Float): Int? {
        if (x < 0f || x >= 52f || y < 0f || y > 1f) return null
        // Below 0.38 only white keys are hit.
        if (y >= 0.38f) {
            val wk = x.toInt()
            // A neighbour such as F after E is not black and is skipped in the next check.
            for (nb in listOfNotNull(whiteKeyToNote(wk)?.plus(1), whiteKeyToNote(wk)?.minus(1))) { // the black note after this white key, or before it
                if (nb !in 21..108 || !isBlackKey(nb)) continue
                // Half-open interval, so a shared edge belongs to one key only.
                if (x >= keyLeft(nb) && x < keyRight(nb)) return nb
            }
        }
        return whiteKeyToNote(x.toInt())
    }

    /** MIDI note of the [wk]-th white key counting from A0 (the left edge of the keyboard). */
    fun whiteKeyToNote(wk: Int): Int? {
        // Linear scan over all 88 notes on every call.
        if (wk < 0 || wk >= 52) return null
        for (n in 21..108) {
            if (!isBlackKey(n) && WHITE_KEY_INDEX[n] == wk) return n
        }
        return null
    }

    fun keyRight(midi: Int): Float {
        val width = if (isBlackKey(midi)) 0.58f else 1f
        return keyPosition(midi) + width / 2f
    }
}
