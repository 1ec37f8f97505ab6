/*
 * Reverse lookup screen whose list fragment gets the notes held on the piano view, an optional
 * root and a favourites flag, always through refreshLookup. It also offers turning the held notes
 * into a new library entry. The root can come from an action bar spinner or from navigation
 * callbacks; both store position minus one as the root index. A long-press on a result adds it to
 * a chosen library. Saving stores the piano formulas and selected row as JSON. Restoring replays
 * them, restores the root and runs a lookup flagged as a restore.
 */
package com.solnelin.pianocompanionengine.scales;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.BaseActivity;
import com.solnelin.pianocompanionengine.PianoView;
import com.solnelin.pianocompanionengine.music.AccidentalPositions;
import com.solnelin.pianocompanionengine.music.NoteUpdate;
import com.solnelin.pianocompanionengine.music.ScaleChord;
import com.solnelin.pianocompanionengine.music.ScaleSettings;
import com.solnelin.pianocompanionengine.AppContainer;
import com.solnelin.pianocompanionengine.AppSettings;
import com.solnelin.pianocompanionengine.IconProvider;
import com.solnelin.pianocompanionengine.FormulaUpdateListener;
import com.solnelin.pianocompanionengine.userlibrary.AddChordDialog;
import com.solnelin.pianocompanionengine.userlibrary.Library;
import com.solnelin.pianocompanionengine.userlibrary.LibraryChord;
import com.solnelin.pianocompanionengine.userlibrary.LibraryManager;
import com.solnelin.utils.ListUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReverseScaleLookupFragmentActivity extends BaseActivity implements ActionBar.OnNavigationListener, FormulaUpdateListener {
    private RowAdapter resultsAdapter;
    /**
     * Favourites-only filter read by every lookup; only the favourites menu item changes it, and
     * reset leaves it as it is.
     */
    private boolean favouritesOnly;
    private PianoView pianoView;
    private ScaleSettings settings;
    private LookupDetailsFragment detailsFragment;
    private ScalesReverseListFragment reverseListFragment;
    private ArrayAdapter<String> rootAdapter;
    private Spinner rootSpinner;
    private TextView infoView;
    /**
     * Starts at -1, the value the prompt entry maps to; holds spinner or navigation position minus
     * one.
     */
    private int selectedRootIndex = -1;
    protected boolean updatesPaused = false;

    /**
     * Fragments are fetched before the action bar is built, and the piano listener is set so note
     * changes reach onPianoEvent; lite mode applies only to the lite version while feature 2 is
     * locked.
     */
    @Override
    public void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        this.setTitle(R.string.reverse_scale_lookup);
        this.setContentView(R.layout.scales_reverse_lookup);
        settings = AppContainer.getInstance().getScaleSettings();
        detailsFragment = (LookupDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details);
        reverseListFragment = (ScalesReverseListFragment) getSupportFragmentManager().findFragmentById(R.id.scalesReverseFragment);
        setupActionBar();
        pianoView = (PianoView) findViewById(R.id.pianoView);

        pianoView.setLargeMode(true);
        pianoView.setReverseMode(true);
        pianoView.setLite(AppSettings.getInstance().isLiteVersion() && !AppSettings.getInstance().isFeatureUnlocked(2));
        pianoView.setOnNewsUpdateListener(this);
        infoView = (TextView) findViewById(R.id.info);
        List<ScaleChord> chords = new ArrayList<ScaleChord>();
        resultsAdapter = new RowAdapter(this, R.layout.row, chords);

    }

    /**
     * Prepends the prompt string to the note names, so every spinner position is one above the
     * root index it stands for.
     */
    private void setupRootSpinner(View benchView) {
        List<String> tonesWithDefault = new ArrayList<String>(Arrays.asList(AccidentalPositions.getNames()));
        tonesWithDefault.add(0, this.getResources().getString(R.string.choose_root));
        String[] tones = ListUtils.toStringArray(tonesWithDefault);
        rootSpinner = (Spinner) benchView.findViewById(R.id.root);
        Context context = getSupportActionBar().getThemedContext();
        rootAdapter = new ArrayAdapter<String>(context, R.layout.spinner_layout, tones);
        rootAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_custom_item);
        rootSpinner.setAdapter(rootAdapter);

        rootSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Beyond position 6 feature 2 is required; if locked the spinner returns to the
                // prompt, root 0 is stored and no lookup runs.
                if (position > 6) {
                    if (isFeatureLocked(2, ReverseScaleLookupFragmentActivity.this)) {
                        rootSpinner.setSelection(0);
                        setSelectedRoot(0);
                        return;
                    }
                }
                rootSpinner.setSelection(position);
                // Example: picking position 5 stores root 4 and the lookup reruns right away.
                setSelectedRoot(position - 1);
                refreshLookup(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The spinner is wired on the inflated view before it becomes the custom view, and the display
     * flags keep home, up and title shown beside it.
     */
    private void setupActionBar() {
        initActionBar(true);

        ActionBar actionBar = getSupportActionBar();

        View view = getLayoutInflater().inflate(R.layout.reverse_scale_lookup_fragment_action_bar,
                null);

        this.setupRootSpinner(view);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(view);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_TITLE
                | ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    public void setSelectedRoot(int selectedRootIndex) {
        this.selectedRootIndex = selectedRootIndex;
    }

    public int getSelectedRoot() {
        return selectedRootIndex;

    }

    /**
     * Stores root index 0, moves the spinner to its prompt entry and makes the adapter redraw; the
     * caller runs the lookup.
     */
    private void resetRootSelection() {
        setSelectedRoot(0);
        rootSpinner.setSelection(0);
        rootAdapter.notifyDataSetChanged();
    }

    /**
     * Keys and formula are emptied before the lookup so it receives an empty array with has-notes
     * false; the details pane is then cleared and the hint made visible.
     */
    private void resetAll() {
        pianoView.clearKeys();
        pianoView.getFormula().clear();
        this.resetRootSelection();
        refreshLookup(false);
        detailsFragment.setChord((ScaleChord) null);
        infoView.setVisibility(View.VISIBLE);
    }

    /**
     * The has-notes argument comes from the formula size and the flag is passed through unchanged,
     * true only from restore; every call reports use of feature 2.
     */
    private void refreshLookup(boolean flag) {
        Integer[] formula = pianoView.getFormula().toArray(new Integer[pianoView.getFormula().size()]);

        reverseListFragment.updateResults(formula, pianoView.getFormula().size() != 0, favouritesOnly, this.getSelectedRoot(), flag);
        notifyFeatureUsed(2);
    }

    /**
     * Shows a chosen result in the details fragment and counts as use of feature 2.
     */
    public void showChordDetails(ScaleChord chord, boolean flag) {
        detailsFragment.showChord(chord, flag);
        notifyFeatureUsed(2);
    }

    /**
     * The menu item id minus one is the library index set up in onCreateContextMenu; the chord is
     * whatever row that method selected, and the library manager saves right after the add.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int id = item.getItemId();
        Library library = LibraryManager.getInstance(getApplicationContext()).getLibrary(id - 1);
        ScaleChord chord = reverseListFragment.getSelectedChord();
        library.add(new LibraryChord(chord));
        LibraryManager.save(getApplicationContext());
        Toast.makeText(this, R.string.added_to_library, Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v.getId() == R.id.scalesFragment) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            reverseListFragment.selectItem(info.position, true);
            menu.setHeaderTitle(R.string.add_to_library);
            Library[] libraries = LibraryManager.getInstance(getApplicationContext()).getLibraries();
            for (int i = 0; i < libraries.length; i++) {
                menu.add(Menu.NONE, i + 1, i, libraries[i].getName());
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        final MenuItem addAsNewScale = menu.add(getResources().getString(R.string.add_as_new_scale));
        addAsNewScale.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Nothing happens with no notes held; otherwise the first octave-aware note
                // becomes the root and the whole list is turned into a formula by
                // ListUtils.toFormula.
                if (pianoView.getFormulaWithOctaves().size() >= 1) {

                    LibraryChord chord = new LibraryChord();
                    chord.setRoot(pianoView.getFormulaWithOctaves().get(0));
                    chord.setFormula(ListUtils.toFormula(pianoView.getFormulaWithOctaves()));

                    // The entry is marked as having a scale before AddChordDialog opens; its click
                    // callback only shows a confirmation toast.
                    chord.setHasScale(true);
                    AddChordDialog addView = new AddChordDialog(ReverseScaleLookupFragmentActivity.this, chord, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(ReverseScaleLookupFragmentActivity.this, R.string.chord_added, Toast.LENGTH_SHORT).show();
                        }
                    });
                    addView.show();
                }
                return false;
            }
        }).setIcon(IconProvider.getAddIcon(getIconTheme()));
        MenuItemCompat.setShowAsAction(addAsNewScale, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        final MenuItem favourites = menu.add(R.string.favourites);
        favourites.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The filter cannot change while feature 2 is locked.
                if (isFeatureLocked(2, ReverseScaleLookupFragmentActivity.this))
                    return false;

                // Flips the filter, swaps the icon to match, then reruns the lookup.
                favouritesOnly = !favouritesOnly;
                favourites.setIcon(favouritesOnly ? IconProvider.getFavouriteOnIcon(getIconTheme()) : IconProvider.getFavouriteOffIcon(getIconTheme()));
                refreshLookup(false);
                return false;
            }
        }).setIcon(IconProvider.getFavouriteOffIcon(getIconTheme()));
        MenuItemCompat.setShowAsAction(favourites, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        final MenuItem reset = menu.add(R.string.reset);
        reset.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The favourites flag and icon are left untouched, so resetAll's lookup still
                // applies that filter.
                resetAll();
                return false;
            }
        }).setIcon(IconProvider.getResetIcon(getIconTheme()));
        MenuItemCompat.setShowAsAction(reset, MenuItem.SHOW_AS_ACTION_ALWAYS);

        final MenuItem ambiguity = menu.add(R.string.resolve_ambiguity_with);
        ambiguity.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Toggles the global resolve-ambiguity setting and refreshes the icon; a shown
                // chord is set again so the details pane redraws with the new setting.
                AppSettings.getInstance().setResolveAmbiguity(!AppSettings.getInstance().isResolveAmbiguity());
                ambiguity.setIcon(getResolveAmbiguityIcon());
                if (detailsFragment.getChord() != null)
                    detailsFragment.setChord(detailsFragment.getChord());
                return false;
            }
        }).setIcon(getResolveAmbiguityIcon());
        MenuItemCompat.setShowAsAction(ambiguity, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return true;
    }

    @Override
    public void onPianoEvent(int originId, NoteUpdate update) {
        Log.d("ReverseScaleLookup", "O:" + originId + " " + update.getValue());
        if (!pianoView.isFullMode() && isFeatureRestricted(2))
            return;
        infoView.setVisibility(pianoView.getFormula().size() == 0 ? View.VISIBLE : View.GONE);
        if (pianoView.getFormula().size() == 0)
            detailsFragment.setChord((ScaleChord) null);
        refreshLookup(false);
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        if (itemPosition > 1) {
            if (isFeatureLocked(2, this)) {
                getSupportActionBar().setSelectedNavigationItem(0);
                setSelectedRoot(0);
                return false;
            }
        }

        // Refreshes only on a real change, e.g. position 2 after root 1 does nothing.
        if (getSelectedRoot() != itemPosition - 1) {
            setSelectedRoot(itemPosition - 1);
            refreshLookup(false);
        }

        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Gson gson = new Gson();
        String formulaData = gson.toJson(pianoView.getFormula());
        String formulaWithOctavesData = gson.toJson(pianoView.getFormulaWithOctaves());
        String selectedScaleData = reverseListFragment != null ? gson.toJson(reverseListFragment.getSelectedPosition()) : "";
        bundle.putInt("selectedRoot", getSelectedRoot());
        bundle.putString("formulaData", formulaData);
        bundle.putString("formulaWithOctavesData", formulaWithOctavesData);
        bundle.putString("selectedScaleData", selectedScaleData);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        String formulaData = bundle.getString("formulaData");
        String formulaWithOctavesData = bundle.getString("formulaWithOctavesData");
        String selectedScaleData = bundle.getString("selectedScaleData");
        Gson gson = new Gson();
        ArrayList _formula = gson.fromJson(formulaData, pianoView.getFormula().getClass());
        ArrayList formulaWith = gson.fromJson(formulaWithOctavesData, pianoView.getFormulaWithOctaves().getClass());
        int _selectedScale = gson.fromJson(selectedScaleData, Integer.class);
        pianoView.setFormulas(_formula, formulaWith);
        infoView.setVisibility(pianoView.getFormula().size() == 0 ? View.VISIBLE : View.GONE);
        setSelectedRoot(bundle.getInt("selectedRoot"));
        refreshLookup(true);
        if (reverseListFragment != null && !reverseListFragment.hasSelection())
            reverseListFragment.selectItem(_selectedScale, true);
    }
}
