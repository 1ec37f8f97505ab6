package practice

/** Keys pressed and released on the falling-notes keyboard. */
interface PracticeCallback {
    fun onNoteHit(pitch: Int)
    fun onNoteReleased(pitch: Int)
}
