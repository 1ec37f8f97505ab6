package app.fingering

/** Fingering result for a single chord, as cached by [FingeringCache]. */
class FingeringPlan(
    val kept: IntArray,          // Post-inversion positions of the notes that got fingers,
                                 // in the same order as `lh` and `rh`.
    val lh: IntArray,
    val rh: IntArray,
    private val span: Int,
    private val penalty: Int,
    private val maxStretch: Int,
    // Per-note signed octave shift applied during octave adjustment, indexed by
    // post-inversion position (the same indexing space `kept` uses).
    val formulaShifts: IntArray
)
