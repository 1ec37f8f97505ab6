/*
 * Routes a click on a song sheet viewer control to its handler by a fixed action code: 0 plays, 1
 * loops, 2 changes tempo, and any other value toggles auto scroll.
 */
package com.solnelin.pianocompanionengine.songbook;

import android.view.View;

public final class SongSheetClickListener implements View.OnClickListener {
    public final int action;
    public final SongSheetViewerActivity activity;

    public SongSheetClickListener(SongSheetViewerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (this.action) {
            case 0:
                SongSheetViewerActivity.onPlayButtonClicked(this.activity, v);
                break;
            case 1:
                SongSheetViewerActivity.onLoopButtonClicked(this.activity, v);
                break;
            case 2:
                SongSheetViewerActivity.onTempoButtonClicked(this.activity, v);
                break;
            default:
                SongSheetViewerActivity.onAutoScrollButtonClicked(this.activity, v);
        }
    }
}
