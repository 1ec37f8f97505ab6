package app.core

/** Number of trailing zero bits in [l], or -1 when [l] is 0. */
internal fun trailingZeroCount(l: Long): Int {
    var bits = l
    var count = 0
    // Each step shifts away an all-zero low half, then the last four checks read the remaining low
    // nibble. For example, 40 is 0b101000, so the nibble is 8 and the result is 3. Only 0 reaches
    // -1.
    if (bits and 0xFFFFFFFF == 0L) {
        count += 32
        bits = bits ushr 32
    }
    if (bits and 65535L == 0L) {
        count += 16
        bits = bits ushr 16
    }
    if (bits and 255L == 0L) {
        count += 8
        bits = bits ushr 8
    }
    if (bits and 15L == 0L) {
        count += 4
        bits = bits ushr 4
    }
    if (bits and 1L != 0L) return count
    if (bits and 2L != 0L) return count + 1
    if (bits and 4L != 0L) return count + 2
    return if (bits and 8L != 0L) count + 3 else -1
}

/**
 * Searches this array for the specified [key] using the binary search algorithm.
 * The array **must be sorted into ascending order**.
 *
 * If the array contains multiple elements equal to the specified [key],
 * there is no guarantee which one will be found.
 *
 * @return index of the search key, if it is contained in the array;
 * otherwise, `(-(insertion point) - 1)`.
 * The insertion point is defined as the index at which the key should be inserted,
 * so that the array still remains sorted.
 */
public infix fun IntArray.binarySearch(key: Int): Int {
    var from: Int = 0
    var to: Int = size - 1

    while (from <= to) {
        // The sum is taken before ushr, which has lower precedence. An unsigned shift keeps the
        // midpoint correct even when from + to overflows.
        val mid = from + to ushr 1
        val midVal = get(mid)

        if (key > midVal) {
            from = mid + 1
        } else if (key >= midVal) {
            return mid // key found
        } else {
            to = mid - 1
        }
    }

    // Here from is the insertion point.
    return -(from + 1) // key not found
}
