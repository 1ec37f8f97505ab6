/*
 * A zero-argument step action where kind 0 lowers the fragment's step by one and any other kind
 * raises it.
 */
package app.chords.ui

class StepAction(
    private val owner: TransposeDialogFragment,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        val fragment = owner
        when (kind) {
            0 -> fragment.applyStep(fragment.step - 1, "step")

            else -> fragment.applyStep(fragment.step + 1, "step")
        }
    }
}
