package com.solnelin.pianocompanionengine.practice

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import com.solnelin.pianocompanionengine.transcribe.RecentSongs
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.File
import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.util.Locale

/**
 * "My Songs" persistence:
 * `filesDir/my-songs.json` index plus `filesDir/my-songs/<id>.mid` imported bytes, sorted
 * newest-first.
 *
 * On first read it is seeded once from [RecentSongs].
 */
object MySongsStore {
    private const val SEEDED_KEY = "my_songs_seeded"

    /** What kind of song a row is. */
    enum class EntryKind(
        val wire: String,
    ) {
        TRANSCRIPTION("transcription"),
        CATALOG("catalog"),
        FILE("file"),
        ;
    }

    data class Entry(
        /** `t:` transcription / `c:` catalog / `f:` imported file. */
        val id: String,
        val kind: String,
        val title: String,
        val practisedAt: Long,
        /** Catalog only: JSON-encoded [PracticeCatalogSong] metadata. */
        val catalog: String? = null,
        /** Imported only: absolute path of the cached .mid bytes. */
        val path: String? = null,
        val detail: String? = null,
        val durationSec: Int? = null,
        val key: String? = null,
    ) {
        /** Kind string as a typed [EntryKind]; defaults to [EntryKind.FILE] if unknown. */
        fun parseKind(): EntryKind = EntryKind.entries.firstOrNull { it.wire == kind } ?: EntryKind.FILE

        /** Transcription id this entry refers to (the part after the `t:` prefix). */
        val transcriptionId: String?
            get() = if (parseKind() == EntryKind.TRANSCRIPTION) id.removePrefix("t:") else null
    }

    private val gson = Gson()

    /** Load the store, seeding once from RecentSongs on first read. Newest-first. */
    fun entries(context: Context): List<Entry> {
        seedFromRecentSongs(context)
        return loadEntries(context)
    }

    @Synchronized
    private fun seedFromRecentSongs(context: Context) {
        val prefs: SharedPreferences =
            context.getSharedPreferences("practice", Context.MODE_PRIVATE)
        if (prefs.getBoolean(SEEDED_KEY, false)) return
        // The flag is set before seeding runs, so a failed or interrupted seed is never retried
        // and later calls never re-add transcriptions the user removed.
        prefs.edit().putBoolean(SEEDED_KEY, true).apply()

        var entries = loadEntriesOrNull(context) ?: return
        val recent =
            RecentSongs
                .load(context)
                .filter { it.practisedAt != null }
        for (r in recent) {
            // Existing transcription rows are left untouched, so seeding never overwrites a newer
            // practisedAt.
            if (entries.none { it.id == "t:${r.id}" }) {
                entries = mergeEntry(entries, toEntry(r, r.practisedAt!!))
            }
        }
        writeEntries(context, entries)
    }

    private fun toEntry(
        entry: RecentSongs.Entry,
        practisedAt: Long,
    ): Entry =
        Entry(
            id = "t:${entry.id}",
            kind = EntryKind.TRANSCRIPTION.wire,
            title = entry.title,
            practisedAt = practisedAt,
            detail = entry.source,
            durationSec = entry.durationSec,
            key = entry.key,
        )

    /** Remember a transcription: keyed by its stable transcription id (replaces any existing). */
    fun addTranscription(
        context: Context,
        r: RecentSongs.Entry,
        practisedAt: Long = System.currentTimeMillis(),
    ) {
        saveEntry(context, toEntry(r, practisedAt))
    }

    /** Remember a catalog sample (id `c:<song id>`). */
    fun addCatalogSong(
        context: Context,
        song: PracticeCatalogSong,
        practisedAt: Long = System.currentTimeMillis(),
    ) {
        val entry =
            Entry(
                id = "c:${song.id}",
                kind = EntryKind.CATALOG.wire,
                title = song.title,
                practisedAt = practisedAt,
                catalog = gson.toJson(song),
                detail = song.composer,
                durationSec = Math.round(song.durationSec).toInt().takeIf { it > 0 },
            )
        saveEntry(context, entry)
    }

    /** Import a .mid by copying its bytes under `my-songs/` and recording an `f:<sha24>` entry. */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun importFile(
        context: Context,
        uri: Uri,
        title: String,
        practisedAt: Long = System.currentTimeMillis(),
    ) {
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return
        // Skip empty files and files over 5 MB.
        if (bytes.isEmpty() || bytes.size > 5 * 1024 * 1024) return

        // The id is the first 24 hex chars (96 bits) of the SHA-256 of the bytes, so importing the
        // same file twice reuses one .mid and one row, and that row's time and title are replaced.
        val fileId =
            java.security.MessageDigest
                .getInstance("SHA-256")
                .digest(bytes)
                .joinToString("") { "%02x".format(it) }
                .take(24)
        val dir = getSongsDir(context).apply { mkdirs() }
        val dest = File(dir, "$fileId.mid")
        // Identical content maps to the same name, so an existing file is kept rather than
        // rewritten.
        if (!dest.exists()) dest.writeBytes(bytes)
        val entry =
            Entry(
                id = "f:$fileId",
                kind = EntryKind.FILE.wire,
                title = title,
                practisedAt = practisedAt,
                path = dest.path,
            )
        saveEntry(context, entry)
    }

