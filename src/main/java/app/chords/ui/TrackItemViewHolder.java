/*
 * Keeps references to a track item row's icon, texts, container and remove button; the constructor
 * only passes the row view to the superclass, so each field stays null until something assigns it.
 */
package app.chords.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder for a track item.
 */
public final class TrackItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView durationView;
    public LinearLayout container;
    public ImageButton removeButton;

    public TrackItemViewHolder(View itemView) {
        super(itemView);
    }
}
