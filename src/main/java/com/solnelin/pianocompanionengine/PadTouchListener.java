package com.solnelin.pianocompanionengine;

import android.view.MotionEvent;
import android.view.View;

import com.solnelin.pianocompanionengine.sequencer.TrackItem;

/**
 * Listens to touch of single key on pad.
 */
public final class PadTouchListener implements View.OnTouchListener {
    
    /**
     * Pad list new instance.
     * @param fragment target fragment
     * @param parts keys
     * @param index key index
     * @param item item of track layer
     */
    public PadTouchListener(
            final ChordPadGridFragment fragment,
            final int[] parts,
            final int index,
            final TrackItem item) {
        this.fragment = fragment;
        keys = parts;
        this.index = index;
        this.item = item;
    }
    
    /**
     * Fragment.
     */
    public final ChordPadGridFragment fragment;
    
    /**
     * Keys.
     */
    public final int[] keys;
    
    /**
     * Key index.
     */
    public final int index;
    
    /**
     * Track key item.
     */
    public final TrackItem item;

    /**
     * Handle motion.
     * @param view origin view
     * @param motionEvent motion event
     * @return value that indicates whether event was handled
     */
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Down and up make the same handleKeyTouch call; only selectMode differs, so it must be
        // set before each call.
        switch(motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fragment.selectMode = true;
                ChordPadGridFragment.handleKeyTouch(
                        fragment,
                        keys,
                        index,
                        item.getOctave()
                );
                // Opens the context menu on the grid child at the same index as the touched key.
                fragment.gridLayout.getChildAt(index).showContextMenu();
                break;
            case MotionEvent.ACTION_UP:
                fragment.selectMode = false;
                ChordPadGridFragment.handleKeyTouch(
                        fragment,
                        keys,
                        index,
                        item.getOctave()
                );
                break;
            // Other actions, including move and cancel, change nothing.
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
