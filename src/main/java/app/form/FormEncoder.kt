/*
 * Collects form entries in insertion order, and pop removes the newest entry.
 */
package app.form

import java.net.URLEncoder
import java.util.Locale

import v5.FormSink

/**
 * Collects `key=value` entries, URL-encoding each value.
 */
class FormEncoder(
    private val entries: MutableList<String> = ArrayList(),
) : FormSink {
    override fun add(key: String, value: String) {
        // Locale.US keeps the formatting stable across locales, and only the value is encoded, not
        // the key.
        entries.add(String.format(Locale.US, "%s=%s", key, URLEncoder.encode(value, "UTF-8")))
    }

    /**
     * When the list is empty, removeAt(-1) throws.
     */
    fun pop(): String = entries.removeAt(entries.size - 1)
}
