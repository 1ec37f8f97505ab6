/*
 * Matches the notes held on the piano view against a results list fragment and shows a picked
 * result in a details fragment. Each change to the held notes, the root spinner, the navigation
 * root or the favourites filter ends in refreshLookup. refreshLookup passes the current note
 * formula, a has-notes flag, the filter and the root index to the list fragment. The root index,
 * the favourites flag and the piano's formula are shared by every path. Saved state keeps the
 * formulas as JSON and replays them before a restoring lookup.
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
import com.solnelin.pianocompanionengine.userlibrary.Library;
import com.solnelin.pianocompanionengine.userlibrary.LibraryChord;
import com.solnelin.pianocompanionengine.userlibrary.LibraryManager;
import com.solnelin.utils.ListUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReverseScaleLookupActivity extends BaseActivity implements ActionBar.OnNavigationListener, FormulaUpdateListener {
    private RowAdapter resultsAdapter;
    /**
     * When true, refreshLookup asks the list fragment for favourites only; the favourites menu
     * item toggles it and reset forces it off.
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
     * Root filter sent to the list fragment: spinner position minus one, so -1 stands for the
     * prompt entry and 0 for the first note name.
     */
    private int selectedRootIndex = -1;
    protected boolean updatesPaused = false;

    /**
     * The two fragments are looked up before setupActionBar, and the piano listener is registered
     * so key changes reach onPianoEvent; lite mode is set only for the lite version while feature
     * 2 is still locked.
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
        pianoView.setToggleKeyMode(true);
        pianoView.setLargeMode(true);
        pianoView.setReverseMode(true);
        pianoView.setLite(AppSettings.getInstance().isLiteVersion() && !AppSettings.getInstance().isFeatureUnlocked(2));
        pianoView.setOnNewsUpdateListener(this);
        infoView = (TextView) findViewById(R.id.info);
        List<ScaleChord> chords = new ArrayList<ScaleChord>();
        resultsAdapter = new RowAdapter(this, R.layout.row, chords);
    }

    /**
     * Builds the choices as a prompt string followed by every AccidentalPositions name, so spinner
     * position p maps to root index p - 1.
     */
    private void setupRootSpinner(View benchView) {
        List<String> tonesWithDefault = new ArrayList<String>(Arrays.asList(AccidentalPositions.getNames()));
        tonesWithDefault.add(0, this.getResources().getString(R.string.choose_root));
        String[] tones = ListUtils.toStringArray(tonesWithDefault);
        rootSpinner = (Spinner) benchView.findViewById(R.id.root);
        Context context = getSupportActionBar().getThemedContext();
        rootAdapter = new ArrayAdapter<String>(context, R.layout.spinner_layout_white, tones);
        rootAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_custom_item);
        rootSpinner.setAdapter(rootAdapter);

        rootSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions above 6 need feature 2; when it is locked the spinner snaps back to
                // the prompt and the method returns before refreshing, so the shown results do not
                // change.
                if (position > 6) {
                    if (isFeatureLocked(2, ReverseScaleLookupActivity.this)) {
                        rootSpinner.setSelection(0);
                        setSelectedRoot(0);
                        return;
                    }
                }
                rootSpinner.setSelection(position);
                // Example: position 3 stores root index 2 and the lookup reruns at once with that
                // root.
                setSelectedRoot(position - 1);
                refreshLookup(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The custom view is inflated and its spinner wired before setCustomView attaches it; the
     * flags keep home, up and title visible beside it.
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
     * Clears the root filter to -1 and shows the prompt entry; callers run the lookup afterwards.
     */
    private void resetRootSelection() {
        setSelectedRoot(-1);
        rootSpinner.setSelection(0);
        rootAdapter.notifyDataSetChanged();
    }

    /**
     * Keys and formula are cleared first so the following lookup sends an empty array with
     * has-notes false; then the details pane is emptied and the hint shown again.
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
     * The flag goes straight to updateResults and is true only on restore; has-notes is derived
     * from the formula size, and each lookup reports use of feature 2.
     */
    private void refreshLookup(boolean flag) {
        Integer[] formula = pianoView.getFormula().toArray(new Integer[pianoView.getFormula().size()]);

        reverseListFragment.updateResults(formula, pianoView.getFormula().size() != 0, favouritesOnly, this.getSelectedRoot(), flag);
        notifyFeatureUsed(2);
    }

    public void showChordDetails(ScaleChord chord, boolean flag) {
        detailsFragment.showChord(chord, flag);
        notifyFeatureUsed(2);
    }

    /**
     * Item ids are library index plus one, as assigned in onCreateContextMenu, so id - 1 picks the
     * library; the chord is the list's current selection, and the library is saved after each add.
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
        final MenuItem favourites = menu.add(R.string.favourites);
        favourites.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (isFeatureLocked(2, ReverseScaleLookupActivity.this))
                    return false;

                // Flips the filter, swaps the icon to match and reruns the lookup with the new
                // filter.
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
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The favourites filter and its icon are reset to off here, before resetAll.
                favouritesOnly = false;
                favourites.setIcon(IconProvider.getFavouriteOffIcon(getIconTheme()));
                // resetAll's own lookup therefore runs without the favourites filter.
                resetAll();
                return false;
            }
        }).setIcon(IconProvider.getResetIcon(getIconTheme()));
        MenuItemCompat.setShowAsAction(reset, MenuItem.SHOW_AS_ACTION_ALWAYS);

        final MenuItem ambiguity = menu.add(R.string.resolve_ambiguity_with);
        ambiguity.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Flips the global resolve-ambiguity setting, then sets the shown chord again so
                // the details fragment redraws it under the new setting; nothing is redrawn when
                // no chord is shown.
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
        Log.d("ReverseScaleLookupAct", "O:" + originId + " " + update.getValue());
        if (!pianoView.isFullMode() && isFeatureRestricted(2))
            return;
        infoView.setVisibility(pianoView.getFormula().size() == 0 ? View.VISIBLE : View.GONE);
        if (pianoView.getFormula().size() == 0)
            detailsFragment.setChord((ScaleChord) null);
        refreshLookup(false);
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

    @Override
    protected void onPianoKeyChanged(final int key, final boolean pressed) {
        // runOnUiThread makes the key change, hint update and lookup run on the main thread
        // whatever thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pianoView.setKeyState(key, pressed);

                infoView.setVisibility(pianoView.getFormula().size() == 0 ? View.VISIBLE : View.GONE);
                refreshLookup(false);
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // Navigation positions map like the spinner, position minus one being the root index, and
        // positions above 1 need feature 2.
        if (itemPosition > 1) {
            if (isFeatureLocked(2, this)) {
                getSupportActionBar().setSelectedNavigationItem(0);
                setSelectedRoot(0);
                return false;
            }
        }
        // The lookup reruns only when the index changes: choosing position 4 twice refreshes once,
        // with root 3.
        if (getSelectedRoot() != itemPosition - 1) {
            setSelectedRoot(itemPosition - 1);
            refreshLookup(false);
        }

        return false;
    }
}
