package app.onboarding

/**
 * A [Runnable] that only executes its body if [owner] is still attached to its host.
 *
 * [kind] tells the posting sites apart; every kind runs the same check.
 */
class GuardedRunnable(
    val owner: OnboardingFragment,
    val block: () -> Unit,
    val kind: Int
) : Runnable {
    /**
     * isAdded is checked when the runnable runs, so a fragment detached after posting skips the
     * block.
     */
    override fun run() { if (owner.isAdded) block() }
}
