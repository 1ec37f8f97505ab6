/*
 * Handles the two action buttons on a scale's details view, chosen by mode. Mode 0 opens a
 * CustomizeDetailsDialog and hands its dismissal to a DismissListener tied to this listener. Any
 * other mode opens ScaleChordsActivity for the scale, unless warnLiteVersion(2) returns true.
 */
package com.solnelin.pianocompanionengine.scales;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.solnelin.pianocompanionengine.BaseActivity;
import com.solnelin.pianocompanionengine.ScaleChordsActivity;
import com.solnelin.pianocompanionengine.CustomizeDetailsDialog;
import com.solnelin.pianocompanionengine.UiHelper;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.ScaleCatalog;

public final class ScaleActionClickListener implements View.OnClickListener {
    public final int mode;
    public final LookupDetailsFragment fragment;
    public final Scale scale;

    public ScaleActionClickListener(LookupDetailsFragment fragment, Scale scale, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.scale = scale;
    }

    @Override
    public void onClick(View view) {
        if (this.mode == 0) {
            Dialog dialog = new CustomizeDetailsDialog((BaseActivity) this.fragment.getActivity(), 2);
            dialog.setOnDismissListener(new DismissListener(1, this));
            dialog.show();
        } else {
            LookupDetailsFragment fragment = this.fragment;
            if (!fragment.warnLiteVersion(2)) {
                Intent intent = new Intent(fragment.activity, ScaleChordsActivity.class);
                Scale scale = this.scale;
                // The chord screen receives the scale only as extras: a name made of the root
                // name, a space and the scale name, plus the formula encoded as JSON by
                // ScaleCatalog.
                intent.putExtra("name", scale.root.getName() + " " + scale.name);
                intent.putExtra("formula", ScaleCatalog.getJson(scale.formula));
                Activity activity = fragment.activity;
                UiHelper.startActivityWithTransition(activity, intent, activity);
            }
        }
    }
}
