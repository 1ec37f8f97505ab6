package onboarding

import android.widget.TextView

/** Runnable that changes the processing step's subtitle text after a delay. */
class SubtitleUpdater(
    private val owner: ProcessingStep,
    private val subtitleView: TextView,
    private val variant: Int   // 0=subtitle[1], otherwise subtitle[2]
) : Runnable {
    override fun run() {
        // The delay can outlive the fragment, so do nothing once it is detached.
        if (!owner.isAdded) return
        val resId = owner.processingSubtitleResIds[if (variant == 0) 1 else 2]
        subtitleView.setText(resId)
    }
}
