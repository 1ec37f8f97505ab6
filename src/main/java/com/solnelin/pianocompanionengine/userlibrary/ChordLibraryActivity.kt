/*
 * Shows one user chord library as a list beside a details pane, and lets the user reorder, delete,
 * rename and practise its chords. onSafeCreate looks up the library from the "id" extra and hands
 * it to ChordLibraryListFragment. Every list selection then comes back through showDetailsAt,
 * which asks LookupDetailsFragment to draw either a scale or a chord at the root chosen in the
 * RootPopupController. Edits are written through UserLibraryStore.saveLibraries and followed by
 * refreshList. onSafeCreate must run before the other methods, because it sets library,
 * listFragment, lookupDetailsFragment and contentFragment.
 */
package com.solnelin.pianocompanionengine.userlibrary

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.ActionBarOffsetListener
import com.solnelin.pianocompanionengine.RootOptionalBaseActivity
import com.solnelin.pianocompanionengine.RootPopupController
import com.solnelin.pianocompanionengine.ProGate
import com.solnelin.pianocompanionengine.RootSelectionCallback
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.flashcards.FlashcardPreSessionActivity
import com.solnelin.pianocompanionengine.scales.LookupDetailsFragment
import com.solnelin.pianocompanionengine.services.Semitone
import com.solnelin.pianocompanionengine.services.Scale
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.JsonUtil

import app.core.DeckChords
import app.core.UserLibraryStore

/**
 * Show list of chords in user library.
 */
class ChordLibraryActivity : RootOptionalBaseActivity() {
    /**
     * Set once in onSafeCreate from the "id" extra; the flashcard menu paths check isInitialized
     * before reading it.
     */
    private lateinit var library: Library
    /**
     * Details pane drawn by showDetailsAt; the list fragment's click handler reads its chord to
     * play it.
     */
    lateinit var lookupDetailsFragment: LookupDetailsFragment
    private lateinit var listFragment: ChordLibraryListFragment

