package com.solnelin.pianocompanionengine.stage

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.PowerManager
import android.util.Log
import android.view.MotionEvent
import android.view.Surface
import app.fountain.Camera
import app.fountain.PitchViewport
import app.fountain.RenderQuality
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Performance stage on a continuously rendering [GLSurfaceView]. It renders the keyboard scene
 * ([Tracker]) and the particles ([StageParticleRenderer]) in one frame; all GL stays on the GL
 * thread.
 *
 * Rendering is budgeted: it keeps a rolling window of frame times and, when the 90th percentile
 * exceeds 20 ms in two consecutive windows (or the device runs hot), steps its [tier] down one
 * rung and tells the source. [Renderer.onDrawFrame] (re)creates the [Tracker] whenever the tier
 * changes.
 */
internal class StageView(context: Context, private val source: FrameSource) : GLSurfaceView(context) {

    interface FrameSource {
        /** The current theme, read on the GL thread every frame. */
        fun currentTheme(): Theme

        /** Advances to [nanos]; returns the current layout and its timestamp. */
        fun frameAt(nanos: Long): Pair<NoteSequence, Long>

        /** How far ahead notes are shown; a change resets the viewport. */
        fun lookAheadMs(): Long

        /** Pinned `[center, span]`, or `null` when following. */
        fun touchRange(): FloatArray?

        /** Tier dropped one rung under load; [p90] is the observed 90th-percentile frame time. */
        fun onPerformanceTier(tier: RenderQuality, p90: Float)

        /** Even [RenderQuality.LOW] is too slow: the simple look is switched on. */
        fun onSimpleRendering(p90: Float)

        /** Whether to draw the watermark. */
        fun showWatermark(): Boolean
    }

    /** Last keyboard top (px) reported to [keyboardTopListener]; `-1` before the first report. */
    @Volatile
    private var overlayOffset = -1f

    private val renderer = Renderer()

    /** Current render tier. Starts at High; the scene builder inherits it on rebuilds and only
     *  ever lowers it. */
    @Volatile
    var tier = RenderQuality.HIGH
        private set

    /** When non-null, build the scene at this tier and ignore frame-time demotion. */
    @Volatile
    var forcedTier: RenderQuality? = null

    /** Collect GPU pass timings (logged on the perf cadence). */
    @Volatile
    var gpuTiming = false

    /** Set once even the lowest tier is too slow. */
    @Volatile
    var simple = false
        private set

    init {
        setEGLContextClientVersion(3)
        // RGBA8888 with a 16-bit depth buffer, no stencil.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0)
        // Keep the GL context + texture IDs through surface destruction.
        preserveEGLContextOnPause = true
        setRenderer(renderer)
        renderMode = RENDERMODE_CONTINUOUSLY
    }

    /** Camera for touch hit tests, updated from the GL thread under [lock]. */
    private val hitMap = Camera()
    private val lock = Any()

    /** Frames per second from the median frame time of the window. */
    @Volatile
    var lastFps = 0.0f
        private set

    /** Overlay lift in pixels, passed to the scene each frame. */
    @Volatile
    var overlayLiftPx = 0.0f

    /** Keyboard top in pixels, posted to the main thread when it moves by more than 2 px. */
    var keyboardTopListener: ((Float) -> Unit)? = null

    /** Zone id → pressed state. */
    var touchListener: ((Int, Boolean) -> Unit)? = null

    /** Fired when a first press lands on no zone. */
    var tapListener: (() -> Unit)? = null

    private val pointerZones = HashMap<Int, Int>() // pointer id → zone id

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val listener = touchListener
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_POINTER_DOWN -> {
                val idx = event.actionIndex
                val zone = zoneAt(event.getX(idx), event.getY(idx))
                // Without a touch listener no zone is tracked, so a press is only counted as a tap
                // when it is the first finger down.
                if (zone != null && listener != null) {
                    pointerZones[event.getPointerId(idx)] = zone
                    listener(zone, true)
                } else if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    tapListener?.invoke()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (listener != null) {
                    for (i in 0 until event.pointerCount) {
                        val id = event.getPointerId(i)
                        // Only pointers that started on a zone are tracked, so sliding onto a zone
                        // from empty space never presses it.
                        val held = pointerZones[id] ?: continue
                        val zone = zoneAt(event.getX(i), event.getY(i))
                        if (zone == held) continue
                        // The old zone is released before the new one is pressed, so a slide
                        // between zones never holds two zones for one pointer.
                        listener(held, false)
                        if (zone != null) {
                            pointerZones[id] = zone
                            listener(zone, true)
                        } else {
                            pointerZones.remove(id)
                        }
                    }
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_POINTER_UP,
            MotionEvent.ACTION_CANCEL -> {
                if (event.actionMasked == MotionEvent.ACTION_CANCEL) {
                    // Everything releases on cancel.
                    for (zone in pointerZones.values) listener?.invoke(zone, false)
                    pointerZones.clear()
                } else {
                    val zone = pointerZones.remove(event.getPointerId(event.actionIndex))
                    if (zone != null) listener?.invoke(zone, false)
                }
            }
        }
        return true
    }

