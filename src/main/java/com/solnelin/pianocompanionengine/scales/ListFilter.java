/*
 * Filters scale, search-suggestion, library-chord and library lists for their adapters. As with
 * any android.widget.Filter, performFiltering runs on a worker thread and builds FilterResults,
 * and publishResults then runs on the UI thread and loads them into the adapter. In the three list
 * modes, the first filtering copies the adapter's full list into its filtered field under the
 * adapter's lock. Every later query searches that snapshot rather than the rows on screen, so the
 * query can both narrow and widen the list.
 */
package com.solnelin.pianocompanionengine.scales;

import android.database.Cursor;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Filter;

import androidx.cursoradapter.widget.CursorAdapter;

import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.ScaleCatalog;
import com.solnelin.pianocompanionengine.services.ScaleService;
import com.solnelin.pianocompanionengine.userlibrary.Library;
import com.solnelin.pianocompanionengine.userlibrary.LibraryChord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapters.ChordLibraryAdapter;
import ui.LibraryAdapter;

/**
 * One filter class serves four adapters, chosen by mode: 0 is the scale list, 1 search
 * suggestions (a CursorAdapter), 2 library chords, and any other value libraries. The adapter is
 * cast to the mode's type, so the two must agree.
 */
public final class ListFilter extends Filter {
    /**
     * Selects the branch in performFiltering, publishResults and convertResultToString, and is
     * fixed at construction.
     */
    public final int mode;
    public BaseAdapter adapter;

    /**
     * Sets suggestion mode but leaves adapter null, so an adapter must be assigned before any
     * filtering or conversion.
     */
    public ListFilter() {
        this.mode = 1;
    }

    public ListFilter(ArrayAdapter adapter, int mode) {
        this.mode = mode;
        this.adapter = adapter;
    }

    /**
     * Scale mode. With a non-empty query, each scale in the snapshot is kept when
     * ScaleCatalog.matchesQuery accepts it, in snapshot order; with a null or empty query, a copy
     * of the whole snapshot is returned.
     */
    private Filter.FilterResults filterScales(CharSequence constraint) {
        Filter.FilterResults results = new Filter.FilterResults();
        ScaleListAdapter scaleAdapter = (ScaleListAdapter) this.adapter;
        // The snapshot is taken only once. publishResults later replaces scales with the filtered
        // results, so this copy is what keeps the full list.
        if (scaleAdapter.filteredScales == null) {
            synchronized (scaleAdapter.lock) {
                scaleAdapter.filteredScales = new ArrayList<>(scaleAdapter.scales);
            }
        }

        if (constraint != null && constraint.length() != 0) {
            String query = constraint.toString();
            ArrayList source = scaleAdapter.filteredScales;
            int size = source.size();
            ArrayList matches = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                Scale scale = (Scale) source.get(i);
                boolean initialized = ScaleService.initialized;
                if (ScaleCatalog.INSTANCE.matchesQuery(scale, query)) {
                    matches.add(scale);
                }
            }
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        // An empty query yields a fresh copy of the whole snapshot, made under the same lock that
        // guarded taking it.
        synchronized (scaleAdapter.lock) {
            ArrayList all = new ArrayList<>(scaleAdapter.filteredScales);
            results.values = all;
            results.count = all.size();
            return results;
        }
    }

