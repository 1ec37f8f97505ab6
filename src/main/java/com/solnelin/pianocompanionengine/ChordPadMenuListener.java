/*
 * Handles one chord-pad menu entry, chosen by the actionId fixed at construction: it opens the
 * chord suggester, opens the save/load dialog, or writes the activity's track into the song named
 * by BaseGridActivity.currentSongId and saves it to storage. Every branch returns true, so the
 * click always counts as handled.
 */
package com.solnelin.pianocompanionengine;

import android.view.MenuItem;
import android.widget.Toast;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.sequencer.Song;

import app.core.SequencerStorage;

public final class ChordPadMenuListener implements MenuItem.OnMenuItemClickListener {

    public ChordPadMenuListener(ChordPadsActivity activity, int actionId) {
        this.actionId = actionId;
	    this.activity = activity;
    }

    public final int actionId;
	
	public final ChordPadsActivity activity;

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        // Ids other than 0, 1 and 2 fall to the default branch and open the dialog with true, the
        // same as case 2 does when no song matches the current id.
        switch (actionId)
        {
            case 0:
                activity.openChordSuggester();
                return true;
            case 1:
                activity.showSaveLoadDialog(false);
                return true;
            case 2:
                Song repeat = SequencerStorage.songCollection.findSongById(
                        BaseGridActivity.currentSongId);
                if (repeat != null) {
                    // Clearing first leaves the song holding just the activity's track rather than
                    // appending it to the old content.
                    repeat.clear();
                    repeat.add(activity.track);
                    SequencerStorage.songCollection.update(repeat);
                    SequencerStorage.saveSongs(activity
                            .getApplicationContext());
                    Toast.makeText(activity, activity.getResources()
                            .getString(
                                    R.string.song_saved), Toast.LENGTH_SHORT).show();
                }
                else {
                    activity.showSaveLoadDialog(true);
                }
                return true;
            default:
                activity.showSaveLoadDialog(true);
                return true;
        }
    }
}
