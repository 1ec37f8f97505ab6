/*
 * Plays a metronome by synthesizing click waveforms once and then rendering one beat of PCM per
 * loop pass on a dedicated high-priority thread, which blocks on streaming [AudioTrack] writes.
 * start() creates the track, sets the volatile running flag and launches the loop, and stop()
 * clears the flag, waits briefly for the thread, drops queued callbacks and releases the track.
 * Settings are swapped in atomically and read by the loop each beat; bar length and cross rhythm
 * only change at a bar start. Before each beat is written, listener callbacks are posted on the
 * main looper, delayed by the gap between written and played samples.
 */
package com.solnelin.pianocompanionengine.metronome

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.solnelin.pianocompanionengine.services.MetronomeSettings

/**
 * Pre-synthesizes metronome click samples and renders the click loop on its own
 * thread, writing straight to an [AudioTrack]. Beat indices reported to the
 * listener are 0-based and are posted on the main thread when playback reaches them.
 */
class MetronomeEngine {
    /**
     * Callbacks run on the main thread: onBeat gets the 0-based beat within the bar, and onSubBeat
     * gets the 0-based cross-rhythm point within the bar.
     */
    interface BeatListener {
        fun onBeat(beat: Int)
        fun onSubBeat(subBeat: Int)
    }

    /**
     * Square-wave clicks at 44100 Hz; 0.060 s gives 2646 samples, and the subdivision click's
     * 0.030 s gives 1323.
     */
    private val accentClick = synthesizeClick(frequency = 1100.0, amplitude = 0.30, duration = 0.060, square = true)
    private val beatClick = synthesizeClick(frequency = 800.0, amplitude = 0.18, duration = 0.060, square = true)
    private val subdivisionClick = synthesizeClick(frequency = 1600.0, amplitude = 0.07, duration = 0.030, square = true)
    /**
     * Triangle-wave clicks for cross-rhythm points; the accent marks the point at the bar start.
     */
    private val subdivisionAccent = synthesizeClick(frequency = 660.0, amplitude = 0.22, duration = 0.050, square = false)
    private val subdivisionTick = synthesizeClick(frequency = 520.0, amplitude = 0.16, duration = 0.050, square = false)

    /**
     * Beat callbacks go through the main looper so listeners can touch UI state.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var thread: Thread? = null
    private var audioTrack: AudioTrack? = null
    private var listener: BeatListener? = null
    /**
     * Written under the lock by start and stop, and by the render thread when a write fails; read
     * without the lock by the loop, writeSamples and the fire methods.
     */
    @Volatile private var running = false
    /** Read by the render loop on every beat. */
    @Volatile private var settings = MetronomeSettings()

    fun isRunning(): Boolean = running

    fun setListener(listener: BeatListener?) {
        this.listener = listener
    }

    /**
     * The normalized copy is published in one volatile write, so the loop never sees a
     * half-updated object.
     */
    fun setSettings(value: MetronomeSettings) {
        settings = value.normalized()
    }

    @Synchronized
    fun start() {
        if (running) return
        // Releases a track left behind when the loop ended itself after a failed write, which
        // clears running but not audioTrack.
        stop()
        val track = try {
            createAudioTrack()
        } catch (error: Throwable) {
            Log.e(TAG, "metronome AudioTrack init failed", error)
            // On failure running stays false and no thread exists, so isRunning reports false.
            return
        }
        audioTrack = track
        running = true
        thread = Thread({ renderLoop(track) }, "metronome").also {
            it.priority = Thread.MAX_PRIORITY
            // Playback starts before the thread, so the first blocking write feeds a track that is
            // already playing.
            track.play()
            it.start()
        }
    }

    @Synchronized
    fun stop() {
        // Returns early only when nothing is running and no track is held, which makes repeated
        // calls cheap.
        if (!running && audioTrack == null) return
        running = false
        val workerThread = thread
        thread = null
        try {
            // Bounded wait: the loop only sees running as false after its current write returns.
            workerThread?.join(500)
        } catch (_: InterruptedException) {
            Thread.currentThread().interrupt()
        }
        // Drops beat and sub-beat posts that have not fired yet, so no callback arrives for audio
        // that will not play.
        handler.removeCallbacksAndMessages(null)
        audioTrack?.let { track ->
            try {
                track.pause()
                track.flush()
                track.release()
            } catch (error: Exception) {
                Log.e(TAG, "metronome AudioTrack release failed", error)
            }
        }
        audioTrack = null
    }

    fun release() {
        stop()
        listener = null
    }

