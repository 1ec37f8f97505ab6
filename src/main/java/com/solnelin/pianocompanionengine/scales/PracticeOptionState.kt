package com.solnelin.pianocompanionengine.scales

/**
 * The chip index that one of the practice panel's option rows shows as selected. kind: 0 start
 * octave, 1 pattern, 2 notes per beat, 3 hands, 4 octaves.
 */
class PracticeOptionState(private val panel: ScalePracticePanel, private val kind: Int) : () -> Int {
    override fun invoke(): Int = when (kind) {
        0 -> ScalePracticePanel.START_OCTAVES.indexOf(panel.startOctave)
        1 -> ScalePracticePanel.patternOptions.indexOf(panel.pattern)
        2 -> panel.notesPerBeat - 1
        3 -> ScalePracticePanel.handOptions.indexOf(panel.hands)
        else -> panel.octaves - 1
    }
}
