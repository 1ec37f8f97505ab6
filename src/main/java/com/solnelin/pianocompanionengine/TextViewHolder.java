/*
 * A RecyclerView holder with title, subtitle and detail text fields; the constructor only passes
 * the row view up, so callers fill the fields.
 */
package com.solnelin.pianocompanionengine;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView subtitleText;
    public TextView detailText;

    public TextViewHolder(View view) {
        super(view);
    }
}
