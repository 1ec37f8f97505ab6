/*
 * Fills a list with one button per root note. Names and semitones come from the flat or sharp
 * array, chosen by AppSettings.getAccidental. updateRoots must run before the list is first shown,
 * since getCount reads rootNames, and again after the accidental setting changes so that both
 * arrays are rebuilt together. activity and selectionListener are assigned from outside; getView
 * needs activity to build buttons and look up colors. Each button carries its Semitone in its tag,
 * and a click passes that Semitone to onRootSelected.
 */
package com.solnelin.pianocompanionengine;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.services.Accidental;
import com.solnelin.pianocompanionengine.services.Semitone;

import callbacks.RootSelector;
import compat.ColorResolver;

public final class RootNoteAdapter extends BaseAdapter
{
    /**
     * Uses the same flat-or-sharp choice as updateRoots and keeps the array order, so names[i]
     * matches roots[i].
     */
    public static String[] getRootNames()
    {
        Semitone[] roots = AppSettings.instance.getAccidental() == Accidental.Flat ? Semitone.NotesWithFlats : Semitone.NotesWithSharps;
        String[] names = new String[roots.length];
        for(int i = 0 ; i < roots.length; i++)
        {
            names[i] = roots[i].getName();
        }
        return names;
    }

    public void updateRoots() {
        rootSemitones = AppSettings.instance.getAccidental() == Accidental.Flat ? Semitone.NotesWithFlats : Semitone.NotesWithSharps;
        rootNames = getRootNames();
        notifyDataSetChanged();
    }

    /**
     * Holds the last button getView built or reused; each call overwrites it.
     */
    public Button rootButton;
    public String[] rootNames;
    public Semitone[] rootSemitones;
    public AppCompatActivity activity;
    /**
     * Compared with equals in getView; when null, no cell is highlighted.
     */
    public Semitone selectedRoot;
    public RootSelector selectionListener;

    public int getCount() {
        return rootNames.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * New buttons get their size, text style and press behavior once; a recycled button keeps
     * them, and each call updates only its text, tag, colors and listener.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            rootButton = new Button(activity);
            rootButton.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            // Remove Material's default all-caps transform: note names (C#/D♭…) must render
            // in their own case.
            rootButton.setTransformationMethod(null);
            rootButton.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 18);
            // Remove Material's per-press Z-elevation/shadow on the flat amber cell.
            rootButton.setStateListAnimator(null);
        } else {
            rootButton = (Button) convertView;
        }

        rootButton.setText(rootNames[position]);
        // The tag is reset on every call because a recycled button may have shown another
        // position.
        rootButton.setTag(rootSemitones[position]);
        /* Selected cell: amber fill + dark-ink bold label. */
        boolean selected = rootSemitones[position].equals(selectedRoot);
        rootButton.setBackgroundResource(selected ? R.drawable.root_cell_selected : R.drawable.root_cell);
        rootButton.setTextColor(ColorResolver.getColor(activity, selected ? R.color.pc_amber_text : R.color.pc_ink));
        rootButton.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);

        // The listener reads the tag at click time, so it reports the button's current root;
        // nothing happens while no selectionListener is set.
        rootButton.setOnClickListener(v -> {
            if (selectionListener != null) {
                selectionListener.onRootSelected((Semitone) v.getTag());
            }
        });

        return rootButton;
    }
}
