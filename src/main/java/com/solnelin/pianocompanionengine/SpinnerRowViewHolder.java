/*
 * Row holder with a label and a spinner; the constructor leaves both fields null for the binding
 * code to fill.
 */
package com.solnelin.pianocompanionengine;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

public final class SpinnerRowViewHolder extends RecyclerView.ViewHolder {

    public TextView labelView;
    public AppCompatSpinner spinner;

    public SpinnerRowViewHolder(View view) {
        super(view);
    }
}
