/*
 * Runs a reverse chord lookup screen. The user enters notes on either a piano keyboard or a staff,
 * chosen once from the "isPianoMode" intent extra (piano by default). The resulting integer
 * formula goes to the chord list fragment, and the chord it has selected is shown in the details
 * fragment. Every input path (piano callback, staff listener, note manager events, reset, filter
 * and tab changes) ends in updateFormula or updateChords, which read the formula from whichever
 * view pianoMode picks. Only the view matching pianoMode is ever looked up, so the other stays
 * null and its !! accesses must stay behind a pianoMode check.
 */
package com.solnelin.pianocompanionengine

import android.os.Bundle
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.MenuItemCompat

import com.solnelin.pianocompanionengine.scales.LookupDetailsFragment
import com.solnelin.pianocompanionengine.services.Semitone
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordFactory
import com.solnelin.pianocompanionengine.userlibrary.LibraryChord

class ReverseChordLookupFragmentActivity : RootOptionalBaseActivity(),
    NoteSelectionCallback {
    /**
     * Passed to the list fragment and used to draw the filter icon; only the filter menu item
     * flips it.
     */
    private var isFilterOn: Boolean = false
    private var pianoMode = false
    private var pianoView: PianoView? = null
    private var staffView: ReverseStaffView? = null
    private var emptyText: TextView? = null
    private var chordListFragment: ChordReverseListFragment? = null
    private var detailsFragment: LookupDetailsFragment? = null
    /**
     * Holds the tab last reported by the tab listener; every refresh passes it to the list
     * fragment, so input changes keep the current tab.
     */
    private var selectedTab  = ChordFactory.getDefaultTab()

    /**
     * Detaches the listener before releasing, so no further note event reaches this activity; does
     * nothing when noteManager is null.
     */
    private fun releaseNoteListener() {
      noteManager?.let {
          it.setListener(null)
          it.release()
      }
    }

    /**
     * Restores the empty-input state. clearDetails runs after updateChords, so a chord that the
     * refresh reselects and shows does not stay on screen.
     */
    private fun resetInput() {
        if (pianoMode)
            pianoView!!.clearFormula()
        else
            clearStaffInput()
        updateChords(selectedTab)

        clearDetails()
        updateEmptyText()
    }

    private fun setupStaffView() {
        staffView = findViewById<View>(ViewIds.reverseStaffView) as ReverseStaffView
        staffView!!.visibility = View.VISIBLE
        // The listener's list is asserted non-null and fed into the same update path as piano
        // input.
        staffView!!.setOnNoteAddedListener { onStaffNoteAdded(it!!) }
    }

    private fun onStaffNoteAdded(formula: ArrayList<Int>) {
        updateFormula(formula)
    }

    private fun setupPianoView() {
        pianoView = findViewById<View>(ViewIds.pianoView) as PianoView
        pianoView!!.visibility = View.VISIBLE
        pianoView!!.setToggleKeyMode(true)
        pianoView!!.setLargeMode(true)
        pianoView!!.setReverseMode(true)
        // Lite mode applies only when the build is lite and feature 1 is missing.
        pianoView!!.setLite(AppConfig.get().isLite && !AppConfig.get().hasFeature(1))
        // Key presses from the piano arrive through onNoteSelected.
        pianoView!!.setOnNewsUpdateListener(this)
    }

    private fun onResetClick(item: MenuItem): Boolean {
        resetInput()
        return false
    }

    private fun onFilterToggleClick(item: MenuItem, it: MenuItem): Boolean {
        isFilterOn = !isFilterOn
        item.icon = DrawableIcons.getFilterIcon(FromDipToPx(24f), isFilterOn)
        chordListFragment!!.setFilterOn(isFilterOn)
        updateChords(selectedTab)
        return false
    }

    private fun updateFormula(formula: ArrayList<Int>) {
        // An empty formula shows the hint and any note hides it. Details are cleared only for an
        // empty formula, because otherwise updateChords shows the selected chord.
        emptyText!!.visibility = if (formula.size != 0) View.GONE else View.VISIBLE
        updateChords(selectedTab)
        if (formula.size == 0) {
            detailsFragment!!.showChord(null)
        }
    }

    private fun clearDetails() {
        chordListFragment!!.selectedChord = null
        detailsFragment!!.showChord(null)
    }

    private fun clearStaffInput() {
        staffView!!.resetStaff()
        staffView!!.formula.clear()
    }

    private fun updateEmptyText() {
        emptyText!!.visibility = View.VISIBLE
        emptyText!!.text = getString(if (pianoMode) StringIds.pianoLookupHint else StringIds.staffLookupHint)
    }

    /**
     * Both events are handled the same way: the formula is reread from the active view, so the
     * list follows the view's full current state rather than the single semitone passed in.
     */
    override fun registerListeners() {
        noteManager.setOnNoteListener(object : NoteManager.NoteSelectionListener {
            override fun onSemitoneChosen(semitone: Semitone) {
                val formula = if (pianoMode) pianoView!!.formula else staffView!!.formula
                updateFormula(formula!!)
            }

            override fun onToggle(on: Boolean) {
                val formula = if (pianoMode) pianoView!!.formula else staffView!!.formula
                updateFormula(formula!!)
            }

        })
        // Configuration happens only after the listener is in place, using the input settings held
        // by the base class.
        noteManager.configure(inputType, inputMode, inputFlags)
    }


    override fun onNoteSelected(note: Int, name: Semitone) {
        // When the piano is locked and warnLiteVersion(1) returns true, the note is ignored and
        // the list is not refreshed.
        if (!pianoView!!.isUnlocked && warnLiteVersion(1)) {
            return
        }
        val formula = pianoView!!.formula
        updateFormula(formula)
    }

    fun showChordDetails(chord: Chord) {
        // The ad check runs before every detail display, including those triggered by list
        // refreshes.
        tryShowAd(1)
        detailsFragment!!.showChord(chord)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Menu item ids are the library index plus one. With three libraries the items are 1, 2
        // and 3, and choosing 2 adds the chord to library index 1.
        val library = LibraryStore.get(applicationContext).getLibrary(item.itemId - 1)
        library.add(LibraryChord(chordListFragment!!.findSelectedChord()))
        LibraryStore.save(applicationContext)
        Toast.makeText(this, StringIds.chordAddedToLibrary, Toast.LENGTH_SHORT).show()
        return true
    }

    override fun onCreateContextMenu(menu: ContextMenu?, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        if (v.id == ViewIds.chordList) {
            val info = menuInfo as AdapterView.AdapterContextMenuInfo
            // The last row of the list is not a chord and gets no menu
            if (info.position != chordListFragment!!.adapter.count - 1) {
                // Selecting the row here lets onContextItemSelected later fetch the same chord
                // through findSelectedChord.
                chordListFragment!!.selectPosition(info.position)
                menu!!.setHeaderTitle(StringIds.addToLibrary)
                var i = 0
                var j = 0
                for (library in LibraryStore.get(this@ReverseChordLookupFragmentActivity.applicationContext).libraries) {
                    // i and j advance together, so each item's id is its library position plus one
                    // and its order equals that position.
                    menu.add(0, i + 1, j, library.name)
                    i++
                    j++
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // One-time registration on first display when a help dialog exists; clearing the flag
        // stops it from repeating on later menu builds.
        if (isFlagSet("reverse_chord_lookup_shown_first_time") && null != helpDialog) {
            registerListeners()
            setFlag(false, "reverse_chord_lookup_shown_first_time")
        }
        val item = menu.add(StringIds.reset)
        item
                .setOnMenuItemClickListener { onResetClick(it) }
                .icon = DrawableIcons.getResetIcon(iconSize())
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS)
        val filterItem = menu.add(StringIds.filter)
        filterItem.setIcon(DrawableIcons.getFilterIcon(FromDipToPx(24f), isFilterOn))
                .setOnMenuItemClickListener { onFilterToggleClick(filterItem, it) }
        MenuItemCompat.setShowAsAction(filterItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM)

        return true
    }

    private fun updateChords(selectedTab: Int) {
        // The second argument is true only when the active view holds at least one note.
        chordListFragment!!.showChords(if (pianoMode) pianoView!!.formula.toTypedArray() else staffView!!.formula.toTypedArray(), if (pianoMode) pianoView!!.formula.size != 0 else staffView!!.formula.size != 0, selectedTab, noteManager.getPower())
        // With no selected chord, the details pane is left as it was.
        val chord = chordListFragment!!.findSelectedChord() ?: return
        showChordDetails(chord)
    }

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        setTitle(StringIds.reverseChordLookup)
        setContentView(LayoutIds.reverseChordLookup)
        setToolbar(true)
        // Read once; it decides which input view is set up and which one every later formula read
        // uses.
        pianoMode = intent.getBooleanExtra("isPianoMode", true)
        chordListFragment = supportFragmentManager
                .findFragmentById(ViewIds.chordReverseListFragment) as ChordReverseListFragment
        detailsFragment = supportFragmentManager.findFragmentById(ViewIds.lookupDetailsFragment) as LookupDetailsFragment
        setActionBarTitle(StringIds.reverseChordLookup)
        emptyText = findViewById<View>(ViewIds.emptyText) as TextView
        emptyText!!.text = getString(if (pianoMode) StringIds.pianoLookupHint else StringIds.staffLookupHint)
        if (pianoMode) {
            setupPianoView()
        } else {
            setupStaffView()
        }
        val tabListener = object : ChordFilterTabViewFragment.OnTabSelectedListener {
            override fun onTabSelected(tab: Int) {
                selectedTab = tab
                updateChords(tab)
            }
        }

        chordListFragment!!.setTabListener(tabListener)
        // Fires the listener by hand for the fragment's current tab, which stores the tab and
        // fills the list. This must follow the input view setup above, because updateChords reads
        // that view's formula.
        tabListener.onTabSelected(chordListFragment!!.currentTab)
    }

    override fun onStop() {
        super.onStop()
        // Stops note events from reaching this activity while it is stopped.
        releaseNoteListener()
    }
}
