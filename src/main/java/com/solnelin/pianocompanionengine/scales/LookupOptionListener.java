/*
 * Receives an integer from a value callback and writes it into the fragment's current track item.
 * It then reports the edited item to the hosting BaseGridActivity so the activity can react.
 */
package com.solnelin.pianocompanionengine.scales;

import com.solnelin.pianocompanionengine.BaseGridActivity;
import com.solnelin.pianocompanionengine.Dismissable;
import com.solnelin.pianocompanionengine.IntValueCallback;

// Kind 0 changes the octave of the current item, any other kind its repeats.
public final class LookupOptionListener implements IntValueCallback, Dismissable {
    public final int kind;
    public final LookupDetailsAdapter holder;
    
    public LookupOptionListener(LookupDetailsAdapter adapter, int kind) {
        this.kind = kind;
        this.holder = adapter;
    }
    
    @Override
    public void onValueChanged(int value) {
        switch (kind) {
            case 0: {
                LookupDetailsFragment fragment = holder.fragment;
                // The value is stored without a range check, so any limit has to come from whoever
                // calls onValueChanged.
                fragment._trackItem.setOctave(value);
                ((BaseGridActivity) fragment.activity).onTrackItemChanged(fragment._trackItem);
                break;
            }
            // Every kind other than 0 reaches this branch, so adding a new kind needs its own case
            // or it will silently set repeats.
            default: {
                LookupDetailsFragment fragment = holder.fragment;
                fragment._trackItem.setRepeats(value);
                ((BaseGridActivity) fragment.activity).onTrackItemChanged(fragment._trackItem);
                break;
            }
        }
    }
}