    /**
     * The row position comes from the AdapterContextMenuInfo of the long-pressed list row. Delete
     * and edit return true; up and down go on to return the superclass result.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val info = item
                .menuInfo as AdapterView.AdapterContextMenuInfo?

        when (item.itemId) {
            R.id.delete -> {
                // The menu holding these items is inflated only for the chords list, whose context
                // menu info is an AdapterContextMenuInfo.
                val position = info!!.position
                val chord = listFragment.listView!!.getItemAtPosition(position) as LibraryChord
                library.remove(chord)
                // Persists the removal before the list is rebuilt from the library.
                UserLibraryStore.saveLibraries(applicationContext)
                refreshList()

                //  select first chord
                if (listFragment.listView!!.count > 0) {
                    // Selecting row 0 also redraws the details through showDetailsAt.
                    listFragment.selectChord(0)
                } else {
                    // With an empty list, showDetailsAt sees an adapter count of 0 and hands null
                    // to the details pane; it returns early instead if no chord was ever selected.
                    showDetailsAt(0)
                }
                val details = findViewById<View>(R.id.details)
                // The details pane is hidden when no row is checked, that is when
                // checkedItemPosition is INVALID_POSITION.
                details.visibility = if (listFragment.listView!!.checkedItemPosition == AdapterView.INVALID_POSITION) View.GONE else View.VISIBLE

                return true
            }
            R.id.edit -> {
                // Renames the collection shown here; the row position is a chord's, not a
                // collection's.
                showLibraryDialog(library)
                refreshList()
                return true
            }
            R.id.up -> {
                // At row 0 the target is -1, which moveChord rejects, so the selection stays on
                // row 0; otherwise it follows the chord to its new row, e.g. from 3 to 2.
                listFragment.moveChord(info!!.position, info.position - 1)
                listFragment.selectChord(if (info.position == 0) 0 else info.position - 1)
            }
            R.id.down -> {
                // At the last row the target equals count, which moveChord rejects, so the
                // selection stays on that row.
                listFragment.moveChord(info!!.position, info.position + 1)
                listFragment.selectChord(if (info.position == listFragment.listView!!.count - 1) info.position else info.position + 1)
            }
        }
        return super.onContextItemSelected(item)
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)

        // Only the chords list gets this menu; long-pressing also selects the row so the details
        // match the chord in the header.
        if (v.id == R.id.chords) {
            val info = menuInfo as AdapterView.AdapterContextMenuInfo
            listFragment.selectChord(info.position)
            val chord = listFragment.listView!!.getItemAtPosition(info.position) as LibraryChord
            // The chord name is parsed as HTML for the header title.
            menu.setHeaderTitle(Html.fromHtml(chord.name))
            menuInflater.inflate(R.menu.librarychord_context_menu, menu)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.chord_library_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.new_library -> {
                showLibraryDialog(null)
                return true
            }
            R.id.play_as_flashcards -> {
                // Without a library there is nothing to practise, so the item is consumed
                // silently.
                if (!::library.isInitialized) return true
                val lib = library
                // If the gate call returns true, the item is consumed and no session starts.
                if (ProGate.showProGate(4, this, null)) return true
                val deckKey = DeckChords.libraryDeckKey(lib)
                // A deck with no chords shows a toast instead of opening an empty session.
                if (DeckChords.chordsForDeck(this, deckKey, false).size < 1) {
                    android.widget.Toast.makeText(this, R.string.flashcards_empty_deck, android.widget.Toast.LENGTH_SHORT).show()
                    return true
                }
                val intent = Intent(this, FlashcardPreSessionActivity::class.java)
                // The pre-session screen gets the deck key as the "deck_key" extra.
                intent.putExtra("deck_key", DeckChords.libraryDeckKey(library))
                UiHelper.startActivityWithTransition(this, intent, this)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val item = menu.findItem(R.id.play_as_flashcards)
        if (item != null && ::library.isInitialized) {
            val lib = library
            // Disabled unless the library's deck has at least one chord, the same test
            // onOptionsItemSelected applies.
            item.isEnabled = DeckChords.chordsForDeck(this, DeckChords.libraryDeckKey(lib), false).size >= 1
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRestoreInstanceState(savedState: Bundle) {
        super.onRestoreInstanceState(savedState)
        // Restores the root saved as JSON by onSaveInstanceState; a null root makes each chord use
        // its own stored root.
        val semitone = JsonUtil.fromJson(Semitone::class.java,
                savedState.getString("selectedRoot")) as Semitone?

        val popupController = contentFragment
        popupController?.setSelectedSemitone(semitone)

        // INVALID_POSITION was saved when no row was checked and is skipped; getInt yields 0 if
        // the key is missing.
        val position = savedState.getInt("selectedChordPosition")
        if (position != AdapterView.INVALID_POSITION) {
            listFragment.selectChord(position)
        }
    }

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        setContentView(R.layout.chordlibrary)
        // The id is -1 when the extra is absent; getLibraryById must find a library, or the !!
        // throws.
        val libraryId=intent.getIntExtra("id", -1)
        val s=UserLibraryStore.getLibraries(applicationContext)
        library = s.getLibraryById(libraryId)!!
        val title= library.name
        contentView = layoutInflater.inflate(R.layout.root_popup_menu_button, null)
        setToolbar(true)
        val actionBar = supportActionBar!!
        val customNav = layoutInflater.inflate(R.layout.scales_lookup_fragment_action_bar, null) // layout which contains your button.
        val viewTreeObserver = window.decorView.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(ActionBarOffsetListener(this, viewTreeObserver, 0))
        actionButton = customNav.findViewById<View>(R.id.rootBtn) as Button
        // Drops the button's text transformation, so the root name appears as set rather than, for
        // example, upper-cased.
        actionButton!!.transformationMethod = null
        actionButton!!.setOnClickListener {
            showNoteSelectionDialog()
        }
        actionBar.show()
        actionBar.customView = customNav
        // Home, up, title and the custom root button are all shown.
        actionBar.displayOptions = 30
        actionBar.title = title
        // The controller starts with the root passed as JSON in "selected_root". It must exist
        // before any showDetailsAt call, which reads its selectedSemitone.
        contentFragment = RootPopupController(this, findViewById<View>(R.id.rootBtn) as Button?, JsonUtil.fromJson(Semitone::class.java, intent.getStringExtra("selected_root")) as Semitone?)
        (contentFragment as RootPopupController).popupShown=true

        // Order matters: library is assigned before loadChords, and lookupDetailsFragment and
        // activity are set before selectChord, which calls back into showDetailsAt.
        listFragment = supportFragmentManager.findFragmentById(R.id.main) as ChordLibraryListFragment
        listFragment.library = library
        listFragment.loadChords()
        lookupDetailsFragment = supportFragmentManager.findFragmentById(R.id.details) as LookupDetailsFragment
        listFragment.activity = this
        if (listFragment.listView!!.count != 0) {
            // Draws the details for the first chord; loadChords alone checks that row without
            // drawing.
            listFragment.selectChord(DEFAULT_INDEX)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves INVALID_POSITION when nothing is checked, which onRestoreInstanceState then skips.
        outState.putInt("selectedChordPosition", listFragment.listView!!.checkedItemPosition)
        outState.putString("selectedRoot", JsonUtil.toJson(contentFragment!!.selectedSemitone))
    }

    override fun onStop() {
        super.onStop()
        val activity = this@ChordLibraryActivity
        if (activity.contentFragment != null) {
            // Detaching the callback keeps a late root change from redrawing the details after the
            // activity stops; any open popup is dismissed as well.
            activity.contentFragment!!.selectionCallback = null
            if (activity.contentFragment!!.popupWindow != null) {
                activity.contentFragment!!.popupWindow!!.dismiss()
            }
        }
    }

    /**
     * Show the library dialog
     * @param library null if new library, else the library to edit
     */
    /**
     * Opens the root picker under the root button. A changed root or spelling redraws the checked
     * entry transposed to the new root.
     */
    private fun showNoteSelectionDialog() {
        // No popup is shown while there is no root controller.
        val popup = contentFragment ?: return
        // A new root and a sharp/flat toggle both redraw the checked row, so the details follow
        // the chosen root and spelling.
        popup.selectionCallback = object : RootSelectionCallback {
            override fun onSemitoneSelected(semitone: Semitone) {
                showDetailsAt(listFragment.listView.checkedItemPosition)
            }

            override fun onAccidentalToggled(sharp: Boolean) {
                showDetailsAt(listFragment.listView.checkedItemPosition)
            }
        }
        popup.showPopup(0, actionButton)
    }