    /**
     * Library chord mode. The query is lower-cased and trimmed, for example " MAJ" becomes "maj",
     * and each name is lower-cased and has stripPattern's matches removed before comparing. Both
     * branches add the chord, so any stripped name containing the query matches, kept in snapshot
     * order.
     */
    private Filter.FilterResults filterLibraryChords(CharSequence constraint) {
        Filter.FilterResults results = new Filter.FilterResults();
        ChordLibraryAdapter chordAdapter = (ChordLibraryAdapter) this.adapter;
        if (chordAdapter.filteredChords == null) {
            synchronized (chordAdapter.lock) {
                chordAdapter.filteredChords = new ArrayList<>(chordAdapter.chords);
            }
        }

        if (constraint != null && constraint.length() != 0) {
            String query = constraint.toString().toLowerCase().trim();
            ArrayList source = chordAdapter.filteredChords;
            int size = source.size();
            ArrayList matches = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                LibraryChord chord = (LibraryChord) source.get(i);
                String name = chord.getName().toLowerCase();
                String stripped = ChordLibraryAdapter.stripPattern.matcher(name).replaceAll("");
                if (stripped.startsWith(query)) {
                    matches.add(chord);
                } else if (stripped.contains(query)) {
                    matches.add(chord);
                }
            }
            results.values = matches;
            results.count = matches.size();
        } else {
            synchronized (chordAdapter.lock) {
                ArrayList all = new ArrayList<>(chordAdapter.filteredChords);
                results.values = all;
                results.count = all.size();
            }
        }
        return results;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // Only suggestion mode converts through the CursorAdapter, so a suggestion row becomes the
        // text that adapter gives for it; other modes use the default conversion.
        switch (this.mode) {
            case 1: {
                CursorAdapter cursorAdapter = (CursorAdapter) this.adapter;
                Cursor cursor = (Cursor) resultValue;
                return cursorAdapter.convertToString(cursor);
            }
            default:
                return super.convertResultToString(resultValue);
        }
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence constraint) {
        switch (this.mode) {
            case 0:
                return filterScales(constraint);
            case 1: {
                CursorAdapter suggestionsAdapter = (CursorAdapter) this.adapter;
                // The search view's suggestions adapter queries only while the view and its
                // window are both visible, and treats a failing query as no results.
                Cursor cursor = suggestionsAdapter.runQueryOnBackgroundThread(constraint);
                Filter.FilterResults results = new Filter.FilterResults();
                // A null cursor is reported as zero results with null values, which publishResults
                // then leaves alone.
                if (cursor != null) {
                    results.count = cursor.getCount();
                    results.values = cursor;
                } else {
                    results.count = 0;
                    results.values = null;
                }
                return results;
            }
            case 2:
                return filterLibraryChords(constraint);
            // Library mode, taken for any mode other than 0, 1 or 2. It matches names the same way
            // as library chord mode, using LibraryAdapter's strip pattern.
            default: {
                Filter.FilterResults results = new Filter.FilterResults();
                LibraryAdapter libraryAdapter = (LibraryAdapter) this.adapter;
                if (libraryAdapter.filteredLibraries == null) {
                    synchronized (libraryAdapter.lock) {
                        libraryAdapter.filteredLibraries = new ArrayList<>(libraryAdapter.libraries);
                    }
                }
                if (constraint != null && constraint.length() != 0) {
                    String query = constraint.toString().toLowerCase().trim();
                    ArrayList source = libraryAdapter.filteredLibraries;
                    int size = source.size();
                    ArrayList matches = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        Library library = (Library) source.get(i);
                        String name = library.getName().toLowerCase();
                        String stripped = LibraryAdapter.stripPattern.matcher(name).replaceAll("");
                        if (stripped.startsWith(query)) {
                            matches.add(library);
                        } else if (stripped.contains(query)) {
                            matches.add(library);
                        }
                    }
                    results.values = matches;
                    results.count = matches.size();
                } else {
                    synchronized (libraryAdapter.lock) {
                        ArrayList all = new ArrayList<>(libraryAdapter.filteredLibraries);
                        results.values = all;
                        results.count = all.size();
                    }
                }
                return results;
            }
        }
    }

    @Override
    public final void publishResults(CharSequence constraint, Filter.FilterResults results) {
        switch (this.mode) {
            // Swaps in the results, makes them the adapter's scales, and rebuilds the section
            // index so fast-scroll letters point at the new positions. A null value list leaves
            // the adapter empty, and zero results invalidates the list instead of only notifying a
            // change.
            case 0: {
                ScaleListAdapter scaleAdapter = (ScaleListAdapter) this.adapter;
                scaleAdapter.clear();
                List values = (List) results.values;
                if (values != null) {
                    scaleAdapter.addAll(values);
                }
                scaleAdapter.scales = new ArrayList<>(values == null ? Collections.EMPTY_LIST : values);
                scaleAdapter.buildSectionIndex();
                if (results.count > 0) {
                    scaleAdapter.notifyDataSetChanged();
                } else {
                    scaleAdapter.notifyDataSetInvalidated();
                }
                return;
            }
            case 1: {
                CursorAdapter cursorAdapter = (CursorAdapter) this.adapter;
                Cursor currentCursor = cursorAdapter.getCursor();
                Object values = results.values;
                // changeCursor closes the cursor it replaces, so it is skipped when the results
                // carry the cursor already shown; a null result keeps the current cursor.
                if (values != null && values != currentCursor) {
                    Cursor cursor = (Cursor) values;
                    cursorAdapter.changeCursor(cursor);
                }
                return;
            }
            case 2: {
                // Results are added one at a time after clearing. This relies on performFiltering
                // always giving a list in this mode, never null.
                ChordLibraryAdapter chordAdapter = (ChordLibraryAdapter) this.adapter;
                chordAdapter.clear();
                for (LibraryChord chord : (List<LibraryChord>) results.values) {
                    chordAdapter.add(chord);
                }
                if (results.count > 0) {
                    chordAdapter.notifyDataSetChanged();
                } else {
                    chordAdapter.notifyDataSetInvalidated();
                }
                return;
            }
            default: {
                // Same steps as library chord mode, applied to libraries.
                LibraryAdapter libraryAdapter = (LibraryAdapter) this.adapter;
                libraryAdapter.clear();
                for (Library library : (List<Library>) results.values) {
                    libraryAdapter.add(library);
                }
                if (results.count > 0) {
                    libraryAdapter.notifyDataSetChanged();
                } else {
                    libraryAdapter.notifyDataSetInvalidated();
                }
            }
        }
    }
}
