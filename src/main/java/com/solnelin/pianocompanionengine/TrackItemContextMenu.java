/*
 * A fragment base that handles a context menu on track items. The menu is built only when patterns
 * are enabled, and the item's position is read from the view's Integer tag. Choosing "set
 * position" reports currentPosition to the activity and marks the song changed. Choosing "insert
 * chord" adds a default chord right after that position. The base setCurrentPosition discards the
 * tag, so currentPosition stays 0 unless a subclass overrides it or writes the field.
 * playTrackItem sends a chord item to the MIDI player.
 */
package com.solnelin.pianocompanionengine;

import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.solnelin.pianocompanionengine.sequencer.TrackItem;
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord;
import com.solnelin.pianocompanionengine.sequencer.TrackItemType;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.ChordLibrary;
import com.solnelin.pianocompanionengine.services.MidiPlayer;
import com.solnelin.pianocompanionengine.services.Semitone;

import java.io.IOException;

public class TrackItemContextMenu extends BaseFragment {
    protected int currentPosition = 0;

    /**
     * Neither field is assigned in this class, so activity must be set before any menu callback
     * runs.
     */
    protected BaseGridActivity activity;
    protected TrackItem[] trackItems;
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds2.setPositionMenuItem) {
            activity.onTrackItemPositionSet(currentPosition);
            activity.onSongChanged();
            return true;
        }
        if (item.getItemId() == ResourceIds2.insertChordMenuItem) {
            ChordLibrary chordLibrary = AppContainer.getInstance().getChordDatabase();
            // Builds the library's default chord on the default root semitone, with 0 as the last
            // argument.
            Chord chord = chordLibrary.createChord(chordLibrary.findChordIdByKey(ChordLibrary.DEFAULT_CHORD_KEY.getValue()), Semitone.Companion.getDefault(),  0);
            // Inserts after the touched item. For example, a touch at position 3 inserts the new
            // chord at position 4.
            this.activity.insertItemAt(  currentPosition + 1, new TrackItem(new TrackItemChord(chord)));  return true;
        }

        return super.onContextItemSelected(item);
    }
    // No-op by default.
    public void setCurrentPosition(int currentPosition) {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // When patterns are disabled, nothing is inflated and no position is recorded.
        if (activity.isPatternsEnabled() ) {
            super.onCreateContextMenu(menu, v, menuInfo);
            // Requires the view's tag to be an Integer, or the cast throws.
            setCurrentPosition((Integer) v.getTag());
            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(MenuIds.trackItemMenu, menu);
        }
    }

    protected void playTrackItem(TrackItem trackItem) {
        if (trackItem == null) return;
        if (trackItem.getChord() == null) return;
        // Items without a chord and silence items return before the synth is touched.
        if (trackItem.getType() == TrackItemType.Silence) return;
        MidiPlayer midiPlayer = AppContainer.getInstance().getNotifier();
        // The synth is resumed before each play.
        midiPlayer.resumeSynth();
        try {
            if (trackItem.getChord().getIsArpeggio()) {

                midiPlayer.playChordArpeggio(trackItem, true);
            } else {
                midiPlayer.playChord(trackItem, true);
            }
        } catch (IOException|CloneNotSupportedException e) {
            // Playback errors are logged under the tag "PC" and otherwise ignored.
            Log.e("PC", e.toString());
        }
    }

}
