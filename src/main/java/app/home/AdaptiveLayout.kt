/*
 * A LinearLayout that first measures children with no height limit; a horizontal row of two or
 * more then gets equal child heights and a height of tallest child plus vertical padding, while
 * other cases measure again, keeping the parent's height only when it is exact.
 */
package app.home

import android.content.Context
import android.view.View
import android.widget.LinearLayout

class AdaptiveLayout(context: Context) : LinearLayout(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // An UNSPECIFIED height lets each child report its natural height before any stretching.
        val unspecifiedSpec: Int = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        super.onMeasure(widthMeasureSpec, unspecifiedSpec)
        // A horizontal row stretches every visible child to the tallest child's height.
        if (getOrientation() == HORIZONTAL && getChildCount() >= 2) {
            var maxHeight = 0
            for (i in 0 until getChildCount()) {
                if (getChildAt(i).getVisibility() == GONE) {
                    continue
                }
                maxHeight = Math.max(maxHeight, getChildAt(i).getMeasuredHeight())
            }
            for (i in 0 until getChildCount()) {
                val child: View = getChildAt(i)
                if (child.getVisibility() == GONE) {
                    continue
                }
                val widthSpec: Int = MeasureSpec.makeMeasureSpec(
                    child.getMeasuredWidth(),
                    MeasureSpec.EXACTLY
                )
                val heightSpec: Int = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY)
                child.measure(widthSpec, heightSpec)
            }
            // Width keeps the first pass result; for example, children of 40 and 60 px with 8 px
            // top and bottom padding give 76 px.
            setMeasuredDimension(getMeasuredWidth(), maxHeight + getPaddingTop() + getPaddingBottom())
            return
        }
        var heightSpecToUse: Int = unspecifiedSpec
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            heightSpecToUse = heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, heightSpecToUse)
    }
}
