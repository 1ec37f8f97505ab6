package app.fingering

// Intermediate result between [FingeringSearch.buildPlan] (voicing pick)
// and [FingeringScorer.chooseFingers] (finger-pattern scoring).
class VoicingPlan(
    /** Kept chord tones with the voicing offset added, sorted ascending. */
    val semitones: IntArray,
    /**
     * Post-inversion positions of the notes that survived the hand-span drop,
     * in the same order as [semitones].
     */
    val keptPostInvIndices: IntArray,
    /** Voicing root offset that was added to every semitone. */
    private val offset: Int,
    /**
     * Per-chord-tone octave shift applied by [FingeringSearch.adjustOctaves],
     * indexed by post-inversion position. 0 for notes that didn't move.
     */
    val formulaShifts: IntArray
) {
    /** Distance from the lowest to the highest kept note; 0 when empty. */
    val span: Int
        get() = if (semitones.isEmpty()) 0 else semitones.last() - semitones.first()
}
