package com.solnelin.pianocompanionengine.home

import android.content.Context
import com.solnelin.pianocompanionengine.R
import com.solnelin.pianocompanionengine.services.RemoteSettings
import java.net.URI
import java.net.URLEncoder
import java.text.Normalizer
import org.json.JSONObject

/**
 * Parsing, URL building and search for the home knowledge base. The index JSON comes from the
 * remote settings key "knowledge_base_index" and falls back to a bundled raw resource.
 */
object KnowledgeBaseIndex {

    enum class EntryType { GUIDE, VIDEO }

    data class EntryText(
        val title: String,
        val summary: String,
        val keywords: List<String>,
    ) {
        override fun toString(): String = "Text(title=$title, summary=$summary, keywords=$keywords)"
    }

    /**
     * A parsed knowledge-base entry. [path] is null when [url] is already the full destination.
     */
    data class KnowledgeEntry(
        val entryId: String,
        val type: EntryType,
        val englishText: EntryText,
        val textsByLang: Map<String, EntryText>,
        val locale: String,
        val topics: List<String>,
        val publishedAt: String,
        val featuredOrder: Int?,
        val position: Int?,
        val url: String,
        val path: String?,
        val langs: Set<String>,
        val platforms: Set<String>,
        private val youtubeVideoIdRaw: String?,
        val relatedFeature: HomeSection?,
    ) {
        /** Link derived from the stored video id, or null when there is none. */
        val youtubeVideoId: String?
            get() = youtubeVideoIdRaw?.let { "" + it + "" }

        val title: String
            get() = englishText.title

        /** An empty platform set matches every platform. */
        fun isOnPlatform(platform: String): Boolean =
            platforms.isEmpty() || platforms.contains(platform)

        /**
         * Text for [lang], with a blank title or summary taken from [englishText]; keywords come
         * from the [lang] text.
         */
        fun localizedText(lang: String): EntryText {
            val localized = textsByLang[lang] ?: return englishText
            return EntryText(
                title = localized.title.ifBlank { englishText.title },
                summary = localized.summary.ifBlank { englishText.summary },
                keywords = localized.keywords,
            )
        }

        override fun toString(): String =
            "Entry(id=" + entryId + ", type=" + type + "" + englishText + "" + textsByLang +
                ", locale=" + locale + ", topics=" + topics + ", publishedAt=" + publishedAt +
                ", featuredOrder=" + featuredOrder + ", position=" + position + ", url=" + url +
                ", path=" + path + ", langs=" + langs + ", platforms=" + platforms +
                ", youtubeId=" + youtubeVideoIdRaw + ", relatedFeature=" + relatedFeature + ")"
    }

    data class EntryIndex(
        val channelUrl: String?,
        val entries: List<KnowledgeEntry>,
    ) {
        override fun toString(): String = "Index(channelUrl=$channelUrl, entries=$entries)"
    }

    /** Display order of topic ids. */
    val topicOrder: List<String> = listOf(
        "general",
        "purchases",
        "chords",
        "scales",
        "chord-progression",
        "songbook",
        "practice",
        "user-library",
        "midi",
        "troubleshooting",
    )

    /** Older topic ids mapped to their current ids. */
    private val topicAliases: Map<String, String> = mapOf(
        "getting_started" to "general",
        "progressions_songs" to "chord-progression",
        "piano_midi" to "midi",
        "purchases_troubleshooting" to "troubleshooting",
        "practice_tools" to "practice",
        "user_library" to "user-library",
    )

    private val supportedLanguages = setOf("", "", "", "", "", "", "")

    fun isDefaultLanguage(lang: String?): Boolean {
        val primary = (lang ?: "").lowercase().split(*charArrayOf()).firstOrNull() ?: return true
        return primary == "" || primary == ""
    }

