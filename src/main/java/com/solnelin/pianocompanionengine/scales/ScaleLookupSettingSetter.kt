/*
 * Each action writes one ScalePracticePanel field and saves it; ScaleLookupIndexProvider with the
 * same action reads the value back as an index.
 */
package com.solnelin.pianocompanionengine.scales

import kotlin.jvm.functions.Function1

// Applies a chosen option index to a practice setting and stores it.
class ScaleLookupSettingSetter(val owner: ScalePracticePanel, val action: Int) : Function1<Any, Unit> {
    override fun invoke(index: Any) {
        when (action) {
            0 -> {
                val idx = index as Int
                val start = ScalePracticePanel.START_OCTAVES[idx]
                owner.startOctave = start
                // Start octave is saved as the octave value itself, while pattern and hands are
                // saved as their list index.
                owner.savePref(start, "start_octave")
            }
            1 -> {
                val idx = index as Int
                val direction = ScalePracticePanel.patternOptions[idx]
                owner.pattern = direction
                owner.savePref(idx, "pattern")
            }
            2 -> {
                // Indexes start at 0 but counts start at 1: index 0 gives one note per beat and
                // index 2 gives three, the inverse of notesPerBeat - 1 in the index provider.
                val idx = index as Int + 1
                owner.notesPerBeat = idx
                owner.savePref(idx, "per_beat")
            }
            3 -> {
                val idx = index as Int
                val hands = ScalePracticePanel.handOptions[idx]
                owner.hands = hands
                owner.savePref(idx, "hands")
            }
            else -> {
                val idx = index as Int + 1
                owner.octaves = idx
                owner.savePref(idx, "octaves")
            }
        }
    }
}