    /** Maps a pixel to NDC and picks the zone under it from the last frame's projection, or
     *  `null` when there is none. */
    fun zoneAt(x: Float, y: Float): Int? {
        // Before layout, width or height is 0 and the NDC division would produce infinity or NaN,
        // so no zone is returned.
        if (width == 0 || height == 0) return null
        // Maps pixels to -1..1 with y flipped, because NDC y points up. For example, on a 1000 px
        // wide view, x = 250 becomes -0.5.
        val ndcX = x / width * 2f - 1f
        val ndcY = 1f - y / height * 2f
        synchronized(lock) { return hitMap.pick(ndcX, ndcY) }
    }

    /** Backdrop picture, or `null` to clear; handed to the scene on the GL thread when
     *  [backdropVersion] changes. */
    @Volatile
    private var backdrop: Bitmap? = null

    @Volatile
    private var backdropVersion = 0

    /** Drawing spots, or `null` to clear; handed to the scene on the GL thread when
     *  [drawingVersion] changes. */
    @Volatile
    private var drawing: Pair<FloatArray, FloatArray>? = null

    @Volatile
    private var drawingVersion = 0

    fun setDrawing(spots: Pair<FloatArray, FloatArray>?) {
        drawing = spots
        // The version is bumped after the data is written, so when the GL thread sees the new
        // version it reads the new value.
        drawingVersion++
    }

    fun setBackdrop(bitmap: Bitmap?) {
        backdrop = bitmap
        backdropVersion++
    }

