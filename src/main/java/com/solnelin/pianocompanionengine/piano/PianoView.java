/*
 * Draws a horizontally scrollable piano keyboard and turns multi-touch gestures into key press and
 * release callbacks. A PianoKeyboard owns the key layout, the pressed state and the drawing. This
 * view adds a pixel scroll offset, startPosition, which is added to every touch x and subtracted
 * when drawing, so touches and drawing share keyboard coordinates. Presses reach the listener
 * through onKeyDrag and releases through onKeyPress, and slides across keys are tracked per
 * pointer in touchPoints. onMeasure lays the keyboard out for the measured height, picks the
 * starting offset and broadcasts the height; lifting the last finger broadcasts a touch-end
 * intent.
 */
package com.solnelin.pianocompanionengine.piano;

import static constants.PianoConstants.ACTION_TOUCH_END;
import static constants.PianoConstants.ACTION_VIEW_SIZE;
import static constants.PianoConstants.EXTRA_VIEW_HEIGHT;
import static constants.PianoConstants.MAX_ASPECT_RATIO;
import static constants.PianoConstants.MIN_ASPECT_RATIO;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.view.MotionEventCompat;

import constants.PianoConstants.PianoTouchHandler;

import app.core.AspectRatios;

import app.piano.view.PianoKeyListener;
import app.piano.view.PianoKeyboard;
import app.piano.view.TouchPoint;

import com.solnelin.pianocompanionengine.SdkVersion;

import java.util.ArrayList;

/**
 * View that draws keyboard and handles multi-touch
 */
public class PianoView extends View {
    /**
     * Channel passed to every listener callback that touch input triggers.
     */
    private static final int NO_CHANNEL = 0;
    /**
     * Velocity reported through onKeyDrag for every touch-driven press; touch pressure is never
     * read.
     */
    private static final int DEFAULT_VELOCITY = 120;
    /**
     * Lowest external key number that setKeyPressed and setKeyReleased accept; it maps to keyboard
     * index 0.
     */
    private static final int PIANO_MIN_LOW_KEY = 21;

    private Context context;
    /**
     * When true, onMeasure sets the scroll offset from whiteKeyCount on every relayout instead of
     * applying the one-time default.
     */
    private boolean skipDefaultOffset = false;
    /**
     * Makes the default 23-key offset apply only once, so later remeasures keep the current scroll
     * position.
     */
    private boolean defaultOffsetApplied = false;
    private PianoKeyListener keyTouchListener;
    /**
     * Indexed by the pointer index within each MotionEvent, so up to ten pointers are tracked at
     * once. Each entry stores keyboard-space coordinates and the index of the key it holds, or -1
     * for none.
     */
    TouchPoint[] touchPoints; // For multi-touch
    private PianoKeyboard keyboard;
    private Intent broadcastIntent;
    private boolean showNotes;
    private int whiteKeyCount;
    private int[] formula;
    private int viewHeight;
    private int lastPointerCount = 0;
    /**
     * Horizontal scroll offset in pixels: touch x values have it added, and onDraw shifts the
     * canvas left by it.
     */
    private float startPosition;
    /**
     * Key indices pressed through pressKeyAt, stored as Integer. Removals use Integer.valueOf so
     * they remove by value, not by list position.
     */
    ArrayList pressedKeys;

    public PianoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        this.context = context;
        keyboard = new PianoKeyboard(context);

        touchPoints = new TouchPoint[10];
        pressedKeys = new ArrayList();

        // One intent reused for every size broadcast; onMeasure adds the height extra before each
        // send.
        broadcastIntent = new Intent(ACTION_VIEW_SIZE);
        this.setPadding((int) startPosition, 0, 0, 0);

