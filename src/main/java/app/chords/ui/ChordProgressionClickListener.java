/*
 * Routes a click to one of two activity dialogs, chosen by the mode fixed at construction: mode 0
 * opens the patterns dialog and every other value opens the measure dialog.
 */
package app.chords.ui;

import android.view.View;

import com.solnelin.pianocompanionengine.sequencer.ChordProgressionActivity;

public final class ChordProgressionClickListener implements View.OnClickListener {
    public final int mode;
    public final ChordProgressionActivity activity;

    public ChordProgressionClickListener(ChordProgressionActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public final void onClick(View view) {
        int mode = this.mode;
        ChordProgressionActivity activity = this.activity;
        switch (mode) {
            case 0:
                activity.showPatternsDialog();
                return;
            default:
                int i = ChordProgressionActivity.ZERO_INDEX;
                activity.showMeasureDialog();
                return;
        }
    }
}
