/*
 * Plays one step of a note sequence so that only the current key stays lit. One instance is
 * scheduled per index, each with its own delay.
 */
package onboarding

import com.solnelin.pianocompanionengine.AppContainer

/** Releases the previous note of [notes] (if any), then presses and sounds [midiNote]. */
class PlayNoteAction(
    private val index: Int,
    private val owner: TranscribeStep,
    private val notes: List<Int>,
    private val midiNote: Int
) : () -> Unit {

    override fun invoke() {
        val demo = owner
        val noteIndex = index
        // For example, at index 2 it releases notes[1] first. Index 0 has no earlier note to
        // release.
        if (noteIndex > 0) {
            val prevMidi = notes[noteIndex - 1]
            demo.piano.setKeyPressed(1, prevMidi, false, false)
            // Notes are offsets from middle C. The piano gets the raw offset, while the sound
            // output gets offset + 60.
            AppContainer.notifier?.noteOff(0, prevMidi + 60)
        }
        demo.piano.setKeyPressed(1, midiNote, true, true)
        AppContainer.notifier?.noteOn(0, midiNote + 60, 110)
    }
}
