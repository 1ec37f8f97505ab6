package app.stage

/** Binds the first two arguments of [StageFountain.gone]. */
class CompactGoneReference(
    private val baseTime: Long,
    private val fountain: StageFountain,
) : (Long) -> Boolean {

    /**
     * Forwards to StageFountain.gone with the bound base time and fountain.
     */
    override fun invoke(time: Long): Boolean = StageFountain.gone(baseTime, fountain, time)
}
