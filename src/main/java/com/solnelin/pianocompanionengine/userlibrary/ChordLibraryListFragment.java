/*
 * List half of the chord library screen, plus the code that turns a stored library entry into a
 * Scale or a Chord object. Each entry is either a scale entry (isHasScale) or a chord. Scales come
 * from a non-zero scaleId and chords from a non-zero chordId; otherwise the object is built from
 * the stored name and formula. Database-backed objects are then transposed to a chosen root or to
 * the entry's own semitone. The fragment must be hosted by ChordLibraryActivity, because it casts
 * getActivity() to that class for the selected root, the details display and select mode.
 */
package com.solnelin.pianocompanionengine.userlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solnelin.pianocompanionengine.AppContainer;
import com.solnelin.pianocompanionengine.AppSettings;
import com.solnelin.pianocompanionengine.LayoutIds;
import com.solnelin.pianocompanionengine.ViewIds;
import com.solnelin.pianocompanionengine.ViewHelper;
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.JsonUtils;
import com.solnelin.pianocompanionengine.services.MusicTheoryException;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.Semitone;

import library.LibraryChordAdapter;

import java.io.IOException;
import java.util.ArrayList;

public class ChordLibraryListFragment
        extends Fragment {

    private ListView listView;
    /**
     * Set by the host activity; selectPosition skips the callback while this is null.
     */
    private transient OnChordSelectedListener listener;
    /**
     * The entry last clicked or selected; refreshAdapter resets it to row 0 whenever the list is
     * not empty.
     */
    private LibraryChord selectedChord;
    private LibraryChordAdapter adapter;
    private Library library;

    /**
     * Scale entries always play, while chord entries play only when the isDontPlayChords setting
     * is off. An IOException is shown as a short toast with its message.
     */
    private void playChordPreview() {
        if (selectedChord.isHasScale()) {
            try {
                if (selectedChord != null) {
                    AppContainer
                            .getInstance()
                            .getNotifier().playScale(selectedChord.getFormula());
                }
            } catch (IOException e) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            if (!AppSettings.getInstance().isDontPlayChords()) {
                try {
                    AppContainer
                            .getInstance()
                            .getNotifier().playChord(selectedChord.getFormula());
                } catch (IOException e) {
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    /**
     * With scaleId 0, or when the id lookup returns null, a scale is created from the entry's name
     * and formula, and newRoot is ignored. A stored scale is transposed to newRoot, or to the
     * entry's own semitone when newRoot is null. A null entry gives null.
     */
    private com.solnelin.pianocompanionengine.services.Scale resolveChord(LibraryChord chord, Semitone newRoot) {
        if (chord == null) {
            return  null;
        }
        Scale scale = null;
        if (chord.getScaleId() != 0) {
            scale =
                    AppContainer
                            .getInstance()
                            .getSettingsStore()
                            .getScaleById(chord.getScaleId());
        }
        if (scale == null) {
            scale =  AppContainer
                    .getInstance()
                    .getSettingsStore()
                    .createScale(chord.getName(), chord.getFormula());
        } else {
            scale = transposeScale(scale, newRoot == null ? chord.getSemitone() : newRoot);
        }
        return  scale;
    }

    private void showChord() {
        Chord chord;
        // chordId 0 marks an entry with no database chord: a Chord in the CommonChords group is
        // built from its semitone, name and formula, and the selected root is not applied.
        if (selectedChord.getChordId() == 0) {
            chord = new com.solnelin.pianocompanionengine.services.Chord(selectedChord.getSemitone(), selectedChord.getName(), selectedChord.getFormula(), com.solnelin.pianocompanionengine.services.ChordGroup.CommonChords);
        } else {
            Semitone root = ((ChordLibraryActivity) getActivity()).getSelectedRoot();
            chord =
                    AppContainer
                            .getInstance()
                            .getChordDatabase()
                            .getChordById(selectedChord.getChordId());
            // A database chord takes the selected root, or the entry's semitone when no root is
            // set, and keeps the entry's stored inversion, unlike getChordVoicingAt, which always
            // passes 0.
            chord = transposeChord(
                    chord,
                    root == null ? selectedChord.getSemitone() : root,
                    selectedChord.getInversion());
        }
        ((ChordLibraryActivity) getActivity()).showChordDetails(chord);
    }

    private void showScale() {
       ((ChordLibraryActivity) getActivity()).showScaleDetails(
               resolveChord(
                       selectedChord,
                       ((ChordLibraryActivity) getActivity()).getSelectedRoot()));
    }

    /**
     * Returns the entry to the caller as a TrackItemChord serialized to JSON under "chord", with
     * RESULT_OK, and finishes the host activity.
     */
    private void returnSelectedChord() {
        Intent intent = new Intent();
        intent.putExtra("chord", JsonUtils.toJson(new TrackItemChord(selectedChord)));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * A MusicTheoryException from the database is caught, and the method then returns null.
     */
    private Chord transposeChord( Chord chord, Semitone newRoot, int inversion)  {
        Chord newChord = null;
        try {
            newChord = AppContainer
                    .getInstance()
                    .getChordDatabase()
                    .transpose(chord, newRoot, inversion);
        } catch (MusicTheoryException e) {
        }

        return  newChord;
    }

    private Scale transposeScale( Scale scale, Semitone newRoot)  {
        Scale newScale = null;
        newScale = AppContainer
                .getInstance()
                .getSettingsStore()
                .transposeScale(scale, newRoot);

        return  newScale;
    }

    /**
     * Positions index the adapter's rows, which leave out scale entries in select mode.
     */
    public LibraryChord getChordAt(int position) {
        return (LibraryChord) listView.getItemAtPosition(position);
    }

    public Scale getScaleAt(int position) {
        return getScaleAtRoot(position, null);
    }

    /**
     * An empty list gives null before any row is read.
     */
    public Scale getScaleAtRoot(int position, Semitone newRoot) {
        if (listView.getAdapter().getCount() == 0) {
            return null;
        }
        LibraryChord cp = (LibraryChord) listView
                .getItemAtPosition(position);
        return resolveChord(cp, newRoot);
    }

    public LibraryChord getSelectedChord() {
        return selectedChord;
    }

    /**
     * Returns ListView.INVALID_POSITION (-1) when no row is checked; this relies on the
     * single-choice mode set in onCreateView.
     */
    public int getSelectedPosition() {
        return listView.getCheckedItemPosition();
    }

    /**
     * In select mode only non-scale entries are listed, so positions can differ from library
     * indexes. For example, a library [chord A, scale S, chord B] shows rows [A, B], and B is row
     * 1 but library index 2. Each rebuild replaces the adapter, checks row 0 and resets
     * selectedChord without calling the listener; an empty list leaves selectedChord unchanged.
     */
    public void refreshAdapter() {
        ArrayList<LibraryChord> chords = library.getList();
        ArrayList<LibraryChord> filterChords = new ArrayList<LibraryChord>();
        if (((ChordLibraryActivity)getActivity()).isSelectMode()) {
            for (int i = 0; i < chords.size(); i++) {
                if (!chords.get(i).isHasScale()) {
                    filterChords.add(chords.get(i));
                }
            }
        } else {
            filterChords = chords;
        }
        adapter = new LibraryChordAdapter(getActivity(), LayoutIds.ROW_CHORD_LIBRARY,
                filterChords);
        listView.setAdapter(adapter);
        if (adapter.getCount() != 0) {
            selectedChord = (LibraryChord) filterChords.get(0);
            listView.setSelection(0);
            listView.setItemChecked(0, true);
        }
    }

    public boolean hasSelection() {
        return listView.getCheckedItemPosition() != ListView.INVALID_POSITION;
    }

    public void moveChord(int currentPosition, int newPosition) {
        // Only negative indexes and a target at or past the row count are rejected. The row is
        // then moved within the adapter, and the same two indexes are passed to library.reorder;
        // moving 2 to 1 removes the row at 2 and inserts it at 1.
        if (currentPosition < 0 || newPosition < 0 || newPosition >= listView.getAdapter().getCount()) return;
        LibraryChord chord = (LibraryChord) listView.getItemAtPosition(currentPosition);
        this.adapter = (LibraryChordAdapter) listView.getAdapter();
        adapter.remove(chord);
        adapter.insert(chord, newPosition);
        library.reorder(currentPosition, newPosition);
    }

    /**
     * Sets the library and builds the adapter at once, so onCreateView must already have created
     * listView.
     */
    public void setLibrary(Library library) {
        this.library = library;
        refreshAdapter();
    }

    public void setListener(
            OnChordSelectedListener listener) {
        this.listener = listener;
    }

    public void selectPosition(int position) {
        // setSelection scrolls to the row and setItemChecked marks it, so getSelectedPosition and
        // hasSelection both see it. selectedChord is updated before the listener runs, so the
        // listener reads the new entry.
        listView.setSelection(position);
        listView.setItemChecked(position, true);
        selectedChord = (LibraryChord) listView
                .getItemAtPosition(position);
        if (listener != null) {
            listener.onChordSelected(position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.FRAGMENT_CHORD_LIBRARY_LIST, container, false);
        listView = (ListView) v.findViewById(ViewIds.chordList);
        listView.setTextFilterEnabled(true);
        ViewHelper.INSTANCE.enableFastScrollAlways(listView);
        listView.setFastScrollEnabled(true);

        // Single-choice mode gives getCheckedItemPosition its meaning for getSelectedPosition and
        // hasSelection.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setTextFilterEnabled(true);
        listView.setItemsCanFocus(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A click updates selectedChord and shows its scale or chord details. In select
                // mode it then returns the entry and finishes the activity. The preview plays in
                // both cases.
                selectedChord = (LibraryChord) parent.getItemAtPosition(position);
                if (selectedChord.isHasScale()) {
                    showScale();
                } else {
                    showChord();
                }
                if (((ChordLibraryActivity)getActivity()).isSelectMode()) {
                    if (selectedChord != null) {
                        returnSelectedChord();
                    }
                }
                playChordPreview();
            }

        });

        // Long presses on the list reach the activity's onCreateContextMenu, which checks for this
        // list's id.
        registerForContextMenu(listView);

        return v;

    }

    public com.solnelin.pianocompanionengine.services.Chord getChordVoicing(int position) {
        return getChordVoicingAt(position, null);
    }

    public com.solnelin.pianocompanionengine.services.Chord getChordVoicingAt(int position, Semitone newRoot) {
        // Same construction as showChord, but the chord is returned instead of shown, with newRoot
        // in place of the activity's root and inversion 0. An empty list gives null.
        if (listView.getAdapter().getCount() == 0) {
            return null;
        }
        com.solnelin.pianocompanionengine.services.Chord chordCopy = null;
        LibraryChord cp = (LibraryChord) listView.getItemAtPosition(position);
        if (cp.getChordId() == 0) {
            chordCopy = new com.solnelin.pianocompanionengine.services.Chord(cp.getSemitone(), cp.getName(), cp.getFormula(), com.solnelin.pianocompanionengine.services.ChordGroup.CommonChords);
        } else {
           cp = (LibraryChord) listView.getItemAtPosition(position);
            chordCopy = AppContainer
                    .getInstance()
                    .getChordDatabase()
                    .getChordById(cp.getChordId());
            chordCopy = transposeChord(chordCopy, newRoot == null ?  cp.getSemitone() : newRoot, 0);
        }
        return chordCopy;
    }

    public int getChordCount() {
        // Counts adapter rows, so in select mode scale entries are not included.
        return listView.getCount();
    }

    public interface OnChordSelectedListener {
        void onChordSelected(int position);
    }
}
