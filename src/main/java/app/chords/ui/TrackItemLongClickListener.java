/*
 * Starts dragging one grid cell on long press. The fragment first records the cell's index as its
 * current position. The cell view is then passed as the drag's local state, which
 * TrackItemDragListener reads as the view to move. The cell stays hidden until a drop, or a drag
 * that ends unsuccessfully, makes it visible again.
 */
package app.chords.ui;

import android.content.ClipData;
import android.view.View;

import com.solnelin.pianocompanionengine.sequencer.TrackItemGridFragment;

/**
 * Long-click listener that starts dragging a track item view.
 */
public final class TrackItemLongClickListener implements View.OnLongClickListener {

    public final TrackItemGridFragment fragment;
    public final int itemIndex;
    public final View itemView;

    public TrackItemLongClickListener(TrackItemGridFragment fragment, int itemIndex, View itemView) {
        this.fragment = fragment;
        this.itemIndex = itemIndex;
        this.itemView = itemView;
    }

    @Override
    public boolean onLongClick(View view) {
        fragment.setCurrentPosition(itemIndex);
        ClipData data = ClipData.newPlainText("", "");
        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(itemView);
        itemView.startDrag(data, shadowBuilder, itemView, 0);
        itemView.setVisibility(View.INVISIBLE);
        return true;
    }
}
