package app.midi

import practice.Hand

/** A playable song prepared for practice screens. Length is the latest note end. */
class PracticeSong(
    val title: String,
    notes: List<PracticeNote>,
    val pedal: List<PedalRange> = emptyList(),
    timing: BeatMeter? = null,
) {
    /** Notes sorted by start time, then pitch. */
    val notes: List<PracticeNote> =
        notes.sortedWith(compareBy<PracticeNote> { it.startMs }.thenBy { it.pitch })
    /**
     * An empty song has length 0 and a default pitch range of 60..72.
     */
    val lengthMs: Long = this.notes.maxOfOrNull { it.endMs } ?: 0L
    val minPitch: Int = this.notes.minOfOrNull { it.pitch } ?: 60
    val maxPitch: Int = this.notes.maxOfOrNull { it.pitch } ?: 72
    val hasBothHands: Boolean = this.notes.any { it.hand == Hand.LEFT } &&
        this.notes.any { it.hand == Hand.RIGHT }
    /** The given timing, or one derived from the song's length. */
    val timing: BeatMeter = timing ?: BeatMeter.fromTempo(lengthMs)

    /** End of a note's sound: a held pedal extends it to the pedal's release. */
    fun extendForPedal(note: PracticeNote): Long {
        var end = note.endMs
        // Assumes pedal ranges are sorted by start; the loop stops at the first range starting
        // after the note's end.
        for (range in pedal) {
            if (range.startMs > end) break
            // A note ending exactly at a release, or in a gap, is not extended; only one range
            // ever applies.
            if (end in range.startMs until range.endMs) {
                end = range.endMs
                break
            }
        }
        return end
    }
}
