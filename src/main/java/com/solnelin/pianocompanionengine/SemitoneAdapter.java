/*
 * Supplies one button per semitone to a grid, named with flats or sharps as the accidental setting
 * says. The selected semitone is drawn with the selected background, text colour and bold face. A
 * click stores the button's semitone as selected, logs an analytics event, tells the optional
 * listener and redraws every button, so only the new choice stays highlighted. refresh rebuilds
 * both arrays and must run after the accidental setting changes.
 */
package com.solnelin.pianocompanionengine;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solnelin.pianocompanionengine.services.Accidental;
import com.solnelin.pianocompanionengine.services.Semitone;

class SemitoneAdapter extends BaseAdapter {
    private SemitoneSelectListener listener;
    /**
     * Both arrays come from the same flat or sharp list, so entries at the same index belong
     * together.
     */
    private Semitone[] semitones;
    private String[] semitoneNames;
    private AppCompatActivity activity;
    private Semitone selected = Semitone.Companion.getDefault();
    /**
     * Holds the button most recently created or reused by getView.
     */
    private Button button;

    public SemitoneAdapter(AppCompatActivity activity) {
        this.activity = activity;
        // Runs in the constructor so the arrays exist before the grid first asks for getCount.
        refresh();
    }

    public static String[] getSemitoneNames() {
        // Flat spellings are used only when the setting is Flat; any other accidental gives sharp
        // spellings.
        Semitone[] semitones = (AppSettings.getInstance().getAccidental() == Accidental.Flat) ? Semitone.Companion.flatValues()
                : Semitone.Companion.sharpValues();
        String[] names = new String[semitones.length];
        for (int i = 0; i < semitones.length; i++) names[i] = semitones[i].getName();
        return names;
    }

    private void styleButton(Button button, boolean selected) {
        button.setBackgroundResource(selected ? R.drawable.root_cell_selected : R.drawable.root_cell);
        button.setTextColor(ContextCompat.getColor(activity, selected ? StringIds2.colorSelectedText : StringIds2.colorText));
        button.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }

    private void broadcastRootChange(Semitone rootName) {
        Bundle params = new Bundle();
        params.putString("semitone", rootName.toString());
        Analytics.getInstance().trackScreenEvent(activity, "root_changed", params);
    }

    public void refresh() {
        semitones = (AppSettings.getInstance().getAccidental() == Accidental.Flat) ? Semitone.Companion.flatValues()
                : Semitone.Companion.sharpValues();
        semitoneNames = SemitoneAdapter.getSemitoneNames();
        notifyDataSetChanged();
    }

    public Semitone getSelected() {
        return selected;
    }

    @Override
    public int getCount() {
        return semitoneNames.length;
    }

    @Override
    public Object getItem(int position) {
        // Positions are not exposed as items; each button carries its semitone in its tag instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            button = new Button(activity);
            button.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Removing the transformation method shows names exactly as given, without forced
            // capitals.
            button.setTransformationMethod(null);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            button.setStateListAnimator(null);
        } else {
            button = (Button) convertView;
        }
        button.setText(semitoneNames[position]);
        button.setTag(semitones[position]);
        // A null selection matches no button, so nothing is highlighted.
        boolean isSelected = semitones[position].equals(getSelected());
        styleButton(button, isSelected);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the semitone from the tag set during the latest getView, so a reused
                // button reports the value it currently shows.
                Semitone semitone = (Semitone) view.getTag();
                setSelected(semitone);
                broadcastRootChange(semitone);
                if (listener != null) {
                    listener.onSemitoneSelected(semitone);
                }
                // Every button is redrawn so the old selection loses its highlight.
                notifyDataSetChanged();
            }
        });
        return button;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public SemitoneAdapter setSemitoneSelectListener(SemitoneSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Does not redraw on its own; the change shows on the next getView pass.
     */
    public void setSelected(Semitone selected) {
        this.selected = selected;
    }

    public interface SemitoneSelectListener {
        void onSemitoneSelected(Semitone rootName);
    }
}
