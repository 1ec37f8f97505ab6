package com.solnelin.pianocompanionengine.songbook

import android.os.Handler
import android.os.Looper
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.FluidSynth

/**
 * Performance-mode playback for the sheet: compiles the sheet into a track, loads it
 * into the shared player, and reports which chord is sounding via the fluidsynth
 * position-changed event.
 */
class SongSheetPlaybackController(
    private val onSegmentChanged: (ChordSegment?) -> Unit,
    private val onStopped: () -> Unit
) {
    private var compiled: SongSheetTrackCompiler.Result? = null
    private var looping = false
    private var tempoBpm = 120
    private val handler = Handler(Looper.getMainLooper())
    private var endRunnable: Runnable? = null

    var isPlaying: Boolean = false
        private set

    fun toggle(sheet: SongSheet, loop: Boolean = false) {
        if (isPlaying) stop() else play(sheet, loop)
    }

    fun play(sheet: SongSheet, loop: Boolean = false) {
        // Without a player this is a no-op, and isPlaying stays false.
        val player = AppContainer.notifier ?: return
        val result = SongSheetTrackCompiler.compile(sheet, loop)
        // An empty track leaves the previous state and any running playback untouched.
        if (result.track.size() == 0) return
        cancelEndTimer()
        compiled = result
        tempoBpm = sheet.tempoBpm
        looping = loop
        // Take over the synth with a clean slate.
        player.stopTrack()
        player.reset()
        player.setPositionChangedListener { position ->
            handler.post { onPosition(position) }
        }
        player.loadTrack(result.track)
        isPlaying = true
    }

    fun stop() {
        cancelEndTimer()
        AppContainer.notifier?.let { player ->
            player.stopTrack()
            player.reset()
            player.setPositionChangedListener(null)
        }
        isPlaying = false
        // The highlight is cleared and onStopped fires even if nothing was playing.
        onSegmentChanged(null)
        onStopped()
    }

    /** Stops any playback and drops the compiled track. */
    fun release() {
        if (isPlaying) stop()
        compiled = null
    }

    private fun cancelEndTimer() {
        endRunnable?.let { handler.removeCallbacks(it) }
        endRunnable = null
    }

    private fun onPosition(position: Int) {
        // Positions that arrive after stop are ignored.
        if (!isPlaying) return
        val compiled = compiled ?: return
        val ref = compiled.refFor(position) ?: return
        onSegmentChanged(ref.segment)
        // Non-looping song finished: give the last chord its full duration, then stop.
        if (!looping && position == compiled.refs.size - 1) {
            // Only one end timer is ever pending, so a repeated last-position event restarts it.
            cancelEndTimer()
            endRunnable = Runnable {
                if (isPlaying) stop()
            }.also {
                handler.postDelayed(it, endOfTrackDelayMs(compiled, tempoBpm))
            }
        }
    }

    companion object {
        /** Duration of the last track item in milliseconds plus a 250 ms hold. */
        @JvmStatic
        fun endOfTrackDelayMs(result: SongSheetTrackCompiler.Result, bpm: Int): Long {
            if (result.refs.isEmpty()) return 0L
            val item = result.track.Items[result.refs.size - 1]
            // Duration 4, 1 repeat at 120 BPM gives 4 * 60,000 / 120 = 2000 ms, plus 250 = 2250
            // ms; a bpm of zero or below counts as 120.
            return (item.duration * item.repeats * 60_000f / (if (bpm <= 0) 120 else bpm)).toLong() + 250L
        }
    }
}
