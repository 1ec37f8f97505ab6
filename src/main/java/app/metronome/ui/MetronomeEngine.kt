/*
 * Synthesizes metronome clicks and streams them as 16-bit mono PCM at 44100 Hz on a dedicated
 * max-priority thread. For each sounded beat it also posts a dot update to the main thread, timed
 * to that beat. start() creates an AudioTrack and launches playLoop, while stop() clears playing,
 * waits up to half a second for the loop, then releases the track; both are synchronized on the
 * engine. Each 1024-frame chunk is rebuilt from the latest settings, with clicks mixed in at
 * sample offsets and tails carried into the next chunk.
 */
package app.metronome.ui

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.solnelin.pianocompanionengine.metronome.MetronomeEngine.Companion.synthesizeClick
import com.solnelin.pianocompanionengine.metronome.MetronomeActivity
import com.solnelin.pianocompanionengine.services.MetronomeSettings

class MetronomeEngine {
    /**
     * When null, playback still runs but no dot updates are posted.
     */
    var function: MetronomeActivity? = null

    /**
     * Volatile because the UI thread clears it while the playback thread polls it once per chunk.
     */
    @Volatile var playing: Boolean = false
    private var track: AudioTrack? = null
    private var thread: Thread? = null

    /**
     * The playback thread reads this once per chunk, so a change takes effect at the next chunk
     * boundary.
     */
    @Volatile
    var settings: MetronomeSettings = MetronomeSettings()
        set(value) {
            field = value.normalized()
        }

