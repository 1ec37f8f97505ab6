/*
 * Caches one row's piano view and two text views so recycled rows skip view lookups.
 */
package com.solnelin.pianocompanionengine.scales;

import android.widget.TextView;

import com.solnelin.pianocompanionengine.PianoView;

public final class ReverseRowHolder {
    public PianoView pianoView;
    public TextView nameView;
    public TextView descriptionView;
}
