/*
 * Keeps history as one JSON list in the default SharedPreferences, newest first; addEntry reloads
 * it, removes any older copy of the new entry, puts the new one first, trims to the limit and
 * saves the whole list.
 */
package com.solnelin.pianocompanionengine.services

import android.content.Context
import android.preference.PreferenceManager
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.services.HistoryService.Entry
import com.solnelin.pianocompanionengine.services.HistoryService.Kind
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.ArrayList

object HistoryStore {
    private const val HISTORY_KEY = "history_v1"
    private val LIST_TYPE: Type = object : TypeToken<MutableList<Entry?>?>() {}.type

    fun loadHistory(): MutableList<Entry> {
        val context: Context = AppContainer.appContext ?: return ArrayList<Entry>()
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val json = prefs.getString(HISTORY_KEY, null) ?: return ArrayList<Entry>()
        val list: MutableList<Entry?> = try {
            (JsonUtil.fromJsonType(json, LIST_TYPE) ?: ArrayList<Entry?>())
        } catch (e: Exception) {
            ArrayList<Entry?>()
        }

        val filtered = ArrayList<Entry>()
        for (raw in list) {
            val entry = raw
            // Entries with a null kind, root or label, or an id of 0 or less, are dropped; five
            // stored with one id of 0 returns four.
            if (entry == null || entry.kind == null || entry.rootJson == null || entry.label == null || entry.id <= 0) {
                continue
            }
            filtered.add(entry)
        }

        // The cleaned list is saved only when something was dropped, so later loads no longer meet
        // the bad entries.
        if (filtered.size != list.size) {
            saveHistory(ArrayList(filtered))
        }
        return filtered
    }

    fun addEntry(kind: Kind, id: Int, root: Semitone?, inversion: Int, label: String) {
        if (id <= 0 || root == null) return
        val entry = Entry(kind, id, JsonUtil.toJson(root), inversion, label, System.currentTimeMillis())

        val existing = loadHistory()
        // Up to 200 entries when feature 4 is enabled, otherwise 7
        val limit = if (AppSettings.getInstance().isFeatureEnabled(4)) 200 else 7

        val filtered = ArrayList<Entry>()
        for (e in existing) {
            // Matches on kind, id, serialized root and inversion only, so re-adding the same chord
            // replaces its old label and time.
            if (e.kind == entry.kind && e.id == entry.id && e.rootJson == entry.rootJson && e.inversion == entry.inversion) {
                continue
            }
            filtered.add(e)
        }

        val updated: MutableList<Entry> = ArrayList<Entry>(filtered.size + 1)
        updated.add(entry)
        updated.addAll(filtered)
        // With a limit of 7 and seven other entries, the new one goes first and the oldest is cut;
        // the subList view is copied before saving.
        val finalList = if (updated.size > limit) updated.subList(0, limit) else updated
        saveHistory(ArrayList(finalList))
    }

    internal fun saveHistory(list: MutableList<Entry>) {
        val context: Context = AppContainer.appContext ?: return
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putString(HISTORY_KEY, JsonUtil.toJson(list)).apply()
    }
}
