/*
 * RecyclerView holder for one similar-scale grid cell; SimilarScalesAdapter.onCreateViewHolder
 * fills its keyboard image, name, open button and root layout after constructing it.
 */
package com.solnelin.pianocompanionengine.scales;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SimilarScaleViewHolder extends RecyclerView.ViewHolder {
    public ImageView pianoView;
    public TextView nameView;
    public ImageButton executeButton;
    public LinearLayout rootLayout;

    public SimilarScaleViewHolder(View view) {
        super(view);
    }
}
