package practice

/** The outcome of a practice session: notes in the song, notes played, wrong keys and the time played in ms. */
data class PracticeResult(val noteTotal: Int, val noteHit: Int, val mistakes: Int, val playedMs: Long)
