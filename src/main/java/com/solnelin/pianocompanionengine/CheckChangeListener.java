/*
 * Routes a checkbox change to one of two targets chosen by mode. Mode 0 treats the target as a
 * ChordsView and reapplies its current scale, ignoring the checked state. Any other mode treats it
 * as a LookupDetailsFragment, stores the state as the tracked chord's arpeggio flag and tells the
 * activity the track item changed.
 */
package com.solnelin.pianocompanionengine;

import android.widget.CompoundButton;

import com.solnelin.pianocompanionengine.scales.LookupDetailsFragment;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    public final Object target;

    public CheckChangeListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int currentMode = this.mode;
        Object obj = this.target;
        switch (currentMode) {
            case 0:
                ChordsView chordsView = (ChordsView) obj;
                // A view with no scale is left untouched.
                if (chordsView.scale != null) {
                    chordsView.setScale(chordsView.scale);
                    chordsView.setLabelsVisible(!chordsView.isEmpty());
                    return;
                }
                return;
            default:
                LookupDetailsFragment lookupDetailsFragment = (LookupDetailsFragment) obj;
                lookupDetailsFragment._trackItem.getChord().setIsArpeggio(isChecked);
                ((BaseGridActivity) lookupDetailsFragment.activity).onTrackItemChanged(lookupDetailsFragment._trackItem);
                return;
        }
    }
}
