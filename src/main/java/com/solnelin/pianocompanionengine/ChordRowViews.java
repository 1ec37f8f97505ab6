/*
 * View cache stored as a row's tag; add-chord rows fill the two addChord fields, chord rows the
 * other three.
 */
package com.solnelin.pianocompanionengine;

import android.widget.ImageView;
import android.widget.TextView;

public final class ChordRowViews {

    public TextView addChordLabel;
    public ImageView addChordIcon;
    public TextView nameView;
    public TextView descriptionView;
    public PianoView pianoView;

    public ChordRowViews() {
    }
}
