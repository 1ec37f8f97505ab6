/*
 * Base type for typed key lookups backed by a shared mutable map; Empty always answers null.
 */
package app.viewmodel

abstract class CreationExtras {

    interface Key<T>

    val extras: MutableMap<Key<*>, Any?> = mutableMapOf()

    abstract operator fun <T> get(key: Key<T>): T?

    object Empty : CreationExtras() {
        override fun <T> get(key: Key<T>): T? = null
    }

}
