/*
 * Handles drag events for a reorder started by TrackItemLongClickListener, which passes the
 * dragged view as local state and records its start index in the fragment. While the drag moves,
 * the target index is recomputed, the view is moved to that index in the grid, and auto-scroll
 * starts or stops near the scroll view's edges. A drop commits the move to the track, saves it and
 * refills the grid. A drag that ends without a successful drop only makes the view visible again.
 */
package app.chords.ui;

import android.graphics.Rect;
import android.view.DragEvent;
import android.view.View;

import com.solnelin.pianocompanionengine.sequencer.ChordProgressionActivity;
import com.solnelin.pianocompanionengine.sequencer.TrackItemGridFragment;

import app.core.SequencerStorage;

/**
 * Drag listener that handles reordering of track items in the grid.
 */
public final class TrackItemDragListener implements View.OnDragListener {

    public final TrackItemGridFragment fragment;

    public TrackItemDragListener(TrackItemGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        View draggedView = (View) event.getLocalState();

        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                fragment.stopScrolling();
                // Show the dragged view again and move the track item to its new index.
                draggedView.setVisibility(View.VISIBLE);
                int currentPosition = fragment.currentPosition;
                int index = fragment.index;
                // The index stays -1 when no location event produced a target, so such a drop
                // changes nothing; after a commit it is reset to -1.
                if (fragment.index > -1) {
                    ChordProgressionActivity activity = (ChordProgressionActivity) fragment.activity;
                    // Playback is stopped before the track is reordered, and the new order is
                    // saved before fillItems rebuilds the cells from it.
                    activity.stopPlayer();
                    activity.track.reorder(fragment.currentPosition, fragment.index);
                    SequencerStorage.saveLastTrack(activity, activity.track);
                    fragment.currentPosition = fragment.index;
                    fragment.fillItems();
                    fragment.index = -1;
                }
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                fragment.stopScrolling();
                if (!event.getResult()) {
                    draggedView.setVisibility(View.VISIBLE);
                }
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                // Location events over the dragged view itself are ignored, so the view is not
                // removed and re-added in its own place.
                if (draggedView == view) {
                    return true;
                } else {
                    fragment.index = fragment.calculateNewIndex(event.getX(), event.getY());
                    Rect boundsRect = new Rect();
                    fragment.mScrollView.getHitRect(boundsRect);
                    int scrollY = fragment.mScrollView.getScrollY();

                    // A pointer, taken relative to the scroll offset, within 250 units of the
                    // scroll view's bottom scrolls toward the grid's height; within 250 of the top
                    // it scrolls toward 0; anywhere else scrolling stops.
                    if (event.getY() - scrollY > fragment.mScrollView.getBottom() - 250) {
                        fragment.startScrolling(scrollY, fragment.mGrid.getHeight());
                    } else if (event.getY() - scrollY < fragment.mScrollView.getTop() + 250) {
                        fragment.startScrolling(scrollY, 0);
                    } else {
                        fragment.stopScrolling();
                    }
                    // Remove from previous position
                    fragment.mGrid.removeView(draggedView);
                    // Insert to new position
                    fragment.mGrid.addView(draggedView, fragment.index);
                }
                break;
            default:
                break;
        }

        return true;
    }
}
