package practice

/** Compares notes by pitch, with the result multiplied by [direction]. */
class NoteTimeComparator(private val direction: Int) : (PracticeNote, PracticeNote) -> Int {
    override fun invoke(a: PracticeNote, b: PracticeNote): Int {
        // A direction of -1 gives descending pitch order.
        return (a.pitch - b.pitch) * direction
    }
}
