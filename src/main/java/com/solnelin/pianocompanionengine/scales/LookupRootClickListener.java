/*
 * Click handler that opens the fragment's scale picker for a given root semitone, preselecting the
 * key of the scale the fragment currently shows.
 */
package com.solnelin.pianocompanionengine.scales;

import android.view.View;

import com.solnelin.pianocompanionengine.services.Semitone;

public final class LookupRootClickListener implements View.OnClickListener {

    public final LookupDetailsFragment fragment;

    public final Semitone semitone;

    public final int action;

    public LookupRootClickListener(LookupDetailsFragment fragment, Semitone semitone, int action) {
        this.action = action;
        this.fragment = fragment;
        this.semitone = semitone;
    }

    public void onClick(View v) {
        // Both branches read fragment.scale.key when tapped, not when constructed, and open the
        // picker with it, so the action value does not change the outcome.
        switch (action) {
            case 0: {
                LookupDetailsFragment fragment = this.fragment;
                int scaleIndex = fragment.scale.key;

                LookupDetailsFragment.openScalePicker(fragment, this.semitone, scaleIndex);
                return;
            }
            default: {
                LookupDetailsFragment fragment = this.fragment;
                int chordIndex = fragment.scale.key;

                LookupDetailsFragment.openScalePicker(fragment, this.semitone, chordIndex);
            }
        }
    }
}
