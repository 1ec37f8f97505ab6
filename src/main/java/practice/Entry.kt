/*
 * Describes one practised item with its time and optional source details; resolveKind maps the
 * stored kind string to a SongSource.
 */
package practice

data class Entry(
    val id: String,
    val kind: String,
    val title: String,
    val practisedAt: Long,
    val catalog: String? = null,
    val path: String? = null,
    val detail: String? = null,
    val durationSec: Int? = null,
    val key: String? = null,
) {
    /**
     * A kind that matches no SongSource wire value falls back to FILE rather than failing.
     */
    fun resolveKind(): SongSource = SongSource.values().firstOrNull { it.wire == kind } ?: SongSource.FILE
}
