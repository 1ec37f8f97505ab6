/*
 * Turns a JSON content index into ContentEntry values, ranks them against a search query and
 * builds language-specific blog URLs. parseCatalog walks the entries array and passes each object
 * to parseEntry. parseEntry rejects unpublished or malformed objects, takes English text from the
 * i18n block or from top-level fields, and picks an external URL from a YouTube id, a slug or a
 * body URL. search scores each entry with scoreEntry, which normalizes the query and the text the
 * same way. normalizeLang reduces a locale tag to the language code that blogUrl uses to choose
 * the root blog or a language-prefixed path.
 */
package app.tasks2

import java.text.Normalizer
import org.json.JSONObject

/**
 * Parsing, search and URL helpers for the help content index.
 */
internal object BlogCatalog {

    /**
     * Only ids of exactly 11 such characters are kept; any other value leaves youtubeId null, and
     * parseEntry then rejects a video entry.
     */
    private val YOUTUBE_ID_REGEX = Regex("^[A-Za-z0-9_-]{11}$")
    /**
     * The slug must start with a letter or digit, but dots are allowed after that, so parseEntry
     * rejects ".." separately.
     */
    private val SLUG_REGEX = Regex("^[A-Za-z0-9][A-Za-z0-9/_.-]*$")

    /**
     * parseEntry drops a video entry whose "kind" field is not in this set; guides are not checked
     * against it.
     */
    val CONTENT_KINDS = setOf("tutorial", "lesson")

    /** Supported non-English languages. Anything else falls back to English. */
    val SUPPORTED_LANGS = setOf("zh", "hi", "es", "ar", "fr", "pt", "de")

    /** Fixed blog category set. */
    val CATEGORIES = listOf(
        "general", "purchases", "chords", "scales", "chord-progression",
        "songbook", "practice", "user-library", "midi", "troubleshooting"
    )

    /** In-app topic id → blog category slug. */
    val TOPIC_ID_MAP = mapOf(
        "getting_started" to "general",
        "progressions_songs" to "chord-progression",
        "piano_midi" to "midi",
        "purchases_troubleshooting" to "troubleshooting",
        "practice_tools" to "practice",
        "user_library" to "user-library"
    )

    /**
     * After NFD decomposition an accented letter such as "é" becomes "e" plus a combining mark,
     * and this pattern removes the mark.
     */
    private val COMBINING_MARKS_REGEX = Regex("\\p{M}+")
    private val WHITESPACE_REGEX = Regex("\\s+")

    /**
     * Normalize a device locale (BCP-47-ish: `en`, `en-US`, `en_US`, `zh`,
     * `zh-Hant`, …) to one of [SUPPORTED_LANGS] or `"en"`.
     */
    fun normalizeLang(value: String?): String {
        // Hyphens and underscores both split subtags, and empty pieces from doubled separators are
        // dropped, so null or "" gives "en".
        val tag = (value ?: "").lowercase().split('-', '_').filter { it.isNotEmpty() }
        if (tag.isEmpty()) return "en"
        val language = tag.first()
        if (language == "zh") {
            val rest = tag.drop(1)
            // A four-letter subtag is taken as the script and wins over the region: "zh-Hant-CN"
            // gives "en", "zh-Hans-TW" gives "zh", and "zh_TW" with no script gives "en".
            val script = rest.firstOrNull { it.length == 4 }
            if (script != null) return if (script == "hant") "en" else "zh"
            if (rest.any { it == "tw" || it == "hk" || it == "mo" }) return "en"
            return "zh"
        }
        // For example, "fr-CA" gives "fr" and "ja-JP" gives "en".
        return if (language in SUPPORTED_LANGS) language else "en"
    }

    /** Locale blog URL for an entry path, with the UTM suffix appended when non-empty. */
    fun buildBlogUrl(path: String, lang: String?, utm: String): String =
        blogUrl(path, normalizeLang(lang)) + if (utm.isEmpty()) "" else "?$utm"