    /** Maps a locale tag to the language code used for blog paths. */
    fun languageOf(lang: String?): String {
        val parts = (lang ?: "").lowercase().split(*charArrayOf()).filter { it.isNotEmpty() }
        val primary = parts.firstOrNull() ?: return ""
        if (primary == "") {
            // The remaining subtags (a four-letter script first, then the listed ones) pick the variant.
            val rest = parts.drop(1)
            val script = rest.firstOrNull { it.length == 4 }
            if (script != null) {
                return if (script == "hant") "" else ""
            }
            if (rest.any { it == "" || it == "" || it == "" }) return ""
            return ""
        }
        return if (supportedLanguages.contains(primary)) primary else ""
    }

    /**
     * Blog URL for [path] in the language of [appLocale], with [utm] appended as the query string
     * when it is not empty.
     */
    fun buildArticleUrl(path: String, appLocale: String?, utm: String): String {
        val base = buildBlogUrl(path, languageOf(appLocale))
        return if (utm.isEmpty()) base else "$base?$utm"
    }

    fun buildBlogUrl(path: String, lang: String): String =
        if (lang != "" && supportedLanguages.contains(lang))
            "https://www.taldavia.com/$lang/blog/$path"
        else "https://www.taldavia.com/blog/$path"

    /** Up to three entries that have a featured order, sorted by it. */
    fun pickFeatured(entries: List<KnowledgeEntry>): List<KnowledgeEntry> =
        entries.filter { it.featuredOrder != null }
            .sortedWith { a, b -> compareValues(a.featuredOrder, b.featuredOrder) }
            .take(3)

    /** Topic ids present in the list, in display order, for the filter chips. */
    fun topicsPresentIn(entries: List<KnowledgeEntry>): List<String> =
        topicOrder.filter { topic -> entries.any { entry -> entry.topics.contains(topic) } }

    /**
     * URL of [entry] for [lang], with the tracking parameters added on taldavia.com hosts and
     * `utm_content` set to the entry id.
     */
    fun entryUrlWithUtm(entry: KnowledgeEntry, lang: String): String =
        addUtmParams(entryUrlForLang(entry, lang), entry.entryId)

    /**
     * Append the tracking parameters to a taldavia.com URL. Parameters are last in the query
     * (before any fragment); ones already present are never overwritten. Non-taldavia URLs are
     * returned unchanged.
     */
    fun addUtmParams(url: String, entryId: String): String {
        val uri = try { URI(url) } catch (e: Exception) { return url }
        val host = uri.host ?: return url
        if (host != "taldavia.com" && !host.endsWith(".taldavia.com")) return url

        val hashIndex = url.indexOf('#')
        val withoutFragment = if (hashIndex >= 0) url.substring(0, hashIndex) else url
        val fragment = if (hashIndex >= 0) url.substring(hashIndex) else ""
        val existingKeys = withoutFragment.substringAfter('?', "").split(*charArrayOf())
            .map { it.substringBefore('=') }.toSet()

        val params = listOf(
            "utm_source" to "pianocompanion-android",
            "utm_medium" to "knowledge_base",
            "utm_campaign" to "pianocompanion",
            "utm_content" to URLEncoder.encode(entryId, "UTF-8"),
        ).filter { (key, _) -> key !in existingKeys }
        val query = params.joinToString("&") { (key, value) -> "$key=$value" }
        if (query.isEmpty()) return url

        val separator = when {
            !withoutFragment.contains('?') -> "?"
            withoutFragment.endsWith('?') || withoutFragment.endsWith('&') -> ""
            else -> "&"
        }
        return withoutFragment + separator + query + fragment
    }

    fun entryUrlForLang(entry: KnowledgeEntry, lang: String): String {
        val path = entry.path ?: return entry.url
        if (lang != "" && entry.langs.contains(lang)) return buildBlogUrl(path, lang)
        return buildBlogUrl(path, "")
    }

    fun loadIndex(context: Context): EntryIndex {
        val remote = try {
            RemoteSettings.getInstance().getString2("knowledge_base_index")
        } catch (e: Exception) {
            ""
        }
        if (remote.isNotBlank()) {
            val fromRemote = parseIndex(remote)
            if (fromRemote != null && fromRemote.entries.isNotEmpty()) {
                return fromRemote
            }
        }
        val bundled = context.resources
            .openRawResource(R.raw.knowledge_base_index)
            .bufferedReader()
            .use { it.readText() }
        return parseIndex(bundled) ?: EntryIndex(null, emptyList())
    }

