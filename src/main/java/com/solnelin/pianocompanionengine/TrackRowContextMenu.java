/*
 * A fragment that supplies the context menu for a track row and plays single track items. The menu
 * appears only while the activity is in edit mode. It can delete the item at currentPosition or
 * insert a C major chord item there. The activity field must be set before any menu callback,
 * since every action goes through it. playTrackItem stops any current playback, then plays the
 * item as a chord or an arpeggio.
 */
package com.solnelin.pianocompanionengine;

import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.sequencer.TrackItem;
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord;
import com.solnelin.pianocompanionengine.sequencer.TrackItemType;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.ChordFinder;
import com.solnelin.pianocompanionengine.services.MidiPlayer;
import com.solnelin.pianocompanionengine.services.Semitone;

import java.io.IOException;

public class TrackRowContextMenu extends BaseFragment {
    public BaseGridActivity activity;
    public TrackItem[] trackItems;
    public int currentPosition = 0;

    public TrackRowContextMenu() {
    }

    public void setCurrentPosition(int currentPosition) {

    }

    @Override
    public void onCreateContextMenu(
            ContextMenu menu,
            View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        // Outside edit mode nothing is added, so no menu appears.
        if (activity.isEditMode()) {
            super.onCreateContextMenu(menu, v, menuInfo);
            // The row view's tag must be an Integer, or the cast throws.
            setCurrentPosition((Integer)v.getTag());
            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.chord_progression_row_context_menu, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int i = item.getItemId();
        if (i == R.id.delete) {
            activity.removeItem(currentPosition);
            // Clears the selection after removal.
            activity.clearSelection();
        } else if (i == R.id.add_new_row_above) {
            ChordFinder chordFinder = AppContainer.INSTANCE.chordFilter;
            // Builds the chord from the MAJOR id with a shift of 0, rooted on C.
            Chord chord = chordFinder.transposeChord(0, chordFinder.getChordById(ChordFinder.MAJOR), Semitone.C);
            activity.insertItem(new TrackItem(new TrackItemChord(chord)), currentPosition);
        } else
            return false;
        return true;
    }

    public void playTrackItem(TrackItem trackItem) {

        // Skips null items, items without a chord and Silence items.
        if (trackItem != null && trackItem.getChord() != null && trackItem.getType() != TrackItemType.Silence)
            try {
                MidiPlayer player = AppContainer.INSTANCE.player;
                // Stops the current sound first so the new item does not overlap it.
                player.stopPlayback();
                if (trackItem.getChord().getIsArpeggio())
                    player.playChordArpeggio(trackItem, true);
                else
                    player.playChord(trackItem, true);
            } catch (IOException e) {
                // Both exceptions are only logged under the tag "PC"; the user gets no message.
                Log.e("PC", e.toString());
            } catch (CloneNotSupportedException e) {
                Log.e("PC", e.toString());
            }
    }
}
