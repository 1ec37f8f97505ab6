/*
 * Shows a single-choice chord list with a filter tab child fragment and reports selections to a
 * ChordListListener. onCreateView wires the list and tab, then fills the list with the chords that
 * ChordDatabase returns for Semitone.C with ALL_FILTERS. populateList wraps each chord as
 * IndexedChord(0, chord) and appends one IndexedChord(1). Taps and outside selections check a row,
 * update selectedChord and forward the row's IndexedChord to the listener; filter tab changes only
 * call onFilterChanged. Every selection path goes through indexOfChord on the ChordListAdapter, so
 * populateList must have set an adapter first.
 */
package com.solnelin.pianocompanionengine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.ChordFinder;
import com.solnelin.pianocompanionengine.services.Semitone;

import java.util.ArrayList;

public class ChordLookupListFragment extends BaseFragment {
    private Chord selectedChord;
    AbsListView listView;
    private ChordFilterTabViewFragment filterFragment;
    private ChordListListener listener;

    private void setupListView(View view){
        listView = (AbsListView) view.findViewById(ResourceIds2.chordList);
        ViewHelper.INSTANCE.enableFastScrollAlways((ListView) listView);
        listView.setTextFilterEnabled(true);
        listView.setFastScrollEnabled(true);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                onItemClicked(position);
            }
        });

        // In portrait this overrides the single-choice mode set above, so checked rows are not
        // highlighted.
        if (isOrientationPortrait())
            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
    }
    private void setupFilterTab() {
        // Initialize the tab fragment and add a listener for the tab event
        filterFragment = (ChordFilterTabViewFragment) getChildFragmentManager().findFragmentById(ResourceIds2.chordFilterTabs);
        filterFragment.setListener(new ChordFilterTabViewFragment.TabChangeListener() {
            @Override
            public void onFilterChanged(int index) {
                if (listener != null)
                    listener.onFilterChanged();
            }
        });
    }

    public void setListener(ChordListListener listener) {
        this.listener = listener;
    }
    public void setCheckedChord(Chord chord) {
        markChecked(chord);
    }

    public void onItemClicked(int position) {
        selectPosition(position, false);
        // Only index-0 rows, the wrapped chords, update selectedChord. The trailing
        // IndexedChord(1) is built without a chord and leaves it unchanged, yet the listener is
        // still handed that row.
        if (listView.getItemAtPosition(position) != null && ((IndexedChord)listView.getItemAtPosition(position)).getIndex() == 0) {
            selectedChord = ((IndexedChord)listView.getItemAtPosition(position)).getChord();
        }
        if (listener != null)
            listener.onItemSelected2((IndexedChord)listView.getItemAtPosition(position));
    }
    private void markChecked(Chord chord) {
        int i = indexOfChord(chord);
        listView.setItemChecked(i, true);
        selectedChord = chord;
    }
    private void selectPosition(int i, boolean fromOutside) {
        // Outside callers also scroll to the row; a tapped row is already on screen.
        if(fromOutside){listView.setSelection(i);
        }
        listView.setItemChecked(i, true);
    }

    public void selectChord(Chord chord) {
        selectChordAt(chord, false);
    }

    public void selectChordAt(Chord chord, boolean fromOutside) {
        int i =indexOfChord(chord);
        selectPosition(i, fromOutside);
        selectedChord = chord;
        // The listener hears about the selection only when the position holds an item, but
        // selectedChord is set either way.
        if (listView.getItemAtPosition(i) != null && listener != null)
            listener.onItemSelected2((IndexedChord)listView.getItemAtPosition(i));
    }

    public void onFilterResults(ArrayList<Chord> list, Chord chord) {
        // When a tab other than the first is selected, the first result is checked instead of the
        // given chord, so the list must hold at least one chord in that case.
        if (filterFragment.getSelectedTabPosition() != 0) {
            setCheckedChord(list.get(0));
            return;
        }
        markChecked(chord);
    }

    public void populateList(ArrayList<Chord> chords) {
        ArrayList<IndexedChord> indexedChords = new ArrayList<>();
        // The loop runs one step past the end to add the trailing entry. Three chords give three
        // index-0 entries and one IndexedChord(1); an empty list gives only that entry.
        for (int i = 0; i < chords.size() + 1; i++) {
            if (i == chords.size()) {
                indexedChords.add(new IndexedChord(1));
            } else {
                indexedChords.add(new IndexedChord(0, chords.get(i)));
            }
        }

        ChordListAdapter adapter = new ChordListAdapter(
                this.getActivity(), LayoutIds.chordListItem, indexedChords);

        listView.setAdapter(adapter);
    }

    public int getFilterIndex() {
        return filterFragment.getSelectedFilterValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutIds.chordLookupList, container, false);
        setupListView(view);
        setupFilterTab();
        ArrayList<Chord> chords = AppContainer.getInstance().getChordDatabase().getChords(
                Semitone.C, 0, ChordFinder.ALL_FILTERS);
        populateList(chords);
        registerForContextMenu(listView);

        return view;
    }

    public Chord getSelectedChord() {
        return selectedChord;
    }

    public ListAdapter getAdapter() {
        return listView.getAdapter();
    }

    public int indexOfChord(Chord chord) {
        return ((ChordListAdapter) listView.getAdapter()).indexOfChord(chord);
    }

    public int getChordId() {
        // Requires a chord to have been selected or checked first, since selectedChord starts out
        // null.
        return selectedChord.position;
    }

    public void onChordSelectedFromFilter(Chord filtered) {
        // The listener receives onFilterChanged first. selectChord then also sends onItemSelected2
        // when the chord's position holds an item.
        if (listener != null)
            listener.onFilterChanged();
        selectChord(filtered);
    }

    public interface ChordListListener {
        void onItemSelected2(IndexedChord item);

        void onFilterChanged();
    }
}
