/*
 * Finds chords from notes the user picks, entered either on a PianoView or on a ReverseStaffView,
 * chosen by the "isPianoMode" intent extra. Every change of notes, root, filter tab or strict flag
 * ends in updateResults. updateResults reads the formula from the active input and passes it, with
 * the tab mask and the chosen root, to ChordReverseListFragment; the list's selected chord is then
 * shown in LookupDetailsFragment. A RootPopup placed near the action-bar root button picks the
 * root and accidental, the options menu offers reset and strict filtering, and a long press on a
 * chord adds it to a user library. Entered notes, the strict flag, the root and the selected chord
 * are kept across recreation as Gson JSON in the saved-instance Bundle.
 */
package com.solnelin.pianocompanionengine;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.dto.AccidentalPositionDto;
import com.solnelin.pianocompanionengine.music.AccidentalPositions;
import com.solnelin.pianocompanionengine.music.Chord;
import com.solnelin.pianocompanionengine.music.ChordNote;
import com.solnelin.pianocompanionengine.music.NoteUpdate;
import com.solnelin.pianocompanionengine.scales.LookupDetailsFragment;
import com.solnelin.pianocompanionengine.userlibrary.Library;
import com.solnelin.pianocompanionengine.userlibrary.LibraryChord;
import com.solnelin.pianocompanionengine.userlibrary.LibraryManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Implements FormulaUpdateListener, so formula changes on the piano arrive at onFormulaChanged.
 */
