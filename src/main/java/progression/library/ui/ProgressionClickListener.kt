/*
 * Forwards a tap to the adapter's preview callback (kind 0) or card callback (any other kind),
 * passing the progression and its key from resolveSemitone, which caches the key if none is stored
 * yet.
 */
package progression.library.ui

import android.view.View
import com.solnelin.pianocompanionengine.services.CuratedProgression

// Kind 0 handles the preview button of a card, any other kind the card itself.
class ProgressionClickListener(private val owner: ProgressionAdapter, private val progression: CuratedProgression, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val manager = owner
        when (kind) {
            0 -> {
                manager.onPreviewClick.invoke(progression, ProgressionAdapter.resolveSemitone(manager, progression))
                return
            }

            else -> {
                manager.onCardClick.invoke(progression, ProgressionAdapter.resolveSemitone(manager, progression))
                return
            }
        }
    }
}
