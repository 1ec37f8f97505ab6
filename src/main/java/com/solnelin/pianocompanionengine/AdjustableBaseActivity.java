/*
 * Lets a subclass screen resize one panel by dragging a handle, and remembers the size for each
 * orientation. updateLayoutForOrientation reads the orientation and restores the stored height
 * (portrait) or width (landscape) of the ViewIds.resizablePanel view. It then wires the
 * ViewIds.resizeHandle button so drags change that dimension within bounds, and a release saves
 * the size under keyPrefix plus "height" or "width" and calls onSizeChanged. Both views must
 * already be in the content view, since findViewById returns null otherwise.
 */
package com.solnelin.pianocompanionengine;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.solnelin.pianocompanionengine.services.KeyValueStore;

public class AdjustableBaseActivity extends BaseActivity {
    /**
     * Keeps separate screens' sizes apart in the store; it is read when restoring and again on
     * each release, so set it before updateLayoutForOrientation.
     */
    private String keyPrefix = "";

    public void setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix;
    }

    /**
     * Returns full default-display pixels: height when true, width when false.
     */
    public int getDisplayDimension(boolean height) {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        if (height) {
            return displayMetrics.heightPixels;
        } else {
            return displayMetrics.widthPixels;
        }
    }

    /**
     * Called after each release has saved a size; empty by default.
     */
    public void onSizeChanged() {

    }

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
    }

    public void updateLayoutForOrientation() {
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        restoreSavedSize(isPortrait);
        setupResizeHandle(isPortrait);

    }

    public void restoreSavedSize(final boolean isPortrait) {
        LinearLayout panel = (LinearLayout) findViewById(ViewIds.resizablePanel);
        KeyValueStore preferenceStore = AppContainer.getInstance().getPreferenceStore();
        // Returns "" when nothing is saved, in which case the panel keeps its inflated size.
        String value = preferenceStore.getString(keyPrefix + (isPortrait ? "height" : "width"), "");
        if (!value.equals("")) {
            if (isPortrait) {
                panel.getLayoutParams().height = Integer.valueOf(value);
            } else {
                panel.getLayoutParams().width = Integer.valueOf(value);
            }
            panel.requestLayout();
        }
    }

    public void setupResizeHandle(final boolean isPortrait) {
        final AdjustableBaseActivity context = this;
        final LinearLayout panel = (LinearLayout) findViewById(ViewIds.resizablePanel);
        ImageButton dragHandle = (ImageButton) findViewById(ViewIds.resizeHandle);
        final int MinSize = FromDipToPx(80);
        // Keeps MinSize free on each side; for example, with MinSize 240 px on a 1920 px tall
        // portrait display, MaxSize is 1440 px.
        final int MaxSize = AdjustableBaseActivity.this.getDisplayDimension(isPortrait) - MinSize * 2;
        dragHandle.bringToFront();

        int ICON_PX = FromDipToPx(32);
        if(isPortrait)
            dragHandle.setImageDrawable(IconDrawables.createVerticalArrowsIcon(ICON_PX));
        else
            dragHandle.setImageDrawable(IconDrawables.createHorizontalArrowsIcon(ICON_PX));

        dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The touch coordinate is relative to the handle, so each move event adds the
                // finger's offset from the handle's edge to the current size.
                int sizeDiff = (int) (isPortrait ? motionEvent.getY() : motionEvent.getX());
                int layoutValue = isPortrait ? panel.getLayoutParams().height : panel.getLayoutParams().width;
                int action = motionEvent.getAction();

                switch (action) {
                    case MotionEvent.ACTION_MOVE: {
                        int newSize = layoutValue + sizeDiff;
                        // Bounds are exclusive; a size at or outside them keeps the old value,
                        // which is still reapplied.
                        if (newSize > MinSize && newSize < MaxSize) {
                            layoutValue = newSize;
                        }
                        if (isPortrait) {
                            panel.getLayoutParams().height = layoutValue;
                        } else {
                            panel.getLayoutParams().width = layoutValue;
                        }
                        panel.requestLayout();
                    }
                    break;
                    // On release, layoutValue is the size already in the layout params, so the
                    // saved size is the last one applied by a move event.
                    case MotionEvent.ACTION_UP: {
                        KeyValueStore preferenceStore = AppContainer.getInstance().getPreferenceStore();
                        preferenceStore.putString(keyPrefix + (isPortrait ? "height" : "width"), String.valueOf(layoutValue));
                        context.onSizeChanged();
                    }
                    break;
                }
                // Returning false leaves each event to the button's own touch handling as well.
                return false;
            }
        });
    }


}
