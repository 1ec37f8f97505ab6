/*
 * Root and accidental changes both store what is needed on the chords lookup activity and pass the
 * recomputed search formula to onFormulaChanged; a new root is stored before that call. An index
 * change stores the new mode and refreshes the reverse results for that position.
 */
package com.solnelin.pianocompanionengine;

import com.solnelin.pianocompanionengine.services.Semitone;

/** Forwards root, accidental and index callbacks to the chords lookup activity. */
public final class LookupActivityCallbacks implements IndexCallback, RootSelectionCallback {
    public final ChordsLookupFragmentActivity activity;
    public LookupActivityCallbacks(ChordsLookupFragmentActivity activity) { this.activity = activity; }

    @Override
    public void onSemitoneSelected(final Semitone semitone) {
        activity.reverseRoot = semitone;
        activity.onFormulaChanged(activity.getSearchFormula());
    }

    @Override
    public void onAccidentalToggled(final boolean isFlats) {
        activity.onFormulaChanged(activity.getSearchFormula());
    }

    @Override
    public void onIndexChanged(final int position) {
        activity.defaultMode = position;
        activity.updateReverseResults(position);
    }
}