    /**
     * Each item is trimmed and blank items are dropped, so a missing key or an array of blanks
     * both give an empty list.
     */
    private fun JSONObject.readStringList(key: String): List<String> {
        val array = optJSONArray(key) ?: return emptyList()
        return (0 until array.length()).map { array.optString(it).trim() }.filter { it.isNotEmpty() }
    }

    /** Match-side normalizer: lowercase + strip combining marks. */
    private fun normalizeForSearch(value: String): String =
        Normalizer.normalize(value.lowercase(), Normalizer.Form.NFD).replace(COMBINING_MARKS_REGEX, "")

    /** Parse a content index payload. Returns null if the payload cannot be parsed. */
    fun parseCatalog(json: String): ContentIndex? {
        // A failure at the root level, such as invalid JSON, makes the whole index null, while a
        // failure inside one entry only skips that entry.
        return try {
            val root = JSONObject(json)
            val entriesJson = root.optJSONArray("entries")
            val entries = ArrayList<ContentEntry>()
            val seen = HashSet<String>()
            if (entriesJson != null) {
                for (i in 0 until entriesJson.length()) {
                    val obj = entriesJson.optJSONObject(i) ?: continue
                    val entry = (try { parseEntry(obj) } catch (e: Exception) { null }) ?: continue
                    // The first entry with a given id is kept, and later duplicates are discarded
                    // even if their content differs.
                    if (seen.add(entry.id)) entries.add(entry)
                }
            }
            val channel = root.optString("channelUrl")
            val channelUrl = if (channel.startsWith("https://www.youtube.com/")) channel else null
            ContentIndex(channelUrl, entries)
        } catch (e: Exception) {
            null
        }
    }

    fun parseEntry(obj: JSONObject): ContentEntry? {
        // An object with no status field counts as published.
        if (obj.optString("status", "published") != "published") return null
        val entryId = obj.optString("id")
        if (entryId.isBlank()) return null
        val kind = when (obj.optString("type")) {
            "video" -> HelpKind.VIDEO
            "guide" -> HelpKind.GUIDE
            else -> return null
        }
        if (kind == HelpKind.VIDEO && obj.optString("kind") !in CONTENT_KINDS) return null

        val i18n = HashMap<String, TextContent>()
        obj.optJSONObject("i18n")?.let { block ->
            val keys = block.keys()
            while (keys.hasNext()) {
                val lang = keys.next()
                val texts = block.optJSONObject(lang) ?: continue
                // Language keys are lowercased, so keys that differ only by case overwrite each
                // other, and the last one iterated wins.
                i18n[lang.lowercase()] = TextContent(
                    title = texts.optString("title").trim(),
                    summary = texts.optString("summary").trim(),
                    keywords = texts.readStringList("keywords")
                )
            }
        }

        val en = i18n["en"]
        // A non-blank English i18n title is preferred over the top-level title, and the entry is
        // rejected only when both are blank.
        val title = en?.title?.takeIf { it.isNotBlank() } ?: obj.optString("title").trim()
        if (title.isBlank()) return null
        // Each field falls back on its own, so the title can come from i18n while the summary and
        // keywords come from top-level fields.
        val base = TextContent(
            title = title,
            summary = en?.summary?.takeIf { it.isNotBlank() } ?: obj.optString("summary").trim(),
            keywords = en?.keywords?.takeIf { it.isNotEmpty() } ?: obj.readStringList("keywords")
        )

        val youtubeRaw = obj.optString("youtubeVideoId")
        val youtubeId = youtubeRaw.takeIf { YOUTUBE_ID_REGEX.matches(it) }

        val externalUrl: String
        val slug: String?
        when (kind) {
            HelpKind.VIDEO -> {
                // A video with no valid YouTube id makes parseEntry return null for the whole
                // entry.
                externalUrl = youtubeId?.let { "https://www.youtube.com/watch?v=$it" } ?: return null
                slug = null
            }
            HelpKind.GUIDE -> {
                // For example, " /guides/chords/ " becomes "guides/chords".
                val slugValue = obj.optString("path").trim().trim('/').takeIf {
                    it.isNotEmpty() && ".." !in it && SLUG_REGEX.matches(it)
                }
                if (slugValue != null) {
                    externalUrl = "https://www.app-site.example/blog/$slugValue"
                    slug = slugValue
                } else {
                    val bodyUrl = obj.optString("bodyUrl")
                    if (!bodyUrl.startsWith("https://")) return null
                    externalUrl = bodyUrl
                    slug = null
                }
            }
        }

        // Topic ids are mapped through TOPIC_ID_MAP and unknown ids are kept as they are, so
        // "getting_started" and "general" collapse into one "general". langs always includes "en".
        // featuredOrder and order are null only when their key is absent.
        return ContentEntry(
            id = entryId,
            kind = kind,
            englishText = base,
            i18n = i18n,
            locale = obj.optString("locale", "en"),
            topics = obj.readStringList("topicIds").map { TOPIC_ID_MAP[it] ?: it }.distinct(),
            publishedAt = obj.optString("publishedAt"),
            featuredOrder = if (obj.has("featuredOrder")) obj.optInt("featuredOrder") else null,
            order = if (obj.has("position")) obj.optInt("position") else null,
            externalUrl = externalUrl,
            slug = slug,
            langs = (obj.readStringList("langs").map { it.lowercase() } + "en").toSet(),
            platforms = obj.readStringList("platforms").map { it.lowercase() }.toSet(),
            youtubeVideoId = youtubeId,
            relatedFeatureId = obj.optString("relatedFeatureId").let { raw ->
                Feature2.values().firstOrNull { it.id == raw }
            }
        )
    }

