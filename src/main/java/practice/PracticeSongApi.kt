/*
 * Talks to the practice backend. fetchSongs builds a paged catalogue query, runs it on a shared
 * single-thread executor and posts the parsed result to the main thread. reportEvent posts a JSON
 * event and drops any error. loadSongFile returns a cached MIDI file or queues a download task.
 * All network work goes through httpGet and httpPostJson, which open connections with
 * openConnection2's 15-second timeouts.
 */
package practice

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.tasks2.SongDownloadTask
import com.solnelin.pianocompanionengine.practice.PracticeApiClient
import com.solnelin.pianocompanionengine.practice.PracticeCatalogSong
import app.core.parseSongList
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.text.Charsets

class PracticeSongApi(context: Context, val language: String?) {

    /**
     * The application context outlives any activity, so holding it here does not keep a screen
     * alive.
     */
    val appContext: Context = context.applicationContext
    val mainHandler = Handler(Looper.getMainLooper())
    val cacheDir = File(appContext.filesDir, "practice-midi")
    /** Stable anonymous install id, created on first use and kept in the "practice" preferences. */
    val deviceId = lazy {
        val prefs = appContext.getSharedPreferences("practice", Context.MODE_PRIVATE)
        // If no id is stored, a random UUID is generated and saved with apply, so later reads
        // return the same id.
        prefs.getString("device_id", null) ?: java.util.UUID.randomUUID().toString()
            .also { prefs.edit().putString("device_id", it).apply() }
    }

    fun fetchSongs(
        query: String?, offset: Int, limit: Int,
        callback: (Result<List<PracticeCatalogSong>>) -> Unit,
    ) {
        val url = Uri.parse(com.solnelin.pianocompanionengine.BackendUrl.of("https://www.pianoapp.example/api/v1/practice/songs")).buildUpon()
            .appendQueryParameter("limit", limit.toString())
            .appendQueryParameter("offset", offset.toString())
            .appendQueryParameter("platform", "android")
            .appendQueryParameter("appVersion", "8.40.1201")
        // lang and q are sent only when non-blank, and the query is trimmed, so "  bach " is sent
        // as "bach".
        if (!language.isNullOrBlank()) url.appendQueryParameter("lang", language)
        if (!query.isNullOrBlank()) url.appendQueryParameter("q", query.trim())

        executor.execute {
            // Every outcome, failures included, reaches the callback on the main thread.
            val result = runCatching { parseSongList(httpGet(url.build().toString())) }
            mainHandler.post { callback(result) }
        }
    }

    fun reportEvent(songId: String, type: PracticeApiClient.EventType) {
        // The body reads the lazily created device id, so the first event may be what creates and
        // stores it.
        val body = Gson().toJson(
            mapOf(
                "songId" to songId, "type" to type.wire, "device" to (this.deviceId.value as String),
                "platform" to "android", "appVersion" to "8.40.1201"
            )
        )
        executor.execute {
            try {
                httpPostJson(com.solnelin.pianocompanionengine.BackendUrl.of("https://practice.example/api/v1/practice/events"), body)
            } catch (t: Throwable) {
                // Failures to send practice events are ignored.
            }
        }
    }

    fun loadSongFile(song: PracticeCatalogSong, callback: (Result<File>) -> Unit) {
        // Every character other than a letter, digit, underscore or hyphen becomes an underscore,
        // so id "a/b c" gives "a_b_c.mid".
        val fileName = song.id.replace(Regex("[^A-Za-z0-9_-]"), "_") + ".mid"
        File(this.cacheDir, fileName).let { cached ->
            if (cached.length() > 0L) {
                callback(Result.success(cached))
            } else {
                executor.execute(SongDownloadTask(this, cached, song) { result -> callback(result as Result<File>) })
            }
        }
    }

    companion object {
        /**
         * Shared by all instances, so requests from every PracticeSongApi run one at a time in
         * submission order.
         */
        val executor: ExecutorService = Executors.newSingleThreadExecutor()

        fun httpGet(url: String): String {
            val connection = openConnection2(url)
            try {
                val status = connection.responseCode
                // Any status outside 200..299 throws before the body is read.
                if (status !in 200..299) throw IOException("HTTP ${connection.responseCode}")
                return connection.inputStream.bufferedReader().use { it.readText() }
            } finally {
                connection.disconnect()
            }
        }

        fun httpPostJson(url: String, body: String) {
            val connection = openConnection2(url)
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                // Reading responseCode sends the request and waits for the reply; the status
                // itself is not checked.
                connection.responseCode
            } finally {
                connection.disconnect()
            }
        }

        fun openConnection2(url: String): HttpURLConnection =
            (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 15000
                readTimeout = 15000
            }
    }
}
