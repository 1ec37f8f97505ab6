/*
 * RecyclerView row holder for a scale name with a check box; the constructor leaves both view
 * fields null for the creator to fill.
 */
package com.solnelin.pianocompanionengine.scales;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class CheckableScaleViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public CheckBox checkBox;

    public CheckableScaleViewHolder(View view) {
        super(view);
    }
}
