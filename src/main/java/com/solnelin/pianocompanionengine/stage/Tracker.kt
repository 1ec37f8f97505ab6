package com.solnelin.pianocompanionengine.stage

// A plain stand-in for the missing scene renderer (the stage's GL keyboard scene): it clears to the
// theme's background and draws the falling notes and the lit keys as flat coloured bars (scissored
// clears), with no effects. It has only the members StageView calls.

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES30
import app.fountain.Camera
import app.fountain.RenderQuality
import app.stage.PianoKeyLayout

internal class Tracker(private val context: Context, val tier: RenderQuality, private val passCount: Int) {
    var timingEnabled = false
    var theme: Theme? = null
    var frozen = false

    /** CPU time per pass (ns), summed between perf reports. */
    val passTimes = LongArray(passNames.size)

    /** GPU time per pass (ns); the stand-in does not measure it, so [frameCount] stays 0. */
    val passNanos = LongArray(passNames.size)
    var frameCount = 0

    private var width = 1
    private var height = 1

    fun initGl() {
        GLES30.glDisable(GLES30.GL_DEPTH_TEST)
    }

    fun resize(width: Int, height: Int) {
        this.width = width
        this.height = height
        GLES30.glViewport(0, 0, width, height)
    }

    /** The backdrop picture; the plain scene draws no picture. */
    fun setPictureTexture(bitmap: Bitmap?) {}

    /** The drawing spots; the plain scene draws no spots. */
    fun setSpots(spots: Pair<FloatArray, FloatArray>?) {}

    fun render(particles: StageParticleRenderer, camera: Camera, center: Float, span: Float, timeSec: Float, watermark: Boolean, liftPx: Float = 0f) {
        val start = System.nanoTime()
        val bg = theme?.background?.top
        GLES30.glDisable(GLES30.GL_SCISSOR_TEST)
        GLES30.glClearColor(bg?.get(0) ?: 0f, bg?.get(1) ?: 0f, bg?.get(2) ?: 0f, 1f)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        val left = center - span / 2
        val keyTop = (height * 0.8f - liftPx).toInt().coerceIn(0, height)
        GLES30.glEnable(GLES30.GL_SCISSOR_TEST)
        // Keys: white keys as light bars, lit by the colour of the note that plays them.
        val keys = particles.getKeyStateBuffer()
        for (black in listOf(false, true)) {
            for (k in 0 until 88) {
                val midi = k + 21
                if (PianoKeyLayout.isBlackKey(midi) != black) continue
                val x0 = ((PianoKeyLayout.keyLeft(midi) - left) / span * width).toInt()
                val x1 = ((PianoKeyLayout.keyRight(midi) - left) / span * width).toInt()
                if (x1 < 0 || x0 > width) continue
                val lit = keys[k * 5 + 4]
                val base = if (black) 0.1f else 0.9f
                fun mix(c: Float) = base + (c - base) * lit
                GLES30.glClearColor(mix(keys[k * 5 + 1]), mix(keys[k * 5 + 2]), mix(keys[k * 5 + 3]), 1f)
                val bottom = if (black) (height - keyTop) * 2 / 5 else 0
                GLES30.glScissor(x0 + 1, bottom, maxOf(1, x1 - x0 - 2), height - keyTop - bottom)
                GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
            }
        }
        // Notes: bars falling onto the keyboard over four seconds.
        val chord = particles.getCurrentChord()
        val theme = theme
        if (chord != null && theme != null) {
            val nowMs = particles.getTimeMs()
            val windowMs = 4000f
            // The notes fall through the space above the keyboard, keyTop pixels tall.
            val lane = keyTop.toFloat()
            for (n in chord.noteSpans) {
                if (n.startTime() > nowMs + windowMs) break
                if (n.endTime() < nowMs) continue
                val x0 = ((PianoKeyLayout.keyLeft(n.pitch()) - left) / span * width).toInt()
                val x1 = ((PianoKeyLayout.keyRight(n.pitch()) - left) / span * width).toInt()
                if (x1 < 0 || x0 > width) continue
                val y0 = height - keyTop + ((maxOf(n.startTime(), nowMs) - nowMs) / windowMs * lane).toInt()
                val y1 = height - keyTop + ((n.endTime() - nowMs) / windowMs * lane).toInt()
                val rgb = theme.colorFor(n.pitch(), n.velocity())
                GLES30.glClearColor(rgb[0], rgb[1], rgb[2], 1f)
                GLES30.glScissor(x0 + 1, y0, maxOf(1, x1 - x0 - 2), maxOf(1, minOf(y1, height) - y0))
                GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
            }
        }
        GLES30.glDisable(GLES30.GL_SCISSOR_TEST)
        passTimes[0] += System.nanoTime() - start
    }

    fun release() {}

    companion object {
        val passNames = arrayOf("scene")
    }
}
