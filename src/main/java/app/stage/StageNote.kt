package app.stage

/**
 * One note of a sequence: note number, held from startMs to endMs, with its velocity (track), and
 * sounding until sustainEndMs when the sustain pedal holds it past endMs.
 */
data class StageNote(
    val note: Int,
    val startMs: Long,
    val endMs: Long,
    val track: Int,
    val sustainEndMs: Long,
)