public class ReverseChordLookupActivity extends BaseActivity implements
        FormulaUpdateListener {

    ChordReverseListFragment chordListFragment;
    protected boolean isReversedFilter = false;
    LookupDetailsFragment detailsFragment;
    private PianoView pianoView;
    private ReverseStaffView staffView;
    private TextView infoText;
    private RootPopup rootPopup;
    private View rootPopupView;
    private Button rootButton;
    /**
     * Mirrors the strict menu toggle. It is pushed to the list fragment on every change and
     * restored from the "isStrict" key.
     */
    private boolean strictFilter = false;
    /**
     * Set once in onCreateActivity. Only one of pianoView and staffView is assigned and the other
     * stays null, so every access branches on this flag.
     */
    private boolean isPianoMode = false;
    /**
     * Last mask reported by the filter tabs, reused by every later updateResults call.
     * onCreateActivity overwrites this starting value with the fragment's current tab.
     */
    private int filterTabMask = 0x1FE;
    /**
     * Window position for the root popup, measured by the layout listener in setupRootButton; both
     * stay 0 until that listener finds the button.
     */
    private int popupX = 0;
    private int popupY = 0;

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);

        setTitle(R.string.reverse_chord_lookup);
        setContentView(R.layout.chords_reverse_lookup);
        setHomeButtonEnabled(true);

        // A missing extra means piano input.
        isPianoMode = getIntent().getBooleanExtra("isPianoMode", true);

        rootPopupView = getLayoutInflater().inflate(R.layout.root_popup_menu_button, null);
        setupActionBar();

        // Starts with the root passed in "selected_root", or -1 when the extra is missing.
        rootPopup = new RootPopup(this, (Button) findViewById(R.id.rootBtn), getIntent().getIntExtra("selected_root", -1));
        rootPopup.setEnabled(true);

        chordListFragment = (ChordReverseListFragment) getSupportFragmentManager().findFragmentById(R.id.chordsList);
        detailsFragment = (LookupDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details);

        infoText = (TextView) findViewById(android.support.design.R.id.info);
        infoText.setText(getString(isPianoMode ? R.string.touch_piano_key_to_start_filtering
                : R.string.add_note_to_start_filtering));

        if (isPianoMode) {
            pianoView = (PianoView) findViewById(R.id.pianoView);
            pianoView.setVisibility(View.VISIBLE);
            pianoView.setToggleKeyMode(true);
            pianoView.setLargeMode(true);
            pianoView.setReverseMode(true);
            pianoView.setLite(AppSettings.getInstance().isFree() && !AppSettings.getInstance().isUnlocked(1));
            pianoView.setOnNewsUpdateListener(this);
        } else {
            staffView = (ReverseStaffView) findViewById(R.id.staffView);
            staffView.setVisibility(View.VISIBLE);
            // The staff reports the whole formula each time a note is added, and that goes
            // straight to onNotesChanged.
            staffView.setOnNoteAddedListener(new ReverseStaffView.OnNoteAddedListener() {
                @Override
                public void onNoteAdded(ArrayList<Integer> formula) {
                    onNotesChanged(formula);
                }
            });
        }

        // Each tab change stores the new mask before refreshing, so later refreshes from notes,
        // root or strict changes keep the same tab.
        ChordFilterTabViewFragment.FilterTabListener listener = new ChordFilterTabViewFragment.FilterTabListener() {
            @Override
            public void onFilterSelected(int selectedNode) {
                filterTabMask = selectedNode;
                updateResults(selectedNode);
            }
        };

        chordListFragment.setFilterTabListener(listener);
        // Calling the listener directly with the fragment's current tab runs the first
        // updateResults and replaces the field's starting mask.
        listener.onFilterSelected(chordListFragment.getFilterTab());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The popup is dismissed and its listener cleared each time the activity stops.
        releaseRootPopup();
    }

    private void releaseRootPopup() {
        if (rootPopup != null) {
            rootPopup.setListener(null);
            rootPopup.dismiss();
        }
    }

    /**
     * Shows the hint only while no notes are entered, and clears the details pane once the last
     * note is gone. When notes remain, the details come from updateResults.
     */
    private void onNotesChanged(ArrayList<Integer> noteNumbers) {
        infoText.setVisibility(noteNumbers.size() == 0 ? View.VISIBLE : View.GONE);
        updateResults(filterTabMask);

        if (noteNumbers.size() == 0) {
            detailsFragment.setChord((Chord) null);
        }
    }

    private void setupActionBar() {
        setHomeButtonEnabled(true);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.reverse_chord_lookup);
        View view = getLayoutInflater().inflate(R.layout.scales_lookup_fragment_action_bar, null);

        setupRootButton(view);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(view);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_SHOW_TITLE);
    }

    /**
     * The popup position can only be read after layout, so a one-shot layout listener records the
     * root button's window position and removes itself once the button is found. The y value is
     * half the button's window y plus the action bar height; for example, a button at y 50 under a
     * 112 px action bar gives 25 + 112 = 137.
     */
    private void setupRootButton(View view) {
        final ViewTreeObserver observer = getWindow().getDecorView().getViewTreeObserver();

        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                View rootBtnView = findViewById(R.id.rootBtn);

                if (rootBtnView != null) {

                    int[] location = new int[2];
                    rootBtnView.getLocationInWindow(location);
                    popupX = location[0];
                    popupY = (location[1] / 2) + getSupportActionBar().getHeight();

                    Log.d("TAG", "x=" + location[0] + " y=" + location[1]);

                    // A ViewTreeObserver can stop being alive after it was obtained, and removing
                    // a listener from a dead one throws, hence the check.
                    if (observer.isAlive()) {
                        observer.removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });

        rootButton = (Button) view.findViewById(R.id.rootBtn);

        // A null transformation method shows the label as given instead of the button's default
        // all-caps styling.
        rootButton.setTransformationMethod(null);
        rootButton
                .setOnClickListener(new Button.OnClickListener() {
                    public void onClick(View v) {
                        showRootPopup();
                    }
                });
    }

    /**
     * A fresh root listener is attached on every show. A root change and an accidental change both
     * rerun onNotesChanged with the active input's formula, so the list is rebuilt for the new
     * choice.
     */
    private void showRootPopup() {
        rootPopup.setRootListener(new RootPopup.RootPopupListener() {
            @Override
            public void onRootSelected(int root) {
                onNotesChanged(isPianoMode ? pianoView.getFormula() : staffView.getFormula());
            }

            @Override
            public void onAccidentalChanged(boolean isFlat) {
                onNotesChanged(isPianoMode ? pianoView.getFormula() : staffView.getFormula());
            }
        });

        rootPopup.show(rootPopupView, popupX, popupY);
    }

    /**
     * Stored in the app preferences as the string form of a boolean.
     */
    private void setFirstTimeShown(boolean isShown) {
        AppContainer.getInstance()
                .getPreferences()
                .putString("reverse_chord_lookup_shown_first_time",
                        Boolean.toString(isShown));
    }

    /**
     * A missing key reads as "true", so on first use the popup opens on its own from
     * onCreateOptionsMenu.
     */
    private boolean isFirstTimeShown() {
        return Boolean.parseBoolean(AppContainer.getInstance()
                .getPreferences()
                .getString("reverse_chord_lookup_shown_first_time", "true"));
    }

    /**
     * Clears both the drawn keys and the formula lists, so updateResults sees an empty formula. In
     * piano mode the formula with octaves is emptied too, because it is saved separately. The
     * selection and details are then cleared and the hint is shown again.
     */
    private void resetFilter() {
        if (isPianoMode) {
            pianoView.clear();
            pianoView.getFormula().clear();
            pianoView.getFormulaWithOctaves().clear();
        } else {
            staffView.clear();
            staffView.getFormula().clear();
        }
        updateResults(filterTabMask);
        chordListFragment.selectedChord = null;
        detailsFragment.setChord((Chord) null);
        infoText.setVisibility(View.VISIBLE);
        infoText.setText(getString(isPianoMode ? R.string.touch_piano_key_to_start_filtering
                : R.string.add_note_to_start_filtering));
    }

    /**
     * The second argument tells the fragment whether any note is entered. Details are only
     * replaced when the fragment reports a selected chord, so a refresh that leaves nothing
     * selected keeps the previous details on screen.
     */
    private void updateResults(int selectedNode) {
        Integer[] formula = isPianoMode ? pianoView.getFormula().toArray(new Integer[pianoView.getFormula().size()])
                                        : staffView.getFormula().toArray(new Integer[staffView.getFormula().size()]);
        chordListFragment.updateChords(formula, isPianoMode ? pianoView.getFormula().size() != 0 : staffView.getFormula().size() != 0, selectedNode, rootPopup.getSelectedRoot());
        if (chordListFragment.getSelectedChord() != null) {
            detailsFragment.setChord(chordListFragment.getSelectedChord());
            notifyAction(1);
        }
    }

    /**
     * Piano mode saves both formula lists as JSON. Staff mode saves one accidental-position DTO
     * per note of the staff's chord and writes nothing when there is no chord. The selected chord
     * id is also stored as JSON, or as an empty string when there is no list fragment.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Gson gson = new Gson();
        String formulaJson;
        String formulaWithOctavesJson;
        String accidentalDataJson = "";
        if (isPianoMode) {
            formulaJson = gson.toJson(pianoView.getFormula());
            formulaWithOctavesJson = gson.toJson(pianoView.getFormulaWithOctaves());
            outState.putString("formulaData", formulaJson);
            outState.putString("formulaWithOctavesData", formulaWithOctavesJson);
        } else {
            Chord chord = staffView.getChord();
            if (chord != null) {
                ChordNote[] notes = chord.getNotes();
                AccidentalPositionDto[] dots = new AccidentalPositionDto[notes.length];
                for (int i = 0; i < dots.length; i++) {
                    dots[i] = AccidentalPositions.toDto(notes[i]);
                }
                accidentalDataJson = gson.toJson(dots);
                outState.putString("accidentalData", accidentalDataJson);
            }
        }

        String selectedChordId = chordListFragment != null ? gson.toJson(chordListFragment.getSelectedChordId())
                : "";
        outState.putString("selectedChordData", selectedChordId);
        outState.putBoolean("isStrict", strictFilter);
        outState.putInt("selectedRoot", rootPopup.getSelectedRoot());
    }

    /**
     * Restores in the order the filter needs: strict flag and root first, then the notes, then one
     * updateResults so the list matches. Only after that is the saved chord selected, and that
     * step is skipped when the refreshed list is empty.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String selectedChordData = savedInstanceState.getString("selectedChordData");
        Gson gson = new Gson();
        int selectedChord = gson.fromJson(selectedChordData, Integer.class).intValue();
        strictFilter = savedInstanceState.getBoolean("isStrict");
        chordListFragment.setStrict(strictFilter);
        int root = savedInstanceState.getInt("selectedRoot");
        if (rootPopup != null)
            rootPopup.setSelectedRoot(root);

        if (isPianoMode) {
            String formulaJson = savedInstanceState.getString("formulaData");
            String formulaWithOctavesJson = savedInstanceState.getString("formulaWithOctavesData");

            // Parsed as lists of Integer, so numbers come back as Integer elements.
            Type listType = new TypeToken<ArrayList<Integer>>() {}.getType();
            ArrayList<Integer> formula = gson.fromJson(formulaJson, listType);
            ArrayList<Integer> formulaWithOctaves = gson.fromJson(formulaWithOctavesJson, listType);

            pianoView.setFormulas(formula, formulaWithOctaves);
        } else {
            String accidentalDataJson = savedInstanceState.getString("accidentalData");
            // A missing "accidentalData" key gives a null string, which Gson parses to null, so
            // the staff is left untouched.
            AccidentalPositionDto[] dtos = gson.fromJson(accidentalDataJson, AccidentalPositionDto[].class);
            if (dtos != null)
                staffView.setAccidentalPositions(dtos);
        }

        infoText.setVisibility(isPianoMode ? pianoView.getFormula().size() != 0 ? View.GONE : View.VISIBLE
                : staffView.getFormula().size() != 0 ? View.GONE : View.VISIBLE);
        updateResults(filterTabMask);
        if (chordListFragment != null && !chordListFragment.isEmpty()) {
            chordListFragment.selectChord(selectedChord);
        }
    }

    /**
     * The position and update arguments are not used; the refresh reads the piano's whole formula,
     * and only when the piano is full or isPurchased(1) is false.
     */
    @Override
    public void onFormulaChanged(int position, NoteUpdate update) {
        if (pianoView.isFull() || !isPurchased(1)) {
            onNotesChanged(pianoView.getFormula());
        }
    }

    public void showChordDetails(Chord chord) {
        detailsFragment.setChord(chord);
    }

    /**
     * Key events become key states on the piano, applied on the UI thread; in staff mode pianoView
     * is null and the event is dropped. This path calls updateResults directly rather than
     * onNotesChanged, so the details pane is not cleared when the formula becomes empty.
     */
    @Override
    protected void onKeyEvent(final int key, final boolean pressed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pianoView != null) {
                    pianoView.setKeyState(key, pressed);
                    infoText.setVisibility(pianoView.getFormula().size() == 0 ? View.VISIBLE : View.GONE);
                    updateResults(filterTabMask);
                }
            }
        });
    }

    /**
     * Item ids are the library index plus one, as assigned in onCreateContextMenu, so subtracting
     * one gives the library slot. The chord added is the one the long press selected, and the
     * libraries are saved right after each addition.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        int libraryId = item.getItemId();

        Library library = LibraryManager.getInstance(getApplicationContext()).getLibrary(libraryId - 1);
        Chord chord = chordListFragment.getSelectedChord();

        library.add(new LibraryChord(chord));

        LibraryManager.save(getApplicationContext());

        Toast.makeText(this, R.string.added_to_library, Toast.LENGTH_SHORT).show();

        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Only the chord list gets this menu, and its last row is skipped. The long press also
        // selects the chord so onContextItemSelected can read it back. Each library gets id i + 1
        // and order i, so the first library has id 1.
        if (v.getId() == R.id.chords) {
            AdapterView.AdapterContextMenuInfo info =
                    (AdapterView.AdapterContextMenuInfo) menuInfo;
            if (info.position == chordListFragment.adapter.getCount() - 1) {
                return;
            }
            chordListFragment.selectChord(info.position);
            int i = 0;
            menu.setHeaderTitle(R.string.add_to_library);
            Library[] libraries = LibraryManager.getInstance(getApplicationContext()).getLibraries();
            for (Library library : libraries) {
                menu.add(0, i + 1, i++, library.getName());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The popup opens on its own once, on the first menu build where the root button exists,
        // and the stored flag keeps it from opening again.
        if (isFirstTimeShown()) {
            if (rootButton != null) {
                showRootPopup();
                setFirstTimeShown(false);
            }
        }

        MenuItem resetItem = menu.add(R.string.reset);

        resetItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                resetFilter();
                // Returning false leaves the click unconsumed, so it still continues to the
                // activity's normal item handling.
                return false;
            }
        }).setIcon(IconProvider.getResetIcon(getIconColor()));
        MenuItemCompat.setShowAsAction(resetItem,
                MenuItem.SHOW_AS_ACTION_ALWAYS);

        final MenuItem strictItem = menu.add(R.string.strict_filter);
        strictItem.setIcon(IconProvider.getStrictIcon(dpToPx(24.0f), strictFilter)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The fragment gets the new flag before the refresh, so the rebuilt list already
                // uses it.
                strictFilter = !strictFilter;
                strictItem.setIcon(IconProvider.getStrictIcon(dpToPx(24.0f), strictFilter));
                chordListFragment.setStrict(strictFilter);
                updateResults(filterTabMask);
                return false;
            }
        });
        MenuItemCompat.setShowAsAction(strictItem,
                MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }

}