    private inner class Renderer : GLSurfaceView.Renderer {
        private var scene: Tracker? = null

        // Capacity follows the scene's tier every frame.
        private val particles = StageParticleRenderer(512, RenderQuality.HIGH.maxParticles)

        /** Camera for this frame's projection. */
        private val frameCamera = Camera()

        /** The frame's viewport. */
        private var stats = PitchViewport()

        /** Fountain version the viewport was derived from; `-1` until the first frame. */
        private var lastPreciseNanos = -1L
        private var lastFrameNanos = 0L
        private var viewWidth = 1
        private var viewHeight = 1

        /** State the scene was built with (null until the first build). */
        private var lastState: Theme? = null

        /** Rolling frame-time window for the tail-percentile heuristic. */
        private val frameTimes = FloatArray(120)
        private var frameCounter = 0
        private var lastFpsNanos = 0L
        private var lastLayout: NoteSequence? = null

        /** Backdrop version last handed to the scene. */
        private var lastOverlay = -1

        /** Drawing version last handed to the scene. */
        private var lastBackdropVersion = -1

        /** Consecutive bad-window count; demotion needs two (a single hitch doesn't shed). */
        private var tierStrikes = 0

        /** Particle build and scene draw time (ns), summed between perf reports. */
        private var buildNanos = 0L
        private var drawNanos = 0L

        private fun notifyKeyboardTop(top: Float) {
            keyboardTopListener?.invoke(top)
        }

        /** Records a frame time; updates [lastFps], logs perf stats and demotes the tier under
         *  load. */
        private fun recordFrameTime(ms: Float, now: Long) {
            // This is a ring buffer: once 120 frames are recorded, the oldest slot is overwritten.
            // Statistics only run once the buffer has been filled since the last reset.
            frameTimes[frameCounter % frameTimes.size] = ms
            frameCounter++
            if (frameCounter >= frameTimes.size) {
                val sorted = frameTimes.sortedArray()
                // Taking the median of 120 samples means a few long frames barely move the
                // reported FPS. For example, a 16.7 ms median gives about 60 fps.
                lastFps = 1000f / sorted[sorted.size / 2]
            }
            // Subsystem averages log on their own cadence, independent of the tier evaluation.
            if (now - lastReportNanos >= 2_000_000_000L && frameCounter >= frameTimes.size) {
                lastReportNanos = now
                // With 120 samples, index (120 * 0.9).toInt() = 108 of the sorted copy is taken as
                // the 90th percentile.
                val tail = frameTimes.sortedArray()[(frameTimes.size * 0.9f).toInt()]
                val n = sampleCount
                // If no frames were drawn since the last report, the averages would divide by
                // zero, so the report is skipped and the accumulators keep their values.
                if (n > 0) {
                    val scale = n * 1_000_000f
                    Log.i("Stage", "perf $tier: p90 %.1f ms, build %.2f ms (notes %.2f fire %.2f fountain %.2f+%.2f fx %.2f splash %.2f chaos %.2f), draw %.2f ms, particles %d+%d".format(
                        tail, buildNanos / scale,
                        timings[0] / scale, timings[1] / scale, timings[6] / scale,
                        timings[2] / scale, timings[3] / scale, timings[4] / scale,
                        timings[5] / scale, drawNanos / scale,
                        particles.getEmittedTotal(), particles.getStreamCount(),
                    ))
                    val streamSplit = particles.getStreamRenderer().topNotes
                    Log.i("Stage", "perf fountain draw: eval %.2f emit %.2f blobs %.2f ms, %d sparks, %d blobs per frame".format(
                        streamSplit[0] / scale, streamSplit[1] / scale, streamSplit[2] / scale,
                        streamSplit[3] / n, streamSplit[4] / n))
                    streamSplit.fill(0)
                    // Sub-pass split: where the scene draw time goes.
                    scene?.let { s ->
                        Log.i("Stage", "perf cpu draw ms: " + Tracker.passNames.indices.joinToString(" ") {
                            "%s %.2f".format(Tracker.passNames[it], s.passTimes[it] / scale)
                        })
                        s.passTimes.fill(0)
                        if (s.frameCount > 0) {
                            val line = ("perf gpu ms: " + Tracker.passNames.indices.joinToString(" ") {
                                "%s %.2f".format(Tracker.passNames[it], s.passNanos[it] / 1e6f / s.frameCount)
                            } + ", total %.2f").format(s.passNanos.sum() / 1e6f / s.frameCount)
                            Log.i("Stage", line)
                            s.passNanos.fill(0)
                            s.frameCount = 0
                        }
                    }
                    // Reset the accumulators.
                    buildNanos = 0
                    drawNanos = 0
                    sampleCount = 0
                    timings.fill(0)
                }
            }
            if (forcedTier != null) return // forced tier — no auto-demotion
            // Demotion is judged at most once every 2 seconds, and only on a full window of
            // samples.
            if (now - lastFpsNanos < 2_000_000_000L || frameCounter < frameTimes.size) return
            lastFpsNanos = now
            val tail = frameTimes.sortedArray()[(frameTimes.size * 0.9f).toInt()]
            // Thermal status exists only from API 29; on older devices, or if the query throws,
            // the device counts as not hot.
            val hot = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && runCatching {
                (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
                    .currentThermalStatus >= PowerManager.THERMAL_STATUS_MODERATE
            }.getOrDefault(false)
            // A strike counts one 2-second evaluation whose 90th percentile exceeds 20 ms; any
            // good window resets the count to zero.
            tierStrikes = if (tail > 20f) tierStrikes + 1 else 0
            // Two bad windows in a row shed a tier; a hot device sheds one immediately.
            if (tierStrikes < 2 && !hot) return
            tierStrikes = 0
            if (tier != RenderQuality.LOW) {
                tier = tier.lower()
                Log.i("Stage", "tier → $tier (p90 $tail ms, hot $hot)")
                source.onPerformanceTier(tier, tail)
                // Resetting the counter makes the next demotion wait until the window has refilled
                // with frames from the new tier, so stale slow samples cannot cause a second drop
                // right away.
                frameCounter = 0
            } else if (!simple) {
                simple = true
                Log.i("Stage", "simple look (p90 $tail ms, hot $hot)")
                source.onSimpleRendering(tail)
                // Once simple is set and the tier is already LOW, later bad windows change nothing
                // further.
                frameCounter = 0
            }
        }

        /** Particle build time per subsystem (ns), summed between perf reports. */
        private val timings = LongArray(7)
        private var sampleCount = 0
        private var lastReportNanos = 0L

        override fun onDrawFrame(gl: GL10) {
            val now = System.nanoTime()
            val state = source.currentTheme()
            val wantTier = forcedTier ?: tier
            val p = scene
            // The scene is rebuilt when none exists (first frame or after a new GL context), when
            // the wanted tier differs from the built one, or before any state was recorded. A
            // forced tier also overwrites [tier], so lifting the force later keeps that level
            // rather than returning to the old one.
            if (p == null || p.tier != wantTier || lastState == null) {
                p?.release()
                tier = wantTier
                scene = Tracker(context, wantTier, 4).also {
                    it.initGl()
                    it.resize(viewWidth, viewHeight)
                }
                lastState = state
                // Setting both markers to -1 makes the next two checks push the current backdrop
                // and spots into the fresh scene, even when their versions are still 0.
                lastOverlay = -1 // prime the fresh scene
                lastBackdropVersion = -1
            }
            val s = scene!!
            s.timingEnabled = gpuTiming
            // Backdrop upload happens here, on the GL thread.
            if (lastOverlay != backdropVersion) {
                lastOverlay = backdropVersion
                s.setPictureTexture(backdrop)
            }
            if (lastBackdropVersion != drawingVersion) {
                lastBackdropVersion = drawingVersion
                s.setSpots(drawing)
            }
            s.theme = state
            s.frozen = simple

            val (layout, frozenNanos) = source.frameAt(now)
            val layoutVersion = source.lookAheadMs()
            // A new fountain version resets the viewport; otherwise a new layout updates it.
            if (layoutVersion != lastPreciseNanos || layout !== lastLayout && layoutVersion > 0) {
                if (layoutVersion != lastPreciseNanos) stats = PitchViewport(lookAhead = layoutVersion)
                lastPreciseNanos = layoutVersion
                stats.update(layout.noteSpans, frozenNanos)
            }
            lastLayout = layout
            val exploring = source.touchRange()
            if (exploring != null) {
                stats.pinRange(exploring[0], exploring[1])
            } else {
                stats.unpin()
            }
            // Frame delta in ms, clamped to 1..100 (16 on the first frame).
            val dtMs = when {
                // The first frame has no previous timestamp, so it assumes about one 60 Hz frame.
                // Clamping the delta stops a long pause from making the animation jump.
                lastFrameNanos == 0L -> 16L
                else -> ((now - lastFrameNanos) / 1_000_000L).coerceIn(1L, 100L)
            }
            stats.animate(layout.noteSpans, frozenNanos, dtMs)

            // Both effect layers share the frame's eased camera.
            val aspect = viewWidth.toFloat() / viewHeight
            // On landscape screens the visible span is at least 19 keys per unit of aspect, capped
            // at 52. For example, aspect 2.0 gives a minimum span of 38.
            val viewSpan = if (aspect > 1f) min(52f, 19f * aspect) else 0f
            val span = max(stats.getSpan(), viewSpan)
            // This keeps the window inside 0..52. If span is above 52 the bounds cross and
            // coerceIn throws, so span must stay at or below 52 here.
            val center = stats.getCenter().coerceIn(span / 2, 52 - span / 2)
            particles.setCapacity(s.tier.maxParticles) // tier may have dropped mid-run
            val particleStart = System.nanoTime()
            particles.render(layout, frozenNanos, state, span / 14f, center - span / 2, center + span / 2)
            val particleEnd = System.nanoTime()
            buildNanos += particleEnd - particleStart
            for (i in timings.indices) timings[i] += particles.timings[i]

            val camera = state.camera
            val viewOffset = camera.isTopView
            val projected = frameCamera.projectOffset(center, span, viewWidth.toFloat() / viewHeight, camera.tilt, camera.fov, viewOffset)
            frameCamera.updateCamera(center, span, viewWidth.toFloat() / viewHeight, camera.tilt, camera.fov, projected, viewOffset)
            frameCamera.getYAt(center)?.let { topY ->
                val px = (1f - topY) / 2f * viewHeight
                // The keyboard top is only posted when it moves by more than 2 px, which avoids
                // posting to the main thread every frame. overlayOffset starts at -1, so the first
                // position is always reported.
                if (abs(px - overlayOffset) > 2f) {
                    overlayOffset = px
                    post { notifyKeyboardTop(px) }
                }
            }
            // Touch picking runs on the UI thread, so the hit-test camera is only updated while
            // holding the same lock that zoneAt reads under.
            synchronized(lock) { hitMap.updateCamera(center, span, viewWidth.toFloat() / viewHeight, camera.tilt, camera.fov, projected, viewOffset) }

            val drawStart = System.nanoTime()
            s.render(particles, frameCamera, center, span, frozenNanos / 1e3f, source.showWatermark(), liftPx = overlayLiftPx)
            drawNanos += System.nanoTime() - drawStart
            sampleCount++

            if (lastFrameNanos != 0L) recordFrameTime((now - lastFrameNanos) / 1e6f, now)
            lastFrameNanos = now
        }

        override fun onSurfaceChanged(unused: GL10, width: Int, height: Int) {
            viewWidth = width
            viewHeight = height
            scene?.resize(width, height)
        }

        override fun onSurfaceCreated(unused: GL10, config: EGLConfig) {
            // The old context's texture and buffer IDs are invalid, so the scene is dropped. The
            // next onDrawFrame then rebuilds it in the new context.
            scene?.release() // new context — old IDs are dead
            scene = null
            // API 30+: ask for a 60 fps frame rate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // setFrameRate may throw on some surfaces; a failure is ignored and rendering
                // continues at the default rate.
                runCatching { holder.surface.setFrameRate(60f, Surface.FRAME_RATE_COMPATIBILITY_DEFAULT) }
            }
        }
    }
}
