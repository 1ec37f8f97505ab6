package app.stage

class RangeCheck(
    val owner: StageConfig,
    val kind: Int,
) : (Any) -> Any {

    /**
     * Kinds 0 and 1 give the same pickVector result, and any other kind returns a Boolean.
     */
    override fun invoke(input: Any): Any {
        val note = input as StageNote
        return when (kind) {
            0 -> owner.pickVector(note.pitch, note.velocity)
            1 -> owner.pickVector(note.pitch, note.velocity)
            // Whether the note lies below the lowest mapped pitch.
            else -> note.pitch < owner.mapping.lowestPitch
        }
    }
}
