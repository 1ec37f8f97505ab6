/*
 * Forwards a click on one grid cell to the fragment's onTrackItemClick, using the index and mode
 * fixed at construction. Only in mode 0 is trackItems indexed, after the click handler has run, so
 * the index must still lie within that array at that point.
 */
package app.chords.ui;

import android.view.View;

import com.solnelin.pianocompanionengine.sequencer.TrackItemGridFragment;

/**
 * Click listener for a grid track item; mode 0 also plays the item.
 */
public final class TrackItemClickListener implements View.OnClickListener {
    public final int mode;
    public final TrackItemGridFragment fragment;

    public final int itemIndex;

    public TrackItemClickListener(TrackItemGridFragment fragment, int itemIndex, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.itemIndex = itemIndex;
    }

    public final void onClick(View view) {
        int mode = this.mode;
        TrackItemGridFragment fragment = this.fragment;
        switch (mode) {
            case 0:
                int index = this.itemIndex;
                fragment.onTrackItemClick(index);
                fragment.playTrackItem(fragment.trackItems[index]);
                return;
            default:
                fragment.onTrackItemClick(this.itemIndex);
                return;
        }
    }
}
