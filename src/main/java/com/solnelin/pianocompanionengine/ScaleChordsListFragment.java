/*
 * Shows the chords that fit a scale, read from the hosting activity's intent as a JSON "formula"
 * of semitones and narrowed by the tab chosen in a child filter fragment. onCreateView builds an
 * empty adapter, parses the semitones, wires the click and filter listeners, then calls
 * reloadChords, which asks the chord database for matching chords and swaps them into the adapter.
 * A click stores the chord as selectedChord and, unless the app settings are locked, plays its
 * intervals and asks the ScaleChordsActivity to show it.
 */
package com.solnelin.pianocompanionengine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solnelin.pianocompanionengine.services.Semitone;
import com.solnelin.pianocompanionengine.services.ScaleService;

import java.io.IOException;
import java.util.ArrayList;

public class ScaleChordsListFragment extends Fragment {
    private ChordListAdapter2 adapter;
    Semitone[] semitones;
    ListView listView;
    com.solnelin.pianocompanionengine.services.Chord selectedChord;
    private ChordFilterTabViewFragment chordFilterFragment;
    ScaleService settings;

    /**
     * Needs semitones and chordFilterFragment already assigned, which is why onCreateView calls it
     * last. When the result is non-empty the first chord becomes selectedChord; when empty, the
     * previous selection is kept.
     */
    private void reloadChords() {
        ArrayList<com.solnelin.pianocompanionengine.services.Chord> scaleChords = AppContainer.getInstance().getChordDatabase().getChordsForScale(semitones, chordFilterFragment.getSelectedFilterValue());
        adapter.replaceItems(scaleChords);

        if (adapter.getCount() != 0) {
            Object item = adapter.getItem(0);
            selectedChord = ((com.solnelin.pianocompanionengine.services.Chord)item);
        }
    }

    /**
     * Returns null when the list has no items; otherwise the position goes straight to the list
     * without a range check.
     */
    public com.solnelin.pianocompanionengine.services.Chord getChordAt(int position) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter.getCount() != 0) {
            return (com.solnelin.pianocompanionengine.services.Chord)listView.getItemAtPosition(position);
        }
        return null;
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(LayoutIds.scaleChordsLayout, container, false);
        settings = AppContainer.getInstance().getSettingsStore();

        final ArrayList<com.solnelin.pianocompanionengine.services.Chord> chordValues = new ArrayList<com.solnelin.pianocompanionengine.services.Chord>();
        adapter = new ChordListAdapter2(this.getActivity(), LayoutIds.chordItemLayout, chordValues);
        listView = view.findViewById(ResourceIds2.scaleChordsListView);
        listView.setAdapter(adapter);

        // The hosting activity must supply the semitone array as a JSON string under the "formula"
        // extra.
        Intent intent = this.getActivity().getIntent();
        String semitonesParam = intent.getStringExtra("formula");
        semitones = com.solnelin.pianocompanionengine.services.JsonUtils.fromJson(semitonesParam, Semitone[].class);
        if (SdkVersion.isAtLeastSdk11())
            ViewHelper.instance.enableFastScrollAlways(listView);
        listView.setFastScrollEnabled(true);
        // Single choice with row 0 checked matches reloadChords, which makes the first chord
        // selectedChord.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setSelection(0);
        listView.setItemChecked(0, true);
        listView.setItemsCanFocus(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
                com.solnelin.pianocompanionengine.services.Chord chord = (com.solnelin.pianocompanionengine.services.Chord)parent.getItemAtPosition(position);
                selectedChord = chord;
                // When locked, a click still updates selectedChord but neither plays nor shows the
                // chord.
                if (!AppSettings.getInstance().isLocked()) {
                    try {
                        AppContainer.getInstance().getNotifier().playIntervals(chord.getIntervals());
                    } catch (IOException e) {
                        // A playback failure only shows a short toast; the chord is still shown
                        // afterwards.
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    ((ScaleChordsActivity) getActivity()).showChord(chord);
                }
            }
        });

        // Looked up by id in the child fragment manager from the inflated layout; it must exist
        // here, since the listener is set on it and reloadChords reads its selected filter value.
        chordFilterFragment = (ChordFilterTabViewFragment)getChildFragmentManager().findFragmentById(ResourceIds2.chordFilterTabFragment);
        chordFilterFragment.setListener(new ChordFilterTabViewFragment.TabChangeListener() {
            public void onFilterChanged(int tabIndex) {
                reloadChords();
            }
        });
        this.registerForContextMenu(this.listView);
        reloadChords();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
