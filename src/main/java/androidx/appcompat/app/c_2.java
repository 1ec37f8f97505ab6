package androidx.appcompat.app;

import android.content.Intent;
import android.view.View;

import com.solnelin.pianocompanionengine.BaseGridActivity;
import com.solnelin.pianocompanionengine.ProGate;
import com.solnelin.pianocompanionengine.UiHelper;
import com.solnelin.pianocompanionengine.scales.ScaleLookupFragmentActivity;

/**
 * A minifier-named click listener, written from its call site: kind 4 is the chord grids' scale
 * button (BaseGridActivity.setupScaleButton). It opens the scale lookup in select mode, with the
 * track's scale preselected when it has one; the pick comes back as request 200, which the grids
 * apply through applyScaleFromIntent.
 */
public final class c_2 implements View.OnClickListener {
    private final Object target;
    private final int kind;

    public c_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 4) {
            BaseGridActivity activity = (BaseGridActivity) target;
            Intent intent = new Intent(activity, ScaleLookupFragmentActivity.class);
            intent.putExtra("select_mode", true);
            if (activity.track.getScaleId() > 0) {
                ProGate.putSemitoneExtra(intent, "rootId", activity.track.getScaleSemitone());
                intent.putExtra("scaleId", activity.track.getScaleId());
            }
            UiHelper.startActivityForResultWithTransition(activity, intent, 200);
        }
    }
}
