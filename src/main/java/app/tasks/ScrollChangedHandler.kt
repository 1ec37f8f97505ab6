package app.tasks

import android.view.View
import android.view.ViewTreeObserver

/**
 * Follows scrolling under a tooltip; while the anchor is shown, the pointer that faces
 * it stays visible, and once the anchor is scrolled out of sight the tooltip is dismissed.
 */
class ScrollChangedHandler(val owner: Any, val kind: Int) : ViewTreeObserver.OnScrollChangedListener {

    override fun onScrollChanged() {
        val tooltip = owner as TooltipPopup
        val anchor = tooltip.anchorRef.get() ?: return
        val window = tooltip.popupWindow ?: return
        if (!window.isShowing) return
        if (!anchor.isShown) {
            tooltip.dismiss()
            return
        }
        val bubble = tooltip.bubble ?: return
        if (window.isAboveAnchor) {
            bubble.topPointer.visibility = View.INVISIBLE
            bubble.bottomPointer.visibility = View.VISIBLE
        } else {
            bubble.topPointer.visibility = View.VISIBLE
            bubble.bottomPointer.visibility = View.INVISIBLE
        }
    }
}
