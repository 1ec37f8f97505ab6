package com.solnelin.pianocompanionengine;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder for rows with a title, a subtitle and two image buttons.
 */
public final class ButtonRowViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView subtitleView;
    public ImageButton flatButton;
    public ImageButton sharpButton;

    /**
     * No views are looked up here; all four fields stay null until the creator assigns them.
     */
    public ButtonRowViewHolder(View view) {
        super(view);
    }
}
