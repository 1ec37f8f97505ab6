/*
 * Fixed note list with layout and timing settings; only currentIndex changes, and it starts at
 * startIndex.
 */
package app.stage

class NoteTrack(
    val spacing: Float,
    val notes: List<StageNote>,
    val offset: Float,
    val measures: Int,
    val beatsPerMeasure: Int,
    val startIndex: Int,
    val speed: Float,
) {
    var currentIndex: Int = startIndex
}
