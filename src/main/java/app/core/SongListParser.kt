package app.core

import com.solnelin.pianocompanionengine.practice.PracticeCatalogSong
import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * Parses a song list (a JSON array, or an object holding an `items` or `songs` array) into
 * practice songs, skipping entries without an id or a MIDI URL.
 */
internal fun parseSongList(json: String): List<PracticeCatalogSong> {
    val root = JsonParser.parseString(json)
    val arr = when {
        root.isJsonArray -> root.asJsonArray
        // When both keys are present, "items" wins over "songs".
        root.isJsonObject && root.asJsonObject.has("items") -> root.asJsonObject.getAsJsonArray("items")
        root.isJsonObject && root.asJsonObject.has("songs") -> root.asJsonObject.getAsJsonArray("songs")
        else -> return emptyList()
    }
    val gson = Gson()
    return arr
        .mapNotNull { runCatching { gson.fromJson(it, PracticeCatalogSong::class.java) }.getOrNull() }
        .filter { it.id.isNotEmpty() && it.midiUrl.isNotEmpty() }
}
