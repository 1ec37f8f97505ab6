package app.transcribe

import android.view.View
import com.solnelin.pianocompanionengine.transcribe.TranscribeActivity
import app.core.Analytics

/**
 * Unified [OnClickListener](android.view.View.OnClickListener) for [TranscribeActivity]; the
 * behaviour is selected by [kind]: 0 = credits chip, otherwise the paste chip
 * (which pastes the clipboard into the link field).
 */
class TranscribeClickListener(
    private val activity: TranscribeActivity,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> activity.openCredits("chip")
            else -> {
                // When the clipboard gives null, nothing is pasted and nothing is tracked.
                val clip = activity.clipboardLink() ?: return
                activity.link.setText(clip)
                // This puts the cursor after the pasted text.
                activity.link.setSelection(activity.link.text.length)
                // The platform is taken from the clipboard text itself.
                Analytics.track(activity, "transcribe_link", "source" to SocialUrls.platformOf(clip)?.wire, "supported" to true)
            }
        }
    }
}
