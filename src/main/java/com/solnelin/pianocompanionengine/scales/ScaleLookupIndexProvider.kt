package com.solnelin.pianocompanionengine.scales

import kotlin.jvm.functions.Function0

// Returns the selected option index of a practice setting for the given action.
class ScaleLookupIndexProvider(val owner: ScalePracticePanel, val action: Int) : Function0<Any> {
    /**
     * indexOf gives -1 when the current value is not in the option list. Counts are 1-based, so
     * notesPerBeat 3 gives index 2.
     */
    override fun invoke() : Any {
       when (action) {
           0 -> return ScalePracticePanel.START_OCTAVES.indexOf(owner.startOctave)
           1 -> return ScalePracticePanel.patternOptions.indexOf(owner.pattern)
           2 -> return owner.notesPerBeat - 1
           3 -> return ScalePracticePanel.handOptions.indexOf(owner.hands)
           else -> return owner.octaves - 1
       }
    }
}
