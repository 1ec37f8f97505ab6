package androidx.appcompat.app;

import android.content.Intent;
import android.view.View;

import com.solnelin.pianocompanionengine.BaseGridActivity;
import com.solnelin.pianocompanionengine.ProGate;
import com.solnelin.pianocompanionengine.UiHelper;
import app.chords.ui.ScaleDetectionDialogFragment;
import com.solnelin.pianocompanionengine.scales.DetectedScalesActivity;
import com.solnelin.pianocompanionengine.services.ScaleCatalog;

/**
 * A click listener, written from its call site: kind 4 is the chord grids' scale
 * button (BaseGridActivity.setupScaleButton). It shows the scales detected from the track's chords:
 * on phones the DetectedScalesActivity screen, whose pick comes back as request 200; on tablets the
 * same list in a ScaleDetectionDialogFragment over the grid (BaseGridActivity.menuDialog), as
 * openChordSuggester splits the suggester. Both apply the pick through applyScaleFromIntent, and
 * both offer the scale lookup in select mode (request 500).
 */
public final class ScaleButtonClickListener implements View.OnClickListener {
    private final Object target;
    private final int kind;

    public ScaleButtonClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 4) {
            BaseGridActivity activity = (BaseGridActivity) target;
            if (UiHelper.getSdkLevel() > 4 && UiHelper.INSTANCE.isTabletLayout(activity)) {
                activity.menuDialog = new ScaleDetectionDialogFragment();
                activity.menuDialog.resultListener = activity;
                activity.menuDialog.show(activity.getSupportFragmentManager(), "detected_scales");
                return;
            }
            Intent intent = new Intent(activity, DetectedScalesActivity.class);
            intent.putExtra("scaleId", activity.track.getScaleId());
            ProGate.putSemitoneExtra(intent, "rootId", activity.track.getScaleSemitone());
            intent.putExtra("current_track", ScaleCatalog.toJson(activity.track));
            UiHelper.startActivityForResultWithTransition(activity, intent, 200);
        }
    }
}
