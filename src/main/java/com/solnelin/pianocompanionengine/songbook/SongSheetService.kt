package com.solnelin.pianocompanionengine.songbook

import android.content.Context
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.services.ContentType
import com.solnelin.pianocompanionengine.services.JsonUtil
import com.solnelin.pianocompanionengine.sync.Tombstone

/// Holds the user's saved song sheets as a JSON-encoded
/// `SongSheetCollection` in SharedPreferences.
///
/// The free-tier cap lives here; callers use
/// `canCreate(count, unlimited)` rather than comparing counts themselves.
object SongSheetService {

    private const val SHEETS_FILE = "songsheets_file"
    private const val DATA_KEY = "data"
    /** Holds stored data that could not be read, so a later save does not lose it. */
    private const val UNREADABLE_DATA_KEY = "data_unreadable"

    /** True if the last loadFromJson call could not parse or normalize its input. */
    private var lastParseFailed = false

    /** How many song sheets a user without unlimited access may create. */
    const val FREE_CAP = 2

    /**
     * Null until the first load; getCollection loads on first use and returns this cached instance
     * afterwards.
     */
    private var collection: SongSheetCollection? = null

    /** @return true if unlimited, or if [count] is still below [FREE_CAP]. */
    @JvmStatic
    fun canCreate(count: Int, unlimited: Boolean): Boolean =
        unlimited || count < FREE_CAP

    /** Removes `sheet` and records a tombstone under its uid, if it has one. */
    @JvmStatic
    fun delete(collection: SongSheetCollection, sheet: SongSheet) {
        // Removes every entry equal to sheet, not only the first.
        collection.items.removeAll { it == sheet }
        val uid = sheet.uid
        // Sheets without a non-empty uid leave no tombstone, so only their removal from items
        // records the delete.
        if (!uid.isNullOrEmpty()) {
            collection.deletedSheetIds.add(Tombstone(uid, System.currentTimeMillis()))
        }
    }

    /** Adds a copy of `sheet` titled `newTitle` to the collection. */
    @JvmStatic
    fun duplicate(collection: SongSheetCollection, sheet: SongSheet, newTitle: String): SongSheet {
        // add assigns the copy a fresh id, so the original stays in the collection.
        val copy = sheet.copy().also { it.title = newTitle }
        return add(collection, copy)
    }

    @JvmStatic
    fun getCollection(context: Context): SongSheetCollection {
        if (collection == null) load(context)
        // load always assigns a collection, so this is non-null.
        return collection!!
    }

    @JvmStatic
    fun load(context: Context) {
        val prefs = context.getSharedPreferences(SHEETS_FILE, Context.MODE_PRIVATE)
        val json = prefs.getString(DATA_KEY, null)
        collection = loadFromJson(json)
        if (lastParseFailed && json != null) {
            prefs.edit().putString(UNREADABLE_DATA_KEY, json).apply()
        }
    }

    @JvmStatic
    fun loadFromJson(json: String?): SongSheetCollection {
        lastParseFailed = false
        if (json == null) return SongSheetCollection()
        return try {
            var c = JsonUtil.fromJson(SongSheetCollection::class.java, json) as SongSheetCollection?
            // The JSON can parse to null, which gives an empty collection.
            if (c == null) c = SongSheetCollection()
            c.normalize() // mint sheet uids/clocks once for pre-uid data
            c
        } catch (_: Exception) {
            lastParseFailed = true
            SongSheetCollection()
        }
    }

    @JvmStatic
    fun save(context: Context) {
        // Does nothing if the collection was never loaded.
        val c = collection ?: return
        context.getSharedPreferences(SHEETS_FILE, Context.MODE_PRIVATE)
            .edit()
            .putString(DATA_KEY, saveAsJson(c))
            .apply()
        // Request a sync of song sheets after every save.
        val sync = try {
            // If the sync service lookup throws, the save still stands and no sync is requested.
            AppContainer.soundFontManager
        } catch (_: Exception) {
            null
        }
        sync?.requestSync(ContentType.SongSheets)
    }

    @JvmStatic
    fun saveAsJson(collection: SongSheetCollection): String =
        JsonUtil.toJson(collection)

    /** Replace the stored entry with `sheet`'s id, or append it if none matches. */
    @JvmStatic
    fun update(collection: SongSheetCollection, sheet: SongSheet) {
        sheet.modifiedAt = System.currentTimeMillis()
        val index = collection.items.indexOfFirst { it.id == sheet.id }
        if (index >= 0) {
            collection.items[index] = sheet
        } else {
            // An unmatched sheet is appended with its id unchanged, unlike add, which assigns a
            // new one.
            collection.items.add(sheet)
        }
    }

    @JvmStatic
    fun add(collection: SongSheetCollection, sheet: SongSheet): SongSheet {
        val now = System.currentTimeMillis()
        // The new id is one above the current maximum; with ids 1 and 4 present, the sheet gets 5.
        sheet.id = collection.maxId() + 1
        // Timestamps already set, as on a duplicated sheet, are kept.
        if (sheet.created == 0L) sheet.created = now
        if (sheet.dateEpochMs == 0L) sheet.dateEpochMs = now
        sheet.ensureUid()
        sheet.modifiedAt = now
        collection.items.add(sheet)
        return sheet
    }
}
