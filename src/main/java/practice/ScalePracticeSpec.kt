/*
 * Bundles the settings of one scale exercise; as a data class, its equals compares intervals by
 * array reference.
 */
package practice

data class ScalePracticeSpec(
    val intervals: IntArray,
    val rootPitch: Int,
    val octaves: Int,
    val pattern: ScaleDirection,
    val hands: HandChoice,
    val notesPerBeat: Int,
    val tempo: Int,
    val rightFingers: String?,
    val leftFingers: String?,
)
