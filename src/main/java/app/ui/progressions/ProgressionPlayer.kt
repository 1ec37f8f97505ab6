/*
 * Builds a looping track from a curated progression and hands it to the notifier from the app
 * container, keeping the id of what is playing and reporting every start and stop to one optional
 * listener. toggle picks between play and stop by comparing ids, play replaces any current track,
 * and release stops playback before dropping the listener.
 */
package app.ui.progressions

import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.sequencer.Track
import com.solnelin.pianocompanionengine.services.ChordGenerator
import com.solnelin.pianocompanionengine.services.CuratedProgression
import com.solnelin.pianocompanionengine.services.ModeDegrees
import com.solnelin.pianocompanionengine.services.Semitone
import com.solnelin.pianocompanionengine.services.TrackTransposer

/**
 * Plays a curated progression as a looping track and reports the id of the progression that is
 * playing, or null once playback stops.
 */
class ProgressionPlayer {
    var playingId: String? = null
        private set

    private var onPlaybackChanged: ((String?) -> Unit)? = null

    fun setOnPlaybackChanged(callback: ((String?) -> Unit)?) {
        onPlaybackChanged = callback
    }

    /**
     * Tapping the progression that is already playing stops it. Any other progression replaces the
     * current one, because play stops the notifier first.
     */
    fun toggle(progression: CuratedProgression, key: Semitone) {
        if (playingId == progression.id) {
            stop()
        } else {
            play(progression, key)
        }
    }

    fun play(progression: CuratedProgression, key: Semitone) {
        val services = AppContainer.instance
        // With no notifier, play returns quietly: playingId and the listener stay unchanged.
        val player = services.notifier ?: return
        val generator = services.playbackController ?: ChordGenerator(services.chordDatabase)

        // Stops and resets the previous track before the new one is built and loaded.
        player.stopTrack()
        player.reset()

        val track = Track(tempo = progression.tempoBpm, timeSignature = 4)
        // Passing false makes the track loop instead of playing once.
        track.setPlayOnce(false)
        generator.fillTrack(
            track = track,
            key = key,
            modeDegrees = ModeDegrees(progression.mode, *progression.pattern),
            repeats = 4,
            inversion = 1,
            style = 1
        )
        TrackTransposer.transposeTrack(track)

        player.loadTrack(track)
        player.resumeSynth()
        // The id is set and the listener told only after the track is loaded and the synth
        // resumed.
        playingId = progression.id
        onPlaybackChanged?.invoke(playingId)
    }

    /**
     * Clears the id and tells the listener even when there is no notifier.
     */
    fun stop() {
        val player = AppContainer.instance.notifier
        player?.stopTrack()
        player?.reset()
        playingId = null
        onPlaybackChanged?.invoke(null)
    }

    /**
     * Because stop runs first, the listener still receives its final null before it is removed.
     */
    fun release() {
        stop()
        onPlaybackChanged = null
    }
}
