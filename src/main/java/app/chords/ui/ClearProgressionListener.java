/*
 * Empties the activity's track when the dialog button is pressed, stopping the player while
 * holding the track's lock, so code synchronizing on the same track cannot run between the removal
 * and the stop; the selection is cleared after the lock is released.
 */
package app.chords.ui;

import android.content.DialogInterface;

import com.solnelin.pianocompanionengine.sequencer.ChordProgressionActivity;

/**
 * Dialog listener that clears the current progression.
 */
public final class ClearProgressionListener implements DialogInterface.OnClickListener {
    public final ChordProgressionActivity activity;

    public ClearProgressionListener(ChordProgressionActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        ChordProgressionActivity activity = this.activity;
        synchronized (activity.track) {
            activity.track.RemoveAll();
            int i = ChordProgressionActivity.ZERO_INDEX;
            activity.stopPlayer();
        }
        activity.clearSelection();
    }
}
