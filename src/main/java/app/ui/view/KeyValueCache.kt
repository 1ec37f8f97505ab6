package app.ui.view

/** The values a SavedStateOwner keeps under string keys until they are read back or removed. */
class KeyValueCache {
    @JvmField
    val store: MutableMap<String, Any?> = LinkedHashMap()
}
