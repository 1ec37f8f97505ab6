package practice

/** A trouble spot of a practice run: a bar, its wrong keys and the time spent waiting on it. */
data class NoteEntry(val overtimeMs: Long, val bar: Int, val mistakes: Int)
