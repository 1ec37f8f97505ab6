/*
 * Draws a compact keyboard with a slider rectangle over it and the areas on either side outlined.
 * A touch moves the slider and broadcasts its left edge inside this app as "action_move_piano"
 * with extra "x". onMeasure sizes the view from a share of the screen height, lays out the
 * keyboard and resets the slider. The slider's width is getWhiteKeyWidth() times keyWidth, and
 * keyWidth is set by setKeysNumber. Note values 21 to 108 press or release keyboard keys 0 to 87.
 */
package com.solnelin.pianocompanionengine.piano;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.UiHelper;

import app.piano.view.PianoKeyboard;

import app.core.AspectRatios;

public class miniPianoView extends View {

	public final PianoKeyboard keyboard;
	public int height;
	public int width;
	public float startPosition = 0f;
	public float keyWidth;
	public Paint strokePaint;
	public Paint fillPaint;
	public final Context context;
	public RectF leftRect;
	public RectF rightRect;
	/**
	 * sliderRect, leftRect, rightRect and both paints are not created in this class and must be
	 * assigned before the first draw.
	 */
	public RectF sliderRect;
	
	public miniPianoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		keyboard = new PianoKeyboard(context);
		this.context = context;
	}

	public final void updateKeyCount(int keysNumber) {
		setKeysNumber(keysNumber);
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Keeps the slider's right edge on the display: the start may be at most display width
		// minus slider width. Example: display 1080 and slider 300 give a limit of 780.
		if (startPosition > display.getWidth() - getWhiteKeyWidth() * keyWidth) {
			startPosition = (display.getWidth() - getWhiteKeyWidth() * keyWidth);
		}
	}

	public float getWhiteKeyWidth() {
		return keyboard.getWhiteKeyWidth();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		int[] pressedKeys = new int[]{};
		keyboard.draw(canvas, true, false, pressedKeys);
		
		// The slider spans from startPosition across getWhiteKeyWidth()*keyWidth pixels at full
		// height. leftRect and rightRect outline the parts before it and after it, up to width.
		sliderRect.set(startPosition, 0, startPosition + keyboard.getWhiteKeyWidth() * keyWidth, (float) height);
		
		canvas.drawRect(sliderRect, this.fillPaint);
		
		leftRect.set(0, 0, startPosition, (float) height);
		rightRect.set(startPosition + keyboard.getWhiteKeyWidth() * keyWidth, 0, (float) width, (float) height);
		canvas.drawRect(leftRect, strokePaint);
		canvas.drawRect(rightRect, strokePaint);

	};
	

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		double screenHeight = display.getHeight();
		int percents = context.getResources().getInteger(R.integer.mini_piano_height_percent);
		// Example: a 1920-pixel-high screen and a percent resource of 20 give a height of 384.
		height = (int) ((percents / 100.0) * screenHeight);
		width = MeasureSpec.getSize(widthMeasureSpec);
		keyboard.layout(height, width, context);

		// Every measure pass puts the slider back at 23 white keys from the left, replacing any
		// earlier position.
		startPosition = getWhiteKeyWidth() * 23;

		// seven octaves plus three extra white keys
		this.setMeasuredDimension(
				(int) keyboard.getKeyboardWidth(), height);
		
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		final int action;
		Context context = this.context;
		int sdkVersion = UiHelper.getSdkLevel();
		// Below API level 8 the masked action is computed by hand; both forms drop the
		// pointer-index bits.
		if (sdkVersion >= 8) {
			action = event.getActionMasked();
		} else {
			action = event.getAction() & MotionEvent.ACTION_MASK;
			
		}
		

		Intent movePianoIntent = new Intent("action_move_piano");
		float newLeft = event.getX();
		float sliderWidth = sliderRect.right - sliderRect.left;
		// The touch x becomes the slider's centre, then is clamped to 0 and to width minus slider
		// width. Example: width 1000, slider 200 and a touch at 950 give 850, then 800.
		startPosition = newLeft - (sliderWidth/2);
		if (startPosition < 0) {
			startPosition = 0;
		}
		
		float right = startPosition + sliderWidth;
		
		if (right > width) {
			startPosition = width - sliderWidth;
		}
		
		// Only down and move broadcast the position, and setPackage keeps the broadcast within
		// this app. Up and other actions still move the slider locally and redraw.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			movePianoIntent = new Intent(
					"action_move_piano");
			movePianoIntent.setPackage(context.getPackageName());
			movePianoIntent.putExtra("x", startPosition);
			context.sendBroadcast(movePianoIntent);
			break;
		case MotionEvent.ACTION_MOVE:
			movePianoIntent = new Intent(
					"action_move_piano");
			movePianoIntent.setPackage(context.getPackageName());
			movePianoIntent.putExtra("x", startPosition);
			context.sendBroadcast(movePianoIntent);
			
			break;
		}
		invalidate();
		return true;
	}

	public void setKeyPressed(int value) {
		// The 88 piano key numbers 21 to 108 map to keys 0 to 87; other values are ignored.
		// Example: 60 presses key 39.
		if (value >= 21 && value <= 108) {
			keyboard.pressKey(value - 21);
			invalidate();
		}
	}

	public void setKeyReleased(int value) {
		if (value >= 21 && value <= 108) {
			keyboard.releaseKey(value - 21);
			invalidate();
		}
	}

	public void setKeysNumber(int keysNumber) {
		// Example: width 1000, keysNumber 24 and an AspectRatios.current of 2 give 1000/12, about
		// 83.3.
		this.keyWidth = (float) this.width / (float) (Math.round(keysNumber / AspectRatios.current));
		invalidate();
	}

	/**
	 * Sets the slider's left edge without clamping and redraws.
	 */
	public void setStartPosition(float v) {
		this.startPosition = v;
		invalidate();
		
	}
}