    /**
     * Bound to the main looper so dot updates run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Click sounds for the main beat, its subdivisions and the cross rhythm.
    val accentSamples = synthesizeClick(frequency = 1_100.0, amplitude = 0.30, duration = 0.06, square = true)
    val beatSamples = synthesizeClick(frequency = 800.0, amplitude = 0.18, duration = 0.06, square = true)
    val subdivSamples = synthesizeClick(frequency = 1_600.0, amplitude = 0.07, duration = 0.03, square = true)
    val crossAccentSamples = synthesizeClick(frequency = 660.0, amplitude = 0.22, duration = 0.05, square = false)
    val crossTickSamples = synthesizeClick(frequency = 520.0, amplitude = 0.16, duration = 0.05, square = false)

    @Synchronized
    fun start() {
        if (playing) {
            return
        }
        // Clears up a track that is left over after the loop ended through a failed write, which
        // leaves playing false but track set.
        stop()
        var t: AudioTrack? = null
        try {
            t = createTrack()
        } catch (e: Throwable) {
            Log.e("MetronomeEngine", "metronome AudioTrack init failed", e)
        }
        // If track creation threw, the engine stays stopped, with only the log entry to show for
        // it.
        if (t != null) {
            track = t
            // Set before the thread starts, otherwise the loop's while check would exit at once.
            playing = true
            val th = Thread({ playLoop(t) }, "metronome").apply {
                priority = Thread.MAX_PRIORITY
            }
            thread = th
            t.play()
            th.start()
        }
    }

    @Synchronized
    fun stop() {
        if (!playing && track == null) {
            return
        }
        playing = false
        val th = thread
        thread = null
        if (th != null) {
            try {
                // The loop sees the cleared flag only between chunks, so the wait is capped at 500
                // ms rather than left open-ended.
                th.join(500)
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
            }
        }
        val t = track
        if (t != null) {
            try {
                // Any exception from pause, flush or release is logged, and track is still cleared
                // below.
                t.pause()
                t.flush()
                t.release()
            } catch (e: Exception) {
                Log.e("MetronomeEngine", "metronome AudioTrack release failed", e)
            }
        }
        track = null
    }

    private fun playLoop(track: AudioTrack) {
        val chunk = FloatArray(CHUNK_FRAMES)
        val pcm = ShortArray(CHUNK_FRAMES)
        var overflow = ArrayList<Float>()
        var position = 0L      // samples written since playback started
        var nextTick = 0.0     // sample position of the next main-grid tick
        var tickIndex = 0L
        var nextCross = 0.0    // sample position of the next cross-rhythm click
        var crossIndex = 0

        while (playing) {
            val s = settings
            val beats = maxOf(1, s.beatsPerBar)
            val subdivision = maxOf(1, s.subdivision)
            // E.g. at 120 BPM a beat is 44100 * 60 / 120 = 22050 samples, and subdivision 2 makes
            // each tick 11025.
            val beatLength = SAMPLE_RATE * 60.0 / s.bpm
            val tickLength = beatLength / subdivision
            val end = position + CHUNK_FRAMES

            // Tails of clicks that did not fit into the previous chunk come first.
            chunk.fill(0f)
            val carried = overflow
            overflow = ArrayList()
            mixInto(chunk, overflow, 0, carried.toFloatArray())

            // Main and cross clicks are placed in time order.
            while (true) {
                // A cross click goes first only when a cross rhythm of 2 or more is set, this bar
                // still has cross clicks left, and it falls strictly before the next tick; on a
                // tie the main tick wins, so a downbeat can reset the cross grid first.
                val crossDue = s.crossRhythm >= 2 && crossIndex < s.crossRhythm && nextCross < nextTick
                val time = if (crossDue) nextCross else nextTick
                if (time >= end) break
                // Offset within this chunk; a time already behind position is clamped to 0.
                val offset = (time - position).toInt().coerceAtLeast(0)
                if (crossDue) {
                    // A cross time before this chunk is left over from a bar with no cross rhythm,
                    // so it is counted but not sounded.
                    if (nextCross >= position) {
                        mixInto(chunk, overflow, offset, if (crossIndex == 0) crossAccentSamples else crossTickSamples)
                        postDot(crossIndex, offset, 1)
                    }
                    // Cross clicks split a bar evenly, e.g. 4 beats of 22050 samples with a cross
                    // rhythm of 3 puts them 29400 samples apart.
                    crossIndex++
                    nextCross += beatLength * beats / s.crossRhythm
                } else {
                    // E.g. 4 beats with subdivision 2 gives 8 ticks a bar, so tickIndex 12 lands
                    // on tickInBar 4, beat 2, and tickIndex 13 lands on an off-beat subdivision
                    // click.
                    val tickInBar = (tickIndex % (beats * subdivision)).toInt()
                    if (tickInBar == 0) {
                        // Both rhythms start together on every downbeat.
                        nextCross = nextTick
                        crossIndex = 0
                    }
                    if (tickInBar % subdivision == 0) {
                        val beat = tickInBar / subdivision
                        mixInto(chunk, overflow, offset, if (beat == 0) accentSamples else beatSamples)
                        postDot(beat, offset, BeatDotsUpdater.KIND_BEAT)
                    } else {
                        mixInto(chunk, overflow, offset, subdivSamples)
                    }
                    tickIndex++
                    nextTick += tickLength
                }
            }

            for (n in 0 until CHUNK_FRAMES) {
                // Clips the mixed sum to [-1, 1] before scaling, so overlapping clicks saturate
                // instead of wrapping around.
                pcm[n] = (chunk[n].coerceIn(-1f, 1f) * Short.MAX_VALUE).toInt().toShort()
            }
            // A negative result is an error code. playing is cleared only if this thread is still
            // the engine's current one, so a newer start() is left alone.
            if (track.write(pcm, 0, pcm.size) < 0) {
                synchronized(this) { if (thread === Thread.currentThread()) playing = false }
                break
            }
            position = end
        }
    }

    private fun postDot(index: Int, offset: Int, kind: Int) {
        val activity = function ?: return
        // The click's offset within the chunk is turned into a delay in milliseconds, counted from
        // when the chunk is built, e.g. offset 441 gives 10 ms.
        handler.postDelayed(BeatDotsUpdater(this, activity, index, kind), offset * 1000L / SAMPLE_RATE)
    }

    companion object {
        private const val SAMPLE_RATE = 44100
        private const val CHUNK_FRAMES = 1024

        private fun createTrack(): AudioTrack {
            val min = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
            // At least 17640 bytes, i.e. 8820 frames or 0.2 s of 16-bit mono audio.
            val bufferSize = maxOf(min, 17640)
            // The builder path is used from API 23 on; older versions, or a builder failure, fall
            // through to the stream-type constructor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    return AudioTrack.Builder()
                        .setAudioAttributes(AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build())
                        .setAudioFormat(AudioFormat.Builder()
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setSampleRate(SAMPLE_RATE)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .build())
                        .setBufferSizeInBytes(bufferSize)
                        .build()
                } catch (e: Throwable) {
                    Log.w("MetronomeEngine", "metronome AudioTrack.Builder failed, using legacy constructor", e)
                }
            }
            return AudioTrack(
                AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM
            )
        }

        /** Adds [click] into [buffer] from [offset]; what runs past the end goes into [overflow]. */
        fun mixInto(buffer: FloatArray, overflow: ArrayList<Float>, offset: Int, click: FloatArray) {
            // Clicks are added rather than copied, so overlaps sum. E.g. a 100-sample click at
            // offset 1000 in a 1024 buffer puts 24 samples in the buffer and 76 into
            // overflow[0..75], with overflow zero-filled as it grows.
            for (k in click.indices) {
                val pos = offset + k
                if (pos < buffer.size) {
                    buffer[pos] += click[k]
                } else {
                    val over = pos - buffer.size
                    while (overflow.size <= over) {
                        overflow.add(0f)
                    }
                    overflow[over] = overflow[over] + click[k]
                }
            }
        }
    }

}
