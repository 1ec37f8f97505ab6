/*
 * Touch listener that resizes a LinearLayout by dragging. Each move adds the touch coordinate,
 * taken along the chosen axis, to the target's height or width. On release it saves the current
 * size as a string in JsonPrefs, using a key built from the activity's prefsPrefix and "height" or
 * "width". It then calls onLayoutResized. Every event returns false.
 */
package com.solnelin.pianocompanionengine;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.solnelin.pianocompanionengine.services.JsonPrefs;

public final class ResizeTouchListener implements View.OnTouchListener {
    public final AdjustableBaseActivity activity;
    public final int maxSize;
    public final int minSize;
    public final LinearLayout target;
    public final boolean vertical;

    /**
     * i is stored as the lower size bound and i2 as the upper one.
     */
    public ResizeTouchListener(AdjustableBaseActivity adjustableBaseActivity, boolean vertical, LinearLayout target, int i, int i2) {
        this.activity = adjustableBaseActivity;
        this.vertical = vertical;
        this.target = target;
        this.minSize = i;
        this.maxSize = i2;
    }

    @Override
    public final boolean onTouch(View view, android.view.MotionEvent motionEvent) {
        boolean consumed = false;

        boolean vertical = this.vertical;
        int pos = (int) (vertical ? motionEvent.getY() : motionEvent.getX());
        android.view.ViewGroup.LayoutParams layoutParams = this.target.getLayoutParams();
        int size = vertical ? layoutParams.height : layoutParams.width;
        int action = motionEvent.getAction();
        // Events other than move and up, such as down, leave the size alone and only return false.
        if (action != MotionEvent.ACTION_MOVE) {
            if (action == MotionEvent.ACTION_UP) {
                // Persist the final size under the activity's key prefix
                JsonPrefs keyValueStore = AppContainer.INSTANCE.keyValueStore;
                AdjustableBaseActivity adjustableBaseActivity = this.activity;
                keyValueStore.putString(com.google.android.gms.internal.measurement.t5_2.n(new StringBuilder(), adjustableBaseActivity.prefsPrefix, vertical ? "height" : "width"), String.valueOf(size));
                adjustableBaseActivity.onLayoutResized();
            }
            return false;
        }
        // The new size is applied only when it falls strictly between the bounds. Example: height
        // 300, touch Y 20, bounds 100 and 600 give 320. From 590, adding 20 gives 610, which is
        // not below 600, so the height stays 590.
        int i = size + pos;
        if (i > this.minSize && i < this.maxSize) {
            size = i;
        }
        if (vertical) {
            this.target.getLayoutParams().height = size;
        } else {
            this.target.getLayoutParams().width = size;
        }
        this.target.requestLayout();
        return consumed;
    }
}
