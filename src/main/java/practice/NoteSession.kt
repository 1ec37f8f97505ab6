/*
 * Holds a step's notes and distinct pitches, plus the played set, hit time, mistakes and flags.
 */
package practice

class NoteSession(val startMs: Long, val notes: ArrayList<PracticeNote>) {
    val pitches: Set<Int> = notes.map { it.pitch }.toSet()
    var wait: Boolean = false
    val played: HashSet<Int> = HashSet()
    var lastHitMs: Long = 0
    var mistakes: Int = 0
    var started: Boolean = false
}
