package app.stage

/** Binds the first two arguments of [StageFountain.gone]. */
class CompactGoneCheck(
    private val baseTime: Long,
    private val fountain: StageFountain,
) : (Long) -> Boolean {

    /**
     * Forwards to StageFountain.gone; the time argument is passed last.
     */
    override fun invoke(time: Long): Boolean = StageFountain.gone(baseTime, fountain, time)
}
