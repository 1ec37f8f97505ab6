/*
 * Hosts a chip row in a horizontal scroller with no scrollbar or overscroll effect, starting
 * scrollRunnable on attach when autoScroll is set and recording touch state in pauseUntil and
 * snapTarget.
 */
package com.solnelin.pianocompanionengine

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

/**
 * Horizontally scrolls the founder chip row: auto-scroll when autoScroll = true, manual only otherwise.
 */
class FounderChipScrollView(
    activity: PurchaseActivity2,
    val row: LinearLayout,
    val rightAligned: Boolean,
    val autoScroll: Boolean
) : HorizontalScrollView(activity) {
    val scrollRunnable = androidx.activity.j_2(this, 9)
    var lastTouchTime = 0L
    var pauseUntil = 0L
    var snapTarget = 0f

    init {
        isHorizontalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
        tag = "paywall_founder_chips"
        addView(row)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (autoScroll) {
            postOnAnimation(scrollRunnable)
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Every touch event moves pauseUntil to 2500 ms past the current uptime.
        pauseUntil = SystemClock.uptimeMillis() + 2500L
        // maxScroll is half the row width. On ACTION_UP with a positive value, snapTarget records
        // the offset, measured from the right end when rightAligned is set; for example, a width
        // of 1000 and a scrollX of 120, right-aligned, gives 500 - 120 = 380.
        val maxScroll = row.width / 2
        if (ev.actionMasked == MotionEvent.ACTION_UP && maxScroll > 0) {
            val current = if (rightAligned) maxScroll - scrollX else scrollX
            snapTarget = current.toFloat()
        }
        return super.onTouchEvent(ev)
    }
}
