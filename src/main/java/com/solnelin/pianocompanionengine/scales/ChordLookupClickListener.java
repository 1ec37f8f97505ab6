/*
 * Click handler that opens the chord lookup screen in select mode, passing the root semitone and,
 * when one is set, a preselected chord index, then waits for a result.
 */
package com.solnelin.pianocompanionengine.scales;

import android.content.Intent;
import android.view.View;

import com.solnelin.pianocompanionengine.UiHelper;
import com.solnelin.pianocompanionengine.BaseActivity;
import com.solnelin.pianocompanionengine.ChordsLookupFragmentActivity;
import com.solnelin.pianocompanionengine.services.Semitone;

public final class ChordLookupClickListener implements View.OnClickListener {

    public final Semitone root;

    public final LookupDetailsFragment fragment;

    public final int chordIndex;

    public ChordLookupClickListener(LookupDetailsFragment fragment, Semitone root, int chordIndex) {

        this.fragment = fragment;
        this.root = root;
        this.chordIndex = chordIndex;
    }

    public void onClick(View v) {
        // The fragment's activity is both the launch context and the activity that gets the result
        // for request code 100.
        Intent intent = new Intent(fragment.activity, ChordsLookupFragmentActivity.class);
        intent.putExtra("select_mode", true);
        BaseActivity.Companion.putSemitoneExtra(intent, "selected_root", root);

        // An index of -1 or lower means no chord is preselected, so the extra is left out.
        if (chordIndex > -1) {
            intent.putExtra("selected_chord", chordIndex);
        }

        UiHelper.startActivityForResultWithTransition(fragment.activity, intent, 100);
    }
}
