package com.solnelin.pianocompanionengine.scales

/**
 * Applies a tapped chip of one of the practice panel's option rows, saves it and redraws the
 * panel. kind: 0 start octave, 1 pattern, 2 notes per beat, 3 hands, 4 octaves.
 */
class PracticeOptionSelector(private val panel: ScalePracticePanel, private val kind: Int) : (Int) -> Unit {
    override fun invoke(index: Int) {
        when (kind) {
            0 -> {
                panel.startOctave = ScalePracticePanel.START_OCTAVES[index]
                panel.savePref(panel.startOctave, "start_octave")
            }
            1 -> {
                panel.pattern = ScalePracticePanel.patternOptions[index]
                panel.savePref(index, "pattern")
            }
            2 -> {
                panel.notesPerBeat = index + 1
                panel.savePref(panel.notesPerBeat, "per_beat")
            }
            3 -> {
                panel.hands = ScalePracticePanel.handOptions[index]
                panel.savePref(index, "hands")
            }
            4 -> {
                panel.octaves = index + 1
                panel.savePref(panel.octaves, "octaves")
            }
        }
        panel.refresh(false)
    }
}
