package com.solnelin.pianocompanionengine.scales;

import com.solnelin.pianocompanionengine.BaseGridActivity;
import com.solnelin.pianocompanionengine.Dismissable;
import listeners.IntValueListener;

// Kind 0 changes the octave of the current item, any other kind its repeats.
public final class LookupOptionListener implements IntValueListener, Dismissable {
    public final int kind;
    public final LookupDetailsAdapter holder;
    
    public LookupOptionListener(LookupDetailsAdapter adapter, int kind) {
        this.kind = kind;
        this.holder = adapter;
    }
    
    @Override
    public void onValueChanged(int value) {
        // Each change goes into the fragment's trackItem and is then reported to the hosting
        // activity. That activity must be a BaseGridActivity, or the cast throws
        // ClassCastException.
        switch (kind) {
            case 0: {
                LookupDetailsFragment fragment = holder.fragment;
                fragment.trackItem.setOctave(value);
                ((BaseGridActivity) fragment.activity).onTrackItemChanged(fragment.trackItem);
                break;
            }
            default: {
                LookupDetailsFragment fragment = holder.fragment;
                fragment.trackItem.setRepeats(value);
                ((BaseGridActivity) fragment.activity).onTrackItemChanged(fragment.trackItem);
                break;
            }
        }
    }
}
