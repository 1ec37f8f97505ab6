/*
 * Receives a loaded track for a TrackViewHolder and either previews it or opens it for editing,
 * depending on mode. Mode 0 restarts the player on the track, then stops it and resets the
 * holder's play icon once the last item is reached. Any other mode saves the track as the last
 * track and starts ChordProgressionActivity. A null track does nothing in either mode.
 */
package app.chords.ui

import android.app.Activity
import android.content.Intent
import app.core.SequencerStorage
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.FluidSynth
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.sequencer.ChordProgressionActivity
import com.solnelin.pianocompanionengine.sequencer.Track

class TrackSelectionHandler : (Any?) -> Unit {
    private val mode: Int
    private val viewHolder: TrackViewHolder

    constructor(viewHolder: TrackViewHolder, mode: Int) {
        this.viewHolder = viewHolder
        this.mode = mode
    }

    override fun invoke(loadedTrack: Any?) {
        when (mode) {
            // Play the track and follow its position
            0 -> {
                val track = loadedTrack as Track?
                if (track != null) {
                    val player = AppContainer.instance.player
                    // Resetting first clears whatever the player held before the track is loaded
                    // at position 0.
                    player.resetTrack()
                    player.loadTrackAt(track, 0)
                    // The preview stops, and its button shows play again, when the last item is reached.
                    player.setPositionChangedListener(FluidSynth.PositionChangedListener { position ->
                        if (position == track.size() - 1) {
                            viewHolder.previewPlaying = false
                            viewHolder.updatePreviewIcon()
                            player.stopTrack()
                        }
                    })
                }
            }
            // Open the track in the chord progression editor
            else -> {
                val track = loadedTrack as Track?
                if (track != null) {
                    val activity = viewHolder.downloadButton.context as Activity
                    // The intent carries no extras, so the track is passed on only through this
                    // saved last track.
                    SequencerStorage.saveLastTrack(activity, track)
                    val intent = Intent(activity.baseContext, ChordProgressionActivity::class.java)
                    UiHelper.startActivityWithTransition(activity, intent, activity)
                }
            }
        }
    }
}
