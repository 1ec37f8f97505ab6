/*
 * Hosts the chord progression's drag-and-sort list inside a fragment. onCreateView inflates a
 * DragSortListView and attaches a DragSortController built from the public flags. initialize
 * connects the list to the activity's shared TracksAdapter, the drop listener and the context
 * menu, and it registers for the synth's position callback. Drops change the adapter's order and
 * report the move to ChordProgressionActivity, while the menu actions ask the activity to remove
 * or insert items. During playback the synth reports the playing item, and setCurrentPosition
 * recolors the drag handles of the visible rows.
 */
package com.solnelin.pianocompanionengine.sequencer;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.FluidSynth;
import com.solnelin.pianocompanionengine.AppContainer;
import com.solnelin.pianocompanionengine.music.Chord;
import com.solnelin.pianocompanionengine.music.ChordService;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

public class TracksList
        extends ListFragment
        implements FluidSynth.PositionListener {

    /**
     * These flags are read only by buildController inside onCreateView, so they must be set before
     * the view is created.
     */
    public int dragStartMode = DragSortController.ON_DOWN;
    public boolean removeEnabled = false;
    public int removeMode = DragSortController.FLING_REMOVE;
    public boolean sortEnabled = true;
    public boolean dragEnabled = true;

    public static TracksList newInstance() {
        TracksList tl = new TracksList();
        Bundle args = new Bundle();
        tl.setArguments(args);
        return tl;
    }

    protected int getLayout() {
        return R.layout.chordprogression_fragment_list;
    }

    public DragSortController getController() {
        return mController;
    }

    public DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        // The handle id matches the drag_handle view in the row layout bound by TracksAdapter.
        controller.setDragHandleId(R.id.drag_handle);
        controller.setClickRemoveId(R.id.click_remove);
        controller.setRemoveEnabled(removeEnabled);
        controller.setSortEnabled(sortEnabled);
        controller.setDragInitMode(dragStartMode);
        controller.setRemoveMode(removeMode);
        return controller;
    }

    private DragSortListView mDslv;
    private DragSortController mController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDslv = (DragSortListView) inflater.inflate(getLayout(), container, false);
        mController = buildController(mDslv);
        mDslv.setFloatViewManager(mController);
        mDslv.setOnTouchListener(mController);
        mDslv.setDragEnabled(dragEnabled);
        return mDslv;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position is the list position of the row whose context menu was opened.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            case R.id.delete:
                this.activity.removeItem(info.position);
                this.activity.updateTrack();
                return true;

            case R.id.add_new_row_above:
                ChordService cs = AppContainer.getInstance().getChordService();
                // The new chord goes in at info.position, which pushes the pressed row down one
                // place.
                Chord chord = cs.createChord(cs.getChordType(10), 0, 0);
                this.activity.insertItem(info.position, new TrackItem(new TrackItemChord(chord)));
                return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.chord_progression_row_context_menu, menu);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is wired in initialize only while this is true, that is, after the activity is
        // created and before the next pause.
        isFirstCreated = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isFirstCreated = false;
    }

    private boolean isFirstCreated = false;
    private DragSortListView.DropListener onDrop =
            new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    // For example, dropping from 1 to 3 takes the item out and reinserts it at
                    // index 3; the activity gets the same indices so its own order stays in step
                    // with the adapter.
                    if (from != to) {
                        TrackItem item = adapter.getItem(from);
                        adapter.remove(item);
                        adapter.insert(item, to);
                        TracksList.this.activity.moveItem(from, to);
                    }
                }
            };
    TracksAdapter adapter;

    public void initialize() {
        Log.d("TrackList", "initialize");
        try {
            activity = (ChordProgressionActivity) this.getActivity();
            // The position listener is registered on every call, even when the list wiring below
            // is skipped.
            AppContainer.getInstance().getSynth().setPositionListener(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }

        if (isFirstCreated) {

            mDslv = (DragSortListView) this.getListView();


            mDslv.setDropListener(onDrop);


            if (activity != null) {
                // The adapter is the activity's own instance, so TracksAdapter and this fragment
                // share one currentPosition.
                adapter = activity.getTracksAdapter();
                setListAdapter(adapter);
                registerForContextMenu(mDslv);
            }
        }
    }

    ChordProgressionActivity activity;

    @Override
    public void onTrackItemPositionChanged(final int position) {
        if (activity.isPlaying()) {
            AppContainer.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setCurrentPosition(position, true);
                }
            });
        }
    }

    /**
     * Returns -1 if the item is not in the adapter.
     */
    public int findCurrentPosition(TrackItem item) {
        return adapter.getPosition(item);
    }

    public int getCurrentPosition() {
        return adapter.getCurrentPosition();
    }

    public void setCurrentPosition(int i) {
        setCurrentPosition(i, false);
    }

    /**
     * Without force, an unchanged position returns early, and a new one is stored in the adapter;
     * with force, the stored value is left as it is and only the visible rows are recolored.
     */
    private void setCurrentPosition(int i, boolean force) {
        if (!force) {
            if (adapter.getCurrentPosition() == i) {
                return;
            }
            adapter.setCurrentPosition(i);
        }
        int len = mDslv.getChildCount();
        for (int j = 0; j < len; ++j) {
            View child = mDslv.getChildAt(j);
            if (child != null) {
                ImageView iv = (ImageView) child.findViewById(R.id.drag_handle);
                // The holder is read from the view with the row layout's id, which is where
                // TracksAdapter stores it as the tag.
                TracksAdapter.ViewHolder holder = (TracksAdapter.ViewHolder) child.findViewById(R.id.chordprogression_row_layout).getTag();
                if (holder != null && holder.currentPos == i) {
                    iv.setBackgroundColor(0xFF00FF00);
                } else {
                    iv.setBackgroundColor(0xFFFF0000);
                }
            }
        }
        Log.d("pc", "changed to " + i);
    }
}
