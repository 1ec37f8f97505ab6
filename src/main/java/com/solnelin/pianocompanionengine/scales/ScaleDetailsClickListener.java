/*
 * The scales path builds a display name and hands the name, formula and root to the next screen.
 * The dialog path hands this listener to a DismissListener, so the dismiss can reach the same
 * fragment and chord.
 */
package com.solnelin.pianocompanionengine.scales;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.solnelin.pianocompanionengine.UiHelper;
import com.solnelin.pianocompanionengine.BaseActivity;
import com.solnelin.pianocompanionengine.ChordScalesActivity;
import com.solnelin.pianocompanionengine.CustomizeDetailsDialog;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.ChordUtils;
import com.solnelin.pianocompanionengine.services.ScaleService;

/**
 * Action 0 opens the scales for this chord; any other action shows the details sections dialog (CustomizeDetailsDialog) and restores the
 * chord details once it is dismissed.
 */
public final class ScaleDetailsClickListener implements View.OnClickListener {

    public final LookupDetailsFragment fragment;

    public final Chord chord;

    public final int action;

    public ScaleDetailsClickListener(LookupDetailsFragment fragment, Chord chord, int action) {
        this.action = action;
        this.fragment = fragment;
        this.chord = chord;
    }

    public void onClick(View v) {
        switch (action) {
            case 0: {
                LookupDetailsFragment fragment = this.fragment;

                // When warnLiteVersion(1) returns true, nothing opens.
                if (!fragment.warnLiteVersion(1)) {
                    Chord chord = this.chord;
                    Context context = fragment.activity.getBaseContext();
                    Intent intent = new Intent(context, ChordScalesActivity.class);
                    String chordDisplayName = UiHelper.getChordDisplayName(fragment.getContext(), chord);
                    ScaleService scaleService = fragment.scaleService;
                    String displayName = ChordUtils.getChordDisplayName(fragment.chordService, scaleService, chord);

                    // A non-empty name from UiHelper is HTML-encoded and appended in parentheses,
                    // so names A and B give "A (B)"; an empty one leaves the plain name.
                    if (!chordDisplayName.isEmpty()) {
                        displayName = new StringBuilder(displayName).append(" (").append(TextUtils.htmlEncode(chordDisplayName)).append(")").toString();
                    }

                    intent.putExtra("name", displayName);
                    // chord.notes is sent as the formula.
                    intent.putExtra("formula", chord.notes);
                    BaseActivity.Companion.putSemitoneExtra(intent, "root", chord.root);
                    Activity activity = fragment.activity;
                    // The fragment's activity serves both as the launcher and as the third
                    // argument.
                    UiHelper.startActivityWithTransition(activity, intent, activity);
                }
                return;
            }
            default: {
                // The fragment's activity must be a BaseActivity for this cast.
                final CustomizeDetailsDialog chordDialog = new CustomizeDetailsDialog((BaseActivity) this.fragment.getActivity(), 1);
                final ScaleDetailsClickListener listener = this;

                // Action 0 is the branch of DismissListener that casts its listener back to this
                // class, which is why this listener is passed instead of a new one.
                chordDialog.setOnDismissListener(new DismissListener(0, listener));
                chordDialog.show();
            }
        }
    }
}
