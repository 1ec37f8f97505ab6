package app.chords.ui;

import android.view.View;

import com.solnelin.pianocompanionengine.sequencer.TrackItemGridFragment;

/**
 * Runnable that scrolls the grid to the row of the item at the given position.
 */
public final class ScrollToItemRunnable implements Runnable {

    public final TrackItemGridFragment fragment;
    public final int position;
    public final boolean smooth;

    public ScrollToItemRunnable(TrackItemGridFragment fragment, int position, boolean smooth) {
        this.fragment = fragment;
        this.position = position;
        this.smooth = smooth;
    }

    @Override
    public void run() {
        View v = fragment.mGrid.getChildAt(0);
        // Nothing to measure until the grid has children.
        if (v == null) return;

        int totalHeight = fragment.mGrid.getHeight();
        int rows = fragment.mGrid.getRowCount();
        // getRowCount() must be positive; integer division by zero throws. Example: height 1200
        // over 4 rows gives 300.
        int itemHeight = totalHeight / rows;

        // As many items per row as the grid has columns, scrolled one row above. With two
        // columns, position 6 gives (3 - 1) * 300 = 600; positions 0-1 give a negative target.
        int scrollTo = (position / fragment.mGrid.getColumnCount() - 1) * itemHeight;

        if (smooth) {
            fragment.mScrollView.scrollTo(0, scrollTo);
        } else {
            fragment.mScrollView.smoothScrollTo(0, scrollTo);
        }
    }
}
