/*
 * Handles clicks for two actions chosen by kind. Kind 0 opens the custom fingering editor for the
 * fragment's current scale. Any other kind asks the hosting grid activity to show its patterns
 * dialog. Both paths read the fragment through the adapter when the click happens, so they act on
 * the scale that is current at that moment.
 */
package com.solnelin.pianocompanionengine.scales;

import android.content.Intent;
import android.view.View;

import com.solnelin.pianocompanionengine.BaseActivity;
import com.solnelin.pianocompanionengine.BaseGridActivity;
import com.solnelin.pianocompanionengine.UiHelper;
import com.solnelin.pianocompanionengine.services.Scale;

public final class FingeringClickListener2 implements View.OnClickListener {
    public final int kind;
    public final LookupDetailsAdapter holder;

    public FingeringClickListener2(LookupDetailsAdapter adapter, int kind) {
        this.kind = kind;
        this.holder = adapter;
    }
    
    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                LookupDetailsFragment fragment = holder.fragment;
                Scale scale = fragment.scale;
                // The editor receives the scale's root under "scale_semitone" and its key under
                // "scale_id". The activity that reads them must use these same extra names.
                Intent intent = new Intent(fragment.activity, CustomScaleFingeringActivity.class);
                BaseActivity.Companion.putSemitoneExtra(intent, "scale_semitone", scale.root);
                intent.putExtra("scale_id", scale.key);
                // 400 is the request code for the fingering editor
                UiHelper.startActivityForResultWithTransition(fragment.activity, intent, 400);
                break;
            }
            default:
                ((BaseGridActivity) holder.fragment.activity).showPatternsDialog();
                break;
        }
    }
}
