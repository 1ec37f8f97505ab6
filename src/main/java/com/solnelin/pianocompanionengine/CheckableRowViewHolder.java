/*
 * Row holder with a label and a check box; the constructor leaves both fields null for the binding
 * code to fill.
 */
package com.solnelin.pianocompanionengine;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class CheckableRowViewHolder extends RecyclerView.ViewHolder {

    public TextView labelView;
    public CheckBox checkBox;

    public CheckableRowViewHolder(View view) {
        super(view);
    }
}
