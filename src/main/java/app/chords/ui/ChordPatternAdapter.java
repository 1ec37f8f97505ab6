/*
 * Fills each row of a chord-progression pattern list with two texts built from the same degree
 * indexes: a roman-numeral line and a line of chord names built on a root. chordLookup must be set
 * before the list is drawn, because getView uses it for every index without a null check. Rows are
 * recycled through a PatternRowViews holder stored as the view's tag.
 */
package app.chords.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.ScaleCatalog;
import com.solnelin.pianocompanionengine.services.Semitone;
import com.solnelin.pianocompanionengine.services.TrackIndexes;

import java.util.List;
import java.util.regex.Pattern;

import theory.Mode;

/**
 * Adapter for chord progression pattern rows.
 * Shows roman numeral pattern and transposed chord names.
 */
public final class ChordPatternAdapter extends ArrayAdapter<TrackIndexes> {

    private static final Pattern PATTERN = Pattern.compile("<[^>]+>");
    /**
     * Supplies the chord for each degree index and the chord built on a given root.
     */
    public Mode chordLookup;
    /**
     * Root passed to chordLookup.buildChord for the second line of each row; a new value shows up
     * in rows drawn after it is set.
     */
    public Semitone rootSemitone;

    public ChordPatternAdapter(Context context, int resource, List<TrackIndexes> patterns) {
        super(context, resource, patterns);
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        PatternRowViews views;

        // A null view means there is no recycled row, so one is inflated and its two text views
        // are cached in the tag so later reuse skips findViewById.
        if (itemView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.chordprogression_patterns_row, parent, false);

            views = new PatternRowViews();
            views.patternView = itemView.findViewById(R.id.tvPattern);
            views.transformedView = itemView.findViewById(R.id.tvTransformed);
            itemView.setTag(views);
        } else {
            views = (PatternRowViews) itemView.getTag();
        }

        TrackIndexes pattern = getItem(position);

        if (pattern != null) {
            String[] items;
            int[] indexes = pattern.tracks;

            // Roman numeral pattern (e.g., "I, IV, V, I")
            items = new String[indexes.length];
            for (int i = 0; i < indexes.length; i++) {
                Chord chord = chordLookup.getDegree(indexes[i]);
                // The chord's position picks the numeral's form: 11 gives lowercase, 12 gives
                // lowercase followed by a degree sign, and any other value keeps the numeral as
                // returned.
                if (chord.position == 11) {
                    items[i] = ScaleCatalog.toRomanNumeral(indexes[i]).toLowerCase();
                } else if (chord.position == 12) {
                    items[i] = ScaleCatalog.toRomanNumeral(indexes[i]).toLowerCase() + "\u00b0";
                } else {
                    items[i] = ScaleCatalog.toRomanNumeral(indexes[i]);
                }
            }
            // Items are joined with ", " and parsed as HTML, so markup in a numeral or chord name
            // is rendered rather than shown literally; an empty tracks array gives empty text.
            views.patternView.setText(Html.fromHtml(TextUtils.join(", ", items)));

            // Transposed chord names (e.g., "C, F, G, C")
            Semitone root = rootSemitone;
            items = new String[indexes.length];
            for (int i = 0; i < indexes.length; i++) {
                Chord chord = chordLookup.buildChord(indexes[i], root);
                items[i] = chord.root + chord.fullName;
            }
            views.transformedView.setText(Html.fromHtml(TextUtils.join(", ", items)));
        }

        return itemView;
    }
}
