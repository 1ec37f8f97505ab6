/*
 * Click handler with three actions. Action 0 checks both hands' fingerings on the custom fingering
 * screen and, if they pass, returns the fingering as JSON. Action 1 opens the scale lookup screen
 * for a similar scale. Any other action records a paywall event and calls the lite version check
 * on the user library screen.
 */
package com.solnelin.pianocompanionengine.scales;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.BaseActivity;
import com.solnelin.pianocompanionengine.dto.ScaleFingeringDto;
import com.solnelin.pianocompanionengine.services.JsonUtil;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.userlibrary.UserLibraryActivity;

public final class ScaleClickListener implements android.view.View.OnClickListener {
    public final int action;
    /**
     * FingeringAdapter, SimilarScalesAdapter or UserLibraryActivity, by action.
     */
    public final Object source;
    /**
     * ScaleEditViews, the Scale to open or the tap id string, by action.
     */
    public final Object payload;

    public ScaleClickListener(final int action, final Object source, final Object payload) {
        this.action = action;
        this.source = source;
        this.payload = payload;
    }

    @Override
    public final void onClick(final View v) {
        switch (this.action) {
            case 0: {
                final FingeringAdapter adapter = (FingeringAdapter) this.source;
                // Both full flags are cleared first; saving goes ahead only if both are true again
                // after the two warning calls below.
                adapter.rightFull = false;
                adapter.leftFull = false;
                // If either hand's fingerings are missing, the tap ends silently with no toast.
                if (adapter.leftFingerings != null && adapter.rightFingerings != null) {
                    int valid = 0;
                    // Both hands need the same non-zero count: 8 left and 8 right passes, while 8
                    // and 7 shows the same-length toast.
                    if (adapter.leftFingerings.length > 0 && adapter.rightFingerings.length > 0 && adapter.leftFingerings.length == adapter.rightFingerings.length) {
                        valid = 1;
                    } else {
                        Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.same_length_finger), Toast.LENGTH_SHORT).show();
                    }

                    // The warnings run for both hands even after a failed length check, so valid
                    // still has to be checked below.
                    FingeringAdapter.showRequiredCountWarning((FingeringAdapter) this.source, true);
                    FingeringAdapter.showRequiredCountWarning((FingeringAdapter) this.source, false);
                    final FingeringAdapter adapter2 = (FingeringAdapter) this.source;
                    if (adapter2.leftFull && adapter2.rightFull && valid != 0) {
                        // The adapter's context must be the CustomScaleFingeringActivity for this
                        // cast to work.
                        final CustomScaleFingeringActivity activity = (CustomScaleFingeringActivity) adapter2.context;
                        final EditText leftFingeringInput = ((ScaleEditViews) this.payload).leftFingeringInput;
                        String leftFingeringText = "";
                        // A missing input view is sent as an empty string.
                        if (leftFingeringInput != null) {
                            final Editable text = leftFingeringInput.getText();
                            leftFingeringText = text.toString();
                        }
                        final EditText rightFingeringInput = ((ScaleEditViews) this.payload).rightFingeringInput;
                        String rightFingeringText = "";
                        if (rightFingeringInput != null) {
                            final Editable text2 = rightFingeringInput.getText();
                            rightFingeringText = text2.toString();
                        }

                        ScaleFingeringDto dto = activity.buildScaleFingeringDto(leftFingeringText, rightFingeringText);
                        String fingeringDto = JsonUtil.toJson(dto);
                        final Intent intent = new Intent();
                        intent.putExtra("scaleFingeringDto", fingeringDto);
                        ((Activity) adapter2.getContext()).setResult(300, intent);
                        ((Activity) adapter2.getContext()).finish();
                    }
                }
                return;
            }
            case 1: {
                final SimilarScalesAdapter adapter = (SimilarScalesAdapter) this.source;
                final Intent intent = new Intent(adapter.context, ScaleLookupFragmentActivity.class);
                final int scaleByNameMode = ScaleLookupFragmentActivity.SCALE_BY_NAME_MODE;
                final Scale scale = (Scale) this.payload;
                // The scale key and root are sent together with modeId 1 and forceBackId true.
                intent.putExtra("scaleId", scale.key);
                intent.putExtra("modeId", 1);
                intent.putExtra("forceBackId", true);
                BaseActivity.Companion.putSemitoneExtra(intent, "rootId", scale.root);
                adapter.context.startActivity(intent);
                return;
            }
            default: {
                final UserLibraryActivity activity2 = (UserLibraryActivity) this.source;
                final String tapId = (String) this.payload;
                UserLibraryActivity.Companion.trackEvent(
                        "library_sync_paywall_shown",
                        tapId,
                        "banner"
                );
                // Its boolean result is not used here.
                activity2.warnLiteVersion(4);
            }
        }
    }
}
