/*
 * RecyclerView holder with one name text view, left null by the constructor for the creator to
 * set.
 */
package com.solnelin.pianocompanionengine.scales;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ScaleNameViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;

    public ScaleNameViewHolder(View view) {
        super(view);
    }
}
