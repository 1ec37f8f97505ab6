package app.stage

// Runs one of the sheet's two callbacks: 0 the primary one, anything else the secondary one.
class StageCallback2(val sheet: StageSheet, val action: Int) : () -> Unit {
    override fun invoke() {
        when (action) {
            // Only 0 picks the primary callback; negative and unknown values run the secondary.
            0 -> sheet.onPrimary.invoke()
            else -> sheet.onSecondary.invoke()
        }
    }
}
