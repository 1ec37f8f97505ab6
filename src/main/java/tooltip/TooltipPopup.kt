package tooltip

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import app.tooltips.ToolTipDismisser

/**
 * A tooltip shown inside a RelativeLayout, under its anchor view. Its parts are looked up by the
 * caller from tooltip_layout and set here before attach. It is placed once its size is known
 * (first pre-draw), and a tap takes it away.
 */
class TooltipPopup(context: Context) : LinearLayout(context), View.OnClickListener,
    ViewTreeObserver.OnPreDrawListener, ToolTipDismisser {

    var pointerUp: ImageView? = null
    var topFrame: View? = null
    var contentHolder: ViewGroup? = null
    var bottomFrame: View? = null
    var pointerDown: ImageView? = null
    var shadowView: View? = null

    private var spec: TooltipSpec? = null
    private var anchor: View? = null
    private var dimensionsKnown = false

    fun attach(spec: TooltipSpec, anchor: View) {
        this.spec = spec
        this.anchor = anchor
        val content = spec.contentView
        if (content != null) {
            contentHolder?.removeAllViews()
            contentHolder?.addView(content)
        }
        topFrame?.background?.setColorFilter(spec.color, PorterDuff.Mode.MULTIPLY)
        contentHolder?.setBackgroundColor(spec.color)
        bottomFrame?.background?.setColorFilter(spec.color, PorterDuff.Mode.MULTIPLY)
        pointerUp?.setColorFilter(spec.color, PorterDuff.Mode.MULTIPLY)
        pointerDown?.setColorFilter(spec.color, PorterDuff.Mode.MULTIPLY)
        shadowView?.visibility = if (spec.withShadow) View.VISIBLE else View.GONE
        if (dimensionsKnown) place()
    }

    override fun onPreDraw(): Boolean {
        viewTreeObserver.removeOnPreDrawListener(this)
        dimensionsKnown = true
        if (spec != null) place()
        return true
    }

    /** Centres the tooltip under the anchor, kept inside the parent, with the upper pointer on it. */
    private fun place() {
        val anchorView = anchor ?: return
        val parentView = parent as? View ?: return
        val anchorLocation = IntArray(2)
        val parentLocation = IntArray(2)
        anchorView.getLocationOnScreen(anchorLocation)
        parentView.getLocationOnScreen(parentLocation)
        val anchorX = anchorLocation[0] - parentLocation[0]
        val anchorY = anchorLocation[1] - parentLocation[1]
        val left = (anchorX + anchorView.width / 2 - width / 2)
            .coerceAtMost(parentView.width - width).coerceAtLeast(0)
        x = left.toFloat()
        y = (anchorY + anchorView.height).toFloat()
        pointerUp?.visibility = View.VISIBLE
        pointerDown?.visibility = View.GONE
        pointerUp?.let { it.x = (anchorX + anchorView.width / 2 - left - it.width / 2).toFloat() }
        if (spec!!.animationType != 0) {
            alpha = 0f
            animate().alpha(1f).start()
        }
    }

    override fun onClick(v: View) {
        dismiss()
    }

    override fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
