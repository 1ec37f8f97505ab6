/*
 * Drawable whose behavior is fixed by the constructor: for an ActionBarContainer it draws and
 * outlines the container's background drawables, and for an AvatarView it fills a circle with the
 * view's paint. Each call casts the view field back to the type that matches mode, so the two must
 * stay paired. Alpha and color filter calls have no effect in either mode, and getOpacity returns
 * 0 in both.
 */
package androidx.appcompat.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.view.View
import com.solnelin.view.AvatarView

/**
 * mode: 0 paints ActionBarContainer backgrounds, and 1 paints a circle for AvatarView.
 */
class AvatarPlaceholderDrawable : Drawable {
    /**
     * Set only by the constructors; draw and getOutline treat any value other than 0 as the avatar
     * case.
     */
    @JvmField
    val mode: Int
    @JvmField
    val view: View

    constructor(container: ActionBarContainer) : super() {
        mode = 0
        view = container
    }

    constructor(view: AvatarView) : super() {
        mode = 1
        this.view = view
    }

    private fun a(i: Int) {

    }

    private fun b(i: Int) {

    }

    private fun c(filter: ColorFilter?) {

    }

    private fun d(filter: ColorFilter?) {

    }

    override fun draw(canvas: Canvas) {
        when (mode) {
            0 -> {
                val container = view as ActionBarContainer
                // In split mode only the split background is drawn; in stacked mode the stacked
                // background is drawn over the main one.
                if (container.mIsSplit) {
                    val splitBackground = container.mSplitBackground
                    splitBackground?.draw(canvas)
                    return
                }
                val background = container.mBackground
                background?.draw(canvas)
                if (container.mIsStacked) {
                    val stackedBackground = container.mStackedBackground
                    stackedBackground?.draw(canvas)
                }
            }
            else -> {
                // The center is half the canvas size rounded to a whole pixel, e.g. width 101
                // gives round(50.5) = 51. The radius uses only the height, so the circle fits the
                // canvas height, and it is never below 1.
                val canvasWidth = canvas.width
                val cx = canvasWidth.let { Math.round(it * 0.5f).toFloat() }
                val canvasHeight = canvas.height
                val cy = canvasHeight.let { Math.round(it * 0.5f).toFloat() }
                val radius = Math.max(canvas.height / 2.0f, 1.0f)
                val paint = (view as AvatarView).paint
                // Throws NullPointerException if the avatar's paint is null.
                canvas.drawCircle(cx, cy, radius, paint!!)
                return
            }
        }
    }

    override fun getOpacity(): Int {
        if (mode == 0) return 0
        return 0
    }

    override fun getOutline(outline: Outline) {
        when (mode) {
            0 -> {
                val container = view as ActionBarContainer
                // The outline comes from the background chosen for drawing. In split mode only the
                // split background contributes.
                if (container.mIsSplit) {
                    container.mSplitBackground?.getOutline(outline)
                    return
                }
                // When stacked, only the stacked background supplies the outline, even though draw
                // paints the main background under it; a null stacked background leaves the
                // outline unchanged.
                if (container.mIsStacked) {
                    val stackedBackground = container.mStackedBackground
                    if (stackedBackground != null) {
                        stackedBackground.getOutline(outline)
                    }
                    return
                }
                val background = container.mBackground
                background?.getOutline(outline)
            }
            else -> super.getOutline(outline)
        }
    }

    override fun setAlpha(alpha: Int) {
        if (mode != 0) return
    }

    override fun setColorFilter(filter: ColorFilter?) {
        if (mode != 0) return
    }
}
