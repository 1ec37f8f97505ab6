package app.core

import app.tasks2.ContentEntry
import app.tasks2.HelpKind

/** Matches content entries against a filter: "all", "videos" or a topic. */
object ItemFilter {
    /**
     * Any filter other than "all" or "videos" is taken as a topic name.
     */
    fun matchesFilter(e: ContentEntry, filter: String): Boolean = when (filter) {
        "all" -> true
        "videos" -> e.entryType == HelpKind.VIDEO
        else -> e.topics.contains(filter)
    }
}
