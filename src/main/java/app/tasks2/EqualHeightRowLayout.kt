/*
 * Measures a horizontal row in two passes so that every non-gone child ends up as tall as the
 * tallest one. The row's own height is that shared height plus its vertical padding.
 */
package app.tasks2

import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import com.solnelin.pianocompanionengine.MainMenuActivity
import kotlin.math.max

// Horizontal row that stretches all visible children to the height of the tallest one.
class EqualHeightRowLayout(context: MainMenuActivity) : LinearLayout(context) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A size of 0 with mode 0 is an UNSPECIFIED spec, so this first pass lets each child
        // report its natural height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, 0))

        // Vertical rows and rows with a single child skip equalizing. They take the parent's
        // height when it is exact, and their own height otherwise.
        if (orientation != HORIZONTAL || childCount < 2) {
            super.onMeasure(
                widthMeasureSpec,
                if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) heightMeasureSpec
                else MeasureSpec.makeMeasureSpec(0, 0)
            )
            return
        }

        var rowHeight = 0
        children.forEach { childAt ->
            if (childAt.visibility != View.GONE) rowHeight = max(rowHeight, childAt.measuredHeight)
        }
        children.forEach { childAt ->
            if (childAt.visibility != View.GONE) {
                // Exact specs keep each child's first-pass width and force the shared row height.
                childAt.measure(
                    View.MeasureSpec.makeMeasureSpec(childAt.measuredWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rowHeight, View.MeasureSpec.EXACTLY)
                )
            }
        }

        setMeasuredDimension(
            measuredWidth,
            paddingTop + rowHeight + paddingBottom
        )
    }
}
