/*
 * Renders a Step as "title: body"; INSTANCE gives one shared formatter.
 */
package app.cancel

class StepFormatter : (Step) -> String {
    override fun invoke(step: Step): String =
        "${step.title}: ${step.body}"

    companion object {
        val INSTANCE: StepFormatter = StepFormatter()
    }
}
