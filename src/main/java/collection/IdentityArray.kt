package collection

/** A small set that tells its elements apart by identity (===), in the order they were added. */
class IdentityArray {
    private val items = ArrayList<Any?>()

    val size: Int get() = items.size

    /** Adds [value] unless the very same object is already held; true when it was added. */
    fun add(value: Any?): Boolean {
        if (items.any { it === value }) return false
        items.add(value)
        return true
    }

    /** Removes the very same object; true when it was held. */
    fun remove(value: Any?): Boolean {
        val index = items.indexOfFirst { it === value }
        if (index < 0) return false
        items.removeAt(index)
        return true
    }

    fun clear() = items.clear()
}
