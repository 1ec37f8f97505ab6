/*
 * Plain holder for the views of one fingering row, passed to the listeners and watchers that read
 * and update them; every field stays null until the creator assigns it.
 */
package com.solnelin.pianocompanionengine.scales;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnelin.pianocompanionengine.PianoView;

public final class ScaleEditViews {

    public PianoView secondPianoView;
    public ImageView icon;
    public EditText rightFingeringInput;
    public Button button;
    public EditText leftFingeringInput;
    public TextView label;
    public PianoView pianoView;


    public ScaleEditViews() {
        super();
    }
}