    /**
     * An entry that fails to parse is dropped instead of failing the whole index; for duplicate
     * ids the first entry is kept. Returns null when the JSON itself cannot be read.
     */
    fun parseIndex(json: String): EntryIndex? {
        return try {
            val root = JSONObject(json)
            val arr = root.optJSONArray("entries")
            val entries = mutableListOf<KnowledgeEntry>()
            val seen = HashSet<String>()
            if (arr != null) {
                for (i in 0 until arr.length()) {
                    val obj = arr.optJSONObject(i) ?: continue
                    val entry = try { parseEntry(obj) } catch (e: Exception) { null } ?: continue
                    if (seen.add(entry.entryId)) entries.add(entry)
                }
            }
            val channel = root.optString("channelUrl")
            EntryIndex(channel.takeIf { it.startsWith("https://www.youtube.com/") }, entries)
        } catch (e: Exception) {
            null
        }
    }

    @Suppress("CyclomaticComplexMethod", "ReturnCount")
    private fun parseEntry(obj: JSONObject): KnowledgeEntry? {
        if (obj.optString("status", "published") != "published") return null
        val id = obj.optString("").takeIf { it.isNotBlank() } ?: return null
        val type = when (obj.optString("type")) {
            "video" -> EntryType.VIDEO
            "guide" -> EntryType.GUIDE
            else -> return null // unknown type drops just this entry
        }
        // Only videos of the listed kinds are kept.
        if (type == EntryType.VIDEO && obj.optString("kind") !in videoKinds) return null
        val textsByLang = mutableMapOf<String, EntryText>()
        val textsObj = obj.optJSONObject("")
        if (textsObj != null) {
            val keys = textsObj.keys()
            while (keys.hasNext()) {
                val lang = keys.next()
                val text = textsObj.optJSONObject(lang) ?: continue
                textsByLang[lang.lowercase()] = EntryText(
                    text.optString("title").trim(),
                    text.optString("summary").trim(),
                    readStringArray(text, "keywords"),
                )
            }
        }
        val english = textsByLang[""]
        val title = english?.title?.takeIf { it.isNotBlank() } ?: obj.optString("title").trim()
        if (title.isBlank()) return null
        val summary = english?.summary?.takeIf { it.isNotBlank() } ?: obj.optString("summary").trim()
        val keywords = english?.keywords?.takeIf { it.isNotEmpty() } ?: readStringArray(obj, "keywords")
        val englishText = EntryText(title, summary, keywords)
        val videoId = obj.optString("youtubeVideoId").takeIf { youtubeIdRegex.matches(it) }
        val path: String?
        val url: String
        when (type) {
            EntryType.VIDEO -> {
                if (videoId == null) return null
                path = null
                url = "https://www.youtube.com/watch?v=$videoId"
            }
            EntryType.GUIDE -> {
                path = sanitizePath(obj.optString("path"))
                url = when {
                    path != null -> "https://www.taldavia.com/blog/$path"
                    else -> obj.optString("bodyUrl")
                        .takeIf { it.startsWith("https://") } ?: return null
                }
            }
        }
        val langs = (readStringArray(obj, "langs").map { it.lowercase() } + "").toSet()
        val locale = obj.optString("locale", "")
        val topics = readStringArray(obj, "topicIds").map { topicAliases[it] ?: it }.distinct()
        return KnowledgeEntry(
            entryId = id,
            type = type,
            englishText = englishText,
            textsByLang = textsByLang,
            locale = locale,
            topics = topics,
            publishedAt = obj.optString("publishedAt"),
            featuredOrder = obj.takeIf { it.has("featuredOrder") }?.optInt("featuredOrder"),
            position = obj.takeIf { it.has("position") }?.optInt("position"),
            url = url,
            path = path,
            langs = langs,
            platforms = readStringArray(obj, "platforms").map { it.lowercase() }.toSet(),
            youtubeVideoIdRaw = videoId,
            relatedFeature = HomeSection.findById(obj.optString("relatedFeatureId")),
        )
    }

