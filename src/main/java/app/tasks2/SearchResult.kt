package app.tasks2

/**
 * A single search hit with the page it points to and the matched text.
 */
data class SearchResult(
    val path: String,
    val url: String,
    val lang: String,
    val title: String,
    val snippet: String,
    val section: String
) {
    /**
     * Prints as "Result(...)" rather than the class name, listing all six fields.
     */
    override fun toString(): String =
        "Result(path=$path, url=$url, lang=$lang, title=$title, snippet=$snippet, section=$section)"
}
