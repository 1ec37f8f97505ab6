/*
 * Shows a single-choice list of chords that match a set of played notes and reports taps and
 * selections to a listener. updateList looks up chords for the sorted notes, and also for the
 * notes normalized to one octave when that changes them. It merges and sorts the results,
 * optionally collapses duplicates in reverse mode, loads them into the adapter and selects the
 * first row. onCreateView creates listView, the adapter (through applyFilter) and
 * filterTabFragment, so every method that uses them must run after it. Tapping a row plays and
 * selects its chord; tapping the footer, which sits last, opens a dialog for adding a custom
 * chord.
 */
package com.solnelin.pianocompanionengine;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.ChordFinder;
import com.solnelin.pianocompanionengine.services.ChordSuggester2;
import com.solnelin.pianocompanionengine.services.ScaleService;
import com.solnelin.pianocompanionengine.services.Semitone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ChordReverseListFragment extends BaseFragment {
    /**
     * Updated by selectFirst, selectItemAt, row taps and setSelectedChord; only selectItemAt and
     * taps also notify chordSelectionListener.
     */
    Chord selectedChord;
    /**
     * currently shown dialog.
     */
    private CustomChordDialog dialog;
    private ChordAdapter adapter;
    /**
     * Passed to every findChords call, so a change only takes effect on the next updateList.
     */
    private boolean showAll = false;
    private OnChordSelectedListener chordSelectionListener;
    private String filterText;
    private ChordFilterTabViewFragment filterTabFragment;
    private TextView emptyText;
    public ListView listView;

    /**
     * Taps pass scrollTo false so the list does not jump to a row the user can already see.
     */
    private void selectRow(int index, boolean scrollTo) {
        if (scrollTo) {
            listView.setSelection(index);
        }
        listView.setItemChecked(index, true);
    }

    /**
     * The caller must make sure the adapter has at least one item; unlike selectItemAt, this does
     * not notify chordSelectionListener.
     */
    private void selectFirst() {
        selectedChord = (Chord) adapter.getItem(0);
        selectRow(0, true);
    }

    /**
     * Called in onCreateView before applyFilter attaches the adapter. The footer counts in
     * listView.getCount(), which lets the click handler treat the last position as the add-chord
     * row.
     */
    private void addFooter(View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.footerIcon);
        imageView.setImageDrawable(IconDrawables.createTanIcon(dpToPx(40)));
        listView.addFooterView(view);
    }

    private void showAddChordDialog() {
        dialog = new CustomChordDialog((BaseActivity) getActivity());
        // After a custom chord changes, the first row is reselected through selectItemAt, so the
        // listener hears about it too.
        dialog.withListener(new CustomChordDialog.ChordUpdateListener() {
            @Override
            public void onChordChanged(Chord chord) {
                if (!isListEmpty())
                    selectItemAt(0);
            }
        });
        dialog.show();
    }

    private void dismissDialog() {
        // The listener is cleared before dismissing so no callback reaches a fragment that is
        // being destroyed; nulling the field makes repeated calls do nothing.
        if (dialog != null) {
            dialog.withListener(null);
            dialog.dismiss();
            dialog = null;
        }
    }

    public void setFilter(ChordFilterTabViewFragment.TabChangeListener tabChangeListener) {
        filterTabFragment.setListener(tabChangeListener);
    }

    public void setChordSelectionListener(OnChordSelectedListener chordSelectionListener) {
        this.chordSelectionListener = chordSelectionListener;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void selectItemAt(int index) {
        selectRow(index, true);
        listView.setSelected(true);
        // Reads through listView rather than the adapter, so index uses list positions, which
        // include the footer.
        selectedChord = (Chord) listView.getItemAtPosition(index);
        if (chordSelectionListener != null) {
            chordSelectionListener.onChordSelected(selectedChord);
        }
    }

    public int dpToPx(float dp) {
        // For example, 40 dp at a density of 2.0 gives 80 px; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * With no selected notes the list is emptied, firstNote stays -1 and the hint text is hidden.
     */
    public void updateList(Integer[] selectedNotes, boolean isVisible, int startingNote, Semitone startingSemitone) {
        listView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        List<Chord> list = new ArrayList<>();
        int firstNote = -1;
        boolean hasNotes = false;
        if (selectedNotes.length != 0) {
            ChordFinder db = AppContainer.getInstance().getChordDatabase();
            ScaleService theoryService = AppContainer.getInstance().getSettingsStore();
            boolean isDetection = AppSettings.getInstance().isReverseMode();
            List<Chord> listOfChords = db.findChords(theoryService, selectedNotes, startingNote, showAll, true, startingSemitone, true);
            // The hint text is shown only when the list is visible and the finder reports a
            // limited result.
            hasNotes = db.isResultLimited();
            // Sorted on a copy, because Arrays.asList is backed by the caller's array and sorting
            // it directly would reorder that array.
            List<Integer> sortedNotes = new ArrayList<Integer>(Arrays.asList(selectedNotes));
            Collections.sort(sortedNotes);
            {
                List<Integer> inversions =
                        NoteSpellingKt.normalizeToOctave(sortedNotes);
                // Chords from the second lookup are appended only when not already present by
                // equals, which keeps the order of the first results.
                if (!inversions.equals(sortedNotes)) {
                    List<Chord> result =
                            db.findChords(theoryService,
                                    inversions.toArray(new Integer[]{}), startingNote, showAll, true, startingSemitone, true);
                    for (Chord c : result) {
                        if (!listOfChords.contains(c)) {
                            listOfChords.add(c);
                        }
                    }
                }
            }
            // Sorting receives the notes in their original, unsorted order.
            list = ChordSuggester2.sortChords(db, theoryService, listOfChords, Arrays.asList(selectedNotes));
            if (isDetection) {
                list = ChordSuggester2.uniqueChords(db, list);
            }
            list = new ArrayList<>(list);
            // Lowest note reduced to a pitch class from 0 to 11 even when negative: -3 gives -3 %
            // 12 = -3, plus 12 is 9, mod 12 is 9; 14 gives 2.
            firstNote = (((Collections.min(sortedNotes)) % 12) + 12) % 12;
        }
        if (emptyText != null) {
            emptyText.setVisibility(isVisible && hasNotes ? View.VISIBLE : View.GONE);
        }
        adapter.setDisplayMode(firstNote);
        adapter.replaceItems(new ArrayList<>(list));
        // Selecting only a non-empty list keeps selectFirst from reading item 0 of an empty
        // adapter.
        if (adapter.getCount() != 0) {
            selectFirst();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View helperView = inflater.inflate(R.layout.chord_reverse_list_layout, container, false);
        listView = (ListView) helperView.findViewById(R.id.reverse_chord_list);
        emptyText = (TextView) helperView.findViewById(R.id.hintText);
        listView.setVisibility(View.GONE);
        listView.setTextFilterEnabled(true);
        View footerTransparentView = inflater.inflate(R.layout.chord_reverse_footer_layout, container, false);
        addFooter(footerTransparentView);
        if (SdkVersion.isAtLeastSdk11())
            ViewHelper.INSTANCE.enableFastScrollAlways(listView);
        listView.setFastScrollEnabled(true);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // In portrait no row is checked, so selectRow scrolls but shows no highlight.
        if (isOrientationPortrait()) {
            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        }
        selectRow(0, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The footer is the last position, so this branch opens the custom-chord dialog
                // instead of reading a chord.
                if (position == listView.getCount() - 1) {
                    Analytics.getInstance().trackScreen(this, "List.AddCustomChord");
                    showAddChordDialog();
                    return;
                }
                Chord item = (Chord) parent.getItemAtPosition(position);
                // The lock check comes after the footer check, so the dialog still opens while
                // locked, but locked taps neither play nor select.
                if (AppSettings.getInstance().isLocked()) {
                    return;
                }
                try {
                    AppContainer.getInstance().getNotifier().playChord(item.notes, 4, true, 1);
                } catch (IOException ex) {
                    Toast.makeText(getActivity(), ex
                            .getMessage(), Toast.LENGTH_SHORT).show();
                }
                selectedChord = item;
                selectRow(position, false);
                if (chordSelectionListener != null)
                    chordSelectionListener.onChordSelected(selectedChord);
            }
        });
        // setFilter, getFilterTabIndex and setFilterListener all dereference this, so they must
        // not run before onCreateView.
        filterTabFragment =
                (ChordFilterTabViewFragment) getChildFragmentManager().findFragmentById(R.id.chordFilterTabs);
        applyFilter();
        this.registerForContextMenu(listView);
        return helperView;
    }

    @Override
    public void onDestroy() {
        // Closes any open dialog and detaches its listener before the fragment goes away.
        dismissDialog();
        super.onDestroy();
    }

    public int getFilterTabIndex() {
        return filterTabFragment.getSelectedFilterValue();
    }

    /**
     * Returns the number of items in the list.
     */
    public int getItemCount() {
        // The adapter exists only after onCreateView, so before that the count is 0.
        if (adapter == null) {
            return 0;
        }
        return adapter.getCount();
    }

    public Chord getSelectedChord() {
        return selectedChord;
    }

    public void setSelectedChord(Chord chord) {
        selectedChord = chord;
    }

    public void setFilterListener(ChordFilterTabViewFragment.OnFilterSelectedListener filterListener) {
        filterTabFragment.filterListener = filterListener;
    }

    public boolean isListEmpty() {
        // Goes through listView, so this must not run before onCreateView.
        return listView.getAdapter().isEmpty();
    }

    /**
     * Builds a fresh ChordAdapter and attaches it to listView, replacing any items updateList had
     * loaded; when filterText is set, only chords whose display name contains it, ignoring case,
     * are kept.
     */
    public void applyFilter() {
        List<Chord> chords = new ArrayList<Chord>();
        if (filterText != null) {
            List<Chord> filteredChords = new ArrayList<Chord>();
            String filterText = this.filterText.toLowerCase();
            for (int i = 0; i < chords.size(); i++) {
                Chord chord = chords.get(i);
                String name = chord.getDisplayName().toLowerCase();
                if (name.contains(filterText)) {
                    filteredChords.add(chord);
                }
            }
            chords = filteredChords;
        }
        adapter = new ChordAdapter(getActivity(), R.layout.chord_list_row_layout, new ArrayList<>(chords));
        listView.setAdapter(adapter);
    }

    /**
     * interface for listening for chord selections.
     */
    public interface OnChordSelectedListener {
        /**
         * chord was selected.
         **/
        void onChordSelected(Chord chord);
    }
}