        // Touch handling setup
        if (SdkVersion.isAtLeastSdk8()) {
            // Uses getActionIndex, so down and up events act on the pointer that changed rather
            // than always on the first one.
            this.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int id = event.getActionIndex();
                    int actionMasked = event.getActionMasked();

                    switch (actionMasked) {
                        // A first or extra finger presses the key under it, but its touch point
                        // records no key until the next move event.
                        case MotionEvent.ACTION_DOWN:
                            // Moves the view x into keyboard space by adding the scroll offset; y
                            // needs no shift because the keyboard only scrolls horizontally.
                            pressKeyAt(MotionEventCompat.getX(event, id) + startPosition, MotionEventCompat.getY(event, id));
                            break;

                        case MotionEvent.ACTION_POINTER_DOWN:
                            pressKeyAt(MotionEventCompat.getX(event, id) + startPosition, MotionEventCompat.getY(event, id));
                            break;

                        case MotionEvent.ACTION_POINTER_UP:
                        case MotionEvent.ACTION_UP:
                            // Releases whichever pressed key lies under the lifting pointer, found
                            // with the up hit-test mode.
                            releaseKeyAt(MotionEventCompat.getX(event, id) + startPosition, MotionEventCompat.getY(event, id));

                            // Only when the last pointer lifts: every pressed key is cleared,
                            // including keys left down by slides, and a touch-end broadcast goes
                            // to this app's own package.
                            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                                keyboard.clearPressed();
                                Intent intent = new Intent(ACTION_TOUCH_END);
                                intent.setPackage(context.getPackageName());
                                context.sendBroadcast(intent);
                            }
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // Same pointer count as the previous move, or the first move:
                            // positions are updated in place, so each point keeps the key it
                            // holds.
                            if (lastPointerCount == 0 || lastPointerCount == event.getPointerCount()) {
                                for (int i = 0; i < event.getPointerCount(); i++) {
                                    if (touchPoints[i] == null) {
                                        TouchPoint touchPoint = new TouchPoint(MotionEventCompat.getX(event, i) + startPosition, MotionEventCompat.getY(event, i), -1);
                                        touchPoints[i] = touchPoint;
                                    } else {
                                        touchPoints[i].x = MotionEventCompat.getX(event, i) + startPosition;
                                        touchPoints[i].y = MotionEventCompat.getY(event, i); // no start offset on y axis
                                    }
                                }
                            } else {
                                // The pointer count changed, so an index may now belong to a
                                // different finger; every point is rebuilt holding no key.
                                for (int i = 0; i < event.getPointerCount(); i++) {
                                    TouchPoint touchPoint = new TouchPoint(MotionEventCompat.getX(event, i) + startPosition, MotionEventCompat.getY(event, i), -1);
                                    touchPoints[i] = touchPoint;
                                }
                                updateTouchedKeys(event.getPointerCount());
                            }

                            for (int i = 0; i < event.getPointerCount(); i++) {
                                // A pointer dragged above or below the view lets go of its key,
                                // fires onKeyPress and forgets the key, so the key is not released
                                // a second time.
                                if ((touchPoints[i].y < 0 || touchPoints[i].y > viewHeight) && touchPoints[i].keyIndex != -1) {
                                    keyboard.releaseKey(touchPoints[i].keyIndex);
                                    keyTouchListener.onKeyPress(PianoView.this, keyboard.getKeyNote(touchPoints[i].keyIndex), NO_CHANNEL);
                                    pressedKeys.remove(Integer.valueOf(touchPoints[i].keyIndex));
                                    touchPoints[i].keyIndex = -1;
                                } else {
                                    if (touchPoints[i].keyIndex != -1) {
                                        // When a pointer slides off its held key, that key is
                                        // released before the key under the new position is
                                        // pressed below, so dragging across keys releases each key
                                        // as the finger leaves it.
                                        if (!keyboard.isKeyClickable(touchPoints[i].x, touchPoints[i].y, touchPoints[i].keyIndex) &&
                                                keyboard.isPressed(touchPoints[i].keyIndex)) {
                                            keyboard.releaseKey(touchPoints[i].keyIndex);
                                            keyTouchListener.onKeyPress(PianoView.this, keyboard.getKeyNote(touchPoints[i].keyIndex), NO_CHANNEL);
                                            if (pressedKeys.contains(touchPoints[i].keyIndex)) {
                                                pressedKeys.remove(Integer.valueOf(touchPoints[i].keyIndex));
                                            }
                                        }
                                    }
                                    // Presses the key now under this pointer, or only records it
                                    // if that key is already down.
                                    pressKeyForPointer(touchPoints[i].x, touchPoints[i].y, i);
                                }
                            }

                            // Stored so the next move can tell whether pointers were added or
                            // removed.
                            lastPointerCount = event.getPointerCount();
                            break;

                    }

