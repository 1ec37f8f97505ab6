package com.solnelin.pianocompanionengine;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder that represents chord item view.
 */
public final class ChordViewHolder extends RecyclerView.ViewHolder {
    
    /**
     * The views start null; ChordsViewAdapter.onCreateViewHolder assigns every field right after
     * construction, before any bind reads them.
     */
    public ChordViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Piano view.
     */
    public ImageView pianoView;
    
    /**
     * Notes view.
     */
    public TextView notesView;
    
    /**
     * Tag view.
     */
    public TextView tagView;
    
    /**
     * Name view.
     */
    public TextView nameView;
    
    /**
     * Execute button.
     */
    public ImageButton executeButton;
    
    /**
     * Root layout.
     */
    public LinearLayout rootLayout;
}
