package practice

import app.core.ChordDetector
import com.google.android.play.core.integrity.c_2

/**
 * A practice song: its sorted notes, sustain-pedal events and chord timeline.
 */
class PracticeSong(
    val title: String,
    notes: ArrayList<PracticeNote>,
    /** Sustain-pedal events. */
    val pedal: List<PedalEvent> = emptyList(),
    /** Built from the notes only when the caller passes none. */
    timeline: c_2? = null,
) {
    /**
     * The song keeps its own copy, sorted by the primary and then the secondary key.
     */
    val notes = notes.sortedWith(compareBy(NoteSortKeys.primary, NoteSortKeys.secondary))
    /**
     * This is 0 for a song with no notes.
     */
    val lastTick = this.notes.maxOfOrNull { it.endTick } ?: 0L
    /** Lowest/highest pitch; middle octave for an empty song. */
    val lowestPitch = notes.minOfOrNull { it.pitch } ?: 60
    val highestPitch = notes.maxOfOrNull { it.pitch } ?: 72
    val hasBothHands = notes.any { it.hand == Hand.LEFT } && notes.any { it.hand == Hand.RIGHT }

    /** The song's chord timeline. */
    val timeline: c_2 = timeline ?: ChordDetector.buildTimeline(480, emptyList(), lastTick * 480 / 500, 0L, NoteSortKeys.timelineSelector)

    /** A note's end tick, extended to the release of a sustain pedal that is down when the note
     * ends. */
    fun extendForPedal(note: PracticeNote): Long {
        // Pedal events are scanned in list order; the scan stops at the first event starting after
        // the note's end. A note ending at 100 under a pedal held from 80 to 150 is extended to
        // 150, and only one pedal is applied.
        var tick = note.endTick
        for (e in pedal) {
            if (e.tick > tick) break
            if (tick < e.releaseTick) { tick = e.releaseTick; break }
        }
        return tick
    }
}
