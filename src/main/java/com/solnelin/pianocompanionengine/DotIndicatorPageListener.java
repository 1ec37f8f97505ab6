/*
 * Keeps a row of page-indicator dots in step with the selected page. On each page selection, the
 * dot at that position gets the selected background and every other dot gets the unselected one.
 * Scroll callbacks do nothing.
 */
package com.solnelin.pianocompanionengine;

import android.view.View;

import com.solnelin.pianochords.R;

import pager.PageListener;

public final class DotIndicatorPageListener implements PageListener {
    public final View[] dots;

    public DotIndicatorPageListener(View[] dots) {
        this.dots = dots;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset) {
    }

    @Override
    public final void onPageSelected(int position) {
        View[] views = this.dots;
        int index = 0;
        int count = views.length;

        // The loop advances through next, so index always equals the dot's position. A position
        // outside 0..length-1 leaves every dot unselected.
        for (int next = 0; index < count; index = next) {
            View dot = views[index];
            next = index + 1;
            int resId = index == position ? R.drawable.dot_indicator_selected : R.drawable.dot_indicator_unselected;
            dot.setBackgroundResource(resId);
        }

    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
