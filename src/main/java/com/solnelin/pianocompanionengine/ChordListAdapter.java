/*
 * An ArrayAdapter over IndexedChord items, where each item's index selects one of two row types.
 * Type 0 is a chord row with a title, a label and a playable piano view. Type 1 is a header tile
 * with an icon and, in landscape, a label. Each view keeps its looked-up children in a
 * ChordRowHolder stored as its tag, so recycled views skip the lookups. The size of a chord row is
 * recorded on each bind and later applied to header tiles, so the tiles match the chord cells.
 */
package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.ChordGroup;
import com.solnelin.pianocompanionengine.services.ChordSymbols;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ChordListAdapter extends ArrayAdapter implements Filterable {
    /**
     * Holds the Chord objects, not strings, taken from the items at construction, with null chords
     * skipped.
     */
    private ArrayList chordNames;
    private ArrayList items;
    /**
     * The size of the last bound chord row. It stays 0 until a chord row has been laid out, and
     * header rows are only resized once both values are nonzero.
     */
    private int itemHeight = 0;
    private int itemWidth = 0;
    /**
     * Matches any single tag from an opening angle bracket to the next closing one.
     */
    static final Pattern HTML_TAG_PATTERN = Pattern.compile("<[^>]+>");


    public ChordListAdapter(Context context, int rowResourceId,
                            ArrayList items) {
        super(context, rowResourceId, items);
        this.items = items;
        collectChordNames();
    }


    private void collectChordNames()
    {
        this.chordNames = new ArrayList();
        for (int i = 0; i < items.size() -1;  i++) {
            if (((IndexedChord)(items.get(i))).getChord()  != null)
                chordNames.add(((IndexedChord) items.get(i)).getChord());

        }

    }

    private void applyTextColors(View view, ChordRowHolder holder, ChordGroup chordGroup) {
        holder.subtitleView.setTextColor(ContextCompat.getColor(getContext(), StringIds2.textColor));
        holder.titleView.setTextColor( ContextCompat.getColor(getContext(), StringIds2.textColor));
    }

    private boolean isLandscape() {
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Compares by the chord's position field and returns the last matching index, or -1 if none
     * matches. Each scanned item must hold a non-null chord.
     */
    public int indexOfChord(Chord findChord)
    {
        int result = -1;
        for (int i = 0; i < items.size() -1;  i++) {
            if (findChord.position == ((IndexedChord)(items.get(i))).getChord().position)
                result = i;

        }

        return result;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns the item's index, so every index must be 0 or 1, the only values
        // this count allows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        IndexedChord item = (IndexedChord) getItem(position);
        return item.getIndex();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ChordRowHolder holder;
        IndexedChord item = (IndexedChord) getItem(position);
        // Views are inflated only when nothing is recycled. ListView recycles by view type, so a
        // reused view carries a holder of the same kind.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ChordRowHolder();
            int viewType = getItemViewType(position);
            if (viewType == 0) {
                v = vi.inflate(LayoutIds.chordRow, parent, false);
                holder.titleView = (TextView) v.findViewById(ResourceIds2.chordNameText);
                // Title text auto-sizes from 10 to 16 in steps of 1. Unit 2 is
                // TypedValue.COMPLEX_UNIT_SP.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(holder.titleView, 10, 16, 1, 2);
                holder.subtitleView = (TextView) v.findViewById(ResourceIds2.chordLabelText);
                holder.pianoView = (PianoView) v.findViewById(ResourceIds2.chordPianoView);
                v.setTag(holder);
            } else if (viewType == 1) {
                v = vi.inflate(LayoutIds.chordGroupHeader, parent, false);
                // In portrait the header label is never looked up and stays null, which the
                // binding below checks for.
                if (isLandscape()) {
                    holder.labelView = (TextView) v.findViewById(ResourceIds2.headerLabelText);
                }
                holder.iconView = (ImageView) v.findViewById(ResourceIds2.headerIcon);
                v.setTag(holder);
            }
        }
        else {
            holder = (ChordRowHolder) v.getTag();
        }

        if (item.getIndex() == 0) {
            Chord chord = ((IndexedChord) (this.getItem(position))).getChord();
            if (chord != null) {
                ChordGroup chordGroup = chord.getQuality();
                applyTextColors(v, holder, chordGroup);
                holder.titleView.setText(Html.fromHtml(ChordSymbols.getRootSymbol(chord)));
                holder.subtitleView.setText(ChordTextHelper.getChordLabel(getContext(), chord));
                if (holder.pianoView != null) {
                    holder.pianoView.setAutoScroll(true);
                    holder.pianoView.setPlayingOnTap(true);
                    holder.pianoView.applyChordData(chord, null);
                }
            }
            // getHeight and getWidth return 0 before the first layout pass, so the first bind can
            // record zeros.
            itemHeight = v.getHeight();
            itemWidth = v.getWidth();
        }
        else if (item.getIndex() == 1) {
           if (holder.labelView != null) holder.labelView.setText(getContext().getResources().getString(ResourceIdTable.chordGroupHeaderLabel));
            // The icon is 40 dp in landscape and 35 dp in portrait, converted to pixels.
            holder.iconView.setImageDrawable(IconDrawables.createTanIcon(BaseActivity.Companion.dpToPx(getContext(), isLandscape() ? 40 : 35 )));
            if (itemHeight != 0 && itemWidth != 0) {
                v.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
            }
        }


        return v;
    }
    static class ChordRowHolder{
        TextView subtitleView;
        PianoView pianoView;
        TextView titleView;
        TextView labelView;
        ImageView iconView;
    }

}
