/*
 * Sends knowledge-base queries to a remote search endpoint and turns the JSON hits into
 * KnowledgeEntry objects that appear beside the bundled ones. DebouncedSearch waits before each
 * query, then fetches on a background thread through Scheduler and PageFetcher. It parses the body
 * with parseSearchResults and reports on the main thread, discarding replies that a newer search
 * or cancel has superseded. mergeResults pairs hits with bundled entries by normalized path to
 * reuse their id, topics and platforms.
 */
package com.solnelin.pianocompanionengine.home

import com.solnelin.pianocompanionengine.home.KnowledgeBaseIndex.EntryText
import com.solnelin.pianocompanionengine.home.KnowledgeBaseIndex.EntryType
import com.solnelin.pianocompanionengine.home.KnowledgeBaseIndex.KnowledgeEntry
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLEncoder

/**
 * Remote knowledge-base search whose results are merged with the bundled entries.
 */
object RemoteSearch {
    data class SearchResult(
        val path: String,
        val url: String,
        val lang: String,
        val title: String,
        val snippet: String,
        val section: String
    ) {
        override fun toString(): String =
            "Result(path=$path, url=$url, lang=$lang, title=$title, snippet=$snippet, section=$section)"
    }

    interface PageFetcher {
        @Throws(IOException::class)
        fun fetch(url: String, timeoutMs: Int): String?
        fun cancel()
    }

    interface Scheduler {
        fun postToMain(block: Runnable)
        fun postToBackground(block: Runnable)
        fun postDelayed(delayMs: Long, block: Runnable)
        fun removeCallbacks(block: Runnable)
    }

    class HttpPageFetcher : PageFetcher {
        @Volatile
        private var connection: HttpURLConnection? = null

        @Throws(IOException::class)
        override fun fetch(url: String, timeoutMs: Int): String? {
            val conn = (URL(url).openConnection() as HttpURLConnection).also {
                connection = it
            }
            return try {
                conn.connectTimeout = timeoutMs
                conn.readTimeout = timeoutMs
                conn.setRequestProperty("Accept", "application/json")
                if (conn.responseCode != HttpURLConnection.HTTP_OK) return null
                conn.inputStream.bufferedReader().use { it.readText() }
            } finally {
                conn.disconnect()
                // Clears the field only if it still holds this call's connection, so a newer
                // fetch's connection is not lost.
                if (connection === conn) connection = null
            }
        }

        override fun cancel() {
            val conn = connection ?: return
            // Disconnects on a new thread so the caller does not wait. A read blocked on this
            // connection can then end in an exception, which DebouncedSearch turns into null.
            Thread {
                try {
                    conn.disconnect()
                } catch (_: Exception) {
                }
            }.start()
            connection = null
        }
    }

    class DebouncedSearch(
        private val fetcher: PageFetcher,
        private val scheduler: Scheduler
    ) {
        /**
         * Incremented by every cancelPending. A search delivers its result only if the value is
         * still the one it started with.
         */
        private var generation = 0
        private var pendingTask: Runnable? = null

        fun cancelPending() {
            generation++
            pendingTask?.let { scheduler.removeCallbacks(it) }
            pendingTask = null
            try {
                fetcher.cancel()
            } catch (_: Exception) {
            }
        }

        fun search(
            query: String,
            lang: String,
            onDone: (List<SearchResult>?) -> Unit
        ) {
            // Removes the previous delayed task and aborts its fetch, so of several searches
            // started within 350 ms only the last is sent.
            cancelPending()
            val gen = generation
            val task = Runnable {
                pendingTask = null
                val url = buildSearchUrl(query, lang)
                scheduler.postToBackground {
                    val body = try {
                        // Errors become null, and parseSearchResults(null) is null. So onDone gets
                        // null on failure, on a non-200 reply or on a cancel, and gets an empty
                        // list for an empty results array.
                        fetcher.fetch(url, 5000)
                    } catch (_: Exception) {
                        null
                    }
                    val results = parseSearchResults(body)
                    scheduler.postToMain {
                        if (gen == generation) onDone(results)
                    }
                }
            }
            pendingTask = task
            scheduler.postDelayed(350, task)
        }
    }

    /**
     * "all" accepts every entry, "videos" checks the entry type instead of its topics, and any
     * other filter must equal one of the entry's topics.
     */
    @JvmStatic
    fun matchesFilter(entry: KnowledgeEntry, filter: String): Boolean {
        if (filter == "all") return true
        if (filter == "videos") return entry.type == EntryType.VIDEO
        return entry.topics.contains(filter)
    }

    @JvmStatic
    fun filterBundled(
        bundled: List<KnowledgeEntry>,
        query: String,
        lang: String,
        filter: String
    ): List<KnowledgeEntry> {
        val filtered = bundled.filter { matchesFilter(it, filter) }
        return KnowledgeBaseIndex.searchEntries(filtered, query, lang)
    }

