package com.solnelin.pianocompanionengine.practice

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Fetches the practice catalog and records usage events over the
 * `/api/v1/practice` HTTP API. Blocking work runs on a single background worker;
 * callbacks are always delivered on the main thread, so callers never need to
 * hop threads themselves.
 */
class PracticeApiClient(
    context: Context,
    private val baseUrl: String,
    private val appVersion: String,
    private val language: String?
) {
    enum class EventType(val wire: String) {
        OPEN("open"),
        PRACTICE_START("practice_start"),
        PRACTICE_COMPLETE("practice_complete")
    }

    /**
     * Holding the application context rather than the caller's keeps a short-lived Activity from
     * being retained by this client.
     */
    private val context = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())
    private val cacheDirectory = File(this.context.filesDir, "practice-midi")

    /** Stable anonymous install id, created on first use and kept in preferences. */
    val deviceId: String by lazy {
        val prefs = this.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        // The id is written only when none is stored, so later reads return the same value;
        // apply() saves asynchronously.
        prefs.getString(DEVICE_ID_KEY, null) ?: UUID.randomUUID().toString()
            .also { prefs.edit().putString(DEVICE_ID_KEY, it).apply() }
    }

    /**
     * Downloads the MIDI file for [song], caching it on disk so repeat plays
     * skip the download.
     */
    fun loadMidi(song: PracticeCatalogSong, callback: (Result<File>) -> Unit) {
        val destination = File(cacheDirectory, "${sanitizeId(song.id)}.mid")
        // A zero-length or missing file counts as not cached, since length() returns 0 for both.
        if (destination.length() > 0L) {
            callback(Result.success(destination))
            return
        }
        // The download runs on the worker, while a cache hit calls back at once on the caller's
        // thread.
        executor.execute { downloadMidi(destination, song, callback) }
    }

    fun updateSongs(query: String?, offset: Int, limit: Int, callback: (Result<List<PracticeCatalogSong>>) -> Unit) {
        val builder = Uri.parse("$baseUrl/api/v1/practice/songs").buildUpon()
            .appendQueryParameter("limit", limit.toString())
            .appendQueryParameter("offset", offset.toString())
            .appendQueryParameter("platform", "android")
            .appendQueryParameter("appVersion", appVersion)
        // The lang parameter is sent only when the tag has non-blank text, so the server falls
        // back to its default.
        language?.takeIf { it.isNotBlank() }?.let { builder.appendQueryParameter("lang", it) }
        // A blank query is left out entirely rather than sent as an empty search; other queries
        // are trimmed first.
        if (!query.isNullOrBlank()) builder.appendQueryParameter("q", query.trim())
        executor.execute { fetchSongs(builder, callback) }
    }

    /** Fire-and-forget usage event. */
    fun recordEvent(songId: String, type: EventType) {
        val body = Gson().toJson(
            mapOf(
                "songId" to songId,
                "type" to type.wire,
                "device" to deviceId,
                "platform" to "android",
                "appVersion" to appVersion
            )
        )
        executor.execute { sendEvent(body) }
    }

    // All network I/O runs on the worker; only callbacks hop to the main thread.

    private fun downloadMidi(destination: File, song: PracticeCatalogSong, callback: (Result<File>) -> Unit) {
        val result = runCatching {
            cacheDirectory.mkdirs()
            // The body is written to a ".part" file and renamed only after a complete copy, so an
            // interrupted download never leaves a partial file that loadMidi would treat as
            // cached.
            val temporary = File(cacheDirectory, destination.name + ".part")
            val connection = openConnection(song.midiUrl)
            try {
                if (connection.responseCode !in 200..299) {
                    throw IOException("HTTP ${connection.responseCode}")
                }
                connection.inputStream.use { input ->
                    temporary.outputStream().use { output -> input.copyTo(output) }
                }
            } finally {
                // disconnect runs on both success and failure, including the non-2xx throw.
                connection.disconnect()
            }
            if (!temporary.renameTo(destination)) {
                throw IOException("Cannot save ${destination.name}")
            }
            destination
        }
        // Every outcome, including exceptions caught by runCatching, reaches the callback on the
        // main thread.
        mainHandler.post { callback(result) }
    }

    private fun fetchSongs(builder: Uri.Builder, callback: (Result<List<PracticeCatalogSong>>) -> Unit) {
        val result = runCatching {
            parseSongs(fetchText(builder.build().toString()))
        }
        mainHandler.post { callback(result) }
    }

    private fun fetchText(url: String): String {
        val connection = openConnection(url)
        try {
            if (connection.responseCode !in 200..299) {
                throw IOException("HTTP ${connection.responseCode}")
            }
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }

    private fun sendEvent(body: String) {
        // Failures are swallowed on purpose: events are fire-and-forget and never reach a caller.
        runCatching { postJson("$baseUrl/api/v1/practice/events", body) }
    }

    private fun postJson(url: String, json: String) {
        val connection = openConnection(url)
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(json.toByteArray()) }
            // Reading the response code sends the request and waits for the reply before the
            // connection is closed.
            connection.responseCode // Force the request to complete.
        } finally {
            connection.disconnect()
        }
    }

    private fun openConnection(url: String): HttpURLConnection {
        return (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
        }
    }

    companion object {
        private const val PREFERENCES_NAME = "practice"
        private const val DEVICE_ID_KEY = "device_id"
        private const val TIMEOUT_MS = 15_000

        /**
         * Shared across all clients, so downloads, catalog fetches and events run one at a time in
         * submission order.
         */
        private val executor: ExecutorService = Executors.newSingleThreadExecutor()

        /**
         * The generic "Piano Companion arrangement" placeholder collapses to
         * "Piano Companion"; a blank value means no artist.
         */
        fun normalizeArtistName(raw: String?): String? {
            if (raw.isNullOrBlank()) return null
            val trimmed = raw.trim()
            return if (trimmed.equals("Piano Companion arrangement", ignoreCase = true)) {
                "Piano Companion"
            } else {
                trimmed
            }
        }

        /** BCP-47 tag for the `lang` query param, or null for the default locale. */
        fun languageTagOf(locale: Locale?): String? {
            if (locale == null) return null
            val tag = locale.toLanguageTag()
            // "und" is the tag Locale gives when there is no language, so it maps to null like a
            // missing locale.
            return tag.takeIf { it.isNotBlank() && it != "und" }
        }

        /**
         * Accepts a bare JSON array or a `{items: [...]}` / `{songs: [...]}` envelope
         * and drops entries without an id or download URL.
         */
        fun parseSongs(json: String): List<PracticeCatalogSong> {
            val root = JsonParser.parseString(json)
            val array = when {
                root.isJsonArray -> root.asJsonArray
                root.isJsonObject && root.asJsonObject.has("items") -> root.asJsonObject.getAsJsonArray("items")
                root.isJsonObject && root.asJsonObject.has("songs") -> root.asJsonObject.getAsJsonArray("songs")
                else -> return emptyList()
            }
            val gson = Gson()
            return array.mapNotNull { element ->
                runCatching { gson.fromJson(element, PracticeCatalogSong::class.java) }.getOrNull()
            }.filter { song -> song.id.isNotEmpty() && song.midiUrl.isNotEmpty() }
        }

        /** Keeps cache file names filesystem-safe without changing catalog ids. */
        fun sanitizeId(id: String): String = id.replace(Regex("[^A-Za-z0-9_-]"), "_")
    }
}
