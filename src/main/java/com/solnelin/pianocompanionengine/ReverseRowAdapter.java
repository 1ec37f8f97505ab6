/*
 * Shows chords as list rows, each with a tap-to-play piano view, an HTML chord label and a display
 * name. Row views are reused through a view holder kept in each view's tag. The chord finder and
 * scale service come from AppContainer, and selectedPosition decides whether labels name an
 * inversion.
 */
package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.FragmentActivity;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.ChordFinder;
import com.solnelin.pianocompanionengine.services.ChordUtils;
import com.solnelin.pianocompanionengine.services.ScaleService;

import java.util.ArrayList;
import java.util.regex.Pattern;


public final class ReverseRowAdapter extends ArrayAdapter<Chord> {
    public final ChordFinder settings;

    /**
     * -1 means no inversion is named in labels; any other value is passed to
     * ChordUtils.findInversionName for every row.
     */
    public int selectedPosition = -1;

    public ReverseRowAdapter(FragmentActivity activity, ArrayList<Chord> detailList) {
        super(activity, R.layout.row, detailList);
        settings = AppContainer.INSTANCE.chordFilter;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PianoKeyViewHolder viewHolder; // view lookup cache stored in tag

        // Only a new row is inflated and has its child views looked up; recycled rows take the
        // holder from their tag, which skips the findViewById calls.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.reverse_row, parent, false);
            viewHolder = new PianoKeyViewHolder();
            viewHolder.pianoView = view.findViewById(R.id.pianoView);
            viewHolder.pianoView.setAutoScroll(true);
            viewHolder.labelView = view.findViewById(R.id.name);
            viewHolder.valueView = view.findViewById(R.id.description);
            // The label shrinks in 1sp steps from 16sp down to 10sp so that long chord names fit.
            androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(viewHolder.labelView, 10, 16, 1, android.util.TypedValue.COMPLEX_UNIT_SP);
            view.setTag(viewHolder);

        } else {
            viewHolder = (PianoKeyViewHolder) view.getTag();
        }
        // view data in row
        Chord chord = getItem(position);
        // A null item leaves the row's views as they were.
        if (chord != null) {
            viewHolder.pianoView.applyChordData(chord, null);
            viewHolder.pianoView.setPlayingOnTap(true);
            ChordFinder chordFinder = settings;
            ScaleService scaleService = AppContainer.INSTANCE.chordBuilder;
            // A chord without a suffix gets an empty label; otherwise the HTML from getChordLabel,
            // with the inversion name when one is selected, becomes styled text.
            Spanned label = Html.fromHtml(chord.suffix == null ? ""
                    : ChordUtils.getChordLabel(chord, null,
                    selectedPosition < 0 ? null : ChordUtils.findInversionName(chordFinder, scaleService, chord, selectedPosition)));
            viewHolder.labelView.setText(label);
            String displayName = UiHelper.getChordDisplayName(getContext(), chord);
            viewHolder.valueView.setText(displayName);
        }
        return view;
    }

    private static final Pattern HTML_PATTERN = Pattern.compile("<[^>]+>");
}
