package com.solnelin.pianocompanionengine.scales;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a vertical line at x from startY to endY; paint must be set before the first draw.
 */
class Line extends View {


	public Paint paint;
	public float x = 0f;
	public float startY = 0f;
	public float endY = 0f;
	

	public Line(Context context) {
		super(context);
	}
	
	public Line(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public Line(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		canvas.drawLine(x, startY, x, endY, paint);
	};
}
