package androidx.appcompat.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solnelin.pianocompanionengine.BaseGridActivity;
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord;
import com.solnelin.pianocompanionengine.services.JsonUtils;

/**
 * The chord grids' broadcast receiver (written from its call sites): kind
 * 1 adds the chord sent as JSON in "tag_chord" (by the chord lists' add buttons) to the grid.
 */
public final class AddChordReceiver extends BroadcastReceiver {
    private final BaseGridActivity activity;
    private final int kind;

    public AddChordReceiver(BaseGridActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (kind == 1) {
            TrackItemChord chord = (TrackItemChord) JsonUtils.fromJson(intent.getStringExtra("tag_chord"), TrackItemChord.class);
            // A missing or unreadable chord adds nothing.
            if (chord != null) {
                activity.addChord(chord);
            }
        }
    }
}
