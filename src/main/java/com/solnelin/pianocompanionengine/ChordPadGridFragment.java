/*
 * Fragment that shows the track's items as a grid of pads. Each pad has a name, a chord label, a
 * small keyboard image and a coloured strip for the relative chord. fillItems rebuilds every pad
 * from trackItems, which the activity replaces before each rebuild. Each pad's touch listener
 * holds that pad's intervals and index. When selectMode is true, handleKeyTouch selects the pad
 * and sounds its keys; otherwise it releases the same keys. setCurrentPosition passes the position
 * on to the activity and recolours the highlighted pad.
 */
package com.solnelin.pianocompanionengine;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import callbacks.RootSelector;
import app.piano.ui.SemitoneColors;
import app.core.SequencerStorage;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.sequencer.TrackItem;
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord;
import com.solnelin.pianocompanionengine.sequencer.TrackItemType;
import com.solnelin.pianocompanionengine.services.Semitone;
import com.solnelin.view.VerticalTextView;

/**
 * Fragment containing the chord pad grid.
 */
public class ChordPadGridFragment extends TrackRowContextMenu {

    public boolean selectMode = false;
    public LayoutInflater layoutInflater;
    public GridLayout gridLayout;
    public RootSelector host;

    /**
     * Note numbers are octave*12+key, so octave 4 and key 7 give 55. Notes sound at velocity 120.
     * host.target must be a ChordPadsActivity for the cast to succeed.
     */
    public static void handleKeyTouch(ChordPadGridFragment self, int[] keys, int position, int octave) {
        if (self.selectMode) {
            self.setCurrentPosition(position);
            RootSelector host = self.host;
            if (host != null) {
                ChordPadsActivity activity = (ChordPadsActivity) host.target;
                activity.selectItem(position);
                // Selecting a pad closes an open embedded suggester so the details fragment shows
                // again.
                if (activity.suggesterVisible) {
                    activity.showSuggester(false);
                }
            }
            for (int key : keys) {
                AppContainer.INSTANCE.player.noteOn(octave * 12 + key, 120);
            }
        } else {
            for (int key : keys) {
                AppContainer.INSTANCE.player.noteOff(octave * 12 + key);
            }
        }
    }

    @Override
    public final void setCurrentPosition(int value) {
        this.currentPosition = value;
        activity.setSelectedPosition(value);
        // A negative value, as sent by clearSelection, skips recolouring, so the previous
        // highlight stays on screen. The activity then stores the position as 0.
        if (value >= 0) {
            // Child indexes match item indexes because fillItems adds the pads in item order.
            for (int i = 0; i < gridLayout.getChildCount(); i++) {
                colorSelectedPosition(i == value, gridLayout.getChildAt(i));
            }
        }
    }

    public final void colorSelectedPosition(boolean isSelected, View view) {
        if (view == null) {
            return;
        }
        int color = isSelected ? R.color.progressionSelectedBackground : R.color.backgroundWhite;
        LinearLayout background = view.findViewById(R.id.background);
        background.setBackgroundColor(activity.getResources().getColor(color));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chord_pads_fragment, container, false);
        layoutInflater = inflater;
        gridLayout = view.findViewById(R.id.grid_layout);
        // The first items come straight from storage; the activity's refreshItems later replaces
        // this array with a copy of its own track's items.
        trackItems = SequencerStorage.loadLastTrack(
                getContext(),
                AppContainer.INSTANCE.chordBuilder,
                AppContainer.INSTANCE.chordFilter).Items;
        return view;
    }

    public final void fillItems() {
        gridLayout.removeAllViews();
        GridLayout layout = gridLayout;
        int itemCount = trackItems.length;
        int colCount = layout.getColumnCount();
        // Rounds the row count up: 7 items in 3 columns give (7+2)/3 = 3 rows.
        layout.setRowCount((itemCount + colCount - 1) / colCount);

        for (int i = 0; i < trackItems.length; i++) {
            View view = layoutInflater.inflate(R.layout.chord_progression_row_item, gridLayout, false);
            TrackItem item = trackItems[i];
            TrackItemChord chord = item.getChord();

            String relativeName = "";
            Spanned description;
            int[] intervals;
            String chordName;
            // A silence item, or one without a chord, gets the silence label, no keys and an empty
            // description.
            if (chord == null || item.getType() == TrackItemType.Silence) {
                chordName = getResources().getString(R.string.silence);
                intervals = new int[0];
                description = Html.fromHtml("");
            } else {
                String selectedName = chord.getSemitone().getName();
                description = UiHelper.formatChordLabel(getContext(), chord);
                chordName = selectedName + item.getOctave();
                intervals = chord.getFormula();
                // With a bass note, for example bass 4 and formula {0,4,7}, the keys become
                // {4,12,16,19}.
                if (chord.getBassSemitone() != null) {
                    // bass note first, chord tones an octave above it
                    int[] shifted = new int[intervals.length + 1];
                    shifted[0] = chord.getBassSemitone().getValue();
                    for (int j = 0; j < intervals.length; j++) {
                        shifted[j + 1] = intervals[j] + 12;
                    }
                    intervals = shifted;
                }
            }

            TextView name = view.findViewById(R.id.name);
            name.setText(UiHelper.applySuperscript(chordName));
            TextView descriptionView = view.findViewById(R.id.description);
            descriptionView.setText(description);

            ImageView pianoView = view.findViewById(R.id.pianoView);
            KeyboardImageCache imageCache = KeyboardImageCache.getInstance(getContext());
            int width = (int) getResources().getDimension(R.dimen.relative_scale_piano_width);
            // The keyboard image uses C as its root when there is no chord.
            Semitone semitone = chord != null ? chord.getSemitone() : Semitone.C;
            Drawable keyboard = imageCache.renderKeyboard(intervals, width, semitone, false);
            pianoView.setImageDrawable(keyboard);

            view.setOnCreateContextMenuListener(this);

            view.setOnTouchListener(new PadTouchListener(this, intervals, i, item));

            // The colour comes from the chromatic palette only when a relative chord is known. The
            // scale position is taken mod 12, so 14 maps to index 2. Other non-silence items show
            // "?" on gray, and silence shows nothing on gray.
            boolean hasChord = chord != null && chord.getRelativeChord() != null && item.getType() != TrackItemType.Silence;
            int color = SemitoneColors.colorGray;
            if (hasChord) {
                int pos = chord.getScalePosition();
                color = SemitoneColors.chromaticColors[pos % 12];
            } else if (item.getType() != TrackItemType.Silence) {
                relativeName = "?";
            }

            VerticalTextView timing = view.findViewById(R.id.timing);
            if (hasChord) {
                relativeName = chord.getRelativeChord();
            }
            timing.setText(UiHelper.applySuperscript(relativeName));
            LinearLayout relChord = view.findViewById(R.id.relative_chord);
            relChord.setBackgroundColor(color);

            // The highlight follows currentPosition, so it survives a rebuild.
            colorSelectedPosition(i == currentPosition, view);
            gridLayout.addView(view);
            view.setTag(i);
        }
    }
}
