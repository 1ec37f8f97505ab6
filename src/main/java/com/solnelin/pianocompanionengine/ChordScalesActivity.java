/*
 * Lists the scales that fit a chord and lets the user change the note set on a piano. onSafeCreate
 * reads the "name", "formula" and "root" intent extras, presses each formula note, fills the scale
 * list and shows the first scale's details. Each key tap then toggles that semitone in
 * selectedValues and selectedAbsolute, re-sorts both lists and calls refreshScales, which rebuilds
 * the scale list from selectedValues. A long press on the scales list offers the user libraries,
 * and picking one stores the list fragment's selectedScale in that library.
 */
package com.solnelin.pianocompanionengine;

import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.scales.LookupDetailsFragment;
import com.solnelin.pianocompanionengine.scales.ScalesReverseListFragment;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.ScaleCatalog;
import com.solnelin.pianocompanionengine.services.Semitone;
import com.solnelin.pianocompanionengine.userlibrary.Library;
import com.solnelin.pianocompanionengine.userlibrary.LibraryChord;

import java.util.ArrayList;
import java.util.Collections;

import app.core.UserLibraryStore;

public class ChordScalesActivity extends BaseActivity implements
        SemitoneListener {

    public PianoView pianoView;
    public ScalesReverseListFragment scalesListFragment;
    public LookupDetailsFragment detailsFragment;
    public int[] formula;
    public Semitone root;
    public boolean sortedMode;
    /**
     * Starts with the intent's formula values reduced to 0-11. After that it holds one semitone value per selected
     * key and is kept sorted ascending.
     */
    public final ArrayList<Integer> selectedValues = new ArrayList<>();
    /**
     * Pitch plus 12 per octave for each key tapped on in onSemitoneSelected, kept sorted; for
     * example, octave 2 and semitone 9 give 33. Unlike selectedValues, it does not start with the
     * formula notes.
     */
    public final ArrayList<Integer> selectedAbsolute = new ArrayList<>();

    @Override
    public final void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.chord_scales);
        setToolbar(true);
        getSupportActionBar().setTitle(Html.fromHtml(getIntent().getStringExtra("name")));
        pianoView = findViewById(R.id.pianoView);
        pianoView.setLargeMode(true);
        pianoView.setOnNewsUpdateListener(this);
        formula = getIntent().getIntArrayExtra("formula");
        for (int j = 0; j < formula.length; j++) {
            // Only the pitch class is shown, always in octave 0, so a formula value of 14 lights
            // key 2.
            pianoView.setKeyPressed(0, formula[j] % 12, true, false);
        }
        root = (Semitone) ScaleCatalog.fromJson(Semitone.class, getIntent().getStringExtra("root"));
        scalesListFragment =  (ScalesReverseListFragment) getSupportFragmentManager().findFragmentById(R.id.main);
        detailsFragment =   (LookupDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details);
        scalesListFragment.source =  "ChordScales";
        Integer[] values = new Integer[formula.length];
        for(int i =0; i<formula.length; i++){
            // The first list query gets the raw formula values, while selectedValues and every
            // later refreshScales call use them reduced mod 12. For formula {0, 4, 7, 14} the
            // first call sees 14 and later calls see 2. Values that are equal mod 12 appear twice
            // in selectedValues.
            values[i] = new Integer(formula[i]);
            Integer value = new Integer(formula[i] % 12);
            selectedValues.add(value);
        }
        scalesListFragment.updateList(values, true, Boolean.FALSE, root, false);
        // show the first scale of the list, if there is one
        if ((scalesListFragment.scalesListView.getAdapter().getCount() != 0
                ? (Scale) scalesListFragment.scalesListView.getItemAtPosition(0) : null) != null){
            detailsFragment.showScaleDetails(scalesListFragment.scalesListView.getAdapter().getCount() != 0
                    ? (Scale) scalesListFragment.scalesListView.getItemAtPosition(0) : null, false);
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v.getId() == R.id.scalesFragment) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            menu.setHeaderTitle(R.string.add_to_library);
            Library[] libraries = UserLibraryStore.getLibraries(getApplicationContext()).getLibraries();
            for (int i = 0; i < libraries.length; i++) {
                // Item ids are the library index plus one, so library 0 gets id 1, and
                // onContextItemSelected subtracts the one again.
                menu.add(0, i + 1, i, libraries[i].getName());
            }
        }
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        // For the third library, id 3 gives index 2.
        final int libraryIndex = item.getItemId() - 1;
        final Library library = UserLibraryStore.getLibraries(getApplicationContext()).getLibrary(libraryIndex);
        // The scale stored is whatever the list fragment holds as selectedScale; it is not taken
        // from the context menu info.
        Scale scale = scalesListFragment.selectedScale;
        library.add(new LibraryChord(scale));
        // The libraries are saved right after the add, so the change is persisted before the toast
        // confirms it.
        UserLibraryStore.saveLibraries(getApplicationContext());
        Toast.makeText(this, R.string.added_to_library, Toast.LENGTH_SHORT).show();
        return true;

    }

    @Override
    public final void onSemitoneSelected(int octave, Semitone semitone) {
        semitone.getName();
        // Membership is by pitch class only. Tapping the same semitone in another octave therefore
        // deselects it, and the absolute removal then finds nothing to remove unless that octave
        // was the one added.
        if (selectedValues.contains(semitone.getValue())) {
            // Boxing is needed because remove(int) would remove by index instead of by value; the
            // cast on the next line does the same.
            selectedValues.remove(Integer.valueOf(semitone.getValue()));
            selectedAbsolute.remove((Integer) (semitone.getValue() + (12 * octave)));
            pianoView.setKeyPressed(octave, semitone.getValue(), false, false);
        } else {
            selectedValues.add(semitone.getValue());
            selectedAbsolute.add(semitone.getValue() + (12 * octave));
            pianoView.setKeyPressed(octave, semitone.getValue(), true, false);
        }
        // Sorting after every toggle keeps both lists ascending, whatever order the keys were
        // tapped in.
        Collections.sort(selectedValues);
        Collections.sort(selectedAbsolute);
        refreshScales();
    }

    public final void refreshScales() {
        final Integer[] values = selectedValues.toArray(new Integer[selectedValues.size()]);
        // The second argument becomes false once no key is selected.
        scalesListFragment.updateList(values, selectedValues.size() != 0, sortedMode, root, false);
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        MenuItem item = menu.add(R.string.favourites);
        item.setOnMenuItemClickListener(new CreatorSource(1, this, item))
                .setIcon(IconFactory.starOutlineIcon(iconSize()));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        MenuItem play = menu.add(R.string.play);
        MenuClickListener2 playListener = new MenuClickListener2(this, 0);
        play.setOnMenuItemClickListener(playListener)
                .setIcon(IconDrawables.createSendArrowIcon(iconSize()));
        play.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up button closes this screen and reports the item as not handled; every other
            // item goes to the base class.
            finish();
            return false;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
