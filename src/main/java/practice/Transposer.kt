package practice

/** Moves a practice song up or down by semitones, within the piano's 88 keys. */
object Transposer {
    /** Shifts offered: up to six semitones each way, as far as every note stays on the keyboard. */
    fun steps(song: PracticeSong): List<Int> {
        val low = song.notes.minOfOrNull { it.pitch } ?: 60
        val high = song.notes.maxOfOrNull { it.pitch } ?: 60
        // 0 always fits, so the list is never empty.
        return (-6..6).filter { it == 0 || (low + it >= 21 && high + it <= 108) }
    }

    fun clampStep(song: PracticeSong, step: Int): Int {
        val steps = steps(song)
        return step.coerceIn(steps.first(), steps.last())
    }

    /** The song with every note moved by [step]; pedal and timing stay as they are. */
    fun transpose(song: PracticeSong, step: Int): PracticeSong {
        if (step == 0) return song
        return PracticeSong(song.title, song.notes.map { it.copy(pitch = it.pitch + step) }, song.pedal, song.timeline)
    }
}
