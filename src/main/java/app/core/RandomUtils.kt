package app.core

import kotlin.random.Random

/** Returns a random Int from [range], both ends included; throws if [range] is empty. */
fun Random.nextInt(range: IntRange): Int {
    if (range.isEmpty()) throw IllegalArgumentException("Cannot get random in empty range: $range")
    // range.last + 1 would overflow at Int.MAX_VALUE, so that case shifts the range down one and
    // adds it back.
    return if (range.last < Int.MAX_VALUE) {
        nextInt(range.first, range.last + 1)
    } else {
        if (range.first > Int.MIN_VALUE) {
            nextInt(range.first - 1, range.last) + 1
        } else {
            // Lowest (Int.MIN_VALUE) to highest (Int.MAX_VALUE) signed Int range
            nextInt()
        }
    }
}
