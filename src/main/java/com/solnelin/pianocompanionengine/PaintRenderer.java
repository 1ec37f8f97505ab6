/*
 * A single callback that draws onto a canvas with a given paint.
 */
package com.solnelin.pianocompanionengine;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface PaintRenderer {
    void draw(Canvas canvas, Paint paint);
}
