/*
 * Totals mistakes and time past 1500 ms per bar over the session's groups. It then returns at most
 * three bars that have mistakes or at least 2500 ms over, ranked by mistakes, then overtime.
 */
package practice

object PracticeStatsBuilder {

    /** Up to three bars with mistakes or extra time spent on them. */
    fun summarize(engine: RhythmSession): List<NoteEntry> {
        val bars = engine.song.timeline
        val mistakes = HashMap<Int, Int>()
        val millis = HashMap<Int, Long>()

        for (group in engine.groups) {
            val bar = bars.levelAt(group.startMs)
            if (group.mistakes > 0) mistakes[bar] = (mistakes[bar] ?: 0) + group.mistakes
            // For example, lastHitMs 4000 adds 2500 to its bar; 1500 or less adds nothing.
            val spent = group.lastHitMs - 1500L
            if (spent <= 0L) continue
            millis[bar] = (millis[bar] ?: 0L) + spent
        }

        val noteBars = mistakes.keys union millis.keys
        return noteBars
            .map { bar -> NoteEntry(millis[bar] ?: 0L, bar, mistakes[bar] ?: 0) }
            .filterNot { it.mistakes <= 0 && it.overtimeMs < 2500L }
            .sortedWith(compareByDescending<NoteEntry> { it.mistakes }.thenByDescending { it.overtimeMs })
            .take(3)
    }
}
