package viewmodel

/**
 * Implementation of [CreationExtras] that allows setting and mutating [extras].
 *
 * @constructor Creates a mutable creation extras from provided initial extras
 * @param initialExtras [CreationExtras] that will be added/copied into this object after it is
 *     created.
 */
class MutableCreationExtras constructor(initialExtras: CreationExtras) : CreationExtras() {
    init {
        // The entries of initialExtras are added once, at construction.
        extras += initialExtras.extras
    }

    /**
     * Returns the value associated with the given [key].
     */
    operator fun <T> get(key: Key<T>): T? {
        // The unchecked cast holds because set only stores a T under a Key<T>.
        @Suppress("UNCHECKED_CAST")
        return extras[key] as T?
    }

    operator fun <T> set(key: Key<T>, value: T?) {
        // A null value is stored under the key; get then returns null, as for a missing key.
        extras[key] = value as Any?
    }
}