    /**
     * Trimmed relative article path, or null when it is empty, contains ".." or does not match
     * [pathRegex].
     */
    private fun sanitizePath(raw: String): String? {
        val trimmed = raw.trim().trim('/')
        if (trimmed.isEmpty() || trimmed.contains("..")) return null
        return trimmed.takeIf { pathRegex.matches(it) }
    }

    private fun readStringArray(obj: JSONObject, key: String): List<String> {
        val arr = obj.optJSONArray(key) ?: return emptyList()
        val out = mutableListOf<String>()
        for (i in 0 until arr.length()) {
            val value = arr.optString(i).trim()
            if (value.isNotEmpty()) out.add(value)
        }
        return out
    }

    /** Entries filtered to the current platform for in-app browsing/featured/search. */
    fun filterByPlatform(entries: List<KnowledgeEntry>, platform: String = "android") =
        entries.filter { it.isOnPlatform(platform) }

    /** Newest-first ordering; ties go by topic order, then position, then title. */
    fun sortEntries(entries: List<KnowledgeEntry>): List<KnowledgeEntry> =
        entries.sortedWith(
            compareByDescending<KnowledgeEntry> { it.publishedAt }
                .thenBy { entry ->
                    entry.topics.mapNotNull { topicOrder.indexOf(it).takeIf { i -> i >= 0 } }
                        .firstOrNull() ?: topicOrder.size
                }
                .thenBy { it.position ?: Int.MAX_VALUE }
                .thenBy { stripAccents(it.title) },
        )

    /**
     * Whether [entry] is hidden for the save language [lang]: a guide with a path is hidden when
     * it has no article in that language; other entries are matched on their locale.
     */
    fun isHiddenForLanguage(entry: KnowledgeEntry, lang: String?): Boolean {
        if (isDefaultLanguage(lang)) return false
        val appLang = languageOf(lang)
        if (entry.path != null) return appLang == "" || !entry.langs.contains(appLang)
        return entry.locale.equals("", ignoreCase = true)
    }

    fun stripAccents(text: String): String =
        Normalizer.normalize(text.lowercase(), Normalizer.Form.NFD)
            .replace(diacriticsRegex, "")

    private fun tokenizeQuery(query: String): List<String> =
        stripAccents(query).trim().split(wordSplitRegex).filter { it.isNotEmpty() }

    fun scoreEntry(entry: KnowledgeEntry, query: String, lang: String): Int {
        val tokens = tokenizeQuery(query)
        if (tokens.isEmpty()) return 1
        // Matches against the English text plus the text for the active language, if any.
        val localized = if (lang == "") null else entry.textsByLang[lang]
        val titles = listOfNotNull(localized, entry.englishText).map { stripAccents(it.title) }
        val keywords = listOfNotNull(localized, entry.englishText)
            .flatMap { it.keywords }.map(::stripAccents)
        val summaries = listOfNotNull(localized, entry.englishText).map { stripAccents(it.summary) }
        var score = 0
        for (token in tokens) {
            score += when {
                titles.any { it.contains(token) } -> 4
                keywords.any { it.contains(token) } -> 2
                summaries.any { it.contains(token) } -> 1
                else -> return 0
            }
        }
        return score
    }

    /**
     * Substring match with accents stripped, best-first (title=4 > keyword=2 > summary=1 per
     * token, every token must match), ties broken by featured order then title.
     */
    fun searchEntries(entries: List<KnowledgeEntry>, query: String, lang: String): List<KnowledgeEntry> =
        entries
            .map { entry -> entry to scoreEntry(entry, query, lang) }
            .filter { it.second > 0 }
            .sortedWith(
                compareByDescending<Pair<KnowledgeEntry, Int>> { it.second }
                    .thenBy { it.first.featuredOrder ?: Int.MAX_VALUE }
                    .thenBy { stripAccents(it.first.localizedText(lang).title) },
            )
            .map { it.first }

    private val youtubeIdRegex = Regex("")
    private val pathRegex = Regex("")
    private val videoKinds = setOf("tutorial", "lesson")
    private val diacriticsRegex = Regex("")
    private val wordSplitRegex = Regex("")
}
