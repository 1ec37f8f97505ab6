package playback

import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.sequencer.Track

/**
 * Plays one progression preview at a time on the app's player. [currentId] is the id of the
 * progression playing, and [callback] hears every change of it (null when the preview stops).
 */
class ProgressionPlaybackQueue {
    var currentId: String? = null
    var callback: ((String?) -> Unit)? = null

    /** Replaces any preview with [track], played as the preview of progression [id]. */
    fun play(id: String, track: Track) {
        val player = AppContainer.notifier ?: return
        player.stopTrack()
        player.loadTrack(track)
        currentId = id
        callback?.invoke(id)
    }

    /** Stops the preview, if one is playing. */
    fun cancel() {
        if (currentId == null) return
        AppContainer.notifier?.stopTrack()
        currentId = null
        callback?.invoke(null)
    }
}
