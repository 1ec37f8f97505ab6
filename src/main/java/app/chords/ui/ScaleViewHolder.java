/*
 * Holds a list row's view and a titleView slot that the constructor leaves null until something
 * assigns it.
 */
package app.chords.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ScaleViewHolder extends RecyclerView.ViewHolder {
    /** Title text view. */
    public TextView titleView;

    public ScaleViewHolder(View itemView) {
        super(itemView);
    }
}
