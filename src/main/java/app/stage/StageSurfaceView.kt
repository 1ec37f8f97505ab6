package app.stage

import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import android.view.MotionEvent
import com.solnelin.pianocompanionengine.stage.StageActivity
import kf.PinchListener
import kotlin.math.hypot
import transport.scheduling.UploadJobScheduler

/**
 * The GLES 3 stage view: a continuously rendered GLSurfaceView with multi-touch key
 * dispatch. Each pressed key is owned by a MotionEvent pointer id, so chords work;
 * two tracked fingers become a pinch instead.
 */
class StageSurfaceView(context: StageActivity, private val activity: StageActivity) :
    GLSurfaceView(context) {

    /** A quality tier pinned over the adaptive [tier], or null. */
    @Volatile
    var forcedTier: Quality? = null

    @Volatile
    var gpuTiming = false

    /** Fingers at or below this y are not tracked for pinching; <= 0 means no limit. */
    @Volatile
    var touchMaxY = -1f

    var keyboardTopListener: ((Float) -> Unit)? = null

    /** Latest measured frame rate. */
    @Volatile
    var lastFps = 0f

    /**
     * Two fingers on the stage — (0 start / 1 move / 2 end, finger span relative to the
     * span at the start, finger-mid x as a fraction of the view width).
     */
    var pinchListener: PinchListener? = null

    /** May a two-finger gesture start a pinch right now? */
    var pinchAllowed: () -> Boolean = { false }

    /** Finger-span baseline at two-finger down; span ratios scale from it. */
    var pinchBaseSpan = 1f

    @Volatile
    var overlayLiftPx = 0f

    /** Pointer id → key index it currently owns. */
    val pointerTargets = HashMap<Int, Int>()

    /** Tracked pointers' positions — two at once can become a pinch. */
    val pointerPositions = LinkedHashMap<Int, FloatArray>()
    var pinchPointerA = -1
    var pinchPointerB = -1

    @Volatile
    var lastSpan = 14f

    @Volatile
    var lastCenter = 26f

    @Volatile
    var lastAspect = 0.5f

    @Volatile
    var simple = false

    /** Fired when a gesture's first finger lands on no key. */
    var tapListener: (() -> Unit)? = null

    @Volatile
    var tier = Quality.HIGH

    @JvmField
    @Volatile
    var backdrop: Bitmap? = null

    @Volatile
    var backdropVersion = 0

    @JvmField
    @Volatile
    var drawing: Pair<FloatArray, FloatArray>? = null

    @Volatile
    var drawingVersion = 0
    /**
     * The version changes on every call, even for null or the same bitmap, so comparing versions
     * detects each set.
     */
    fun setBackdrop(bitmap: Bitmap?) {
        backdrop = bitmap; backdropVersion++
    }

    fun setDrawing(strip: Pair<FloatArray, FloatArray>?) {
        drawing = strip; drawingVersion++
    }

    /** Hit-test a view point against the key geometry; the key index, or null. */
    fun hitTest(px: Float, py: Float): Int? {
        val w = width
        val h = height
        // Before layout the size is zero; returning null avoids dividing by it.
        if (w == 0 || h == 0) return null
        // View pixels to normalized device coordinates.
        val ndcX = px / w * 2f - 1f
        val ndcY = 1f - py / h * 2f
        synchronized(lock) { return hitTester.hitTestIndex(ndcX, ndcY) }
    }

    /** Key press and release: (key index, pressed). */
    var touchListener: ((Int, Boolean) -> Unit)? = null

    /** Keys are owned by pointer ids, so chords work; two tracked fingers become a pinch. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val fwd = touchListener
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_POINTER_DOWN -> {
                val pointerIndex = event.actionIndex
                // A fresh gesture starts with no tracked fingers and no pinch.
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    pointerPositions.clear()
                    pinchPointerA = -1
                    pinchPointerB = -1
                }
                val hit = hitTest(event.getX(pointerIndex), event.getY(pointerIndex))
                // A finger that lands on a key is owned and returns here, so it is never tracked
                // for pinching; with no touchListener the key is not claimed.
                if (hit != null && fwd != null) {
                    pointerTargets[event.getPointerId(pointerIndex)] = hit
                    fwd(hit, true)
                    return true
                }
                // A first finger that hit no key is a tap on the stage.
                if (event.actionMasked == MotionEvent.ACTION_DOWN) tapListener?.invoke()
                val above = touchMaxY > 0f && event.getY(pointerIndex) >= touchMaxY
                if (!above) pointerPositions[event.getPointerId(pointerIndex)] =
                    floatArrayOf(event.getX(pointerIndex), event.getY(pointerIndex))
                // Only a new pointer can start a pinch.
                if (pinchPointerA < 0 && pointerPositions.size >= 2 && pinchListener != null &&
                    pinchAllowed()
                ) {
                    // LinkedHashMap keeps insertion order, so the two earliest tracked fingers
                    // form the pair, not the newest one.
                    val ids = pointerPositions.keys.toList()
                    pinchPointerA = ids[0]
                    pinchPointerB = ids[1]
                    val a = event.findPointerIndex(pinchPointerA)
                    val b = event.findPointerIndex(pinchPointerB)
                    // A pointer missing from this event voids the pinch.
                    if (a >= 0 && b >= 0) {
                        // Floored at 1 so the move ratio span / pinchBaseSpan never divides by
                        // zero; two fingers landing on one spot give base 1, and a later 50 px
                        // span then reports 50.
                        pinchBaseSpan = maxOf(
                            1f,
                            hypot(
                                (event.getX(a) - event.getX(b)).toDouble(),
                                (event.getY(a) - event.getY(b)).toDouble()
                            ).toFloat()
                        )
                        pinchListener?.invoke(
                            0, // pinch start
                            1f,
                            (event.getX(a) + event.getX(b)) / 2f / maxOf(1, width)
                        )
                    } else {
                        pinchPointerA = -1
                        pinchPointerB = -1
                    }
                }
                // Returning true for the down events keeps the rest of the gesture coming to this
                // view.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // While a pinch is live, report the span relative to the baseline.
                if (pinchPointerA >= 0) {
                    val a = event.findPointerIndex(pinchPointerA)
                    val b = event.findPointerIndex(pinchPointerB)
                    if (a >= 0 && b >= 0) {
                        val span = hypot(
                            (event.getX(a) - event.getX(b)).toDouble(),
                            (event.getY(a) - event.getY(b)).toDouble()
                        ).toFloat()
                        pinchListener?.invoke(
                            1, // pinch move
                            span / pinchBaseSpan,
                            (event.getX(a) + event.getX(b)) / 2f / maxOf(1, width)
                        )
                    }
                    // A live pinch consumes every move, so keys held by other fingers do not
                    // follow them meanwhile.
                    return true
                }
                // Slide = finger-follow: release keys no longer under their pointer and
                // press the keys now under it — through the same forwarded events, so
                // sliding onto a key behaves exactly like pressing it.
                if (fwd != null) {
                    for (i in 0 until event.pointerCount) {
                        val pid = event.getPointerId(i)
                        // Only pointers that own a key follow.
                        val held = pointerTargets[pid] ?: continue
                        val hit = hitTest(event.getX(i), event.getY(i))
                        if (hit == held) continue
                        fwd(held, false)
                        // Sliding onto empty space drops ownership, so that pointer stops
                        // following and presses nothing more.
                        if (hit != null) {
                            pointerTargets[pid] = hit
                            fwd(hit, true)
                        } else pointerTargets.remove(pid)
                    }
                }
                return true
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_POINTER_UP -> {
                val lifted = event.getPointerId(event.actionIndex)
                pointerPositions.remove(lifted)
                if (pinchPointerA >= 0) {
                    // Lifting one of the pinch fingers, or the gesture ending, ends the pinch.
                    if (lifted == pinchPointerA || lifted == pinchPointerB ||
                        event.actionMasked != MotionEvent.ACTION_POINTER_UP
                    ) {
                        pinchPointerA = -1
                        pinchPointerB = -1
                        // The end event always reports ratio 1 and midpoint 0.5, not the last
                        // measured values.
                        pinchListener?.invoke(2, 1f, 0.5f) // pinch end
                    }
                }
                // The gesture is over: forget all tracked fingers.
                if (event.actionMasked == MotionEvent.ACTION_UP ||
                    event.actionMasked == MotionEvent.ACTION_CANCEL
                ) pointerPositions.clear()
                if (event.actionMasked == MotionEvent.ACTION_CANCEL) {
                    // Cancel releases every held key.
                    for (held in pointerTargets.values) fwd?.invoke(held, false)
                    pointerTargets.clear()
                    return true
                }
                // Otherwise only the lifted pointer's key releases.
                val hit = pointerTargets.remove(event.getPointerId(event.actionIndex))
                if (hit != null && fwd != null) fwd(hit, false)
            }
        }
        return true
    }

    /** Key geometry for hit-testing; guarded by [lock]. */
    val hitTester = UploadJobScheduler()
    val lock = Any()

    /**
     * Initializers run in source order; this block follows hitTester and lock, so both are set
     * before this view is passed to StageRenderer.
     */
    init {
        val scheduler = StageRenderer(this)
        // GLSurfaceView accepts the client version and config chooser only before setRenderer;
        // after it they throw IllegalStateException.
        setEGLContextClientVersion(3)
        setEGLConfigChooser(8, 8, 8, 8, 16, 0) // RGBA8888, 16-bit depth
        // Keep the GL context across pause so uploaded textures survive.
        preserveEGLContextOnPause = true
        setRenderer(scheduler)
        // Render mode can be set only after setRenderer has started the render thread.
        renderMode = RENDERMODE_CONTINUOUS
    }
}
