package com.solnelin.pianocompanionengine.songbook

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import androidx.core.widget.NestedScrollView

/**
 * Auto-scrolls the song sheet's page with a continuous ValueAnimator — only one
 * running at a time, so starting a new pass cancels the old one. Lower [speedLevel] means slower.
 *
 * Any manual touch stops it.
 */
class SongSheetAutoScroller(
        private val scroll: NestedScrollView,
        private val onStopped: () -> Unit,
) {
    companion object {
        const val DEFAULT_SPEED = 3
        private const val DP_PER_SECOND_PER_LEVEL = 8f
    }

    var speedLevel: Int = DEFAULT_SPEED
        set(value) {
            // Out-of-range levels are clamped, e.g. 0 becomes 1 and 15 becomes 10.
            field = value.coerceIn(1, 10)
            // Re-arm a running pass at the new speed so the change is felt immediately.
            if (isRunning) {
                // start() replaces the pass quietly; onStopped fires only if no new pass began.
                start()
                if (!isRunning) onStopped()
            }
        }

    val isRunning: Boolean get() = animator != null
    private var animator: ValueAnimator? = null

    init {
        wireTouchToStop()
    }

    /** (Re)start the scroll from the current position, running down to the last screen. */
    fun start() {
        stopAnimatorOnly()
        val child = scroll.getChildAt(0) ?: return
        // This is the largest scrollY. Content shorter than the viewport makes it negative.
        val maxY = child.height - scroll.height
        val fromY = scroll.scrollY
        if (maxY <= fromY) return // nothing to scroll
        val density = scroll.resources.displayMetrics.density
        // Example: level 3 at density 2 gives 3 × 8 × 2 = 48 px/s.
        val pxPerSec = speedLevel * DP_PER_SECOND_PER_LEVEL * density
        val anim = ValueAnimator.ofInt(fromY, maxY).apply {
            interpolator = LinearInterpolator()
            // Example: 960 px left at 48 px/s gives 20,000 ms. The floor keeps the duration at
            // least 1 ms.
            duration = (((maxY - fromY) / pxPerSec) * 1000).toLong().coerceAtLeast(1L)
            addUpdateListener { scroll.scrollTo(0, it.animatedValue as Int) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Only fire onStopped if THIS animator is still the active one — otherwise it
                    // was cancelled or replaced and onStopped must not fire again.
                    if (animator === this@apply) {
                        animator = null
                        onStopped()
                    }
                }
            })
        }
        // This is set before start, so the identity check in onAnimationEnd sees this animator as
        // the active one.
        animator = anim
        anim.start()
    }

    fun stop() {
        stopAnimatorOnly()
        onStopped()
    }

    /** Cancel without firing onStopped — used when starting a fresh pass. */
    private fun stopAnimatorOnly() {
        animator?.run {
            // Cleared before cancel, because cancel runs onAnimationEnd and the identity check
            // must then fail.
            animator = null
            cancel()
        }
    }

    /** Any manual touch on the sheet stops the auto-scroll. */
    @SuppressLint("ClickableViewAccessibility")
    private fun wireTouchToStop() {
        scroll.setOnTouchListener { _, ev ->
            if (ev.action == MotionEvent.ACTION_DOWN && isRunning) stop()
            false // still let touches scroll
        }
    }
}
