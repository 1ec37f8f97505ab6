/*
 * Caches one scale row's piano and text views, so recycled rows skip view lookups.
 */
package com.solnelin.pianocompanionengine.scales;

import android.widget.TextView;

import com.solnelin.pianocompanionengine.PianoView;

public final class ScaleRowHolder {
    public PianoView pianoView;
    public TextView nameView;
    public TextView descriptionView;
}
