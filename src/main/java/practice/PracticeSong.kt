package practice

import app.midi.BeatMeter

/**
 * A practice song: its sorted notes, sustain-pedal events and chord timeline.
 */
class PracticeSong(
    val title: String,
    notes: List<PracticeNote>,
    /** Sustain-pedal events. */
    val pedal: List<PedalEvent> = emptyList(),
    /** Built from the notes only when the caller passes none. */
    timeline: BeatMeter? = null,
) {
    /**
     * The song keeps its own copy, sorted by start time and then pitch.
     */
    val notes = notes.sortedWith(compareBy<PracticeNote> { it.startMs }.thenBy { it.pitch })
    /**
     * This is 0 for a song with no notes.
     */
    val lastTick = this.notes.maxOfOrNull { it.endMs } ?: 0L
    /** Lowest/highest pitch; middle octave for an empty song. */
    val lowestPitch = notes.minOfOrNull { it.pitch } ?: 60
    val highestPitch = notes.maxOfOrNull { it.pitch } ?: 72
    val hasBothHands = notes.any { it.hand == Hand.LEFT } && notes.any { it.hand == Hand.RIGHT }

    /** The song's chord timeline. */
    val timeline: BeatMeter = timeline ?: BeatMeter.fromTempo(lastTick)

    /** A note's end tick, extended to the release of a sustain pedal that is down when the note
     * ends. */
    fun extendForPedal(note: PracticeNote): Long {
        // Pedal events are scanned in list order; the scan stops at the first event starting after
        // the note's end. A note ending at 100 under a pedal held from 80 to 150 is extended to
        // 150, and only one pedal is applied.
        var tick = note.endMs
        for (e in pedal) {
            if (e.startMs > tick) break
            if (tick < e.endMs) { tick = e.endMs; break }
        }
        return tick
    }
}
