/*
 * A relative layout that keeps a layout inflater taken from its context, with fields for a circle
 * image, a note name text view, a note name and a Semitone; both constructors only call the super
 * constructor and set the inflater, so the other fields start out null.
 */
package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnelin.pianocompanionengine.services.Semitone;

public class CircleWithNoteNameView extends RelativeLayout {

    public final LayoutInflater inflater;
    public ImageView circleImage;
    public TextView noteNameText;
    public String noteName;
    public Semitone note;

    public CircleWithNoteNameView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
    }

    public CircleWithNoteNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }

}
