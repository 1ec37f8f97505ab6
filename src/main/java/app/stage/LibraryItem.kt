/*
 * Data class pairing a screen kind and reference with a title, timestamp, duration and optional
 * detail; toString prints atMs as at.
 */
package app.stage

/** One row of the library. */
data class LibraryItem(
    val kind: Screen,
    val ref: String,
    val title: String,
    val atMs: Long,
    val durationMs: Long,
    val detail: String?,
) {
    override fun toString(): String =
        "Item(kind=$kind, ref=$ref, title=$title, at=$atMs, durationMs=$durationMs, detail=$detail)"
}
