/*
 * Frame layout that holds at most one content view over a ScaleFilterBackground drawable, filling
 * the parent's width and wrapping its height; backgroundShape exposes that same drawable instance.
 */
package com.solnelin.pianocompanionengine.scales

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class ContentFrameLayout (context: Context) : FrameLayout(context) {

    val backgroundShape:ScaleFilterBackground

    init {
        backgroundShape = ScaleFilterBackground(context)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        background = backgroundShape
    }


    fun getContent(): View? {
        if (childCount > 0) {
            return getChildAt(0)
        }
        return null
    }

    fun setContent(view: View) {
        if (getContent() === view) {
            return
        }
        // The old content is dropped, and the new view is detached from any previous parent,
        // because addView rejects a child that already has one.
        removeAllViews()
        (view.parent as? ViewGroup)?.removeView(view)
        addView(view)
    }

    fun dpToPx(dp:Float) : Int{
        val density = resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5 px.
        return  (dp * density + 0.5f).toInt()
    }
}
