/*
 * Tints the status and navigation bar areas of an activity on SDK 36 and above. attachBands reads
 * the two bar colors from the theme, adds a BandsDrawable to the content root's overlay and
 * installs a window-insets listener. Each inset dispatch pads the root so its content stays clear
 * of the bars. The same dispatch also passes the insets to the drawable, which paints flat bands
 * into those edge strips.
 */
package com.solnelin.pianocompanionengine

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.math.max

/**
 * Paints the system-bar areas of an activity with the colors of its theme.
 *
 * [apply] attaches an overlay drawable to the activity content root and pads the root by
 * the system-bar insets. Below SDK 36 it does nothing.
 */
object SystemBarTint {

    /** No-op below SDK 36. */
    fun apply(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.BAKLAVA) return
        attachBands(activity)
    }

    private fun attachBands(activity: Activity) {
        // Without a content root there is nothing to tint.
        val contentRoot = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // The tag marks a root that is already set up, so calling apply again for the same
        // activity adds no second overlay or listener.
        if (contentRoot.getTag(ViewIds.systemBarBands) != null) return
        // The colors are read once here, so a later theme change does not update them.
        val drawable = BandsDrawable(
            topColor = themeColor(activity, android.R.attr.statusBarColor),
            bottomColor = themeColor(activity, android.R.attr.navigationBarColor),
        )
        contentRoot.setTag(ViewIds.systemBarBands, drawable)
        contentRoot.overlay.add(drawable)
        // Keeps the drawable the same size as the root after each layout.
        contentRoot.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            drawable.setBounds(0, 0, v.width, v.height)
        }
        // Sets the bounds now because the listener only runs on the next layout. Before the first
        // layout this size is 0 by 0.
        drawable.setBounds(0, 0, contentRoot.width, contentRoot.height)
        ViewCompat.setOnApplyWindowInsetsListener(contentRoot) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.f() or WindowInsetsCompat.Type.a())
            val navBar = insets.getInsets(WindowInsetsCompat.Type.b())
            // The bottom padding takes the larger of the two bottom insets. Example: 0 from
            // systemBars and 48 from navBar gives 48 px of padding, while the drawable still gets
            // 0 and draws no bottom band.
            v.setPadding(
                systemBars.left,
                systemBars.top,
                systemBars.right,
                max(systemBars.bottom, navBar.bottom),
            )
            drawable.setInsets(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            // Consuming the insets stops them from reaching child views, which sit inside the
            // padding instead.
            WindowInsetsCompat.CONSUMED
        }
    }

    private fun themeColor(activity: Activity, attr: Int): Int {
        val tv = TypedValue()
        // An attribute that does not resolve falls back to black.
        return if (activity.theme.resolveAttribute(attr, tv, true)) {
            if (tv.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) {
                tv.data
            } else {
                // A value that is not a color literal is read as a color resource through its id.
                ContextCompat.getColor(activity, tv.resourceId)
            }
        } else {
            Color.BLACK
        }
    }

    /**
     * Draws flat color bands into the bar insets around the content: the top and side bands
     * in the top color, the bottom band in the bottom color.
     */
    private class BandsDrawable(
        private val topColor: Int,
        private val bottomColor: Int,
    ) : Drawable() {
        private val topPaint = Paint().apply { color = topColor }
        private val bottomPaint = Paint().apply { color = bottomColor }
        /**
         * The insets stay 0 until the first inset dispatch, so nothing is drawn before then.
         */
        private var insetLeft = 0
        private var insetTop = 0
        private var insetRight = 0
        private var insetBottom = 0

        fun setInsets(left: Int, top: Int, right: Int, bottom: Int) {
            // Unchanged insets skip the redraw.
            if (left == insetLeft && top == insetTop && right == insetRight && bottom == insetBottom) return
            insetLeft = left
            insetTop = top
            insetRight = right
            insetBottom = bottom
            invalidateSelf()
        }

        /**
         * The top and bottom bands span the full width. The side bands span the full height and
         * are drawn last, so in the bottom corners the top color covers the bottom band.
         */
        override fun draw(canvas: Canvas) {
            val b = bounds
            if (insetTop > 0) {
                canvas.drawRect(b.left.toFloat(), b.top.toFloat(), b.right.toFloat(), (b.top + insetTop).toFloat(), topPaint)
            }
            if (insetBottom > 0) {
                canvas.drawRect(b.left.toFloat(), (b.bottom - insetBottom).toFloat(), b.right.toFloat(), b.bottom.toFloat(), bottomPaint)
            }
            if (insetLeft > 0) {
                canvas.drawRect(b.left.toFloat(), b.top.toFloat(), (b.left + insetLeft).toFloat(), b.bottom.toFloat(), topPaint)
            }
            if (insetRight > 0) {
                canvas.drawRect((b.right - insetRight).toFloat(), b.top.toFloat(), b.right.toFloat(), b.bottom.toFloat(), topPaint)
            }
        }

        /**
         * Alpha and color filters are ignored, so the bands always use the theme colors.
         */
        override fun setAlpha(alpha: Int) {}
        override fun setColorFilter(colorFilter: ColorFilter?) {}
        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
