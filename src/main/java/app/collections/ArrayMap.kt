package app.collections

/**
 * Entry i keeps its key's hash at hashes[i], its key at keyValues[2i] and its value at
 * keyValues[2i+1]; hashes stay sorted so lookups can binary search.
 */
class ArrayMap @JvmOverloads constructor(capacity: Int = 0) {
    /**
     * The hashes array stores the hash codes of the keys in the map, in
     * ascending order.
     */
    private var hashes: IntArray

    /**
     * The keyValues array stores all keys and values interleaved:
     * [key1, value1, key2, value2, ........., keyN, valueN].
     */
    private var keyValues: Array<Any?>

    /**
     * The size of this {@link ArrayMap} instance.
     */
    private var size = 0

    init {
        // Capacity 0 reuses the shared empty arrays instead of allocating new ones.
        hashes = if (capacity == 0) {
            ArrayUtils.EMPTY_INTS
        } else {
            IntArray(capacity)
        }
        keyValues = if (capacity == 0) {
            ArrayUtils.EMPTY_OBJECTS
        } else {
            // Two slots per entry: key, then value.
            arrayOfNulls(capacity shl 1)
        }
    }

    fun containsKey(key: Any?): Boolean {
        return indexOf(key) >= 0
    }

    fun get(key: Any?): Any? {
        val index = indexOf(key)
        // Returns null both for an absent key and for a key mapped to null; containsKey tells them
        // apart.
        return if (index >= 0) keyValues[(index shl 1) + 1] else null
    }

    protected fun indexOfHashed(key: Any, hash: Int): Int {
        val N = size

        // Important fast case: if nothing is in here, nothing to look for.
        if (N == 0) {
            return -1
        }
        // The search may land on any entry with this hash, so colliding keys on both sides must
        // still be checked.
        var index: Int = ArrayUtils.binarySearchInts(hashes, N, hash)

        // If the hash code wasn't found, then we have no entry for this key.
        if (index < 0) {
            return index
        }

        // If the key at the returned index matches, that's what we want.
        if (key == keyValues[index shl 1]) {
            return index
        }

        // Search for a matching key after the index.
        var end: Int
        // end ends one past the last equal hash; if the key is absent, that becomes the insertion
        // point.
        end = index + 1
        while (end < N && hashes[end] == hash) {
            if (key == keyValues[end shl 1]) return end
            end++
        }

        // Search for a matching key before the index.
        index--
        while (index >= 0 && hashes[index] == hash) {
            if (key == keyValues[index shl 1]) return index
            index--
        }

        // Key not found -- return negative value indicating where a
        // new entry for this key should go, at the end of the hash chain.
        return end.inv()
    }


    /**
     * Returns the index of a key in the set.
     *
     * @param key The key to search for.
     * @return Returns the index of the key if it exists, else a negative integer.
     */
    fun indexOf(key: Any?): Int {
        // A null key has no hashCode, so it is filed under hash 0.
        return if (key == null) {
            indexOfNull()
        } else indexOfHashed(key, key.hashCode())
    }

    /**
     * Returns the index of the null key, or a negative number if no key is null.
     */
    protected fun indexOfNull(): Int {
        val N = size

        // Important fast case: if nothing is in here, nothing to look for.
        if (N == 0) {
            return -1
        }
        // Non-null keys whose hashCode is 0 share this run, so each slot's key is still compared
        // with null.
        var index: Int = ArrayUtils.binarySearchInts(hashes, N, 0)

        // If the hash code wasn't found, then we have no entry for this key.
        if (index < 0) {
            return index
        }

        // If the key at the returned index matches, that's what we want.
        if (null == keyValues[index shl 1]) {
            return index
        }

        // Search for a matching key after the index.
        var end: Int
        end = index + 1
        while (end < N && hashes[end] == 0) {
            if (null == keyValues[end shl 1]) return end
            end++
        }

        // Search for a matching key before the index.
        index--
        while (index >= 0 && hashes[index] == 0) {
            if (null == keyValues[index shl 1]) return index
            index--
        }

        // Key not found -- return negative value indicating where a
        // new entry for this key should go, at the end of the hash chain.
        return end.inv()
    }

    /**
     * Return true if the container holds no elements.
     *
     * @return True if there are no keys in the container.
     */
    fun isEmpty(): Boolean {
        return size <= 0
    }

    /**
     * Return the key at a particular index of the container.  The index is not checked
     * against the size of the container.
     *
     * @param index The desired index.
     * @return The key stored at the given index.
     * @see indexOf
     */
    fun keyAt(index: Int): Any? {
        return keyValues[index shl 1]
    }

    /**
     * Return the value at a particular index of the container.  The index is not checked
     * against the size of the container.
     *
     * @param index The desired index.
     * @return The value stored at the given index.
     * @see indexOf
     */
    fun valueAt(index: Int): Any? {
        return keyValues[(index shl 1) + 1]
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // A Map whose get or containsKey throws these exceptions for a key counts as unequal
        // rather than failing.
        try {
            if (other is ArrayMap) {
                if (size != other.size) {
                    return false
                }
                var i = 0
                while (i < size) {
                    val key: Any? = keyAt(i)
                    val mine: Any? = valueAt(i)
                    val theirs: Any? = other.get(key)
                    if (mine == null) {
                        // get also returns null for an absent key, so a null value matches only if
                        // the key is really present.
                        if (theirs != null || !other.containsKey(key)) {
                            return false
                        }
                    } else if (mine != theirs) {
                        return false
                    }
                    i++
                }
                return true
            }
            if (other is Map<*, *>) {
                if (size != other.size) {
                    return false
                }
                var i = 0
                while (i < size) {
                    val key: Any? = keyAt(i)
                    val mine: Any? = valueAt(i)
                    val theirs: Any? = other.get(key)
                    if (mine == null) {
                        if (theirs != null || !other.containsKey(key)) {
                            return false
                        }
                    } else if (mine!=theirs) {
                        return false
                    }
                    i++
                }
                return true
            }
        } catch (ignored: NullPointerException) {
        } catch (ignored: ClassCastException) {
        }
        return false
    }

    override fun hashCode(): Int {
        val hashes: IntArray = this.hashes
        val keyValues: Array<Any?> = this.keyValues
        var result = 0
        var i = 0
        var v = 1
        val s: Int = size
        while (i < s) {
            val value = keyValues[v]
            // Adds key hash xor value hash per entry, as Map.hashCode does; addition ignores
            // order, so equal maps hash alike.
            result += hashes[i] xor (value?.hashCode() ?: 0)
            i++
            v += 2
        }
        return result
    }

    /**
     * Composes a string by iterating over the mappings.
     */
    override fun toString(): String {
        if (isEmpty()) {
            return "{}"
        }
        // 28 characters per entry is only an initial capacity; the builder grows as needed.
        val buffer = StringBuilder(size * 28)
        buffer.append('{')
        for (i in 0 until size) {
            if (i > 0) {
                buffer.append(", ")
            }
            val key: Any? = keyAt(i)
            // A map that contains itself prints a placeholder instead of recursing endlessly.
            if (key !== this) {
                buffer.append(key)
            } else {
                buffer.append("(this Map)")
            }
            buffer.append('=')
            val value: Any? = valueAt(i)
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