                    invalidate();
                    return true;
                }

            });
        } else {
            // Fallback for older SDKs: it masks getAction by hand, and for up events it reads the
            // first pointer's coordinates.
            this.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            pressKeyAt(event.getX() + startPosition, event.getY());
                            break;

                        case MotionEvent.ACTION_POINTER_DOWN:
                            pressKeyAt(MotionEventCompat.getX(event, MotionEventCompat.getActionIndex(event)) + startPosition,
                                    MotionEventCompat.getY(event, MotionEventCompat.getActionIndex(event)));
                            break;

                        case MotionEvent.ACTION_POINTER_UP:
                        case MotionEvent.ACTION_UP:
                            releaseKeyAt(event.getX() + startPosition, event.getY());
                            // As in the branch above, the final up clears all keys and broadcasts
                            // the touch end.
                            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                                keyboard.clearPressed();
                                Intent intent = new Intent(ACTION_TOUCH_END);
                                intent.setPackage(context.getPackageName());
                                context.sendBroadcast(intent);
                            }
                            break;

                        case MotionEvent.ACTION_MOVE:

                            if (lastPointerCount == 0 || lastPointerCount == event.getPointerCount()) {
                                for (int i = 0; i < event.getPointerCount(); i++) {
                                    if (touchPoints[i] == null) {
                                        TouchPoint touchPoint = new TouchPoint(MotionEventCompat.getX(event, i) + startPosition, MotionEventCompat.getY(event, i), -1);
                                        touchPoints[i] = touchPoint;
                                    } else {
                                        touchPoints[i].x = MotionEventCompat.getX(event, i) + startPosition;
                                        touchPoints[i].y = MotionEventCompat.getY(event, i); // no start offset on y axis
                                    }
                                }
                            } else {
                                for (int i = 0; i < event.getPointerCount(); i++) {
                                    TouchPoint touchPoint = new TouchPoint(MotionEventCompat.getX(event, i) + startPosition, MotionEventCompat.getY(event, i), -1);
                                    touchPoints[i] = touchPoint;
                                }
                                updateTouchedKeys(event.getPointerCount());
                            }

                            for (int i = 0; i < event.getPointerCount(); i++) {
                                if (touchPoints[i].y < 0 || touchPoints[i].y > viewHeight) {
                                    keyboard.releaseKey(touchPoints[i].keyIndex);
                                    keyTouchListener.onKeyPress(PianoView.this, keyboard.getKeyNote(touchPoints[i].keyIndex), NO_CHANNEL);
                                } else {
                                    if (touchPoints[i].keyIndex != -1) {
                                        if (!keyboard.isKeyClickable(touchPoints[i].x, touchPoints[i].y, touchPoints[i].keyIndex) &&
                                                keyboard.isPressed(touchPoints[i].keyIndex)) {
                                            keyboard.releaseKey(touchPoints[i].keyIndex);
                                            keyTouchListener.onKeyPress(PianoView.this, keyboard.getKeyNote(touchPoints[i].keyIndex), NO_CHANNEL);
                                            if (pressedKeys.contains(touchPoints[i].keyIndex)) {
                                                pressedKeys.remove(Integer.valueOf(touchPoints[i].keyIndex));
                                            }
                                        }
                                    }
                                    pressKeyForPointer(touchPoints[i].x, touchPoints[i].y, i);
                                }
                            }

                            lastPointerCount = event.getPointerCount();
                            break;
                    }

                    invalidate();
                    return true;
                }

            });
        }
    }

    /*
     * Updates keys that were touched
     */
    private void updateTouchedKeys(int count) {
        // For each of the first count points that already holds a key, the key under its current
        // position is looked up again; if the position hits no key, the old index is kept.
        for (int i = 0; i < count; i++) {
            if (touchPoints[i] == null) continue;
            if (touchPoints[i].keyIndex != -1) {
                int keyIndex = keyboard.findKeyAt(touchPoints[i].x, touchPoints[i].y, PianoTouchHandler.down);
                if (keyIndex != -1) {
                    touchPoints[i].keyIndex = keyIndex;
                }
            }
        }
    }

    /*
     * Presses key at specified coordinates
     */
    private void pressKeyAt(float x, float y) {
        // Ignores touches that hit no key or a key already down, so a second finger on a held key
        // does not trigger it again.
        int keyIndex = keyboard.findKeyAt(x, y, PianoTouchHandler.down);
        if (keyIndex != -1 && !keyboard.isPressed(keyIndex)) {
            keyTouchListener.onKeyDrag(this, keyboard.getKeyNote(keyIndex), NO_CHANNEL, DEFAULT_VELOCITY);
            keyboard.pressKey(keyIndex);
            // Unlike pressKeyForPointer, this adds the key to pressedKeys but does not store it in
            // any touch point.
            pressedKeys.add(keyIndex);
        }
    }

    private void pressKeyForPointer(float x, float y, int pointerID) {
        int keyIndex = keyboard.findKeyAt(x, y, PianoTouchHandler.down);
        if (keyIndex != -1 && !keyboard.isPressed(keyIndex)) {
            keyTouchListener.onKeyDrag(this, keyboard.getKeyNote(keyIndex), NO_CHANNEL, DEFAULT_VELOCITY);
            keyboard.pressKey(keyIndex);
            touchPoints[pointerID].keyIndex = keyIndex;

        } else if (keyIndex != -1 && keyboard.isPressed(keyIndex)) {
            // The key is already down, for instance held by another pointer. This pointer adopts
            // it without a second onKeyDrag, so it can release the key later when it slides off.
            touchPoints[pointerID].keyIndex = keyIndex;

        }
    }

    /*
     * Releases key at specifed coordinates
     */
    private void releaseKeyAt(float x, float y) {
        // Uses the up hit-test mode; lifting over a key that is not pressed does nothing.
        int keyIndex = keyboard.findKeyAt(x, y, PianoTouchHandler.up);
        if (keyIndex != -1 && keyboard.isPressed(keyIndex)) {
            keyTouchListener.onKeyPress(this, keyboard.getKeyNote(keyIndex), NO_CHANNEL);
            keyboard.releaseKey(keyIndex);

            if (pressedKeys.contains(keyIndex)) {
                pressedKeys.remove(Integer.valueOf(keyIndex));
            }
        }
    }

    public float getMaxAspectRatio() {
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();

        // Multiplies the view height by the maximum ratio constant and divides by the display
        // width in pixels; the display is queried on each call.
        return ((float) (viewHeight * MAX_ASPECT_RATIO)) / display.getWidth();
    }

    public float getMinAspectRatio() {
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();

        return ((float) (viewHeight * MIN_ASPECT_RATIO)) / display.getWidth();
    }

    public float getStartPoisition() {
        return startPosition;
    }

    public float getWhiteKeyWidth() {
        return keyboard.getWhiteKeyWidth();
    }

    public void clampStartPosition() {
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();

        // The keyboard spans 52 white keys, and the offset is capped so the right edge of the last
        // key meets the right edge of the display. With 40 px keys on a 1080 px display the cap is
        // 52*40-1080 = 1000. Only the upper bound is enforced here.
        if (startPosition > getWhiteKeyWidth() * 52 - display.getWidth()) {
            startPosition = getWhiteKeyWidth() * 52 - display.getWidth();
        }

        invalidate();
    }

    public float getDisplayKeyWidth() {
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();

        // Depends on viewHeight, so the result is meaningful only after onMeasure has run.
        return display.getWidth() / (viewHeight / AspectRatios.current);
    }

    public void setStartPosition(float startPosition) {
        this.startPosition = startPosition;
        invalidate();
    }

    public void refreshKeyboard() {
        // Lays the keyboard out again at the stored height, then clamps again because a new white
        // key width changes the maximum offset.
        keyboard.layout(viewHeight, // height
                0,
                getContext() // context
        );

        clampStartPosition();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Shifts drawing left by the scroll offset so the visible window matches the coordinates
        // that touches are mapped into. The save and restore keep the shift out of any later
        // drawing.
        canvas.translate(-startPosition, 0);
        // formula and showNotes are read only here, so their setters take effect on the next draw.
        keyboard.draw(canvas, false, showNotes, formula);
        canvas.restore();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height in pixels from the measure spec; the width is left to the superclass measurement.
        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Skips the relayout and the broadcast when the height is unchanged and the keyboard
        // already has a key width, because measure passes can repeat.
        if (viewHeight == this.viewHeight && keyboard.getWhiteKeyWidth() > 0) return;

        this.viewHeight = viewHeight;
        keyboard.layout(viewHeight, // height
                0,
                getContext() // context
        );

        // With skipDefaultOffset set, the offset follows setOctaves on every relayout; for
        // example, whiteKeyCount 23 with 40 px keys gives 920 px.
        if (skipDefaultOffset) {
            startPosition = whiteKeyCount * keyboard.getWhiteKeyWidth();
        } else if (!defaultOffsetApplied) {
            // Otherwise the view scrolls 23 white keys in, and only on the first layout.
            startPosition = getWhiteKeyWidth() * 23;
            defaultOffsetApplied = true;
        }

        // Sends the new height, limited to this app's package, so other components can react to
        // the keyboard's size.
        broadcastIntent.putExtra(EXTRA_VIEW_HEIGHT, viewHeight);
        broadcastIntent.setPackage(context.getPackageName());
        context.sendBroadcast(broadcastIntent);
    }

    public void setOctaves(int octaves) {
        float prevLeft = keyboard.getWhiteKeyWidth();
        // Number of white keys to scroll past: 7 for each octave beyond the first, plus 2. For
        // example, 4 octaves give 3*7+2 = 23 and 1 octave gives 2.
        whiteKeyCount = (octaves - 1) * 7 + 2;
        // Before the first layout the key width is 0, so no scroll happens here; onMeasure applies
        // whiteKeyCount if skipDefaultOffset is set.
        if (prevLeft > 0) setStartPosition(whiteKeyCount * prevLeft);
    }

    public void setFormula(int[] formula) {
        this.formula = formula;
    }

    public void setIsShowNotes(boolean show) {
        showNotes = show;
    }

    public void setKeyPressed(int keyIndex) {
        // Numbers below 21 have no key and are ignored; otherwise 21 maps to index 0, so 60
        // becomes 39.
        if (keyIndex < PIANO_MIN_LOW_KEY) return;

        keyIndex -= PIANO_MIN_LOW_KEY;

        // Changes only the drawn state: no listener callback fires, and pressedKeys is not
        // touched.
        keyboard.pressKey(keyIndex);
        invalidate();
    }

    /**
     * Mirror of setKeyPressed, using the same offset and the same lower bound.
     */
    public void setKeyReleased(int keyIndex) {
        if (keyIndex < PIANO_MIN_LOW_KEY) return;

        keyIndex -= PIANO_MIN_LOW_KEY;

        keyboard.releaseKey(keyIndex);
        invalidate();
    }

    /**
     * Must be set before any touch reaches a key, because the touch handlers call the listener
     * without a null check.
     */
    public void setKeyTouchListener(PianoKeyListener listener) {
        keyTouchListener = listener;
    }

    /**
     * Read in onMeasure, so it must be set before the view is first measured to affect the
     * starting offset.
     */
    public void setSkipDefaultOffset(boolean skip) {
        skipDefaultOffset = skip;
    }
}
