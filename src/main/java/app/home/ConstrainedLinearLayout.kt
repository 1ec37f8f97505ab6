/*
 * A LinearLayout that caps the incoming width spec at maxWidth before normal measuring; smaller
 * specs pass through unchanged.
 */
package app.home

import android.content.Context
import android.widget.LinearLayout

class ConstrainedLinearLayout constructor(context: Context, private val maxWidth: Int) :
    LinearLayout(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Widths above maxWidth are clamped to exactly maxWidth.
        val size: Int = MeasureSpec.getSize(widthMeasureSpec)
        // Only the size is compared, so any mode above maxWidth becomes EXACTLY; 800 with maxWidth
        // 600 becomes EXACTLY 600.
        val adjustedWidth: Int =
            if (size > maxWidth) MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY) else widthMeasureSpec
        super.onMeasure(adjustedWidth, heightMeasureSpec)
    }
}
