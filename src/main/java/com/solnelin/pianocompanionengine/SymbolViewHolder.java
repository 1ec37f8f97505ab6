/*
 * Holds the views of one symbol list row; the constructor only passes the row to the base class,
 * so all six fields stay null until the creating code assigns them.
 */
package com.solnelin.pianocompanionengine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** View holder of a symbol item. */
public final class SymbolViewHolder extends RecyclerView.ViewHolder
{

    public SymbolsDisplayView symbolsView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView detailView;
    public LinearLayout leftLayout;
    public LinearLayout rightLayout;

    public SymbolViewHolder(View view) {
        super(view);
    }
}
