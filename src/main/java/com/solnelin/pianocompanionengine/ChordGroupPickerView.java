/*
 * A LinearLayout that inflates its own layout and shows the chords of the current scale, filtered
 * by one of three chord groups, in a grid RecyclerView. The spinner selection is stored in
 * AppSettings and calls refreshChordList, which runs filterByGroup and then showChords. setScale
 * stores the scale and refreshes the list. The scale check box reruns setScale with the stored
 * scale. Both the check box state and the scale are read again on every refresh. The constructor
 * assigns recyclerView and scaleCheckBox after it sets up the spinner, so a selection callback
 * needs both fields set before it reaches refreshChordList.
 */
package com.solnelin.pianocompanionengine;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chords.ui.ChordListItem;
import app.chords.ui.ChordsAdapter;

import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.ChordGroup;
import com.solnelin.pianocompanionengine.services.LibraryDatabase;
import com.solnelin.pianocompanionengine.services.Scale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChordGroupPickerView extends LinearLayout {
    public Spinner groupSpinner;
    /**
     * Index into chordGroups and into the spinner's rows, which share one order.
     */
    private int selectedGroup = 0;
    private ChordGroup[] chordGroups;
    public ImageButton upgradeButton;
    /**
     * Chooses whether the chord cards play a chord or add it. It is read only when showChords
     * builds a new adapter.
     */
    private ExecuteType executeType;
    public RecyclerView recyclerView;
    public CheckBox scaleCheckBox;
    /**
     * Stays null until setScale is called. filterByGroup passes it to the settings store as it
     * stands.
     */
    private Scale scale;

    public ChordGroupPickerView(Context context) {
        super(context);

        // The order must match the three labels added in initGroupSpinner, since the spinner
        // position indexes this array directly.
        chordGroups = new ChordGroup[]{ChordGroup.CommonChords, ChordGroup.SecondaryDominant, ChordGroup.SecondaryLeadingTone};
        executeType = ExecuteType.play;
        // The inflated layout is attached first so that the findViewById lookups below can find
        // its children.
        addView(getView());
        initGroupSpinner();
        recyclerView = findRecyclerView(context, ResourceIds2.chordRecyclerView);
        scaleCheckBox =  (CheckBox)findViewById(ResourceIds2.scaleCheckBox);
        scaleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Before a scale is set, toggling the check box has no effect.
                if (scale != null) {
                    setScale(scale);
                    setLabelsVisible(!isChordListEmpty());
                }
            }
        });
        upgradeButton = (ImageButton)findViewById(ResourceIds2.upgradeButton);
        // Without tier 2 the upgrade button is made visible, and a tap opens the paywall.
        if (!AppSettings.getInstance().isTier2Enabled()) {
            upgradeButton.setVisibility(VISIBLE);
            upgradeButton.setImageDrawable(IconDrawables.createWhiteIcon(getIconSize()));
            upgradeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Requires the view's context to be an Activity, or the cast throws.
                    Activity activity = (Activity) getContext();
                    BaseActivity.warnLiteVersionWithPaywall(2, activity);
                }
            });
        }
    }

    private RecyclerView findRecyclerView(Context context, int resourceId) {
        RecyclerView recyclerView = (RecyclerView) findViewById(resourceId);
        // Returns null when the layout has no view with this id. Otherwise the grid takes its
        // column count from an integer resource.
        if (null == recyclerView)
            return null;
        recyclerView.setLayoutManager(new GridLayoutManager(context, context.getResources().getInteger(IntegerRes.columnCount)));
        return recyclerView;
    }
    /**
     * Maps the stored setting back to a spinner index. If the stored value matches none of the
     * three groups, it falls back to 0, the common chords.
     */
    private int getCurrentChordGroup() {
        for (int i = 0; i < chordGroups.length; i++) {
            if (AppSettings.getInstance().getChordGroup() == chordGroups[i].getValue())
                return i;
        }
        return 0;
    }

    private void initGroupSpinner() {
        groupSpinner = (Spinner) findViewById(ResourceIds2.chordGroupSpinner);
        List<String> spinnerArray = new ArrayList<String>();
        Resources res = getContext().getResources();
        spinnerArray.add(res.getString(ResourceIdTable.commonChordsLabel));
        spinnerArray.add(res.getString(ResourceIdTable.secondaryDominantLabel));
        spinnerArray.add(res.getString(ResourceIdTable.secondaryLeadingToneLabel));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getContext(), LayoutIds.spinnerItem, spinnerArray);

        adapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem
                );
        groupSpinner.setAdapter(adapter);
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedGroup = i;
                // The choice is saved before the refresh, so getCurrentChordGroup restores it the
                // next time the view is built.
                AppSettings.getInstance().setChordGroup(chordGroups[selectedGroup].getValue());
                refreshChordList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Restores the saved group into the spinner when the view is created.
        selectedGroup = getCurrentChordGroup();
        groupSpinner.setSelection(selectedGroup);
    }

    private void refreshChordList() {
        ChordGroup chordGroup = chordGroups[selectedGroup];
        // When the check box is checked, the first group is swapped for Sevenths. For example,
        // index 0 with the box checked lists seventh chords, while indexes 1 and 2 are unchanged.
        if (chordGroup.equals(ChordGroup.CommonChords) && scaleCheckBox.isChecked()) {
            chordGroup = ChordGroup.Sevenths;
        }
        ArrayList chords = filterByGroup(chordGroup);
        showChords(chords);
        setLabelsVisible(!isChordListEmpty());

    }

    private ArrayList filterByGroup(ChordGroup chordGroup) {
        ArrayList diatonicChords = new ArrayList();
        try {
            // The check box flag is passed through to getScaleChords. Only chords whose quality
            // equals the requested group are kept.
            Iterable<Chord> chords = AppContainer.getInstance().getSettingsStore().getScaleChords(scale, AppContainer.getInstance().getChordDatabase(), scaleCheckBox.isChecked());
            for (Chord chord : chords) {
                if (chordGroup.equals(chord.getQuality())) {
                    diatonicChords.add(chord);
                }
            }
            // Sorts in ascending order of bass source. For example, sources 5, 2, 2 come out as 2,
            // 2, 5. Collections.sort is stable, so chords with equal sources keep the store's
            // order.
            Collections.sort(diatonicChords,  new Comparator() {
                public int compareChords(Chord lhs, Chord rhs) {
                    int order = lhs.bassInfo.getSource() - rhs.bassInfo.getSource();
                    return order;
                }

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareChords((Chord)lhs, (Chord) rhs);
                }
            });
        } catch (Exception ex) {
            String scaleIntervals = LibraryDatabase.intervalsToString(scale.getNoteAccidentals());
            Analytics.getInstance().logError("sortByGroup:" + scale.key + " " + scaleIntervals, ex,false);
        }
        return diatonicChords;
    }

    private void showChords(ArrayList chords) {


        // The chord cards (ChordsAdapter): a tap plays a chord, "+" adds it in add mode. Without the
        // full feature set at most three chords are listed.
        ArrayList<ChordListItem> items = new ArrayList<>();
        // Without tier 2 the loop stops at three items. For example, ten matching chords give
        // items 0, 1 and 2 only.
        for (int i = 0; i < chords.size() && (AppSettings.getInstance().isTier2Enabled() || i < 3); i++)
            items.add(new ChordListItem((Chord) chords.get(i)));
        // Requires the context to be a BaseActivity. The adapter mode comes from executeType.
        ChordsAdapter chordAdapter = new ChordsAdapter((BaseActivity) getContext(), items, executeType == ExecuteType.add ? PlayOrAddMode.add : PlayOrAddMode.play);
        recyclerView.setAdapter(chordAdapter);
    }

    public int getIconSize() {
        return (int) getResources().getDimension(DimenIds.iconSize);
    }

    public View getView() {
        return ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.chordGroupPicker, null);
    }
    public enum ExecuteType {
        play, add
    }

    /**
     * Queries the store three times, once for each spinner group, and counts the list as empty
     * only if all three are empty. Sevenths is not checked here.
     */
    public boolean isChordListEmpty() {
        return filterByGroup(ChordGroup.CommonChords).size() == 0 &&
                filterByGroup(ChordGroup.SecondaryDominant).size() == 0 &&
                filterByGroup(ChordGroup.SecondaryLeadingTone).size() == 0 ;
    }

    public void setExecuteType(ExecuteType executeType) {
        this.executeType = executeType;
    }

    /**
     * Only the grid is toggled, and GONE removes it from the layout.
     */
    public void setLabelsVisible(boolean visible) {
        recyclerView.setVisibility(visible ? View.VISIBLE: View.GONE);
    }

    public void setScale(Scale scale) {
        this.scale = scale;
        // Refreshes immediately, so recyclerView and scaleCheckBox must already be set.
        refreshChordList();
    }

}