    @Synchronized
    fun removeEntry(
        context: Context,
        id: String,
    ) {
        // Load, delete and write run under the object lock shared with saveEntry and writeEntries,
        // so concurrent edits do not interleave.
        val existing = loadEntriesOrNull(context) ?: return
        // Delete the bytes of a file stored under my-songs/.
        existing.firstOrNull { it.id == id }?.path?.let { p ->
            val f = File(p).canonicalPath
            // Only files whose canonical path lies inside the songs directory are deleted, so a
            // stored path that resolves elsewhere leaves its bytes alone; the trailing separator
            // stops a sibling such as "my-songs-old" from matching.
            if (f.startsWith(getSongsDir(context).canonicalPath + File.separator)) {
                File(p).delete()
            }
        }
        writeEntries(context, existing.filter { it.id != id })
    }

    /** The row's stored file, or null if it has no path or the file is missing or empty. */
    fun localFile(
        context: Context,
        e: Entry,
    ): File? = e.path?.let { File(it) }?.takeIf { it.exists() && it.length() > 0 }

    fun getSongsDir(context: Context): File = File(context.filesDir, "my-songs")

    private fun getSongsFile(context: Context): File = File(context.filesDir, "my-songs.json")

    private fun loadEntries(context: Context): List<Entry> = loadEntriesOrNull(context) ?: emptyList()

    private fun loadEntriesOrNull(context: Context): List<Entry>? =
        try {
            val file = getSongsFile(context).takeIf { it.exists() } ?: return emptyList()
            val text = file.readText()
            parseEntries(text)
        } catch (e: Exception) {
            null
        }

    fun parseEntries(json: String): List<Entry> {
        // Anything other than a JSON array yields an empty list; malformed elements are skipped
        // one by one rather than discarding the whole file.
        val arr = JsonParser.parseString(json).takeIf { it.isJsonArray }?.asJsonArray ?: return emptyList()
        val entries = arr.mapNotNull { elem ->
            val obj = elem.takeIf { it.isJsonObject }?.asJsonObject ?: return@mapNotNull null
            runCatching { gson.fromJson(obj, Entry::class.java) }
                .getOrNull()
                ?.takeIf { it.id != null && it.kind != null && it.title != null }
        }
        return entries
    }

    @Synchronized
    private fun saveEntry(
        context: Context,
        entry: Entry,
    ) {
        val entries = loadEntriesOrNull(context) ?: return
        val merged = mergeEntry(entries, entry)
        writeEntries(context, merged)
    }

    @Synchronized
    private fun writeEntries(
        context: Context,
        entries: List<Entry>,
    ) {
        val file = getSongsFile(context)
        val tmp = File("${file.path}.tmp")
        // Writing to a sibling .tmp and then renaming keeps a reader from seeing half-written
        // JSON; the rename result is not checked.
        tmp.writeText(gson.toJson(entries))
        tmp.renameTo(file)
    }

    /** Dedups by id, newest-first with stable ties, and caps at 500 rows. */
    fun mergeEntry(
        list: List<Entry>,
        entry: Entry,
    ): List<Entry> {
        // The new entry goes first so that, with a stable sort, it wins ties on practisedAt
        // against older rows.
        val all = listOf(entry) + list.filter { it.id != entry.id }
        // Sorted newest-first and capped at 500; rows beyond the cap are dropped from the index
        // without deleting their .mid files.
        return all.sortedByDescending { it.practisedAt }.take(500)
    }

    /** Filter entries by a search query (accent/case-insensitive). */
    fun filterEntries(
        list: List<Entry>,
        query: String,
    ): List<Entry> {
        val q = normalizeText(query.trim())
        if (q.isEmpty()) return list
        return list.filter {
            normalizeText(it.title).contains(q) ||
                (it.parseKind() == EntryKind.CATALOG && normalizeText(it.detail ?: "").contains(q))
        }
    }

    private fun normalizeText(s: String): String {
        val nfd = java.text.Normalizer.normalize(s, java.text.Normalizer.Form.NFD)
        // NFD splits accented letters into base plus combining marks, which are then stripped, so
        // "Café" matches "cafe".
        val noDiac = nfd.replace("\\p{M}+".toRegex(), "")
        // Locale.ROOT avoids locale-specific case rules such as the Turkish dotless i.
        return noDiac.lowercase(Locale.ROOT)
    }
}
