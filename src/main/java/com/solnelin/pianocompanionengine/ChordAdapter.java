/*
 * Fills list rows for chords: each row shows a piano view of the chord, an HTML-formatted name and
 * a subtitle label. A row is inflated once and then reused through a holder kept in the view's
 * tag. replaceItems swaps the whole data set, and the display mode set beforehand picks the naming
 * style passed to the chord name builder.
 */
package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.solnelin.pianocompanionengine.services.ChordSuggester2;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ChordAdapter extends ArrayAdapter {
    /**
     * Matches a single HTML tag, from '<' up to the next '>'.
     */
    static final Pattern TAG_PATTERN = Pattern.compile("<[^>]+>");

    /**
     * Stays -1 until setDisplayMode is called, and is passed unchanged to the chord name builder
     * for every row.
     */
    private int displayMode = -1;
    /**
     * Read only when a row is first inflated, so a later change affects only rows created
     * afterwards; the piano view receives the inverse of this flag.
     */
    public boolean autoScroll;
    private ArrayList items;
    public static class ItemViewHolder {
        TextView descriptionView;
        PianoView pianoView;
        TextView subtitleView;
        com.solnelin.pianocompanionengine.services.Chord item;
    }

    com.solnelin.pianocompanionengine.services.ChordFinder chordService;

    public ChordAdapter(Context context, int textViewResourceId, ArrayList items) {
        super(context, textViewResourceId, items);
        this.items = items;
        // The chord database is fetched once here and reused for naming every row.
        chordService = AppContainer.getInstance().getChordDatabase();
    }

    public void setDisplayMode(int newDisplayMode) {
        displayMode = newDisplayMode;
    }

    /**
     * Clears and re-adds every element, so all rows are replaced; each element must be a Chord or
     * the cast throws ClassCastException.
     */
    public void replaceItems(ArrayList newItems) {
        clear();
        for (Object chord : newItems) {
            add((com.solnelin.pianocompanionengine.services.Chord) chord);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // A null convertView means no row is available for reuse, so one is inflated and its
        // holder is stored in the tag for later calls.
        if (convertView == null) {
            convertView = ((LayoutInflater)getContext().getSystemService(android.app.Activity.LAYOUT_INFLATER_SERVICE))
                    .inflate(LayoutIds.chordRowLayout, parent, false);
            holder = new ItemViewHolder();
            holder.pianoView = convertView.findViewById(ViewIds.resIdLowerR5);
            holder.pianoView.setAutoScroll(!autoScroll);
            holder.descriptionView = convertView.findViewById(ViewIds.resIdB4);
            // The description text scales between 10 and 16 sp, in 1 sp steps, to fit its box.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(holder.descriptionView, 10, 16, 1, TypedValue.COMPLEX_UNIT_SP);
            holder.subtitleView = convertView.findViewById(ViewIds.resIdLowerD1);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder)convertView.getTag();
        }

        com.solnelin.pianocompanionengine.services.Chord chord = (com.solnelin.pianocompanionengine.services.Chord) getItem(position);
        // A null item leaves the row as it was.
        if (chord != null) {
            holder.pianoView.applyChordData(chord, null);
            holder.pianoView.setPlayingOnTap(true);
            // The name builder returns HTML markup, so Html.fromHtml turns it into styled text
            // before it is shown.
            Spanned description = Html.fromHtml(ChordSuggester2.chordName(chordService, AppContainer.getInstance().getSettingsStore(), chord, this.displayMode));
            holder.descriptionView.setText(description);
            holder.subtitleView.setText(ChordTextHelper.getChordLabel(getContext(), chord));
            holder.item = chord;
        }
        return convertView;
    }


}