    /**
     * Prefers AudioTrack.Builder on API 23 and above, falling back to the deprecated constructor
     * when it is older or the builder throws; both use the same mono 16-bit format and buffer
     * size.
     */
    private fun createAudioTrack(): AudioTrack {
        val minimumBufferSize = AudioTrack.getMinBufferSize(
            SAMPLE_RATE,
            AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT
        )
        // At least 0.2 s of mono 16-bit audio.
        val bufferSizeInBytes = maxOf(minimumBufferSize, SAMPLE_RATE * 2 / 5)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            try {
                return AudioTrack.Builder()
                    .setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build()
                    )
                    .setAudioFormat(
                        AudioFormat.Builder()
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setSampleRate(SAMPLE_RATE)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .build()
                    )
                    .setBufferSizeInBytes(bufferSizeInBytes)
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .build()
            } catch (error: Throwable) {
                Log.w(TAG, "metronome AudioTrack.Builder failed, using legacy constructor", error)
            }
        }
        @Suppress("DEPRECATION")
        return AudioTrack(
            AudioManager.STREAM_MUSIC,
            SAMPLE_RATE,
            AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            bufferSizeInBytes,
            AudioTrack.MODE_STREAM
        )
    }

    /**
     * Each pass builds one frame of exactly one beat, mixes in click tails carried from earlier
     * frames, adds this beat's clicks, schedules callbacks and writes the frame; click samples
     * past the frame end become the next carry.
     */
    private fun renderLoop(track: AudioTrack) {
        val sampleRate = SAMPLE_RATE
        var nextGlobalSampleIndex = 0L
        var beatIndex = 0
        var carry = FloatArray(0)
        // Bar length and cross rhythm are only picked up at a bar boundary.
        var beatsPerBar = settings.beatsPerBar
        var crossRhythm = settings.crossRhythm

        while (running) {
            // Tempo and subdivision are read fresh every beat, so they apply from the next frame
            // on.
            val currentSettings = settings
            if (beatIndex == 0) {
                beatsPerBar = maxOf(1, currentSettings.beatsPerBar)
                crossRhythm = currentSettings.crossRhythm
            }
            val safeBeatsPerBar = maxOf(1, beatsPerBar)
            val safeSubdivision = maxOf(1, currentSettings.subdivision)
            // At 0.5 s per beat this is 22050 samples; the minimum of 1 keeps the frame non-empty.
            val beatSamples = maxOf(1, (sampleRate * currentSettings.beatSeconds).toInt())
            val mixedFrame = FloatArray(beatSamples)

            val carryCount = minOf(carry.size, mixedFrame.size)
            for (i in 0 until carryCount) {
                mixedFrame[i] += carry[i]
            }
            // If the carry is longer than this frame, its remainder keeps its position relative to
            // the frame end and moves on again.
            val newCarry = mutableListOf<Float>()
            for (i in carryCount until carry.size) {
                newCarry.add(carry[i])
            }

            // Main click (accented on the downbeat of a multi-beat bar), then evenly spaced subdivision ticks.
            mixInto(mixedFrame, newCarry, 0, if (beatIndex == 0 && safeBeatsPerBar > 1) accentClick else beatClick)
            for (subIndex in 1 until safeSubdivision) {
                // With 3 subdivisions and 22050 samples the ticks land at 7350 and 14700.
                val offset = (beatSamples.toDouble() * subIndex / safeSubdivision).toInt()
                mixInto(mixedFrame, newCarry, offset, subdivisionClick)
            }

            val subBeatEvents = mutableListOf<Pair<Int, Long>>()
            if (crossRhythm >= 2) {
                for (xIndex in 0 until crossRhythm) {
                    // Cross-rhythm points split the bar evenly in beat units: 3 against 4 beats
                    // gives 0, 1.333 and 2.667, so only points inside the current beat are mixed
                    // here.
                    val inGridBar = xIndex.toDouble() * safeBeatsPerBar / crossRhythm
                    if (inGridBar < beatIndex || inGridBar >= beatIndex + 1) continue
                    // For point 1.333 on beat 1 the offset is 0.333 × 22050 = 7350 samples,
                    // reported as 166 ms after the beat.
                    val offset = ((inGridBar - beatIndex) * beatSamples).toInt()
                    mixInto(mixedFrame, newCarry, offset, if (xIndex == 0) subdivisionAccent else subdivisionTick)
                    subBeatEvents.add(xIndex to (offset.toDouble() / sampleRate * 1000.0).toLong())
                }
            }

            carry = FloatArray(newCarry.size)
            for (i in newCarry.indices) {
                carry[i] = newCarry[i]
            }

            // Posting before the write matters because the write blocks until the track has room
            // for the frame.
            scheduleBeatCallbacks(track, nextGlobalSampleIndex, beatIndex, subBeatEvents)

            if (!writeSamples(track, mixedFrame)) {
                // Only the thread still registered clears running, so a stale loop cannot stop a
                // newer session started after stop() had already detached it.
                synchronized(this) { if (thread === Thread.currentThread()) running = false }
                break
            }

            // The modulo uses the bar length locked at this bar's downbeat.
            beatIndex = (beatIndex + 1) % safeBeatsPerBar
            nextGlobalSampleIndex += beatSamples
        }
    }

    /**
     * The delay is the samples written before this beat minus the track's play head, converted to
     * milliseconds and clamped at zero; sub-beat delays add each event's offset.
     */
    private fun scheduleBeatCallbacks(
        track: AudioTrack,
        nextGlobalSampleIndex: Long,
        beatIndex: Int,
        subBeatEvents: List<Pair<Int, Long>>
    ) {
        val currentListener = listener ?: return
        fun playbackPositionMs(globalSampleIndex: Long): Long {
            val offset = globalSampleIndex - track.playbackHeadPosition
            return maxOf(0L, offset * 1000 / SAMPLE_RATE)
        }
        val beatDelay = playbackPositionMs(nextGlobalSampleIndex)
        // The listener is captured now, so a later setListener does not redirect posts already
        // queued.
        handler.postDelayed({ fireBeat(currentListener, beatIndex) }, beatDelay)
        subBeatEvents.forEach { (subIndex, deltaMs) ->
            handler.postDelayed({ fireSubBeat(currentListener, subIndex) }, beatDelay + deltaMs)
        }
    }

    private fun fireBeat(listener: BeatListener, beatIndex: Int) {
        // Checked at delivery, so posts that run after stop report nothing.
        if (running) listener.onBeat(beatIndex)
    }

    private fun fireSubBeat(listener: BeatListener, subIndex: Int) {
        if (running) listener.onSubBeat(subIndex)
    }

    /**
     * Adds the click at offset; samples past the frame grow the carry with zeros as needed and sum
     * into it.
     */
    private fun mixInto(frame: FloatArray, carry: MutableList<Float>, offset: Int, click: FloatArray) {
        for (i in click.indices) {
            val frameIndex = offset + i
            if (frameIndex < frame.size) {
                frame[frameIndex] += click[i]
            } else {
                val carryIndex = frameIndex - frame.size
                // Clicks are short; keep only the tail that crosses into the next frame.
                while (carry.size <= carryIndex) carry.add(0f)
                carry[carryIndex] += click[i]
            }
        }
    }

    /**
     * Returns false only when a write throws or returns zero or a negative code; a stop during the
     * write exits early and still returns true.
     */
    private fun writeSamples(track: AudioTrack, samples: FloatArray): Boolean {
        val pcmSamples = ShortArray(samples.size)
        for (sampleIndex in samples.indices) {
            val amplitude = samples[sampleIndex].coerceIn(-1.0f, 1.0f)
            // Overlapping clicks can sum past 1.0, hence the clamp before scaling to 16-bit.
            pcmSamples[sampleIndex] = (amplitude * Short.MAX_VALUE).toInt().toShort()
        }
        var offset = 0
        // Stream writes may accept only part of the buffer, so the loop resumes at the returned
        // count.
        while (offset < pcmSamples.size && running) {
            val written = try {
                track.write(pcmSamples, offset, pcmSamples.size - offset)
            } catch (error: Exception) {
                Log.e(TAG, "metronome write failed", error)
                return false
            }
            if (written <= 0) return false
            offset += written
        }
        return true
    }

    companion object {
        private const val TAG = "MetronomeEngine"

        private const val SAMPLE_RATE = 44100

        /**
         * Produces a click with a 1 ms linear attack, then an exponential decay that reaches 0.001
         * exactly at duration, whatever the amplitude.
         */
        fun synthesizeClick(
            frequency: Double,
            amplitude: Double,
            duration: Double,
            square: Boolean
        ): FloatArray {
            val sampleRate = SAMPLE_RATE
            val sampleCount = maxOf(1, (sampleRate * duration).toInt())
            val samples = FloatArray(sampleCount)
            for (i in 0 until sampleCount) {
                val time = i.toDouble() / sampleRate
                val envelope = when {
                    // At 44100 Hz the attack covers samples 0 to 44; the 1e-6 floor keeps clicks
                    // shorter than 1 ms from dividing by zero or a negative span.
                    time < 0.001 -> amplitude * (time / 0.001)
                    else -> amplitude * Math.pow(0.001 / amplitude, (time - 0.001) / maxOf(1e-6, duration - 0.001))
                }
                val tone = when {
                    // A square wave takes the sign of the sine; the other branch, asin of the
                    // sine, gives a triangle wave between -1 and 1.
                    square -> if (Math.sin(2.0 * Math.PI * frequency * time) >= 0.0) 1.0 else -1.0
                    else -> (2.0 / Math.PI) * Math.asin(Math.sin(2.0 * Math.PI * frequency * time))
                }
                samples[i] = (envelope * tone).toFloat()
            }
            return samples
        }
    }
}
