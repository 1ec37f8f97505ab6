/*
 * Describes one help item: English text, per-language translations and display metadata; localize
 * picks the text to show for one language.
 */
package app.tasks2

data class Entry(
        val id: String,
        val type: HelpKind,
        val en: TextContent,
        val i18n: Map<String, TextContent>,
        val locale: String,
        val topics: List<String>,
        val publishedAt: String,
        val featuredOrder: Int?,
        val position: Int?,
        val url: String,
        val path: String?,
        val langs: Set<String>,
        val platforms: Set<String>,
        val youtubeId: String?,
        val relatedFeature: Feature2?,
) {

    /**
     * Each blank translated title or summary falls back to its English field, but translated
     * keywords are kept as they are; with no entry for lang, the English text is returned whole.
     */
    fun localize(lang: String): TextContent =
            i18n[lang]?.let {
                TextContent(
                        it.title.ifBlank { en.title },
                        it.summary.ifBlank { en.summary },
                        it.keywords,
                )
            } ?: en
}
