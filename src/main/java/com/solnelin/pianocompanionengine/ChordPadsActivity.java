/*
 * Chord pad screen. It loads the last saved track, listens to its events and mirrors its items
 * into the grid fragment. Adding, removing, reloading or changing items runs refreshItems, which
 * copies the items and rebuilds the grid; the scale's relative chords are applied again and the
 * selection is adjusted. The track is saved when an item changes, on pause and on destroy. Edit
 * mode shows the details fragment and the add menu item; the edit flag and the selected position
 * survive recreation through the saved state.
 */
package com.solnelin.pianocompanionengine;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import callbacks.RootSelector;
import compat.ColorResolver;
import app.core.SequencerStorage;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.scales.LookupDetailsFragment;
import com.solnelin.pianocompanionengine.sequencer.ChordSuggester;
import com.solnelin.pianocompanionengine.sequencer.Song;
import com.solnelin.pianocompanionengine.sequencer.Track;
import com.solnelin.pianocompanionengine.sequencer.TrackItem;
import com.solnelin.pianocompanionengine.services.ScaleCatalog;

public class ChordPadsActivity extends BaseGridActivity implements Track.OnTrackEventListener {
    public boolean editMode=false;

    /**
     * setSelectedPosition turns -1 into 0. onRestoreInstanceState sets this field directly.
     */
    public int selectedPosition=0;

    public ChordPadGridFragment gridFragment;

    @Override
    public final void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setTitle(R.string.chord_pads);
        setContentView(R.layout.chord_pads);
        setToolbar(true);

        // The services have to be assigned before loadLastTrack and applyScaleToItem use them. The
        // fragments are looked up before updateFragmentVisibility shows or hides them.
        scaleService = AppContainer.INSTANCE.chordBuilder;
        chordService = AppContainer.INSTANCE.chordFilter;
        track = SequencerStorage.loadLastTrack(this, scaleService, chordService);
        track.setTrackEventListener(this);
        applyScaleToItem(null);

        detailsFragment = (LookupDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details);
        chordSuggester = (ChordSuggester) getSupportFragmentManager().findFragmentById(R.id.chordSuggester);
        updateFragmentVisibility();

        gridFragment = (ChordPadGridFragment) getSupportFragmentManager().findFragmentById(R.id.trackGridFragment);
        gridFragment.host = new RootSelector(this, 17);
        setupScaleButton();

