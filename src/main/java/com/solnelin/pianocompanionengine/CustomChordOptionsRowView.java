package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.services.Chord;

public class CustomChordOptionsRowView extends RelativeLayout {
    public final LayoutInflater inflater;
    public ImageButton editButton;
    public Chord chord;
    public BaseActivity activity;
    public ChordCallback optionsMenu;
    public CustomChordDialog optionsDialog;

    public CustomChordOptionsRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        initEditButton();
    }

    public CustomChordOptionsRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initEditButton();
    }

    /**
     * attachToRoot is true, so the row's children are added to this view.
     */
    public final void initEditButton() {
        View row = inflater.inflate(R.layout.custom_chord_options_row, this, true);
        editButton = row.findViewById(R.id.edit);
        // 24 dp converted to pixels, e.g. 48 px at a density of 2.0.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        editButton.setImageDrawable(IconFactory.editIcon(size));
    }

    @Override
    public final void onDetachedFromWindow() {
        // The callback is cleared before dismissing, so the dialog no longer points back here. The
        // field is then nulled, so a second detach does nothing.
        if (optionsDialog!= null) {
            optionsDialog.callback = null;
            optionsDialog .dismiss();
            optionsDialog = null;
        }
        super.onDetachedFromWindow();
    }

}
