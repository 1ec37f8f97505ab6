/*
 * Keeps a most-recent-first list of viewed chords and scales as one JSON array in the default
 * SharedPreferences. recordEntry builds an entry, prependEntry removes any earlier entry for the
 * same item and trims the list to a tier-dependent limit, and saveEntries writes it back. Loading
 * drops malformed entries and saves the cleaned list, so a read can also write.
 */
package com.solnelin.pianocompanionengine.services

import android.preference.PreferenceManager
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object HistoryService {
    private const val KEY_HISTORY = "history_v1"

    enum class Kind { CHORD, SCALE }

    data class Entry(
        val kind: Kind,
        val id: Int,
        val rootJson: String,
        val inversion: Int,
        val label: String,
        val viewedAt: Long
    )

    private val ENTRY_LIST_TYPE: Type = object : TypeToken<ArrayList<Entry>>() {}.type

    /**
     * The history is capped at 200 entries when tier 4 is enabled and 7 otherwise; the trim
     * happens only on the next recordEntry.
     */
    private fun historyLimit(): Int = if (AppSettings.getInstance().isTierEnabled(4)) 200 else 7

    /**
     * Two entries count as the same item when kind, id, rootJson and inversion match, while label
     * and viewedAt are ignored; revisiting an item moves it to the front with the new time. With
     * limit 7 and 7 distinct entries, an 8th drops the oldest, which is last in the list.
     */
    @JvmStatic
    fun prependEntry(existing: List<Entry>, newEntry: Entry, limit: Int): List<Entry> {
        val deduped = existing.filterNot {
            it.kind == newEntry.kind && it.id == newEntry.id &&
                    it.rootJson == newEntry.rootJson && it.inversion == newEntry.inversion
        }
        val newList = ArrayList<Entry>(deduped.size + 1).apply {
            add(newEntry)
            addAll(deduped)
        }
        return if (newList.size > limit) newList.take(limit) else newList
    }

    /**
     * The null checks on non-null fields are needed because Gson fills objects through reflection
     * and can leave nulls that Kotlin types do not allow.
     */
    @JvmStatic
    fun isValid(entry: Entry?): Boolean =
        entry != null && entry.kind != null && entry.rootJson != null && entry.label != null && entry.id > 0

    fun clear() {
        saveEntries(ArrayList())
    }

    fun getEntries4(): List<Entry> = loadEntries()

    fun recordEntry(kind: Kind, id: Int, root: Semitone?, inversion: Int, label: String) {
        // Rejects the same ids that isValid would later drop, so invalid entries never get stored.
        if (id <= 0 || root == null) return
        val rootJson = JsonUtils.toJson(root)
        val now = System.currentTimeMillis()
        val entry = Entry(kind, id, rootJson, inversion, label, now)
        val existing = loadEntries()
        val updated = prependEntry(existing, entry, historyLimit())
        saveEntries(ArrayList(updated))
    }

    /**
     * Uses the same four-field match as prependEntry, so every stored copy of that item is
     * removed.
     */
    fun removeEntry(entry: Entry) {
        val existing = loadEntries()
        val updated = existing.filterNot {
            it.kind == entry.kind && it.id == entry.id &&
                    it.rootJson == entry.rootJson && it.inversion == entry.inversion
        }
        saveEntries(ArrayList(updated))
    }

    private fun loadEntries(): ArrayList<Entry> {
        val context = AppContainer.getInstance().context ?: return ArrayList()
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val json = prefs.getString(KEY_HISTORY, null) ?: return ArrayList()
        val parsed = try {
            JsonUtils.fromJsonWithType<ArrayList<Entry>>(json, ENTRY_LIST_TYPE) ?: ArrayList()
        } catch (_: Exception) {
            ArrayList()
        }
        // Writing back only when something was dropped stops each read from also writing to
        // storage.
        val cleaned = parsed.filterTo(ArrayList()) { isValid(it) }
        if (cleaned.size != parsed.size) {
            saveEntries(ArrayList(cleaned))
        }
        return cleaned
    }

    private fun saveEntries(list: ArrayList<Entry>) {
        val context = AppContainer.getInstance().context ?: return
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putString(KEY_HISTORY, JsonUtils.toJson(list)).apply()
    }
}
