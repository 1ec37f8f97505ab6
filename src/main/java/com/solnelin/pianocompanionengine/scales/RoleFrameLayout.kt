/*
 * Wraps a single child view in a card-like frame whose shape depends on where the item sits in a
 * group: first, middle, last, alone, or not grouped. bindRole passes the role and selection state
 * to a private drawable and sets matching padding, so the content stays inside the drawn card. The
 * drawable then renders a rounded rectangle and squares off the edges joined to neighbours by
 * clipping. setContent swaps the single child in place.
 */
package com.solnelin.pianocompanionengine.scales

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.solnelin.pianocompanionengine.ColorRes

class RoleFrameLayout(context: Context) : FrameLayout(context) {

    /**
     * NONE draws no card and gets only the plain side inset as padding. TOP and SINGLE get a gap
     * above the card, and BOTTOM and SINGLE get extra bottom padding.
     */
    enum class ItemRole { TOP, MIDDLE, BOTTOM, SINGLE, NONE }

    private val background = RoleBackgroundDrawable(context)

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackground(background)
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.625, 12dp is 31.5
     * and becomes 32.
     */
    private fun dpToPx(dp: Float): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

    fun bindRole(role: ItemRole, isContextMode: Boolean) {
        val horizontalInset = dpToPx(16f)
        val topInset = dpToPx(12f)
        val bottomInset = dpToPx(12f)
        background.setRole(role)
        background.setSelected(isContextMode)
        background.setHorizontalInset(horizontalInset.toFloat())
        // Only the first card of a group, or a lone one, starts below the view's top edge, which
        // leaves a 12dp gap between groups. Middle and bottom cards reach the top so adjacent
        // items touch.
        background.setTopOffset(when (role) {
            ItemRole.TOP -> topInset.toFloat()
            ItemRole.SINGLE -> topInset.toFloat()
            else -> 0f
        })
        // Side padding adds the card inset plus another 12dp so content is indented inside the
        // card; at density 2 that is 32 + 24 = 56px. Top padding for TOP and SINGLE covers the
        // 12dp offset plus 8dp, e.g. 24 + 16 = 40px.
        setPadding(
            if (role == ItemRole.NONE) horizontalInset else horizontalInset + topInset,
            when (role) {
                ItemRole.TOP -> topInset + dpToPx(8f)
                ItemRole.SINGLE -> topInset + dpToPx(8f)
                else -> 0
            },
            if (role == ItemRole.NONE) horizontalInset else horizontalInset + bottomInset,
            when (role) {
                ItemRole.BOTTOM -> dpToPx(12f)
                ItemRole.SINGLE -> dpToPx(12f)
                else -> 0
            }
        )
        // The drawable setters only store values, so the redraw has to be requested here after all
        // of them are applied.
        background.invalidateSelf()
    }

    fun getContent(): View? = if (childCount > 0) getChildAt(0) else null

    /**
     * The identity check keeps an already attached child from being removed and re-added. The view
     * is detached from any former parent first because addView rejects a view that still has one.
     */
    fun setContent(view: View) {
        if (getContent() === view) return
        removeAllViews()
        val parent = view.parent as? ViewGroup
        parent?.removeView(view)
        addView(view)
    }

    private class RoleBackgroundDrawable(private val context: Context) : Drawable() {
        private val density = context.resources.displayMetrics.density
        private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
        private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
        private val rect = RectF()
        /**
         * SINGLE until bindRole is called, so an unbound frame draws a fully rounded card.
         */
        private var role = ItemRole.SINGLE
        private var selected = false
        private var horizontalInset = 0f
        private var topOffset = 0f

        fun setSelected(selected: Boolean) { this.selected = selected }
        fun setRole(role: ItemRole) { this.role = role }
        fun setHorizontalInset(px: Float) { horizontalInset = px }
        fun setTopOffset(px: Float) { topOffset = px }

        /**
         * The card spans the bounds minus the side inset on each side and the top offset, and it
         * always reaches the bottom edge.
         */
        override fun draw(canvas: Canvas) {
            if (role == ItemRole.NONE) return
            val bounds = bounds
            // joinGap is both the corner radius and, doubled, how far a joined edge is pushed past
            // the clip.
            val joinGap = 16f * density
            val strokeWidth = 1f * density
            val fillColor = if (selected) ColorRes.selectedItemBackground else ColorRes.itemBackground
            val strokeColor = if (selected) ColorRes.selectedItemBorder else ColorRes.itemBorder
            fillPaint.color = ContextCompat.getColor(context, fillColor)
            strokePaint.color = ContextCompat.getColor(context, strokeColor)
            strokePaint.strokeWidth = strokeWidth
            val left = bounds.left.toFloat() + horizontalInset
            val right = bounds.right.toFloat() - horizontalInset
            val top = bounds.top.toFloat() + topOffset
            val bottom = bounds.bottom.toFloat()
            // Edges joined to a neighbour are drawn past the clip so only the outer corners stay rounded.
            val joinTop = role != ItemRole.TOP && role != ItemRole.SINGLE
            val joinBottom = role != ItemRole.BOTTOM && role != ItemRole.SINGLE
            // save/restore keeps the clip limited to this drawing.
            canvas.save()
            canvas.clipRect(left, top, right, bottom)
            // For a MIDDLE item both edges move 2×joinGap outside the clip. This cuts away its
            // rounded corners and the stroke along those edges, leaving straight sides that meet
            // the neighbours.
            val fillTop = if (joinTop) top - joinGap * 2f else top
            val fillBottom = if (joinBottom) bottom + joinGap * 2f else bottom
            rect.set(left, fillTop, right, fillBottom)
            canvas.drawRoundRect(rect, joinGap, joinGap, fillPaint)
            // Insetting by half the stroke width keeps the whole border line inside the filled
            // area instead of straddling its edge.
            rect.inset(strokeWidth / 2f, strokeWidth / 2f)
            canvas.drawRoundRect(rect, joinGap, joinGap, strokePaint)
            canvas.restore()
        }

        override fun setAlpha(alpha: Int) {}
        override fun setColorFilter(colorFilter: ColorFilter?) {}
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
