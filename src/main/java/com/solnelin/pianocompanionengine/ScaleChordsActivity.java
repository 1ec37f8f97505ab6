/*
 * Shows a list of chords under a title taken from the launching intent, with a details pane that
 * starts on the first chord. Long-pressing the chords list opens a menu with one item per user
 * library. Choosing an item adds the pressed chord to that library and saves all libraries. Menu
 * item ids are the library index plus one, and onContextItemSelected relies on this.
 */
package com.solnelin.pianocompanionengine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.scales.LookupDetailsFragment;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.userlibrary.Library;
import com.solnelin.pianocompanionengine.userlibrary.LibraryChord;

import app.core.UserLibraryStore;

public class ScaleChordsActivity extends BaseActivity {

    public ScaleChordsListFragment listFragment;
    public LookupDetailsFragment detailsFragment;

    @Override
    public final void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.scale_chords);
        Intent intent = getIntent();
        ((TextView)findViewById(R.id.name)).setText(Html.fromHtml(intent.getStringExtra("name")));
        setToolbar(true);
        getSupportActionBar().setTitle(R.string.scale_chords);
        // Both fragments come from the inflated layout, so they must be declared there under these
        // ids.
        listFragment = (ScaleChordsListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.main);
        detailsFragment = (LookupDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details);
        // An empty list leaves the details pane unfilled.
        Chord firstChord = listFragment.listView.getAdapter().getCount() != 0
                ? (Chord) listFragment.listView.getItemAtPosition(0) : null;
        if (firstChord != null)
            detailsFragment.showChordDetails(firstChord);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The home button closes the activity; other items go to the superclass.
        if (i == android.R.id.home) {
            finish();
        } else
            return super.onOptionsItemSelected(item);
        return false;
    }

        @Override
        public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            super.onCreateContextMenu(menu, v, menuInfo);
            // Only the view with id chords gets library items.
            if (v.getId() == R.id.chords) {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                menu.setHeaderTitle(R.string.add_to_library);
                Library[] libraries = UserLibraryStore.getLibraries(getApplicationContext()).getLibraries();
                for (int i = 0; i < libraries.length; i++) {
                    // Library at index i gets item id i + 1 and order i, so the first library has
                    // id 1.
                    menu.add(Menu.NONE, i + 1, i, libraries[i].getName());
                }
            }
        }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            int menuItemIndex = item.getItemId();
            // This depends on the ids set in onCreateContextMenu. The chord added is the
            // long-pressed row, read from the menu info.
            Library selectedlibrary = UserLibraryStore.getLibraries(getApplicationContext()).getLibrary(menuItemIndex - 1);
            selectedlibrary.add(new LibraryChord((Chord) listFragment.listView.getItemAtPosition(info.position)));
            // Saves right after adding so the new chord is stored.
            UserLibraryStore.saveLibraries(getApplicationContext());
            Toast.makeText(this, R.string.added_to_library, Toast.LENGTH_SHORT).show();
            return true;
    }
}
