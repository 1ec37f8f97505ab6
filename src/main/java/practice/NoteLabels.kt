package practice

/** What the falling notes show on them. */
enum class NoteLabels { NAMES, FINGERS }