    /** Entries matching [query], highest score first. */
    fun search(entries: ArrayList<ContentEntry>, query: String, lang: String): ArrayList<ContentEntry> {
        val scored = entries.map { it to scoreEntry(it, query, lang) }
            .filter { it.second > 0 }
            .sortedWith(compareByDescending<Pair<ContentEntry, Int>> { it.second }.thenBy { it.first.id })
        return ArrayList(scored.map { it.first })
    }

    /**
     * 0 = no match. Substring matching with a field-weighted score
     * (title 4 / keywords 2 / summary 1); every token must match somewhere.
     * Both the content and the query are normalized to NFD with diacritics
     * stripped, so an unaccented query matches accented content.
     */
    private fun scoreEntry(entry: ContentEntry, query: String, lang: String): Int {
        val tokens = normalizeForSearch(query).trim().split(WHITESPACE_REGEX).filter { it.isNotEmpty() }
        // A blank query gives every entry a score of 1, so search returns all entries sorted by
        // id.
        if (tokens.isEmpty()) return 1
        // For a non-English language, both the localized text and the English text are searched,
        // so an English word still matches.
        val candidates = if (lang == "en") listOf(entry.englishText)
        else listOfNotNull(entry.i18n[lang], entry.englishText)
        val title = candidates.map { normalizeForSearch(it.title) }
        val keywords = candidates.flatMap { tc -> tc.keywords.map(::normalizeForSearch) }
        val summary = candidates.map { normalizeForSearch(it.summary) }
        var score = 0
        for (token in tokens) {
            // Each token scores only its best field. Given the query "major scale", with "major"
            // in the title and "scale" only in the summary, the score is 4 + 1 = 5. A token found
            // nowhere makes the score 0.
            score += when {
                title.any { it.contains(token) } -> 4
                keywords.any { it.contains(token) } -> 2
                summary.any { it.contains(token) } -> 1
                else -> return 0
            }
        }
        return score
    }

    /** Blog URL for [path]; English and unsupported languages use the root blog. */
    fun blogUrl(path: String, lang: String): String =
        if (lang == "en" || lang !in SUPPORTED_LANGS) "https://www.app-site.example/blog/$path"
        else "https://www.app-site.example/$lang/blog/$path"
}
