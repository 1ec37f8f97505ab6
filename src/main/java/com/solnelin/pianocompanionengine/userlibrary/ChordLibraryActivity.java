/*
 * Screen for one user chord library, chosen by the int extra "id". The list fragment owns the rows
 * and the checked position. Whenever it reports a selection through onChordSelected, showChordAt
 * asks it for a Scale or a Chord at that position, transposed to the root picked in the inherited
 * root selector when one is set, and passes the result to the details fragment. Context-menu
 * actions delete, reorder or rename entries, and each one saves through LibraryManager and
 * rebuilds the list. The options menu creates a library or opens flashcards. The checked position
 * and the root, stored as JSON, are kept in instance state across recreation.
 */
package com.solnelin.pianocompanionengine.userlibrary;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.quiz.LibraryDeck;

import com.solnelin.pianocompanionengine.BaseActivity;
import com.solnelin.pianocompanionengine.ChordTextHelper;
import com.solnelin.pianocompanionengine.LayoutIds;
import com.solnelin.pianocompanionengine.MenuIds;
import com.solnelin.pianocompanionengine.ResourceIdTable;
import com.solnelin.pianocompanionengine.ViewIds;
import com.solnelin.pianocompanionengine.RootOptionalBaseActivity;
import com.solnelin.pianocompanionengine.SemitonePopup;
import com.solnelin.pianocompanionengine.scales.LookupDetailsFragment;
import com.solnelin.pianocompanionengine.services.JsonUtils;

import library.LibraryManager;

