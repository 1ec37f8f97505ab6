/*
 * List adapter that shows chord search results as two kinds of rows, chosen by each
 * ChordSelection's index. Index 0 is a chord row with a name, a description and a playable
 * PianoView, and index 1 is an add-as-new-chord row with an icon. Rows are inflated once, their
 * views are cached in a ChordRowViews tag and rebound on reuse. The size of the last bound chord
 * row is kept so the add row can be laid out at the same size.
 */
package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.ChordFormatter;

import compat.ColorResolver;
import textutil.TextSizeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class ChordSearchAdapter extends ArrayAdapter implements Filterable {
    public int cachedHeight;
    public int cachedWidth;
    public ArrayList items;
    public ArrayList headerItems;

    static {
        Pattern.compile("<[^>]+>");
    }

    @Override
    public final int getCount() {
        // The count comes from the items field, not from the list passed to the constructor, so
        // the two must be kept in step for getItem to stay in range.
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int i) {
        // Must return 0 or 1, matching the two types reported by getViewTypeCount.
        return ((ChordSelection) getItem(i)).index;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ChordSelection chordSelection2 = (ChordSelection) getItem(i);
        ChordRowViews chordRowViews;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
            chordRowViews = new ChordRowViews();
            int itemViewType = getItemViewType(i);
            if (itemViewType != 0) {
                if (itemViewType == 1) {
                    view = inflater.inflate(R.layout.add_new_chord_view, viewGroup, false);
                    // Orientation 2 is landscape; the label is looked up only there, so in
                    // portrait addChordLabel stays null.
                    if (getContext().getResources().getConfiguration().orientation == 2) {
                        chordRowViews.addChordLabel = (TextView) view.findViewById(R.id.tvAddChord);
                    }
                    chordRowViews.addChordIcon = (ImageView) view.findViewById(R.id.ivAddChord);
                    view.setTag(chordRowViews);
                }
            } else {
                view = inflater.inflate(R.layout.reverse_row, viewGroup, false);
                chordRowViews.nameView = (TextView) view.findViewById(R.id.name);
                TextSizeUtil.setSizeRange(chordRowViews.nameView, 10, 16);
                chordRowViews.descriptionView = (TextView) view.findViewById(R.id.description);
                chordRowViews.pianoView = (PianoView) view.findViewById(R.id.pianoView);
                view.setTag(chordRowViews);
            }
        } else {
            // A recycled view of the same type already carries its ChordRowViews tag.
            chordRowViews = (ChordRowViews) view.getTag();
        }
        int itemViewType2 = chordSelection2.index;
        if (itemViewType2 != 0) {
            if (itemViewType2 == 1) {
                if (chordRowViews.addChordLabel != null) {
                    chordRowViews.addChordLabel.setText(getContext().getResources().getString(R.string.add_as_new_chord));
                }
                ImageView imageButton = chordRowViews.addChordIcon;
                // The icon is 40 dp across in landscape and 35 dp otherwise.
                int dpToPx = ProGate.dpToPx(getContext(), (float) (getContext().getResources().getConfiguration().orientation == 2 ? 40 : 35));

                int iconBg = Color.argb(255, 210, 161, 87);
                imageButton.setImageDrawable(IconFactory.documentIcon(dpToPx, iconBg));
                // Both are zero until a chord row has been bound after layout, since getHeight and
                // getWidth return 0 before then; until then the add row keeps its layout's own
                // size.
                if (this.cachedHeight != 0 && this.cachedWidth != 0) {
                    view.setLayoutParams(new AbsListView.LayoutParams(this.cachedWidth, this.cachedHeight));
                }
            }
        } else {
            // Rows with no chord keep whatever a recycled view last showed.
            Chord chord = ((ChordSelection) getItem(i)).chord;
            if (chord != null) {
                chordRowViews.descriptionView.setTextColor(ColorResolver.getColor(getContext(), R.color.pc_ink));
                chordRowViews.nameView.setTextColor(ColorResolver.getColor(getContext(), R.color.pc_ink));
                chordRowViews.nameView.setText(Html.fromHtml(ChordFormatter.baseNameOf(chord)));
                chordRowViews.descriptionView.setText(UiHelper.getChordDisplayName(getContext(), chord));
                PianoView pianoView = chordRowViews.pianoView;
                if (pianoView != null) {
                    pianoView.setAutoScroll(true);
                    chordRowViews.pianoView.setPlayingOnTap(true);
                    chordRowViews.pianoView.applyChordData(chord, null);
                }
            }
            // Taken at bind time, so a freshly inflated row records 0 and a recycled one records
            // its previous laid-out size.
            this.cachedHeight = view.getHeight();
            this.cachedWidth = view.getWidth();
        }
        return view;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    public ChordSearchAdapter(Context context, int i, List objects) {
        super(context, i, objects);
    }
}
