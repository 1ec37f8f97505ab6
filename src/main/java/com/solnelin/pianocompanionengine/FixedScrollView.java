package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.graphics.Rect;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that never scrolls to bring a child on screen.
 */
public final class FixedScrollView extends HorizontalScrollView {
    public FixedScrollView(final Context context) {
        super(context);
    }

    /**
     * Returning zero keeps the scroll position where it is when a focused or requested child rect
     * lies off screen.
     */
    @Override
    public final int computeScrollDeltaToGetChildRectOnScreen(final Rect rect) {
        return 0;
    }
}
