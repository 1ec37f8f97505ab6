/*
 * Draws on a centred square board and turns finger input into strokes stored in the host's
 * currentDoc, in normalized coordinates where ±1 is 92% of the half-width. Input goes through the
 * inverse of drawMatrix (pinch zoom comes through PinchZoomListener, pan through two-finger moves)
 * and then through toNormalized. Drawing goes the other way, using toScreen plus a canvas concat
 * of drawMatrix. A gesture is tracked by shared fields: the live stroke, the panning flag, the
 * eraser cursor, and undoPushed, which keeps an erase swipe to one history entry. onSizeChanged
 * must set bounds before touches or drawing mean anything.
 */
package app.stage

import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.stage.StageDrawActivity
import compat.ColorResolver
import kotlin.math.hypot
import kotlin.math.min

/** The drawing canvas; pinch to zoom, two-finger to pan. */
class StageDrawView(
    val host: StageDrawActivity,
    c: StageDrawActivity,
    strokeColor: Int,
) : View(c) {
        /**
         * drawMatrix maps the unzoomed board onto the screen. scale is divided into line widths
         * and the eraser radius so they keep a constant on-screen size at any zoom.
         */
        val drawMatrix = Matrix()
        private val inverseMatrix = Matrix()
        var scale = 1f
        /**
         * bounds is the largest centred square that fits the view; it is set in onSizeChanged.
         */
        val bounds = RectF()
        /**
         * scratchPoint is reused by every toNormalized call, while the array that method returns
         * is always new.
         */
        val scratchPoint = FloatArray(2)

        val panel = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = -16052716 }

        val border = Paint(Paint.ANTI_ALIAS_FLAG)
            .apply {
                style = Paint.Style.STROKE
                color = ColorResolver.getColor(host, R.color.pc_hairline)
                strokeWidth = host.dp(1)
            }

        val grid = Paint(Paint.ANTI_ALIAS_FLAG)
            .apply {
                color = 620756991
            }

        val guide = Paint(Paint.ANTI_ALIAS_FLAG)
            .apply {
                color = 1728053247
                strokeWidth = host.dp(2)
            }

        val ink = Paint(Paint.ANTI_ALIAS_FLAG)
            .apply {
                style = Paint.Style.STROKE
                strokeCap = Paint.Cap.ROUND
                strokeJoin = Paint.Join.ROUND
                color = strokeColor
            }

        val glow = Paint(Paint.ANTI_ALIAS_FLAG)
            .apply {
                style = Paint.Style.STROKE
                strokeCap = Paint.Cap.ROUND
                strokeJoin = Paint.Join.ROUND
                color = strokeColor
                alpha = 110
            }

        val cursor = Paint(Paint.ANTI_ALIAS_FLAG)
            .apply {
                style = Paint.Style.STROKE
                color = -1
                strokeWidth = host.dp(2)
            }

        val panelStroke = Path()
        /**
         * This holds the stroke being drawn as flat normalized x,y pairs. It is null when no
         * stroke is active, during a pan, and after the finger lifts.
         */
        var strokes: ArrayList<Float>? = null
        /**
         * This is reset on each ACTION_DOWN so that the first erase of a gesture records history
         * once.
         */
        var undoPushed = false
        /**
         * This is the eraser cursor position in raw screen pixels, set by eraseNear and cleared
         * when a gesture ends.
         */
        var touchPoint: FloatArray? = null
        var panning = false
        var lastFocusX = 0f
        var lastFocusY = 0f
        val scaleDetector =
            ScaleGestureDetector(c, PinchZoomListener(this))

        /** The drawing on the board, which is the editor's current document; setting it redraws. */
        var drawing: StrokeDrawing
            get() = host.currentDoc
            set(value) {
                host.currentDoc = value
                invalidate()
            }

        /** Goes back to the drawing before the last change, if the editor has one. */
        fun undo() {
            host.popHistory()?.let { drawing = it }
        }

        /** Adds the strokes of a preset shape ([glyph], named [name]) to the drawing, as one undo step. */
        fun addCanvasStamp(glyph: () -> StrokeDrawing, name: String) {
            val stamp = glyph()
            host.pushHistory()
            drawing = StrokeDrawing(host.currentDoc.strokes + stamp.strokes)
        }

        init {
            contentDescription = context.getString(R.string.stage_draw_board)
            setLayerType(LAYER_TYPE_SOFTWARE, null) // blur mask filter needs software rendering
        }

        override fun onSizeChanged(
            w: Int,
            h: Int,
            oldW: Int,
            oldH: Int,
        ) {
            // For example, a 1080x1920 view gives a side of 1080 and bounds of (0, 420, 1080,
            // 1500).
            val side = min(w, h).toFloat()
            bounds.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f)
            // A resize discards any zoom and pan, because the old matrix was built for the old
            // bounds.
            scale = 1f
            drawMatrix.reset()
            invalidate()
        }

        override fun onTouchEvent(e: MotionEvent): Boolean {
            // The scale detector sees every event first, including the ones that begin or continue
            // a pan.
            scaleDetector.onTouchEvent(e)
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    panning = false
                    undoPushed = false
                    // In eraser mode no stroke is started, so strokes stays null until the next
                    // drawing gesture.
                    if (host.eraserMode) {
                        eraseNear(e.x, e.y)
                    } else {
                        val n = ArrayList<Float>()
                        val p = toNormalized(e.x, e.y)
                        n.add(p[0])
                        n.add(p[1])
                        strokes = n
                    }
                }

                // A second finger turns the gesture into a pan. The live stroke is dropped without
                // being committed, and the pan focus starts at the midpoint of the first two
                // pointers.
                MotionEvent.ACTION_POINTER_DOWN -> {
                    panning = true
                    strokes = null
                    touchPoint = null
                    lastFocusX = (e.getX(0) + e.getX(1)) / 2f
                    lastFocusY = (e.getY(0) + e.getY(1)) / 2f
                }

                MotionEvent.ACTION_MOVE -> {
                    if (panning && e.pointerCount >= 2) {
                        val fx = (e.getX(0) + e.getX(1)) / 2f
                        val fy = (e.getY(0) + e.getY(1)) / 2f
                        // postTranslate moves the board by how far the midpoint moved in screen
                        // space, and clampToBounds then stops it from uncovering the panel.
                        drawMatrix.postTranslate(fx - lastFocusX, fy - lastFocusY)
                        clampToBounds()
                        lastFocusX = fx
                        lastFocusY = fy
                    } else if (!panning) {
                        if (host.eraserMode) {
                            eraseNear(e.x, e.y)
                        } else {
                            strokes?.let { list ->
                                for (hIdx in 0 until e.historySize) {
                                    val hp = toNormalized(e.getHistoricalX(hIdx), e.getHistoricalY(hIdx))
                                    list.add(hp[0]); list.add(hp[1])
                                }
                                val p = toNormalized(e.x, e.y)
                                list.add(p[0]); list.add(p[1])
                            }
                        }
                    }
                    invalidate()
                }

                // ACTION_UP arrives only when the last finger lifts. After a pan, panning is still
                // true here, so nothing is committed.
                MotionEvent.ACTION_UP -> {
                    if (!panning && !host.eraserMode) {
                        strokes?.let { s ->
                            // A tap or a tiny stroke becomes a short segment so it stays visible.
                            var arr = s.toFloatArray()
                            // Because && binds tighter than ||, this reads as fewer than two
                            // points, or a start-to-end gap under 0.002 with at most three points.
                            // A single tap at (x, y) becomes (x, y) to (x + 0.004, y).
                            if (arr.size < 4 ||
                                hypot(
                                    (arr[arr.size - 2] - arr[0]).toDouble(),
                                    (arr[arr.size - 1] - arr[1]).toDouble(),
                                ).toFloat() < 0.002f &&
                                s.size <= 6
                            ) {
                                arr = floatArrayOf(
                                    arr[0], arr[1],
                                    arr[0] + 0.004f, arr[1],
                                )
                            }
                            val current = host.currentDoc
                            // Clamp to the board and drop points too close to the last kept one;
                            // the final point is always kept.
                            val points = ArrayList<Float>(arr.size)
                            // NaN marks that nothing has been kept yet, so the first point always
                            // passes the test.
                            var lastX = Float.NaN
                            var lastY = Float.NaN
                            for (i in 0 until arr.size / 2) {
                                // Points can lie beyond ±1 because of the 8% margin and the zoom,
                                // so they are pinned to the board edge.
                                val px = arr[i * 2].coerceIn(-1f, 1f)
                                val py = arr[i * 2 + 1].coerceIn(-1f, 1f)
                                // Points on a line at x = 0, 0.005 and 0.010 keep the first and
                                // the last; the middle one is 0.005 from the last kept point,
                                // which is under the 0.008 limit.
                                if (lastX.isNaN() ||
                                    !(hypot((px - lastX).toDouble(), (py - lastY).toDouble()).toFloat() < 0.008f) ||
                                    i >= arr.size / 2 - 1
                                ) {
                                    points.add(px)
                                    points.add(py)
                                    lastY = py
                                    lastX = px
                                }
                            }
                            val cleaned = points.toFloatArray()
                            // The cleaned stroke is appended after all the existing strokes of the
                            // document.
                            val simplified =
                                if (cleaned.size >= 4) StrokeDrawing(current.strokes + cleaned) else current
                            if (simplified !== current) {
                                // pushHistory runs while currentDoc still holds the previous
                                // drawing, and only then is the new drawing assigned.
                                host.pushHistory()
                                host.currentDoc = simplified
                            }
                        }
                    }
                    // The gesture state is cleared whatever the mode, so the next ACTION_DOWN
                    // starts fresh.
                    strokes = null
                    touchPoint = null
                    panning = false
                    invalidate()
                }

                // A cancelled gesture discards the live stroke without committing it or touching
                // history.
                MotionEvent.ACTION_CANCEL -> {
                    strokes = null
                    touchPoint = null
                    panning = false
                    invalidate()
                }
            }
            // Returning true for every event keeps the rest of the gesture coming to this view.
            return true
        }

        /**
         * Removes every stored point within the eraser radius of a screen touch, splitting each
         * stroke where points are removed and keeping only pieces with at least two points.
         */
        fun eraseNear(
            x: Float,
            y: Float,
        ) {
            touchPoint = floatArrayOf(x, y)
            val norm = toNormalized(x, y)
            // The radius accounts for the current zoom level so the eraser
            // always feels the same size.
            val radius =
                host.dp(14) / (bounds.width() / 2f * 0.92f * scale)
            // If dp(14) is 42 px, the width is 1080 and the scale is 1, the radius is 42 / 496.8 ≈
            // 0.085; at scale 2 it halves to about 0.042.
            val current = host.currentDoc
            var removedAny = false
            val kept =
                current.strokes.flatMap { stroke ->
                    val pieces = ArrayList<FloatArray>()
                    var out = ArrayList<Float>()
                    for (i in 0 until stroke.size / 2) {
                        val sx = stroke[i * 2]
                        val sy = stroke[i * 2 + 1]
                        // A point that is hit ends the piece being collected. Any piece with fewer
                        // than two points before it is dropped, so isolated leftover points
                        // disappear too.
                        if (hypot(
                                (sx - norm[0]).toDouble(),
                                (sy - norm[1]).toDouble(),
                            ).toFloat() <=
                            radius
                        ) {
                            // Split the stroke at the erased point.
                            if (out.size >= 4) {
                                pieces.add(out.toFloatArray())
                            }
                            out = ArrayList()
                            removedAny = true
                        } else {
                            out.add(sx)
                            out.add(sy)
                        }
                    }
                    // This flushes the part of the stroke after the last erased point.
                    if (out.size >= 4) {
                        pieces.add(out.toFloatArray())
                    }
                    pieces
                }
            // If no point was within the radius, currentDoc and history stay untouched.
            if (removedAny) {
                val newDoc = StrokeDrawing(kept)
                if (newDoc !== current) {
                    // Only the first successful erase in a gesture pushes history, so a single
                    // undo reverts a whole swipe.
                    if (!undoPushed) {
                        host.pushHistory()
                        undoPushed = true
                    }
                    host.currentDoc = newDoc
                }
            }
        }

        /** Pans the drawing back so it keeps covering the panel. */
        fun clampToBounds() {
            // mapped is the board as it appears after the current zoom and pan. When zoomed in,
            // any edge pulled inside bounds is shifted back. With bounds of 0..1000 and mapped at
            // 100..2100, dx becomes -100.
            val mapped = RectF(bounds)
            drawMatrix.mapRect(mapped)
            var dx = 0f
            var dy = 0f

            if (mapped.left > bounds.left) {
                dx = bounds.left - mapped.left
            }
            // When mapped is smaller than bounds, both tests fire and this later one wins, which
            // aligns the right edge; the bottom edge is handled the same way.
            if (mapped.right < bounds.right) {
                dx = bounds.right - mapped.right
            }

            if (mapped.top > bounds.top) {
                dy = bounds.top - mapped.top
            }
            if (mapped.bottom < bounds.bottom) {
                dy = bounds.bottom - mapped.bottom
            }

            drawMatrix.postTranslate(dx, dy)
        }

        /** Screen pixel coords → normalized [x,y] (x-right, y-up). */
        fun toNormalized(
            x: Float,
            y: Float,
        ): FloatArray {
            // The inverse is recomputed on every call because the matrix can change between
            // events.
            drawMatrix.invert(inverseMatrix)
            scratchPoint[0] = x
            scratchPoint[1] = y
            inverseMatrix.mapPoints(scratchPoint)
            // With unzoomed bounds of 0..1000, screen x = 960 gives (960 - 500) / 460 = 1.0.
            // Screen y is negated so that up is positive.
            return floatArrayOf(
                (scratchPoint[0] - bounds.centerX()) / (bounds.width() / 2f * 0.92f),
                -(scratchPoint[1] - bounds.centerY()) / (bounds.height() / 2f * 0.92f),
            )
        }

        /** Normalized [x,y] (x-right, y-up, range [-1,1]) → screen pixel coords. */
        fun toScreen(
            nx: Float,
            ny: Float,
            out: FloatArray,
        ) {
            // drawMatrix is not applied here; onDraw concatenates it onto the canvas instead, so
            // these are unzoomed board pixels.
            out[0] = bounds.centerX() + bounds.width() * nx / 2f * 0.92f
            out[1] = bounds.centerY() - bounds.height() * ny / 2f * 0.92f
        }

        /** Draws normalized points as a polyline over a blurred glow. */
        fun drawStroke(
            canvas: Canvas,
            pts: FloatArray,
        ) {
            // A stroke with a single point draws nothing, including a live stroke right after
            // ACTION_DOWN.
            if (pts.size < 2 * 2) return
            // The one panelStroke path is reset and refilled for each stroke drawn.
            val path = panelStroke
            path.reset()
            val tmp = FloatArray(2)
            for (i in 0 until pts.size / 2) {
                toScreen(pts[i * 2], pts[i * 2 + 1], tmp)
                if (i == 0) path.moveTo(tmp[0], tmp[1]) else path.lineTo(tmp[0], tmp[1])
            }
            // The blurred glow is drawn first so the sharp ink line sits on top of it.
            canvas.drawPath(path, glow)
            canvas.drawPath(path, ink)
        }

        /**
         * The panel, cursor and border are drawn in plain screen space, while the grid, baseline
         * and strokes are clipped to bounds and drawn under drawMatrix.
         */
        override fun onDraw(canvas: Canvas) {
            val corner = host.dp(16)
            canvas.drawRoundRect(bounds, corner, corner, panel)
            canvas.save()
            canvas.clipRect(bounds)
            canvas.concat(drawMatrix) // zoom/pan only affects the drawing, not the panel
            val tmp = FloatArray(2)
            // This is a 9x9 dot grid at quarter steps from -1 to 1. Dividing by scale keeps each
            // dot 1dp wide on screen.
            for (gx in -4..4) {
                for (gy in -4..4) {
                    toScreen(gx / 4f, gy / 4f, tmp)
                    canvas.drawCircle(tmp[0], tmp[1], host.dp(1) / scale, grid)
                }
            }
            // Baseline below the drawing area.
            toScreen(-1.08f, -1.04f, tmp)
            val y = tmp[1]
            val x0 = tmp[0]
            toScreen(1.08f, -1.04f, tmp)
            val guideWidth = host.dp(2) / scale
            guide.strokeWidth = guideWidth
            canvas.drawLine(x0, y, tmp[0], y, guide)
            val strokePx = host.dp(3) / scale
            ink.strokeWidth = strokePx
            glow.strokeWidth = 3.2f * strokePx
            // A new blur filter is made every frame so that its radius follows the current zoom.
            glow.maskFilter = BlurMaskFilter(strokePx * 2.2f, BlurMaskFilter.Blur.NORMAL)
            // Saved strokes are drawn before the live one, so the stroke being drawn appears on
            // top.
            for (s in host.currentDoc.strokes) drawStroke(canvas, s)
            strokes?.let { drawStroke(canvas, it.toFloatArray()) }
            canvas.restore()
            // The cursor is drawn after restore because touchPoint holds raw screen coordinates.
            touchPoint?.let { canvas.drawCircle(it[0], it[1], host.dp(14), cursor) }
            canvas.drawRoundRect(bounds, corner, corner, border)
        }
    }
