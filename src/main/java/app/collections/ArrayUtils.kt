package app.collections

object ArrayUtils {
    val EMPTY_INTS = IntArray(0)
    val EMPTY_OBJECTS = arrayOfNulls<Any>(0)

    /**
     * Performs a binary search for `value` in the sorted array `array`
     * of size `size`.
     *
     * @return the index of `value` if it is found.
     * Otherwise, the bitwise complement of the index where the value would be
     * inserted.
     */
    fun binarySearchInts(array: IntArray, size: Int, value: Int): Int {
        var low = 0
        var high = size - 1
        while (low <= high) {
            // Unsigned shift keeps the midpoint correct even when high + low overflows Int.
            val mid = ((high + low).ushr(1))
            val midValue = array[mid]
            low = if (midValue < value) {
                mid + 1
            } else if (midValue > value) {
                high = mid - 1
                continue
            } else {
                return mid // value found
            }
        }
        // inv() turns insertion point 0 into -1, so every miss is negative; inv() of the result
        // recovers the insertion index.
        return low.inv() // value not present
    }
}