    fun showLibraryDialog(library: Library?) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.new_library)
        // null creates a new library; otherwise the dialog is pre-filled with the given library's
        // name and renames it.
        if (library == null) {
            dialog.setTitle(R.string.new_library)
        } else {
            dialog.setTitle(R.string.edit_library)
            val editText = dialog.findViewById<TextView>(R.id.name)
            editText.text = library.name
        }

        val ok = dialog.findViewById<Button>(R.id.ok) as Button
        ok.setOnClickListener(View.OnClickListener {
            // The name is read when OK is tapped, not when the dialog opens.
            val text = dialog.findViewById<EditText>(R.id.name).text.toString()
            if (library == null) {
                val s = UserLibraryStore.getLibraries(applicationContext)
                s.addLibrary(Library(text))
                // Adds and saves through the store's shared library set; the library shown on this
                // screen stays the same.
                UserLibraryStore.saveLibraries(applicationContext)
            } else {
                library.setName(text)
                UserLibraryStore.saveLibraries(applicationContext)
            }
            // Reloads this screen's chord list, then closes the dialog.
            refreshList()
            dialog.dismiss()
        })

        val cancel = dialog.findViewById<Button>(R.id.cancel) as Button
        cancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Show the details of the chord at position.
     */
    fun showDetailsAt(position: Int) {
        // Chords that carry a scale are shown as a scale, others as a chord
        val selectedSemitone = contentFragment!!.selectedSemitone
        // The branch is chosen from listFragment.selectedChord, while position picks the row that
        // is drawn; with no selection, nothing is redrawn.
        val selectedChord = listFragment.selectedChord ?: return
        if (selectedChord.isHasScale) {
            var s: Scale? = null
            // A null root keeps the chord's stored root; otherwise a stored scale is transposed to
            // the chosen root.
            if (selectedSemitone == null) {
                // An empty list leaves s null, so the pane receives null.
                if (listFragment.listView!!.adapter.count != 0) {
                    s = ChordLibraryListFragment.createScaleFromChord(listFragment.listView!!.getItemAtPosition(position) as LibraryChord, null)
                }
            } else {
                if (listFragment.listView!!.adapter.count != 0) {
                    s = ChordLibraryListFragment.createScaleFromChord(listFragment.listView!!.getItemAtPosition(position) as LibraryChord,
                            selectedSemitone)
                }
            }
            lookupDetailsFragment.showScaleDetails(s, false)
            return
        }

        val chordInfo: Chord?
        chordInfo = if (selectedSemitone == null) {
            // getChordInfoAt returns null for an empty list or a failed transpose, and that null
            // is passed on to the pane.
            listFragment.getChordInfoAt(position, null)
        } else {
            listFragment.getChordInfoAt(position, selectedSemitone)
        }

        lookupDetailsFragment.showChordDetails(chordInfo)
    }

    fun refreshList() {
        // Rebuilds the adapter from the library, which checks row 0 again without redrawing the
        // details.
        listFragment.loadChords()
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }
}
