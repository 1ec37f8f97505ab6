/*
 * Shares the activity's output as PDF when kind is 0 and as MIDI for every other kind.
 */
package app.transcribe

import com.solnelin.pianocompanionengine.transcribe.TranscriptionActivity

internal class ExportAction(
    private val activity: TranscriptionActivity,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                activity.shareOutput("pdf")
            }

            else -> {
                activity.shareOutput("midi")
            }
        }
    }
}