    @JvmStatic
    fun filterVideos(
        bundled: List<KnowledgeEntry>,
        query: String,
        lang: String,
        filter: String
    ): List<KnowledgeEntry> {
        // Keeps only VIDEO entries before filtering, so even with filter all it returns videos
        // alone.
        val filtered = bundled.filter { it.type == EntryType.VIDEO && matchesFilter(it, filter) }
        return KnowledgeBaseIndex.searchEntries(filtered, query, lang)
    }

    @JvmStatic
    fun mergeResults(
        results: List<SearchResult>,
        bundled: List<KnowledgeEntry>,
        platform: String,
        filter: String
    ): List<KnowledgeEntry> {
        // Every merged hit becomes a GUIDE entry, so the videos filter could never match one.
        if (filter == "videos") return emptyList()
        val bundledByPath = bundled.mapNotNull { entry ->
            entry.path?.let { normalizePath(it) to entry }
        }.toMap()
        // Entries already added, by id, so each id appears only once
        val seenIds = HashSet<String>()

        return results.mapNotNull { remote ->
            val bundledEntry = bundledByPath[remote.path]
            // Hits that match a bundled entry absent on this platform are dropped; hits with no
            // bundled match are kept on any platform.
            if (bundledEntry != null && !bundledEntry.isOnPlatform(platform)) return@mapNotNull null

            val topics = bundledEntry?.topics
                ?: listOfNotNull(remote.section.ifEmpty { null })
            if (filter != "all" && !topics.contains(filter)) return@mapNotNull null

            // A bundled match supplies its entryId. Otherwise the path faq/pianocompanion/chords
            // gives the id chords, and an empty path falls back to the URL.
            val id = bundledEntry?.entryId ?: remote.path.removePrefix("faq/pianocompanion/").ifEmpty { remote.url }
            if (!seenIds.add(id)) return@mapNotNull null
            KnowledgeEntry(
                id,
                EntryType.GUIDE,
                EntryText(
                    title = remote.title,
                    summary = remote.snippet,
                    keywords = emptyList()
                ),
                emptyMap(),
                remote.lang,
                topics,
                "",
                null,
                null,
                remote.url,
                null,
                setOf("en"),
                bundledEntry?.platforms ?: emptySet(),
                null,
                null
            )
        }
    }

    @JvmStatic
    fun parseSearchResults(body: String?): List<SearchResult>? {
        // A null or blank body, unparsable JSON and a missing results array all give null; items
        // that are not objects are skipped.
        val raw = body?.takeIf { it.isNotBlank() } ?: return null
        return try {
            val root = JSONObject(raw)
            val items = root.optJSONArray("results") ?: return null
            buildList {
                for (i in 0 until items.length()) {
                    val obj = items.optJSONObject(i) ?: continue
                    val url = obj.optString("url")
                    val title = obj.optString("title").trim()
                    // Keeps only https links on the search host or its subdomains that have a
                    // non-empty title. optString reads missing keys as empty, so hits without a
                    // url or title are dropped.
                    if (!isSearchSiteUrl(url) || title.isEmpty()) continue
                    add(
                        SearchResult(
                            path = normalizePath(obj.optString("path")),
                            url = url,
                            lang = obj.optString("lang", "en").lowercase(),
                            title = title,
                            snippet = obj.optString("snippet").trim(),
                            section = obj.optString("section").trim()
                        )
                    )
                }
            }
        } catch (_: Exception) {
            null
        }
    }

    @JvmStatic
    fun buildSearchUrl(query: String, lang: String): String {
        // Trims and form-encodes the query as UTF-8, so "major chords " becomes major+chords, then
        // adds a fixed path prefix and a 20-item limit.
        val q = URLEncoder.encode(query.trim(), "UTF-8")
        val l = URLEncoder.encode(lang, "UTF-8")
        return "https://www.kb-host.example/blog/_api/public/search?q=$q&lang=$l&prefix=faq/pianocompanion&limit=20&leaves=1"
    }

    /**
     * After trimming, a query needs at least two characters: " a " fails and "am" passes.
     */
    @JvmStatic
    fun isValidQuery(query: String): Boolean = query.trim().length >= 2

    private fun isSearchSiteUrl(url: String): Boolean {
        return try {
            val uri = URI(url)
            if (uri.scheme != "https") return false
            val host = uri.host ?: return false
            // The leading dot in the suffix means a host that only ends in the same letters, with
            // no dot before them, is rejected.
            host == "kb-host.example" || host.endsWith(".kb-host.example")
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Trims whitespace, then slashes at both ends: " /faq/pianocompanion/chords/ " becomes
     * faq/pianocompanion/chords, the form both sides of the mergeResults lookup use.
     */
    private fun normalizePath(path: String): String = path.trim().trim('/')
}
