/*
 * Shows a TextView's text turned a quarter turn by swapping width and height when measuring and by
 * rotating the canvas before drawing the text layout. The direction is fixed in the constructor
 * from the gravity: bottom vertical gravity turns the text counterclockwise and resets the gravity
 * to center, and anything else turns it clockwise. The view also loads the Noto Serif font from
 * TypefaceCache.
 */
package com.solnelin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.TypefaceCache;

/**
 * TextView that draws vertically.
 */
public class VerticalTextView extends TextView {
    /**
     * True means the text reads top to bottom, false means it reads bottom to top.
     */
    public final boolean rotateClockwise;

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final int gravity = getGravity();
        // Only a vertical gravity of exactly BOTTOM picks the counterclockwise turn.
        if (Gravity.isVertical(gravity)
                && (gravity & Gravity.VERTICAL_GRAVITY_MASK)
                == Gravity.BOTTOM) {
            setGravity(Gravity.CENTER);
            rotateClockwise = false;
        } else {
            rotateClockwise = true;
        }
        getLayout();

        setTypeface(TypefaceCache.Companion.getInstance().loadTypeface(getContext(), R.font.notoserif));
    }



    @Override
    public final void onDraw(Canvas canvas) {
        // Before a layout exists there is nothing to rotate, so the default drawing is used.
        if (getLayout() == null) {
            super.onDraw(canvas);
        } else {

            TextPaint textPaint = getPaint();
            // The layout is drawn directly, so the current state's text color must be copied onto
            // the paint here.
            textPaint.setColor(getCurrentTextColor());
            textPaint.drawableState = getDrawableState();
            canvas.save();

            if (rotateClockwise) {
                // Moving to the right edge and then rotating 90 degrees maps a text point (x, y)
                // to (width - y, x).
                canvas.translate(getWidth(), 0);
                canvas.rotate(90);
            } else {
                // Moving to the bottom edge and then rotating -90 degrees maps (x, y) to (y,
                // height - x).
                canvas.translate(0, getHeight());
                canvas.rotate(-90);
            }

            // Padding is applied after the rotation, so it is measured in the text's own axes.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            getLayout().draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are swapped so the text is laid out along the long side; for example, a 40 by
        // 200 slot is measured as 200 wide by 40 tall and then reported back as 40 by 200.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }
}
