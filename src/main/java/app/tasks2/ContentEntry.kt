package app.tasks2

/**
 * One help entry (a guide or a video) of the content index, as BlogCatalog.parseEntry builds it.
 * The readers know some fields by other names: [entryId], [entryType], [position], [url],
 * [path], [languages] and [relatedFeature].
 */
class ContentEntry(
    val id: String,
    val kind: HelpKind,
    val englishText: TextContent,
    val i18n: Map<String, TextContent>,
    val locale: String,
    val topics: List<String>,
    val publishedAt: String,
    val featuredOrder: Int?,
    val order: Int?,
    val externalUrl: String,
    val slug: String?,
    val langs: Set<String>,
    val platforms: Set<String>,
    val youtubeVideoId: String?,
    val relatedFeatureId: Feature2?,
) {
    val entryId: String get() = id
    val entryType: HelpKind get() = kind
    val position: Int? get() = order
    val url: String get() = externalUrl

    /** The blog path of a guide; null when [url] is already the full destination. */
    val path: String? get() = slug
    val languages: Set<String> get() = langs
    val relatedFeature: Feature2? get() = relatedFeatureId

    /**
     * The texts in [lang], with a blank title or summary taken from English; without a
     * translation, the English texts.
     */
    fun localize(lang: String): TextContent =
        i18n[lang]?.let {
            TextContent(
                it.title.ifBlank { englishText.title },
                it.summary.ifBlank { englishText.summary },
                it.keywords,
            )
        } ?: englishText
}
