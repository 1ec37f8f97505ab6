/*
 * A plain holder for one row's piano view and its value and label text views.
 */
package com.solnelin.pianocompanionengine;

import android.widget.TextView;

public final class PianoKeyViewHolder {
    public PianoView pianoView;
    public TextView valueView;
    public TextView labelView;
}
