/*
 * Keeps the user's song entries as a JSON list in the app's files directory, and stores imported
 * files in a my-songs folder, named by a hash of their content. Every change reads the whole list,
 * rebuilds it through prependUnique and writes it back through saveSongs. prependUnique removes
 * duplicate ids, puts the highest practisedAt first and keeps at most 500 entries. addSong,
 * removeSong and saveSongs are synchronized on the object. seedIfNeeded copies practised recent
 * songs into the list once, guarded by a shared-preferences flag.
 */
package practice

import android.content.Context
import android.net.Uri
import com.solnelin.pianocompanionengine.transcribe.RecentSongs
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.security.MessageDigest
import java.text.Normalizer

// The user's song list, stored as JSON in my-songs.json in the app's files dir
object MySongStore {
    private val gson = Gson()
    fun parseSongs(json: String): List<Entry> {
        // Valid JSON that is not a top-level array gives an empty list; malformed JSON throws, and
        // loadSongs catches that.
        val arr = (JsonParser.parseString(json) as? JsonArray)?.asJsonArray ?: return emptyList()
        // Bad elements are dropped one at a time, so one broken entry does not lose the rest.
        return arr.mapNotNull { (it as? JsonObject)?.asJsonObject?.let { o ->
            runCatching { gson.fromJson(o, Entry::class.java) }.getOrNull()
                ?.takeIf { entry -> entry.id != null && entry.kind != null && entry.title != null }
        } }
    }

    fun fileOf(context: Context, e: Entry): File? {
        // A file is returned only if its stored path exists and is non-empty; context is not read.
        e.path?.let { return File(it).takeIf { f -> f.exists() && f.length() > 0 } }
        return null
    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, which the regex then
     * removes, so "Café" becomes "cafe".
     */
    fun stripAccents(s: String) = Normalizer.normalize(s, Normalizer.Form.NFD)
        .replace(Regex("\\p{M}+"), "").lowercase()

    /**
     * Example: with [a(t=5), b(t=3)] plus a new b(t=9), the result is [b(9), a(5)].
     */
    fun prependUnique(list: List<Entry>, e: Entry): List<Entry> =
        (listOf(e) + list.filter { it.id != e.id }).sortedByDescending { it.practisedAt }.take(500)

    /**
     * A missing file, or a failure to read or parse it, gives an empty list.
     */
    fun loadSongs(context: Context): List<Entry> = try {
        val file = File(context.filesDir, "my-songs.json").takeIf { it.exists() } ?: return emptyList()
        val json = file.readText()
        parseSongs(json)
    } catch (e: Exception) {
        emptyList()
    }

    // files are named by a SHA-256 prefix, so importing the same bytes again reuses the stored file
    fun importSong(context: Context, uri: Uri, title: String) {
        val now = System.currentTimeMillis()
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return
        // The limit is 5 × 1024 × 1024 bytes.
        if (bytes.isEmpty() || bytes.size > 5_242_880) return
        val hash = MessageDigest.getInstance("SHA-256").digest(bytes)
            .joinToString("") { "%02x".format(it) }.take(24)
        val dir = File(context.filesDir, "my-songs").apply { mkdirs() }
        val dest = File(dir, "$hash.mid").also { if (!it.exists()) it.writeBytes(bytes) }
        // The same bytes give the same id, so addSong replaces the old entry's title and time.
        addSong(context, Entry("f:$hash", SongSource.FILE.wire, title, now, path = dest.path))
    }

    fun entryFromRecent(e: RecentSongs.Entry, practisedAt: Long): Entry =
        Entry("t:${e.id}", SongSource.TRANSCRIPTION.wire, e.title, practisedAt, detail = e.source,
            durationSec = e.durationSec, key = e.key)

    // one-time migration: adds already practised recent songs on first use
    fun seedIfNeeded(context: Context): List<Entry> {
        val prefs = context.getSharedPreferences("practice", Context.MODE_PRIVATE)
        if (!prefs.getBoolean("my_songs_seeded", false)) {
            // The flag is set before the copy runs, so a failure partway through is not retried.
            prefs.edit().putBoolean("my_songs_seeded", true).apply()
            var list = loadSongs(context)
            // Recents whose t: id is already in the list keep their existing entry.
            RecentSongs.load(context).filter { it.practisedAt != null }.forEach { e ->
                if (list.none { it.id == "t:${e.id}" }) list = prependUnique(list, entryFromRecent(e, e.practisedAt!!))
            }
            saveSongs(context, list)
        }
        return loadSongs(context)
    }

    fun addRecent(context: Context, e: RecentSongs.Entry, practisedAt: Long) =
        addSong(context, entryFromRecent(e, practisedAt))

    // replaces any entry with the same id and keeps the list capped at 500
    @Synchronized
    fun addSong(context: Context, entry: Entry) = saveSongs(context, prependUnique(loadSongs(context), entry))

    @Synchronized
    fun removeSong(context: Context, id: String) {
        val cur = loadSongs(context)
        cur.find { it.id == id }?.path?.let { p ->
            val f = File(p)
            val canon = f.canonicalPath
            // The file is deleted only if its canonical path lies inside my-songs; entries that
            // point elsewhere keep their files.
            if (canon.startsWith(File(context.filesDir, "my-songs").canonicalPath + File.separator)) f.delete()
        }
        val list = cur.filter { it.id != id }
        saveSongs(context, list)
    }

    @Synchronized
    private fun saveSongs(context: Context, list: List<Entry>) {
        val target = File(context.filesDir, "my-songs.json")
        // Writing to a .tmp file and renaming it replaces the JSON in a single step.
        val tmp = File(target.path + ".tmp")
        tmp.writeText(gson.toJson(list))
        tmp.renameTo(target)
    }
}
