package app.ui.collections

import app.collections.ArrayUtils

/**
 * Map backed by two arrays: the sorted hash codes of the keys in [hashes] and the
 * key/value pairs in [array].
 */
class HashArrayMap {
    /**
     * Sorted hash codes of the keys stored in [array].
     */
    var hashes = IntArray(0)

    /**
     * The array contains keys and values. The keys and values are stored as pairs
     * in consecutive elements of the array. Keys are stored at even indices, while
     * values are stored at odd indices.
     */
    var array = arrayOfNulls<Any>(0)

    /**
     * Number of mappings. Only the first [size] entries of [hashes] and the first
     * [size] * 2 entries of [array] are in use.
     */
    var size = 0

    /**
     * Creates an empty map.
     */
    constructor()

    /**
     * Looks up [key], whose hash code is [hash], with a binary search of [hashes].
     *
     * @return the index of the key, or a negative value if it is not in the map.
     */
    fun indexOf(hash: Int, key: Any): Int {
        val size = this.size

        // Empty hash table.
        if (size == 0) {
            return -1
        }

        // Find the hash of the thing we're searching for.
        val index = ArrayUtils.binarySearchInts(hashes, size, hash)

        // The hash was not found.
        if (index < 0) {
            // A negative search result is passed straight back as the miss value.
            return index
        }

        // If the corresponding key is identical, fast return.
        if (key == array[index shl 1]) {
            return index
        }

        // Search forward through the entries with the same hash.
        var end = index + 1
        // Several keys can share a hash, and the binary search may land anywhere in that run, so
        // both directions are scanned.
        while (end < size && hashes[end] == hash) {
            if (key == array[end shl 1]) {
                return end
            }
            end++
        }

        // Search backward through the entries with the same hash.
        var start = index - 1
        while (start >= 0 && hashes[start] == hash) {
            if (key == array[(start shl 1)]) {
                return start
            }
            start--
        }
        // On a miss, ~end is negative, and ~result gives the index just past the run of equal
        // hashes; for example, end 4 returns -5.
        return end.inv()
    }

    /**
     * Returns the index of a null key in the map, or a negative value if there is none.
     */
    fun indexOfNull(): Int {
        val size = this.size

        if (size == 0) {
            // Empty hash table.
            return -1
        }

        // Find the hash of the thing we're searching for.
        val index = ArrayUtils.binarySearchInts(hashes, size, 0)

        // The hash was not found.
        if (index < 0) {
            return index
        }

        // If the corresponding key is identical, fast return.
        if (null == array[index shl 1]) {
            return index
        }

        // Search forward through the entries with hash 0.
        var end = index + 1
        while (end < size && hashes[end] == 0) {
            if (array[end shl 1] == null) {
                return end
            }
            end++
        }

        // Search backward through the entries with hash 0.
        var start = index - 1
        while (start >= 0 && hashes[start] == 0) {
            if (array[start shl 1] == null) {
                return start
            }
            start--
        }
        return end.inv()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) { // shortcut
            return true
        }
        try {
            if (other is HashArrayMap) {
                // With equal sizes, checking every entry of this map against the other is enough.
                if (size != other.size) {
                    return false
                }

                // Iterate through m1's keys, check that all its entries
                // (1) contain a key that is also in m2 and
                // (2) match in value.
                for (i in 0..<size) {
                    val key = array[i shl 1]
                    val mine = array[(i shl 1) + 1]
                    val index = if (key == null) other.indexOfNull() else other.indexOf(key.hashCode(), key)
                    val theirs = if (index >= 0) other.array[(index shl 1) + 1] else null
                    if (mine == null) {
                        // A null value from the other map can also mean the key is absent, so
                        // presence is checked again by index.
                        if (theirs != null ||
                            (if (key == null) other.indexOfNull() else other.indexOf(key.hashCode(), key)) < 0
                        ) {
                            return false
                        }
                    } else if (mine != theirs) {
                        return false
                    }
                }
            } else if (other is Map<*, *>) {
                if (size != other.size) {
                    return false
                }
                @Suppress("UNCHECKED_CAST")
                val map = other as Map<Any?, Any?>

                // Iterate through m1's keys, check that all its entries
                // (1) contain a key that is also in m2 and
                // (2) match in value.
                for (i in 0..<size) {
                    val key = array[i shl 1]
                    val mine = array[(i shl 1) + 1]
                    val theirs = map[key]
                    if (mine == null) {
                        // A null from get() can also mean the key is missing, so containsKey
                        // confirms it.
                        if (theirs != null || !map.containsKey(key)) {
                            return false
                        }
                    } else if (mine != theirs) {
                        return false
                    }
                }
            } else {
                return false
            }
        } catch (e: NullPointerException) {
            return false
        } catch (e: ClassCastException) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        val keys = this.hashes
        val array = this.array
        var result = 0
        var i = 0
        // v starts at 1 and steps by 2, so it visits only value slots.
        var v = 1
        val s = size
        while (i < s) {
            val value = array[v]
            // Each term is the stored key hash xor the value hash, with null counting as 0. The
            // terms are summed, so entry order does not change the result.
            result += keys[i] xor (value?.hashCode() ?: 0)
            i++
            v += 2
        }
        return result
    }

    override fun toString(): String {
        if (size <= 0) {
            return "{}"
        }
        // This is a capacity hint of 28 chars per entry, so 4 entries reserve 112; the builder
        // grows if needed.
        val buffer = StringBuilder(size * 28)
        buffer.append('{')
        for (i in 0..<size) {
            if (i > 0) {
                buffer.append(", ")
            }
            val key = array[i shl 1]
            // Printing the map inside itself would recurse forever, so a placeholder is used.
            if (key !== this) {
                buffer.append(key)
            } else {
                buffer.append("(this Map)")
            }
            buffer.append('=')
            val value = array[(i shl 1) + 1]
            if (value !== this) {
                buffer.append(value)
            } else {
                buffer.append("(this Map)")
            }
        }
        buffer.append('}')
        return buffer.toString()
    }
}
