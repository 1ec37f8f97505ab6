/*
 * CreationExtras whose map starts as a copy of another instance's entries and then takes values
 * through setValue.
 */
package app.viewmodel

class MutableCreationExtras(
    initialExtras: CreationExtras = CreationExtras.Empty
) : CreationExtras() {

    init {
        this.extras.putAll(initialExtras.extras)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: CreationExtras.Key<T>): T? = extras[key] as? T

    fun <T> setValue(key: CreationExtras.Key<T>, value: T) { extras[key] = value }

}
