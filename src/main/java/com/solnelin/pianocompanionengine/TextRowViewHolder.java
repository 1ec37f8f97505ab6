/*
 * Row holder with a single text view, left null by the constructor.
 */
package com.solnelin.pianocompanionengine;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextRowViewHolder extends RecyclerView.ViewHolder {

    public TextView textView;

    public TextRowViewHolder(View view) {
        super(view);
    }
}
