/*
 * Shows a chord track as a grid of cells, one per track item, where the user can select, play and
 * drag-reorder them. fillItems rebuilds every cell from trackItems and wires click, long-click and
 * context-menu listeners that capture each cell's index, so it has to run again whenever the
 * items, their order, the cell mode or the column count change. Dragging a handle moves the live
 * cell view through the grid and auto-scrolls near the edges, and the drop asks the activity to
 * reorder its data before rebuilding. Selection lives in currentPosition, while playback
 * notifications only move the highlight and scroll.
 */
package com.solnelin.pianocompanionengine.sequencer;

import colors.ChordColors;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.solnelin.pianocompanionengine.AppContainer;
import com.solnelin.pianocompanionengine.BaseActivity;
import com.solnelin.pianocompanionengine.ChordTextHelper;
import com.solnelin.pianocompanionengine.ColorRes;
import com.solnelin.pianocompanionengine.DimenIds;
import com.solnelin.pianocompanionengine.FluidSynth;
import com.solnelin.pianocompanionengine.IconDrawables;
import com.solnelin.pianocompanionengine.KeyboardBitmapFactory;
import com.solnelin.pianocompanionengine.LayoutIds;
import com.solnelin.pianocompanionengine.ResourceIdTable;
import com.solnelin.pianocompanionengine.ResourceIds2;
import com.solnelin.pianocompanionengine.TrackItemContextMenu;
import com.solnelin.pianocompanionengine.services.Semitone;
import com.solnelin.view.VerticalTextView;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class TrackItemGridFragment extends TrackItemContextMenu implements FluidSynth.PositionChangedListener, View.OnCreateContextMenuListener {
    private ScrollView mScrollView;
    /**
     * Set true when an auto-scroll animation starts and false when it ends or is cancelled.
     */
    private AtomicBoolean mIsScrolling = new AtomicBoolean(false);
    private GridLayout mGrid;
    /**
     * Non-null only while an auto-scroll animation runs, so at most one scroll animation exists at
     * a time.
     */
    private ValueAnimator mAnimator;
    /**
     * Target slot computed during a drag; -1 means no target, so a drop does not reorder anything.
     */
    private int index = -1;
    /**
     * Pending column count that the next fillItems applies once and then clears, so it can be set
     * before the grid exists.
     */
    private Integer desiredColumnCount = null;
    private ChordProgressionSettingsDialog.CellMode cellMode = ChordProgressionSettingsDialog.CellMode.NAME_PIANO;
    @NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return androidx.lifecycle.g_2.a(this);
    }

    /**
     * Attached to the grid itself, so event coordinates are in grid space, including the part
     * scrolled out of view.
     */
    class TrackItemDragListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            // The local state is the cell view passed to startDrag by the drag-handle long-click.
            View view = (View) event.getLocalState();
            int action = event.getAction();

            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    stopScrolling();
                    // Restore the dragged view if the drop did not succeed.
                    if (!event.getResult()) {
                        view.setVisibility(View.VISIBLE);
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    // While the pointer is over the dragged cell itself, the layout is left
                    // unchanged.
                    if (view == v) {
                        return true;
                    }
                    index = calculateNewIndex(event.getX(), event.getY());
                    Rect hitRect = new Rect();
                    mScrollView.getHitRect(hitRect);
                    int currentScroll = mScrollView.getScrollY();
                    // Subtracting the scroll offset turns the grid Y into a position inside the
                    // visible area; within 250 px of the bottom it scrolls toward the grid height,
                    // and within 250 px of the top it scrolls toward 0.
                    if (event.getY() - currentScroll > (mScrollView.getBottom() - 250)) {
                        startScrolling(currentScroll, mGrid.getHeight());
                    } else if (event.getY() - currentScroll < (mScrollView.getTop() + 250)){
                        startScrolling(currentScroll, 0);
                    } else {
                        stopScrolling();
                    }

                    // Set the new location of the view in the grid.
                    mGrid.removeView(view);
                    mGrid.addView(view, index);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DROP:
                    stopScrolling();
                    view.setVisibility(View.VISIBLE);
                    int previousIndex = currentPosition;
                    int newIndex = index;
                    // currentPosition is the source index, set when the long-press began the drag.
                    if (index > -1) {
                        // Update our data structure to match the UI.
                        ((ChordProgressionActivity)activity).reorderItems(currentPosition, index);
                        currentPosition = index;
                        // The rebuild gives every listener the index from the new order; resetting
                        // index keeps a later drop without location events from reordering again.
                        fillItems();
                        index = -1;
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Before the view exists this reports 2 columns.
     */
    public int getColumnCount() {
        if (mGrid != null){
            return mGrid.getColumnCount();
        }
        return 2;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Maps a point to a cell slot by dividing it by the cell width and row height. Example: width
     * 900 with 3 columns gives 300 px cells and x=650 gives column 2; height 600 with 3 rows gives
     * 200 px rows and y=450 gives row 2, so the slot is 2+2*3=8, clamped to 6 if there are only 7
     * cells.
     */
    private int calculateNewIndex(float x, float y) {
        int xIndex = (int)(x / (mGrid.getWidth() / mGrid.getColumnCount()));
        int yIndex = (int)Math.floor(y / (mGrid.getHeight() / mGrid.getRowCount()));
        int newIndex = xIndex + (yIndex * mGrid.getColumnCount());
        // Points in the empty space after the last cell map to the last slot.
        if (newIndex >= mGrid.getChildCount()) {
            newIndex = mGrid.getChildCount() - 1;
        }

        return newIndex;
    }

    private OnTrackItemClickedListener onTrackItemClickedListener;

    /**
     * fillItems uses mGrid and the inflater, so this must be called after onCreateView.
     */
    public void initialize(ChordProgressionActivity activity) {
        try {
            this.activity = activity;
            AppContainer.getInstance().getNotifier().addPositionChangedListener(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
        fillItems();
    }

    /**
     * A null item, as getChildAt returns for an index outside the grid, is ignored.
     */
    private void colorSelectedPosition(boolean value, View item) {
        if (item == null) {
            return;
        }
        LinearLayout i = (LinearLayout) item.findViewById(ResourceIds2.selectionBackground);
        if (value) {
            i.setBackgroundColor(activity.getResources().getColor(ColorRes.colorSelected));
        } else {
            i.setBackgroundColor(activity.getResources().getColor(ColorRes.colorUnselected));
        }
    }

    /**
     * Discards all cells and builds fresh ones from trackItems, applying the column count, cell
     * mode and selection highlight.
     */
    private void fillItems() {
        mGrid.removeAllViews();
        int columnCount = mGrid.getColumnCount();
        if (desiredColumnCount != null) {
            // The pending count is consumed here, so it only overrides the current column count
            // once.
            columnCount = desiredColumnCount.intValue(); desiredColumnCount = null;
        }
        int maxIndex;
        if (mGrid.getChildCount() == 0) {
            maxIndex = 0;
        } else {
            maxIndex = -1;
            for (int i = 0; i < mGrid.getChildCount(); i++) {
                View child = mGrid.getChildAt(i);
                if (child != null) {
                    GridLayout.Spec columnSpec = ((GridLayout.LayoutParams) child.getLayoutParams()).columnSpec;
                    maxIndex = Math.max(maxIndex, 0);
                }
            }
        }
        // This keeps the grid at one column or more.
        if (columnCount <= maxIndex) {
            columnCount = maxIndex + 1;
        }
        mGrid.setColumnCount(columnCount);
        // The row count is set after the column count because it is derived from it.
        prepareGridRowCount(mGrid, trackItems.length);

        for (int i = 0; i < trackItems.length; i++) {
            View item;
            // NAME_ONLY reuses the normal cell with larger text (24 sp and 20 sp) and hides the
            // keyboard image; LARGE_PIANO uses its own layout.
            switch (cellMode) {
                case LARGE_PIANO:
                    item = inflater.inflate(LayoutIds.trackItemCellLarge, mGrid, false);

                    break;
                case NAME_ONLY:
                    item = inflater.inflate(LayoutIds.trackItemCell, mGrid, false);
                    ((TextView)item.findViewById(ResourceIds2.chordName)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    ((TextView)item.findViewById(ResourceIds2.chordDescription)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    ((ImageView)item.findViewById(ResourceIds2.keyboard)).setVisibility(View.GONE);
                    break;
                case NAME_PIANO:
                default:
                    item = inflater.inflate(LayoutIds.trackItemCell, mGrid, false);
                    break;
            }

            // Captured by the listeners below, so it stays correct only until the next rebuild.
            final int position = i;
            TrackItem trackItem = trackItems[position];
            Spanned html;
            String name;
            int[] intervals;
            TrackItemChord ti = trackItem.getChord();
            // A silence or a missing chord shows the silence label, an empty description and a
            // keyboard with no keys.
            if (ti == null || trackItem.getType() == TrackItemType.Silence) {
                name = getResources().getString(ResourceIdTable.silence);
                html = Html.fromHtml("");
                intervals= new int[] {};
            } else {
                String rootNoteName = ti.getSemitone().getName();
                html = ChordTextHelper.getChordHtml(getContext(), ti);
                name = rootNoteName + trackItem.getOctave();
                intervals = ti.getFormula();
                // For a slash chord the bass note comes first and the chord tones are raised an
                // octave so they are drawn above it. Example: formula {0,4,7} with bass value 4
                // becomes {4,12,16,19}.
                if (ti.getBassSemitone() != null){
                    int[] intervalsBox = new int[intervals.length + 1];
                    intervalsBox[0] = ti.getBassSemitone().getValue();
                    for(int j = 0; j < intervals.length; j++){
                        intervalsBox[j+1] = intervals[j] + 12;
                    }
                    intervals = intervalsBox;
                }
            }

            TextView textViewName = (TextView)item.findViewById(ResourceIds2.chordName);
            TextView textView = (TextView)item.findViewById(ResourceIds2.chordDescription);
            textViewName.setText(ChordTextHelper.formatSuperscript(name));
            textView.setText(html);
            ImageView keyboardImageView = (ImageView) item.findViewById(ResourceIds2.keyboard);
            // Large cells draw with createDrawable at the large size; the other modes use
            // getDrawable at the small size. Without a chord, the default semitone is passed.
            if (cellMode == ChordProgressionSettingsDialog.CellMode.LARGE_PIANO){
                keyboardImageView.setImageDrawable(
                        KeyboardBitmapFactory.getInstance(getContext()).createDrawable(intervals, (int)getResources().getDimension(DimenIds.dimenPianoLarge),
                        ti != null ? ti.getSemitone() : Semitone.Companion.getDefault(), true));
            } else {
                keyboardImageView.setImageDrawable(
                        KeyboardBitmapFactory.getInstance(getContext()).getDrawable(intervals, (int)getResources().getDimension(DimenIds.dimenPianoSmall),
                        ti != null ? ti.getSemitone() : Semitone.Companion.getDefault()));
            }
            // Tapping the keyboard image selects the item and plays it, whereas tapping elsewhere
            // on the cell only selects it.
            keyboardImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTrackItemClick(position);
                    playTrackItem(trackItems[position]);
                }
            });

            ImageView dragHandle = (ImageView)item.findViewById(ResourceIds2.dragHandle);
            dragHandle.setImageDrawable(IconDrawables.createTintedIcon(BaseActivity.Companion.dpToPx(activity, 20), Color.rgb(255,255,255)));
            final View cellView = item;
            // A long-press on the handle starts a drag of the whole cell and hides the original;
            // the drag listener shows it again on drop or on a failed drag end.
            dragHandle.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Selecting first makes currentPosition hold the source index that the drop
                    // reorders from.
                    setCurrentPosition(position);
                    ClipData dragData = ClipData.newPlainText("", "");
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(cellView);
                    cellView.startDrag(dragData, shadowBuilder, cellView, 0);
                    cellView.setVisibility(View.INVISIBLE);
                    return true;
                }
            });

            item.setOnCreateContextMenuListener(this);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTrackItemClick(position);
                }
            });
            item.setTag(i);

            // Chords with a relative chord get a bar color from their scale position. Silences get
            // an empty label and other chords get "?".
            boolean isRelative = ti != null && ti.getRelativeChord() != null && trackItem.getType() != TrackItemType.Silence;
            int color = isRelative ? ChordColors.forScalePosition(ti.getScalePosition()) : ChordColors.DEFAULT_COLOR;
            String relativeChord = isRelative ?ti.getRelativeChord() : (trackItem.getType() == TrackItemType.Silence ? "" : "?");

            ((VerticalTextView) item.findViewById(ResourceIds2.relativeChordLabel)).setText(ChordTextHelper.formatSuperscript(relativeChord + " · " + formateDuration(trackItem.getDuration()) + "x" + trackItem.getRepeats()));

            ((LinearLayout)item.findViewById(ResourceIds2.relativeChordBar)).setBackgroundColor(color);

            // The selected cell is highlighted during the build, before it is added.
            colorSelectedPosition(i == currentPosition, item);
            mGrid.addView(item);
        }

        // The copy length is the activity's array length, so trackItems must be at least that
        // long.
        System.arraycopy(trackItems, 0, activity.track.Items, 0, activity.track.Items.length);
        // With the position unchanged this just re-highlights the selected cell and returns,
        // without notifying the activity or scrolling.
        setCurrentPosition(currentPosition);
    }

    /**
     * Positive durations are truncated toward zero, so 3.7 gives "3". Zero, negative and NaN
     * durations give "0".
     */
    protected String formateDuration(float duration) {
        if (duration > 0) {
            return Integer.toString((int) duration);
        } else {
            return "0";
        }
    }

    /**
     * Selection is always updated; the external listener is optional.
     */
    private void onTrackItemClick(int position) {
        setCurrentPosition(position);

        if (onTrackItemClickedListener == null) {
            return;
        }

        onTrackItemClickedListener.onTrackItemClicked(position);
    }

    /**
     * Kept from onCreateView because fillItems inflates cells long after that call returns.
     */
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.trackItemGrid, container, false);
        this.inflater = inflater;
        mScrollView = (ScrollView)view.findViewById(ResourceIds2.scrollView);
        mScrollView.setSmoothScrollingEnabled(true);
        mGrid = (GridLayout)view.findViewById(ResourceIds2.grid);
        TrackItemDragListener tidl = new TrackItemDragListener();
        mGrid.setOnDragListener(tidl);

        // The saved track is only loaded here; no cells exist until initialize or updateItems
        // builds them.
        trackItems = SequencerStore.loadLastTrack(getContext(), AppContainer.getInstance().getSettingsStore(), AppContainer.getInstance().getChordDatabase()).Items;
        return view;
    }

    public TrackItem[] getTrackItems(){
        return trackItems;
    }

    /**
     * A position of -1 or lower keeps the current selection.
     */
    public void updateItems(TrackItem[] trackItems, int currentPosition) {
        updateItems(trackItems);
        if (currentPosition > -1){
            setCurrentPosition(currentPosition);
        }
    }
    public void updateItems(TrackItem[] trackItems) {
        updateItems(trackItems, cellMode);
    }

    public void updateItems(TrackItem[] trackItems, ChordProgressionSettingsDialog.CellMode cellMode) {
        // Copies the array so later changes to the caller's array do not affect this fragment; the
        // items themselves are shared.
        this.trackItems = new TrackItem[trackItems.length];
        System.arraycopy(trackItems, 0, this.trackItems, 0, this.trackItems.length);
        this.cellMode = cellMode;
        fillItems();
    }

    /**
     * Ceiling division: 7 items in 3 columns gives (7+2)/3 = 3 rows.
     */
    private void prepareGridRowCount(GridLayout grid, int itemsCount) {
        int columns = grid.getColumnCount();
        int rows = (itemsCount + columns - 1) / columns;
        grid.setRowCount(rows);
    }

    /**
     * Does nothing if the view is already at the target or an animation is running, so repeated
     * drag events don't restart it. Otherwise the scroll accelerates toward the target over 1500
     * ms.
     */
    private void startScrolling(int originalScroll, int target) {
        if (originalScroll == target) {
            return;
        }

        if (mAnimator == null) {
            // Start scrolling.
            mIsScrolling.set(true);
            mAnimator = new ValueAnimator();
            mAnimator.setInterpolator(new AccelerateInterpolator());
            mAnimator.setDuration(1500);
            mAnimator.setIntValues(originalScroll, target);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Integer value = (Integer) valueAnimator.getAnimatedValue();
                    mScrollView.smoothScrollTo(0, value);
                }
            });
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsScrolling.set(false);
                    // Clearing the field lets the next edge hit start a new animation; cancel also
                    // reaches this callback.
                    mAnimator = null;
                }
            });
            mAnimator.start();
        }
    }

    /**
     * Cancelling triggers onAnimationEnd, which resets both scroll fields.
     */
    private void stopScrolling() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    public void setCurrentPosition(int position){
        this.setCurrentPosition(position, false);
    }
    /**
     * When not playing, reselecting the current position only re-highlights it; a new position
     * notifies the activity and is stored. During playback currentPosition is left unchanged, only
     * the highlight and scroll follow, and the activity is notified only if the position has a
     * cell.
     */
    public void setCurrentPosition(int position, boolean isPlaying) {
        int currentPosition  = this.currentPosition;
        if (!isPlaying){
            if (currentPosition == position) {
                colorSelectedPosition(true, mGrid.getChildAt(position));
                return;
            }
            activity.onPositionChanged(position);
            this.currentPosition = position;
        }

        for(int i = 0; i < mGrid.getChildCount(); i++) {
            colorSelectedPosition(i == position, mGrid.getChildAt(i));
            if (i == position && isPlaying){
                activity.onPositionChanged(position);
            }
        }

        // Posted so the scroll runs after layout, when the grid height is known. The offset
        // keeps one row above the target visible.
        mScrollView.post(new Runnable() {
            public void run() {
                if (mGrid.getChildAt(0) == null) {
                    return;
                }

                if (isPlaying){
                    // Example: with 3 columns and position 7, the target is row 2 minus 1, i.e.
                    // one row height down. Playback jumps straight there, while user selection
                    // scrolls smoothly.
                    mScrollView.scrollTo(0, ((position / mGrid.getColumnCount()) - 1) * (mGrid.getHeight() / mGrid.getRowCount()));
                } else {
                    mScrollView.smoothScrollTo(0, ((position / mGrid.getColumnCount()) - 1) * (mGrid.getHeight() / mGrid.getRowCount()));
                }
            }
        });
    }


    /**
     * The notifier may call this off the main thread, so the view update is posted to it, and only
     * while the activity reports playback.
     */
    @Override
    public void onTrackItemPositionChanged(final int position) {
        if (((ChordProgressionActivity)activity).isPlaying()){
            AppContainer.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    setCurrentPosition(position, true);
                }
            });
        }
    }


    /**
     * Before the view exists the value is only stored and gets applied by the first fillItems.
     */
    public void setColumnCount(int columns) {
        desiredColumnCount = columns;

        if (mGrid != null) {
            fillItems();
        }
    }

    /**
     * Rebuilds immediately, so this needs the view to be created.
     */
    public void setCellMode(ChordProgressionSettingsDialog.CellMode cellMode) {
        this.cellMode = cellMode;
        fillItems();
    }

    public void setOnTrackItemClickedListener(OnTrackItemClickedListener onTrackItemClickedListener) {
        this.onTrackItemClickedListener = onTrackItemClickedListener;
    }

    /**
     * Receives the index of a cell the user tapped, after the selection has been updated.
     */
    public interface OnTrackItemClickedListener {
        void onTrackItemClicked(int position);
    }
}