        stateReceiver = new androidx.appcompat.app.AddChordReceiver(this, 1);
        // The receiver listens for the action named after BaseGridActivity's class; the base
        // onDestroy unregisters it.
        ColorResolver.registerReceiver(this, stateReceiver, new IntentFilter(BaseGridActivity.class.getName()));
    }

    @Override
    public final boolean isEditMode() {
        return editMode;
    }

    @Override
    public final int getCurrentPosition() {
        return gridFragment.currentPosition;
    }

    @Override
    public final void loadSong(Song song) {
        // Only the song's first item is used. An empty song leaves the track unchanged, and the
        // listener is set again after the update.
        if (song.Items.length > 0) {
            track.Update(song.Items[0]);
            track.setTrackEventListener(this);
            applyScaleToItem(null);
            refreshItems();
        }
    }

    @Override
    public final void onTrackItemChanged(TrackItem item) {
        // Selecting an item leads here through refreshSelection, so each selection saves the
        // track, reapplies the scale and rebuilds the grid.
        SequencerStorage.saveLastTrack(this, track);
        applyScaleToItem(item);
        refreshItems();
    }

    @Override
    public final void ItemAdded(TrackItem item) {
        refreshItems();
        applyScaleToItem(item);
        // insertItem sets selectedPosition before it calls track.addItem, so the new item is the
        // one selected here.
        selectItem(selectedPosition);
    }

    @Override
    public final void ItemRemoved(TrackItem item) {
        refreshItems();
        applyScaleToItem(null);
        if (track.Items.length > 0) {
            // After a removal the selection moves to the first pad, as long as any pads remain.
            selectItem(0);
        }
    }

    @Override
    public final void ItemsReloaded() {
        refreshItems();
        applyScaleToItem(null);
    }

    @Override
    public final void refreshItems() {
        ChordPadGridFragment fragment = gridFragment;
        TrackItem[] items = track.Items;
        int length = items.length;
        // The fragment gets its own array, although the items in it are shared. If the selection
        // now lies past the end (for example position 3 with 3 items), it resets to 0.
        fragment.trackItems = new TrackItem[length];
        System.arraycopy(items, 0, fragment.trackItems, 0, length);
        fragment.fillItems();
        if (selectedPosition >= track.Items.length && track.Items.length > 0) {
            selectItem(0);
        }
    }

    @Override
    public final void removeItem(int position) {
        track.remove(position);
    }

    @Override
    public final void selectItem(int position) {
        gridFragment.setCurrentPosition(position);

        // A position at or past the end of the items moves the highlight but leaves selectedItem
        // unchanged.
        if (position < track.Items.length) {
            selectedItem = gridFragment.trackItems[position];
            refreshSelection();
        }

    }

    @Override
    public final void setSelectedPosition(int position) {
        // The -1 sent by clearSelection is stored as 0, so the saved position is never negative.
        selectedPosition = position == -1 ? 0: position;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.chord_pad_menu, menu);

        // The add item appears only in edit mode.
        menu.findItem(R.id.add).setVisible(editMode)
                .setIcon(IconFactory.plusSquareIcon(iconSize(), IconFactory.whiteColor))
                .setOnMenuItemClickListener(new ChordPadMenuListener(this, 0));

        MenuItem editMenu = menu.findItem(R.id.edit);
        editMenu.setIcon(IconFactory.editIcon(iconSize()));
        editMenu.setOnMenuItemClickListener(new CreatorSource(0, this, menu));

        menu.findItem(R.id.load).setOnMenuItemClickListener(new ChordPadMenuListener(this, 1));
        menu.findItem(R.id.save).setOnMenuItemClickListener(new ChordPadMenuListener(this, 2));
        menu.findItem(R.id.save_as).setOnMenuItemClickListener(new ChordPadMenuListener(this, 3));
        return true;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 100 returns a chord. Codes 200 and 500 return a scale, after which the
            // details fragment and the header are redrawn.
            if (requestCode == 100) {
                applyChordFromIntent(data);
            } else if (requestCode == 200 || requestCode == 500) {
                applyScaleFromIntent(data);
                refreshSelection();
                updateScaleHeader();
            }
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The position is saved as a string and read back as a JSON integer. It is selected before
        // editMode is restored.
        selectedPosition=ScaleCatalog.fromJson(Integer.class,savedInstanceState.getString("currentPositionData"));
        selectItem(selectedPosition);
        editMode = savedInstanceState.getBoolean("isEditMode");
        updateFragmentVisibility();
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        String currentPosition = selectedPosition+"";

        savedInstanceState.putBoolean("isEditMode", editMode);
        savedInstanceState.putString("currentPositionData",currentPosition);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The fragment needs the activity reference before fillItems and setCurrentPosition use
        // it.
        gridFragment.activity = this;
        gridFragment.fillItems();
        selectItem(selectedPosition);
    }

    @Override
    public final void insertItem(TrackItem item, int index) {
        if (isItemLimitReached()) return;
        // An index of -1 means append, so the selection goes to the current length. With 4 items
        // that is 4, which becomes the new last index.
        setSelectedPosition(index == -1 ? track.Items.length : index);
        track.addItem(item, index);
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.chord_added), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void clearSelection() {
        gridFragment.setCurrentPosition(-1);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        SequencerStorage.saveLastTrack(this, track);
        if (track != null) {
            // Removing the listener stops track events from reaching the destroyed activity.
            track.setTrackEventListener(null);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        SequencerStorage.saveLastTrack(this, track);
    }

    public final void updateFragmentVisibility() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (editMode) {
            FragmentTransaction transaction =
                    fragmentManager.beginTransaction();
            // In edit mode the details fragment fades in; otherwise replaceFragments hides both
            // side fragments.
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, 0, 0);
            transaction.show(detailsFragment);
            transaction.commit();
        } else {
            replaceFragments();
        }
    }

    @Override
    public final void dismissDialogs() {
        super.dismissDialogs();
        if (menuDialog != null) {
            menuDialog.dismiss();
            menuDialog = null;
        }
        if (saveLoadDialog != null) {
            // The listener is cleared before dismissing, so the dialog keeps no listener pointing
            // at this activity.
            saveLoadDialog.setListener(null);
            saveLoadDialog.dismiss();
            saveLoadDialog = null;
        }
    }

    @Override
    public final void refreshSelection() {
        // onTrackItemChanged runs even when nothing is selected, so the track is still saved and
        // the grid rebuilt.
        if (selectedItem != null) {
            detailsFragment.fillDetails(selectedItem, getScaleInfo());
        }
        onTrackItemChanged(selectedItem);
    }
}