public class ChordLibraryActivity extends
        RootOptionalBaseActivity
        implements ChordLibraryListFragment.OnChordSelectedListener {

    /**
     * Both fragments are looked up from the layout in onSafeCreate, and every method that touches
     * them assumes that has already run.
     */
    private ChordLibraryListFragment listFragment;
    private LookupDetailsFragment detailsFragment;
    /**
     * The library being shown, taken from the "id" extra; startFlashcards and onPrepareOptionsMenu
     * treat null as having no library.
     */
    private Library library;

    @Override
    public void onRootButtonClick() {
        // A new listener is installed on each click. A root change and a toggle of root-name
        // display both re-render the row that is currently checked, not the one that was last
        // clicked.
        rootSelector.setListener(
                new SemitonePopup.RootPickerListener() {
                    @Override
                    public void onRootSelected(com.solnelin.pianocompanionengine.services.Semitone root) {
                        showChordAt(listFragment.getSelectedPosition());
                    }

                    @Override
                    public void onShowRootNamesChanged(boolean newValue) {
                        showChordAt(listFragment.getSelectedPosition());
                    }
                });

        rootSelector.show(headerView, buttonX, buttonY);
    }

    /**
     * Called from onStop; the listener is cleared before the popup is dismissed.
     */
    private void releaseController() {
        if (rootSelector != null) {
            rootSelector.withListener(null);
            rootSelector.dismiss();
        }
    }

    /**
     * Whether a scale or a chord is shown depends on the fragment's selectedChord, while the
     * object itself is built from the row at position. selectPosition sets selectedChord to that
     * row before it notifies, so on that path both refer to the same row. A null root means each
     * row keeps its own stored semitone, and nothing is shown while no chord is selected.
     */
    private void showChordAt(int position) {
        com.solnelin.pianocompanionengine.services.Semitone root = getSelectedRoot();
        if (listFragment.getSelectedChord() != null) {
            if (listFragment.getSelectedChord().isHasScale()) {
                com.solnelin.pianocompanionengine.services.Scale scale = root == null ? listFragment.getScaleAt(position) : listFragment.getScaleAtRoot(position, root);
                showScaleDetails(scale);
            } else {
                com.solnelin.pianocompanionengine.services.Chord chord = root == null ? listFragment.getChordVoicing(position) : listFragment.getChordVoicingAt(position, root);
                showChordDetails(chord);
            }
        }
    }

    private void refreshList() {
        listFragment.refreshAdapter();
    }

    /**
     * Does nothing when there is no library or when BaseActivity.Companion.isBlocked(4, this) is
     * true. A library with no cards shows a short toast instead of opening a new screen, and the
     * deck is passed to FlashcardPreSessionActivity as the string extra "deck_key".
     */
    private void startFlashcards() {
        if (this.library == null) {
            return;
        }
        if (!BaseActivity.Companion.isBlocked(4, this)) {
            final LibraryDeck deck = LibraryDeck.INSTANCE;
            if (deck.countLibraryCards(this, this.library) < 1) {
                Toast.makeText(this, ResourceIdTable.noFlashcards, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, com.solnelin.pianocompanionengine.flashcards.FlashcardPreSessionActivity.class);
            intent.putExtra("deck_key", deck.libraryDeckKey(this.library));
            ChordTextHelper.startActivitySafely(this, intent, this);
        }
    }

    /**
     * The order of steps matters. The row is removed and saved, then refreshList rebuilds the
     * adapter, which checks row 0 without notifying anyone. With more than one row left,
     * selectPosition(0) checks it and notifies; otherwise onChordSelected(0) re-renders the
     * details directly. Finally the details pane is hidden if no row is checked.
     */
    private void deleteChordAt(int position) {
        LibraryChord chord = listFragment.getChordAt(position);
        library.remove(chord);
        LibraryManager.save(getApplicationContext());
        refreshList();
        if (listFragment.getChordCount() > 1) {
            listFragment.selectPosition(0);
        }
        else {
            onChordSelected(0);
        }
        updateDetailsVisibility();
    }

    private void updateDetailsVisibility() {
        findViewById(ViewIds.lookupDetails).setVisibility(
                listFragment.hasSelection()
                        ? View.VISIBLE
                        : View.GONE);
    }

    /**
     * A null library means create, and the OK handler adds a new Library; otherwise it renames the
     * given one in place. The name is trimmed, and blank or whitespace-only input leaves the
     * dialog open with nothing changed. Both paths save through LibraryManager and rebuild the
     * list before the dialog is dismissed.
     */
    public void showRenameDialog(final Library libraryClick) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(LayoutIds.DIALOG_RENAME_LIBRARY);

        if (libraryClick == null) {
            dialog.setTitle(ResourceIdTable.newLibrary);
        } else {
            dialog.setTitle(ResourceIdTable.renameLibrary);
            TextView txt = dialog.findViewById(ViewIds.libraryName);
            txt.setText(libraryClick.getName());
        }
        Button button = dialog.findViewById(ViewIds.okButton);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView txt = (TextView) dialog.findViewById(ViewIds.libraryName);
                String name = txt.getText().toString();
                if (name.trim().length() == 0) {
                    return;
                }
                if (libraryClick == null) {
                    LibraryManager.getInstance(getApplicationContext()).add(new Library(name.trim()));
                } else {
                    libraryClick.setName(name.trim());
                }
                LibraryManager.save(getApplicationContext());
                refreshList();
                dialog.dismiss();

            }
        });

        button = dialog.findViewById(ViewIds.cancelButton);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    public void showChordDetails(com.solnelin.pianocompanionengine.services.Chord chord) {
        detailsFragment.showChordDetails(chord);
    }

    public void showScaleDetails(com.solnelin.pianocompanionengine.services.Scale scale) {
        detailsFragment.showScaleDetails(scale);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // position is the row index in the fragment's adapter for the row that was long-pressed.
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo());
        int id = item.getItemId();
        if (id == ViewIds.deleteChord) {
            deleteChordAt(adapterContextMenuInfo.position);
            return true;
        } else if (id == ViewIds.editLibrary) {
            // Edits the library shown on this screen, whichever chord row was pressed.
            Library clickedLibrary = library;
            showRenameDialog(clickedLibrary);
            // Dialog.show returns at once, so this refresh runs before any new name is entered;
            // the OK handler refreshes again after it saves.
            refreshList();
            return true;
        } else if (id == ViewIds.moveUp) {
            // Moving the top row up asks moveChord for index -1, which it ignores, and the
            // selection stays on 0. From any other row, say 3, the row moves to 2 and row 2 is
            // selected.
            listFragment.moveChord(adapterContextMenuInfo.position, adapterContextMenuInfo.position - 1);
            listFragment.selectPosition(adapterContextMenuInfo.position == 0 ? 0 : adapterContextMenuInfo.position - 1);
        } else if (id == ViewIds.moveDown) {
            // In the same way the last row cannot move down: moveChord rejects an index equal to
            // the row count, and the selection stays where it is.
            listFragment.moveChord(adapterContextMenuInfo.position, adapterContextMenuInfo.position + 1);
            listFragment.selectPosition(adapterContextMenuInfo.position == listFragment.getChordCount() - 1 ? adapterContextMenuInfo.position : adapterContextMenuInfo.position + 1);
        }


        // Only the move actions reach this point, and they return whatever the superclass returns.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only the chord list gets this menu. The long-pressed row is selected first, which also
        // refreshes the details through the listener, and its name is parsed as HTML for the
        // header title.
        if (v.getId() == ViewIds.chordList) {
            AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
            listFragment.selectPosition(adapterContextMenuInfo.position);
            menu.setHeaderTitle(Html.fromHtml(listFragment.getChordAt(adapterContextMenuInfo.position).getName()));
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(MenuIds.MENU_CHORD_LIBRARY_CONTEXT, menu);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.MENU_CHORD_LIBRARY, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        int id = item.getItemId();
        if (id == ViewIds.addLibrary) {
            showRenameDialog(null);
            return true;
        } else if (id == ViewIds.flashcards) {
            startFlashcards();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The flashcards item is disabled while the library has no cards; a menu without that
        // item, or a null library, is left unchanged.
        MenuItem quizItem = menu.findItem(ViewIds.flashcards);
        if (quizItem != null && library != null) {
            int n = LibraryDeck.INSTANCE.countLibraryCards(this, library);
            quizItem.setEnabled(n >= 1);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The root is restored from the JSON string written by onSaveInstanceState. The position
        // falls back to Bundle's default of 0 when the key is missing, and selectPosition notifies
        // the listener, so the details are re-rendered.
        com.solnelin.pianocompanionengine.services.Semitone root = (com.solnelin.pianocompanionengine.services.Semitone) JsonUtils.fromJson(savedInstanceState.getString("selectedRoot"), com.solnelin.pianocompanionengine.services.Semitone.class);
        if (rootSelector != null) {
            rootSelector.setSelected(root);
        }
        int selectedChord = savedInstanceState.getInt("selectedChordPosition");
        listFragment.selectPosition(selectedChord);
    }

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);

        setContentView(LayoutIds.ACTIVITY_CHORD_LIBRARY);

        // A missing "id" extra gives -1, and the library returned by getById must exist, because
        // its name is read on the next step.
        int id = getIntent().getIntExtra("id", -1);
        library = LibraryManager.getInstance(getApplicationContext()).getById(id);

        setupHeader(library.getName());

        listFragment = (ChordLibraryListFragment) getSupportFragmentManager()
                .findFragmentById(ViewIds.chordListFragment);
        // setLibrary builds the adapter before the listener is attached, so that first build
        // notifies no one. The selectPosition(0) below runs with the listener in place and renders
        // the first row's details when the list is not empty.
        listFragment.setLibrary(library);
        detailsFragment = (LookupDetailsFragment)
                getSupportFragmentManager().findFragmentById(ViewIds.lookupDetails);

        listFragment.setListener(this);
        if (listFragment.getChordCount() != 0) {
            listFragment.selectPosition(0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // getSelectedPosition is ListView.INVALID_POSITION when nothing is checked, and that value
        // is saved unchanged.
        outState.putInt("selectedChordPosition", listFragment.getSelectedPosition());
        outState.putString("selectedRoot", JsonUtils.toJson(getSelectedRoot()));
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseController();
    }

    /**
     * Read from the intent on every call, and false when the extra is absent; the fragment uses it
     * to hide scale rows and to return the clicked chord.
     */
    boolean isSelectMode() {
        return getIntent().getBooleanExtra("select_mode", false);
    }

    @Override
    public void onChordSelected(int position) {
        showChordAt(position);
    }
}
