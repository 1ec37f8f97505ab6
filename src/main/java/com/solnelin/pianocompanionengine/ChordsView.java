/*
 * LinearLayout that shows one scale's chords in a grid, under a spinner that picks the chord group
 * and a checkbox for sevenths. The chosen group is saved in AppSettings and restored by the
 * constructor. setScale, a spinner pick or a checkbox change calls refreshChords, which filters
 * ScaleService's chords for the scale. It then sorts them and installs a new ChordsViewAdapter. A
 * shop button opens the purchase screen while scales are not enabled.
 */
package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.services.ChordGroup;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.LibraryDatabase;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.ScaleService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ChordsView extends LinearLayout {
    public final Spinner chordTypeSpinner;
    public final CheckBox seventhCheckBox;
    public Scale scale;
    public final RecyclerView chordsList;
    /**
     * The order matches the spinner labels, so a spinner position indexes this array directly.
     */
    public final ChordGroup[] chordGroups;
    /**
     * Spinner position of the selected group, used as an index into chordGroups.
     */
    public int groupIndex;
    /**
     * Copied into each new adapter, so setExecuteType only affects lists built by later
     * refreshChords calls.
     */
    public PlayOrAddMode executeType;

    public ChordsView(Context context) {
        super(context);
        this.groupIndex = 0;
        this.chordGroups = new ChordGroup[]{ChordGroup.CommonChords, ChordGroup.SecondaryDominant, ChordGroup.SecondaryLeadingTone};
        this.executeType = PlayOrAddMode.play;
        // The inflated layout must be added before the findViewById calls below, which search this
        // view's children.
        this.addView(this.getView());
        this.chordTypeSpinner = this.findViewById(R.id.chord_type);
        Resources resources = this.getContext().getResources();
        String[] labels = new String[]{resources.getString(R.string.common_chords), resources.getString(R.string.secondary_dominant), resources.getString(R.string.secondary_leading_tone)};
        ArrayAdapter<String> adapter = new ArrayAdapter(this.getContext(), R.layout.simple_spinner_chord_type, labels);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_custom_item_white);
        this.chordTypeSpinner.setAdapter(adapter);
        this.chordTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen group is stored in the settings and the chords are reloaded for it.
                groupIndex = position;
                // Saves the group's value, not the spinner position, so getCurrentChordGroup can
                // map it back.
                AppSettings.instance.setChordGroup(chordGroups[position].getValue());
                refreshChords();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // A stored value that matches none of the three groups falls back to index 0, common
        // chords.
        this.groupIndex = this.getCurrentChordGroup();
        this.chordTypeSpinner.setSelection(this.groupIndex);
        RecyclerView recyclerView = this.findViewById(R.id.chords1);
        if (recyclerView != null) {
            // The column count comes from a resource integer, so it can differ between
            // configurations.
            recyclerView.setLayoutManager(new GridLayoutManager(context, context.getResources().getInteger(R.integer.chord_suggester_columns)));
        } else {
            recyclerView = null;
        }
        this.chordsList = recyclerView;
        this.seventhCheckBox = this.findViewById(R.id.seventh);
        // Switching sevenths on or off rebuilds the list of the chosen group.
        this.seventhCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> refreshChords());
        ImageButton button = this.findViewById(R.id.shop);
        // The button is only made visible here; when scales are enabled it keeps the visibility
        // set in the layout.
        if (!AppSettings.instance.scalesEnabled) {
            button.setVisibility(View.VISIBLE);
            Context viewContext = this.getContext();
            float dpSize = this.getResources().getDimension(R.dimen.chords_view_shop_icon_size);
            int sizeInPixels = ProGate.dpToPx(viewContext, dpSize);
            int color = IconFactory.whiteColor;
            button.setImageDrawable(IconFactory.accountIcon(sizeInPixels, Color.argb(255, 255, 255, 255)));
            // The shop button offers the scales unlock (purchase feature type 2).
            button.setOnClickListener(v -> app.util2.FeatureScreens.openPurchaseFromActivity(2, (android.app.Activity) getContext()));
        }
    }

    // inflates the chords view layout
    public View getView() {
        // Inflated with no parent, so the view is only attached when the constructor calls
        // addView.
        return ((LayoutInflater) this.getContext().getSystemService("layout_inflater")).inflate(R.layout.chords_view, null);
    }

    // returns the index of the chord group stored in the settings
    private int getCurrentChordGroup() {
        // Linear search over chordGroups for the index whose value equals
        // AppSettings.instance.chordGroup.
        int groupIndex = 0;
        while (groupIndex < this.chordGroups.length) {
            if (AppSettings.instance.chordGroup == this.chordGroups[groupIndex].getValue()) {
                return groupIndex;
            }
            ++groupIndex;
        }
        return 0;
    }

    public void setExecuteType(PlayOrAddMode executeType) {
        this.executeType = executeType;
    }

    /**
     * True only when all three groups are empty for the current scale and checkbox state; each
     * call builds the chord list three times.
     */
    public final boolean isEmpty() {
        return this.getChordsInGroup(ChordGroup.CommonChords).size() == 0 && this.getChordsInGroup(ChordGroup.SecondaryDominant).size() == 0 && this.getChordsInGroup(ChordGroup.SecondaryLeadingTone).size() == 0;
    }

    // rebuilds the chord list for the selected group
    public final void refreshChords() {
        ChordGroup group = this.chordGroups[this.groupIndex];
        // Only common chords switch to the Sevenths group; the secondary groups keep their own
        // group even with the checkbox on.
        if (group.equals(ChordGroup.CommonChords) && this.seventhCheckBox.isChecked()) {
            group = ChordGroup.Sevenths;
        }
        ArrayList<Chord> chords = this.getChordsInGroup(group);
        android.content.Context context = this.getContext();
        PlayOrAddMode mode = this.executeType;
        ChordsViewAdapter chordsViewAdapter = new ChordsViewAdapter();
        chordsViewAdapter.holder = null;
        chordsViewAdapter.chords = chords;
        chordsViewAdapter.context = context;
        chordsViewAdapter.actionMode = mode;
        this.chordsList.setAdapter(chordsViewAdapter);
        // The list is hidden only when every group is empty, not when just the selected group has
        // no chords.
        this.setLabelsVisible(this.isEmpty() == false);
    }

    /**
     * Asks ScaleService for the scale's chords, passing the sevenths flag. It keeps those whose
     * group equals chordGroup and sorts them by bassInfo.getSource. Any exception is logged as
     * non-fatal with the scale's key and accidentals. In that case the chords gathered so far are
     * returned, unsorted.
     */
    public final ArrayList<Chord> getChordsInGroup(ChordGroup chordGroup) {
        ArrayList<Chord> result = new ArrayList<>();
        try {
            for (Chord chord : (List<Chord>) ScaleService.Companion.getScaleChords(this.scale, AppContainer.getInstance()
                                              .chordFilter, this.seventhCheckBox.isChecked())) {
                // A chord whose group is null fails equals and is skipped.
                if (!chordGroup.equals(chord.group)) {
                    continue;
                }
                result.add(chord);
            }
            // In scale-degree order (getScaleChords stores each chord's degree in bassInfo).
            Collections.sort(result, (first, second) -> Integer.compare(first.bassInfo.getSource(), second.bassInfo.getSource()));
            return result;
        } catch (Exception e) {
            Analytics.getInstance().logException("sortByGroup:" + this.scale.key + " " + LibraryDatabase.intervalsToString(this.scale.getNoteAccidentals()), e, false);
            return result;
        }
    }

    /**
     * Only the chord grid's visibility changes; the spinner and checkbox stay visible.
     */
    public void setLabelsVisible(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        this.chordsList.setVisibility(visibility);
    }

    /**
     * Setting the scale rebuilds the list at once with the current group and checkbox state.
     */
    public void setScale(Scale scale) {
        this.scale = scale;
        this.refreshChords();
    }
}
