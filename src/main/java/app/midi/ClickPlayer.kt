/*
 * Plays short strong and weak metronome clicks through two static AudioTracks. load synthesizes
 * both clicks once and stores them as mono 16-bit PCM at 44100 Hz. play restarts the chosen track
 * from its start, and release frees both so that load can build them again. A track that failed to
 * build stays null, and play skips it.
 */
package app.midi

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.util.Log
import com.solnelin.pianocompanionengine.metronome.MetronomeEngine

internal class ClickPlayer {
    private var strongTrack: AudioTrack? = null
    private var weakTrack: AudioTrack? = null

    fun load() {
        if (strongTrack != null) return
        strongTrack = createTrack(MetronomeEngine.synthesizeClick(1100.0, 0.3, 0.06, true))
        weakTrack = createTrack(MetronomeEngine.synthesizeClick(800.0, 0.18, 0.06, true))
    }

    private fun createTrack(samples: FloatArray): AudioTrack? {
        return try {
            // Samples are clamped to [-1, 1] and scaled by 32767, so 0.5 becomes 16383.
            val pcm = ShortArray(samples.size) { (samples[it].coerceIn(-1f, 1f) * 32767).toInt().toShort() }
            // The buffer size is in bytes, two per sample, and static mode holds the whole click.
            @Suppress("DEPRECATION")
            AudioTrack(
                AudioManager.STREAM_MUSIC,
                44100,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                pcm.size * 2,
                AudioTrack.MODE_STATIC
            ).apply { write(pcm, 0, pcm.size) }
        } catch (t: Throwable) {
            Log.e("PracticeClick", "click AudioTrack init failed", t)
            null
        }
    }

    fun play(strong: Boolean) {
        val track = if (strong) strongTrack else weakTrack
        try {
            if (track != null) {
                // Stopping and reloading first lets a click that is still sounding restart from
                // its beginning.
                if (track.playState == AudioTrack.PLAYSTATE_PLAYING) track.stop()
                track.reloadStaticData()
                track.play()
            }
        } catch (e: Exception) {
            Log.w("PracticeClick", "click failed", e)
        }
    }

    fun release() {
        strongTrack?.release()
        weakTrack?.release()
        strongTrack = null
        weakTrack = null
    }

    companion object
}
