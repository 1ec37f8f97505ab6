/*
 * Acts on layout changes in one of four ways, chosen by type. It resizes a border drawable to
 * match the view, re-scrolls a piano view when its sizes change, cuts choice-widget text that does
 * not fit, or sets a stage overlay lift from the view's height.
 */
package com.solnelin.pianocompanionengine

import android.view.View
import android.widget.TextView
import app.midi.bluetooth.ChoiceWidget
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.stage.StageActivity

class LayoutChangeListener(private val context: Any, private val type: Int) :
    View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // context is cast per type: 0 border, 1 piano view, 2 choice widget,
        // otherwise stage activity.
        when (type) {
            0 -> {
                val border = context as BorderDrawable
                // Resetting the bounds on every layout keeps the drawable the same size as the
                // view.
                border.setBounds(0, 0, v.width, v.height)
            }
            1 -> {
                var view = context as PianoView
                // Re-scrolling happens only when auto scroll is on and the key index is
                // non-negative.
                if (view.autoScroll && view.scrollKeyIndex >= 0) {
                    val octaveContainer = view.findViewById<View>(R.id.octaveContainer)
                    // A missing container gives -1, which is compared with the stored width like
                    // any other value.
                    val width = octaveContainer?.width ?: -1
                    // Scrolling happens only when the view width or container width differs from
                    // the stored values, so layout passes with unchanged sizes do nothing.
                    if (v.width != view.scrollViewWidth || width != view.octaveContainerWidth) {
                        view.scrollToVisibleKeys()
                    }
                }
            }
            2 -> {
                val item = context as ChoiceWidget
                val textView = v as TextView
                // The available width excludes padding; for example, a width of 200 with 10
                // padding on each side leaves 180.
                val width = textView.width - textView.paddingLeft - textView.paddingRight
                // The widget's item text is measured, not the TextView's current text; text of one
                // character or less counts as width 0.
                val textWidth = if (textView.text.length > 1) {
                    textView.paint.measureText(item.text.toString())
                } else {
                    0f
                }

                // Text that does not fit is cut to its first character (the status dot), which is
                // then never measured again.
                if (textView.text.length > 1 && textWidth > width) {
                    // Posting moves the text change out of the running layout callback.
                    textView.post { textView.text = item.text.subSequence(0, 1) }
                }
            }
            else -> {
                val activity = context as StageActivity
                val view = activity.view
                // The lift equals the laid-out height when the view is visible; for example, top
                // 900 and bottom 1020 give 120. When the view is invisible or gone, the lift is 0.
                view.overlayLiftPx = if (v.visibility == View.VISIBLE) (bottom - top).toFloat() else 0f
            }
        }
    }
}
