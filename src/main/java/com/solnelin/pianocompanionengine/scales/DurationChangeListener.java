/*
 * Receives an integer value, stores it as the duration of the fragment's current track item, and
 * then tells the hosting activity that the item changed.
 */
package com.solnelin.pianocompanionengine.scales;

import com.solnelin.pianocompanionengine.BaseGridActivity;
import com.solnelin.pianocompanionengine.ChordSelectionListener;
import com.solnelin.pianocompanionengine.IntValueCallback;

public final class DurationChangeListener implements ChordSelectionListener, IntValueCallback {
    public final LookupDetailsAdapter holder;
    
    public DurationChangeListener(LookupDetailsAdapter adapter) {
        this.holder = adapter;
    }
    
    @Override
    public void onValueChanged(int value) {
        LookupDetailsFragment fragment = holder.fragment;
        // The fragment is read through the adapter at call time, and its activity must be a
        // BaseGridActivity or the cast throws ClassCastException.
        fragment._trackItem.setDuration(value);
        ((BaseGridActivity) fragment.activity).onTrackItemChanged(fragment._trackItem);
    }
}
