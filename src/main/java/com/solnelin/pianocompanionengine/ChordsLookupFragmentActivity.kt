/*
 * The activity lets the user find chords in three ways: a filtered, searchable list by name (tab
 * 0), tapped piano keys (tab 1), and notes placed on a staff (tab 2). The piano and staff tabs
 * feed a list of note numbers into a reverse-lookup list. A chosen chord is stored in
 * selectedChord or reverseChord, then shown in the details fragment and, when visible, in a
 * secondary fragment transposed to transposeSelectedRoot. In select mode the chord also goes back
 * to the caller as JSON. The name list is rebuilt from selectedRoot, inversion, a filter index and
 * an optional text query, and typing and key taps share one debounced Handler runnable.
 * onSafeCreate must wire the fragments before any of these paths run, and instance state keeps the
 * roots, inversion and selected chord id.
 */
package com.solnelin.pianocompanionengine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import app.core.UserLibraryStore

import com.solnelin.pianocompanionengine.scales.LookupDetailsFragment
import com.solnelin.pianocompanionengine.sequencer.RootPickerDialog
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordException
import com.solnelin.pianocompanionengine.services.ChordFinder
import com.solnelin.pianocompanionengine.services.JsonUtils
import com.solnelin.pianocompanionengine.services.KeyValueStore
import com.solnelin.pianocompanionengine.services.NoteNameUtils
import com.solnelin.pianocompanionengine.services.Semitone
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.userlibrary.LibraryChord

/**
 * Besides being the screen, the activity is the listener for the name list, the custom chord
 * dialog, the tab fragment, the piano keys and the reverse list, so most of its public methods are
 * callbacks from those views.
 */
class ChordsLookupFragmentActivity : AdjustableBaseActivity(), ChordLookupListFragment.ChordListListener, CustomChordDialog.ChordUpdateListener, FilterTypeTabViewFragment.OnTypeSelectedListener,
    SemitoneListener, ChordReverseListFragment.OnChordSelectedListener {
    /**
     * Controls what playChordIfNeeded does with the selected chord. Default plays it only when it
     * differs from the last played chord. ForcePlay replays even an unchanged chord. DontPlay
     * refreshes the details without sound.
     */
    enum class PlayChordMode {
        Default,
        ForcePlay,
        DontPlay
    }

    /**
     * An anchor view inflated once in onSafeCreate and passed to every SemitonePopup.show call,
     * together with anchorX and anchorY.
     */
    private var popupView: View? = null
    private var settings: KeyValueStore? = null
    private var dialog:
            CustomChordDialog? = null
    private var filterFragment: FilterTypeTabViewFragment? = null
    private var nameLookupLayout: LinearLayout? = null
    private var reverseLayout: LinearLayout? = null
    private var optionsMenu: Menu? = null
    private var toolbarView: View? = null
    /**
     * The root for the name list and for transposeChord; it starts from the "selected_root" intent
     * extra (C by default) and changes only through the root popup on tab 0 or a restored state.
     */
    private var selectedRoot: Semitone? = null
    /**
     * Only used to delay pendingSearch, so one queue serves both text search and piano key
     * debouncing.
     */
    private val handler = Handler()
    /**
     * True while the pending chord is shown in portrait details mode; the back key, home button,
     * menu, toolbar and popup all branch on it.
     */
    private var detailsMode = false
    private var pianoView: PianoView? = null
    private var staffSearchView: StaffSearchView? = null
    private var reverseFragment: ChordReverseListFragment? = null
    private var emptyText: TextView? = null
    /**
     * The Show All toggle for the reverse list; it also picks the highlighted state of the menu
     * icon.
     */
    private var reverseInverted = false
    /**
     * The root picked in the popup on the piano and staff tabs. It may be null because that popup
     * clears on dismiss, and it becomes pendingRoot when a reverse result enters details mode.
     */
    private var transposeRoot: Semitone? = null
    /**
     * The chord picked in the reverse list; updateDetailsFragment uses it on tabs 1 and 2 instead
     * of selectedChord.
     */
    private var reverseChord: Chord? = null
    /**
     * Root and chord shown in details mode; a root picked there replaces pendingChord with its
     * transposition, keeping the chord's own inversion.
     */
    private var pendingRoot: Semitone? = null
    private var chordService: ChordFinder? = null
    private var lookupFragment: ChordLookupListFragment? = null
    private var inversionSpinner: Spinner? = null
    private var selectButton: Button? = null
    var detailsFragment: LookupDetailsFragment? = null
    private var secondaryDetailsFragment: LookupDetailsFragment? = null
    var searchQuery: String? = null
    private var selectedChord: Chord? = null
    private var pendingChord: Chord? = null
    /**
     * The last reverse chord sent as a result in select mode; tapping it again finishes the
     * activity, and the Use item on reverse tabs requires it.
     */
    private var lastSelectedChord: Chord? = null
    /**
     * The chord last pushed to the details fragment by playChordIfNeeded; comparing against it
     * keeps refreshes from replaying an unchanged chord.
     */
    private var lastPlayedChord: Chord? = null
    private var chordList: ArrayList<Chord>? = null
    /**
     * The inversion spinner position, 0 being root position; it is passed to the ChordFinder and
     * to transposeChord.
     */
    private var inversion = 0
    /**
     * Root for the secondary transposed view, chosen in the transpose dialog and saved in instance
     * state.
     */
    private var transposeSelectedRoot: Semitone? = Semitone.C
    /**
     * Makes the next playChordIfNeeded re-show lastPlayedChord even when the selection is
     * unchanged, so changed root-name display reaches the details view.
     */
    private var pendingDetailsUpdate = false
    private var transposeDialog: RootPickerDialog? = null
    /**
     * Window position of the select button, measured after layout, where the root popup opens.
     */
    private var anchorX = 0
    private var anchorY = 0
    private var popup: SemitonePopup? = null
    /**
     * Filter index for the name list, copied from the list fragment in refreshAll; lookupMode
     * below is the reverse-list filter, set through the reverse fragment's filter tabs.
     */
    private var searchMode = ChordFinder.ALL_FILTERS
    /**
     * The single pending debounced task; each new text change or key tap removes the previous one
     * before posting its own, so only the last input within 750 ms runs.
     */
    private var pendingSearch =
        Runnable { doNothing() }
    private var lookupMode = ChordFinder.ALL_FILTERS

    /**
     * Turns on the base activity's MIDI receiving; the keys arrive in onMidiKeyReceived.
     */
    init {
        enableMidiReceiver = true
    }

    /**
     * Besides answering, an empty list also clears the selection and both details views, so
     * callers need no separate cleanup; chordList must already be loaded.
     */
    private fun isChordListEmpty(): Boolean {
        if (chordList!!.isEmpty()) {
            clearSelection()
            return true
        }
        return false
    }

    /**
     * Clears the selected chord and the main details. The secondary view is cleared and its
     * container hidden only when that fragment exists and is visible.
     */
    fun clearSelection() {
        selectedChord = null
        detailsFragment!!.showChordDetails(null)
        if (secondaryDetailsFragment != null && secondaryDetailsFragment!!.isVisible) {
            secondaryDetailsFragment!!.showChordDetails(null)
            findViewById<View>(R.id.lookupDetailsButtons).visibility = View.GONE
        }
    }

    /**
     * A new dialog is built each time with the activity as its ChordUpdateListener, so a saved
     * chord comes back through onChordChanged.
     */
    private fun showAddChordDialog() {
        dialog = CustomChordDialog(this)
        (dialog as CustomChordDialog).withListener(this)
        (dialog as CustomChordDialog).show()
    }

    /**
     * Listeners are detached before dismissing, so nothing either dialog reports during or after
     * dismissal reaches the activity. Only the dialog reference is dropped; the popup object stays
     * and is rebuilt by the next setupPopup.
     */
    private fun dismissDialogs() {
        if (dialog != null) {
            (dialog as CustomChordDialog).withListener(null)
            (dialog as CustomChordDialog).dismiss()
            dialog = null
        }
        if (popup != null) {
            (popup as SemitonePopup).withListener(null)
            (popup as SemitonePopup).dismiss()
        }
    }

    /**
     * Returning true consumes the back press; false lets the default back handling run.
     */
    private fun setupBackHandler() {
        // Back leaves the details view unless the caller asked to return directly
        BackPressHandler.install(this) {
            if (detailsMode && !intent.getBooleanExtra(FORCE_BACK_ID, false)) {
                setDetailsMode(false)
                true
            } else {
                false
            }
        }
    }

    /**
     * A null index means details mode; 0 installs the inversion spinner layout, and any other tab
     * installs a plain root button. The previous custom view is removed first, so repeated tab
     * switches do not stack toolbar views.
     */
    private fun setupToolbar(filterIndex: Int?) {
        setToolbar(true)
        val actionBar = supportActionBar
        if (toolbarView != null) {
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            toolbar.removeView(toolbarView)
        }
        val selectView: View
        if (filterIndex == null) {
            actionBar!!.title = ""
            selectView = layoutInflater.inflate(R.layout.toolbar_custom_view, null)
            setupSelectButton(selectView)
        } else if (filterIndex == 0) {
            actionBar!!.setTitle(R.string.transpose)
            selectView = layoutInflater.inflate(R.layout.toolbar_inversion, null)
            setupInversionSpinner(selectView)
        } else {
            actionBar!!.setTitle(R.string.root_note)
            selectView = layoutInflater.inflate(R.layout.toolbar_custom_view, null)
            setupSelectButton(selectView)
        }
        // The newly set custom view is kept in toolbarView so the next call can remove it.
        actionBar.setCustomView(selectView)
        toolbarView = actionBar.customView
        actionBar.setDisplayShowCustomEnabled(true)
        actionBar.setDisplayOptions(30)
    }

    /**
     * The popup is rebuilt for each mode, preselecting pendingRoot in details mode, transposeRoot
     * on tabs 1 and 2, and selectedRoot on the name tab. It binds to the select button inside the
     * toolbar view, so it must run after setupToolbar. Only the first two variants clear their
     * selection when dismissed.
     */
    private fun setupPopup(filterIndex: Int?) {
        if (filterIndex == null) {
            popup = SemitonePopup(this, findViewById<View>(R.id.select) as Button, pendingRoot)
            popup!!.setClearOnDismiss(true)
        } else if (filterIndex == 1 || filterIndex == 2) {
            popup = SemitonePopup(
                this, findViewById<View>(R.id.select) as Button,
                transposeRoot
            )
            popup!!.setClearOnDismiss(true)
        } else {
            // On the name tab the spinner is moved back to the stored inversion, because the
            // toolbar and spinner were just re-inflated.
            popup = SemitonePopup(this, findViewById<View>(R.id.select) as Button, selectedRoot)
            if (inversionSpinner != null) {
                inversionSpinner!!.setSelection(inversion)
            }
        }
    }

    /**
     * The button's window position is only known after layout, so a one-shot global layout
     * listener records it and removes itself once the button is found. For example, a button at y
     * 40 under a 56 px action bar gives anchorY 20 + 56 = 76.
     */
    private fun setupSelectButton(inflatedView: View) {
        val observer = window.decorView.viewTreeObserver
        observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val selectButton = findViewById<View>(R.id.select) as Button?
                if (selectButton != null) {
                    val data = IntArray(2)
                    selectButton.getLocationInWindow(data)
                    anchorX = data[0]
                    anchorY = data[1] / 2 + supportActionBar!!.height
                    if (observer.isAlive) {
                        observer.removeOnGlobalLayoutListener(this)
                    }
                }
            }
        })
        selectButton = inflatedView.findViewById<View>(R.id.select) as Button
        // Clearing the transformation method keeps the button text exactly as set, without the
        // theme's all-caps transformation.
        selectButton!!.setTransformationMethod(null)
        selectButton!!.setOnClickListener { v -> setupPianoInput() }
    }

    /**
     * The chord goes back as JSON of a TrackItemChord under the "chord" extra with RESULT_OK. The
     * activity is not finished here, and a later call overwrites the result.
     */
    private fun sendChordResult(chord: Chord?) {
        val data = Intent()
        val output = TrackItemChord(chord)
        data.putExtra("chord", JsonUtils.toJson(output))
        setResult(Activity.RESULT_OK, data)
    }

    /**
     * Both flags are stored as strings, and the getters below default to "true", so each hint
     * shows once until the flag is written false.
     */
    private fun saveFirstTimeShown(isNeeded: Boolean) {
        settings!!.putString("chord_lookup_shown_first_time", isNeeded.toString())
    }

    private fun saveTooltipShown(isNeeded: Boolean) {
        settings!!.putString("chord_by_keys_tooltip_needed", isNeeded.toString())
    }

    private val isFirstTimeShown: Boolean
        get() {
            val isShownFirstTimeStr = settings!!.getString("chord_lookup_shown_first_time", "true")
            return isShownFirstTimeStr.toBoolean()
        }
    private val isTooltipNeeded: Boolean
        get() {
            val isTooltipNeededStr = settings!!.getString("chord_by_keys_tooltip_needed", "true")
            return isTooltipNeededStr.toBoolean()
        }

    /**
     * The closed spinner shows the short names from the inversion_names array, while the dropdown
     * rows replace their text with the long names at the same position, so the two lists must line
     * up by index.
     */
    private fun setupInversionSpinner(inflatedView: View) {
        inversionSpinner = inflatedView.findViewById<View>(R.id.inversion) as Spinner
        val names = resources.getStringArray(R.array.inversion_names)
        val values = arrayOf(
            getString(R.string.root_position), getString(R.string.first_inversion),
            getString(R.string.second_inversion),
            getString(R.string.third_inversion),
            getString(R.string.fourth_inversion),
            getString(R.string.fifth_inversion), getString(R.string.sixth_inversion)
        )
        val adapter: ArrayAdapter<String?> = object : ArrayAdapter<String?>(
            this@ChordsLookupFragmentActivity,
            R.layout.spinner_item, names
        ) {
            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val v = super.getDropDownView(position, convertView, parent)
                val tv = v as? TextView
                tv?.text = values[position]
                return v
            }
        }
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        inversionSpinner!!.adapter = adapter
        inversionSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // syncInversionSpinner sets inversion before calling setSelection, so with an
                // active query the resulting callback sees an equal position and stops here
                // instead of reloading.
                if (hasSearchQuery() && position == inversion) {
                    return
                }
                inversion = position
                // A non-root inversion that triggers the tier 1 warning is put back to root
                // position, and the chords then load for inversion 0.
                if (position > 0 && warnLiteVersion(1)) {
                    inversion = 0
                    inversionSpinner!!.setSelection(inversion)
                }
                // Reload, then refresh details without sound, then let a chord-like query override
                // the spinner.
                loadChords()
                playChordIfNeeded(PlayChordMode.DontPlay)
                updateDetailsFragment()
                syncInversionSpinner()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
        // Same one-shot anchor measurement and click wiring as setupSelectButton, for the toolbar
        // layout that also holds the spinner.
        val observer = window.decorView.viewTreeObserver
        observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val selectButton = findViewById<View>(R.id.select)
                if (selectButton != null) {
                    val data = IntArray(2)
                    selectButton.getLocationInWindow(data)
                    anchorX = data[0]
                    anchorY = data[1] / 2 + supportActionBar!!.height
                    if (observer.isAlive) {
                        observer.removeOnGlobalLayoutListener(this)
                    }
                }
            }
        })
        selectButton = inflatedView.findViewById<View>(R.id.select) as Button
        selectButton!!.setTransformationMethod(null)
        selectButton!!.setOnClickListener { v -> setupPianoInput() }
    }

    /**
     * Installs the popup listener for the current mode and opens the popup at the measured anchor.
     * In details mode a picked root re-derives pendingChord from the database by its id and shows
     * it only in the main details fragment. On the name tab a root reloads the list. On reverse
     * tabs the root, which may be null, only re-runs the reverse lookup.
     */
    private fun setupPianoInput() {
        if (detailsMode) {
            popup!!.setListener(object : SemitonePopup.RootPickerListener {
                override fun onRootSelected(root: Semitone?) {
                    pendingRoot = root
                    if (pendingChord != null && pendingRoot != null) {
                        val inversion = pendingChord!!.inversion
                        val chordDatabase = AppContainer.instance.chordDatabase
                        val transposeDatabase = AppContainer.instance.chordDatabase
                        val transposed = transposeDatabase.chordWithRoot(
                            chordDatabase.getChordById(pendingChord!!.position),
                            pendingRoot!!,
                            inversion
                        )
                        pendingChord = transposed
                        detailsFragment!!.showChordDetails(transposed)
                    }
                }

                override fun onShowRootNamesChanged(isChecked: Boolean) {}
            })
            popup!!.show(popupView, anchorX, anchorY)
        } else if (currentTab == 0) {
            popup!!.setListener(
                object : SemitonePopup.RootPickerListener {
                    override fun onRootSelected(root: Semitone?) {
                        // A null root here comes from clearing the popup and leaves the list as it
                        // is.
                        if (root == null) return
                        selectedRoot = root
                        selectRootAndReset(root)
                    }

                    override fun onShowRootNamesChanged(isChecked: Boolean) {
                        // Force apply details and root names changes
                        pendingDetailsUpdate = true
                        playChordIfNeeded(PlayChordMode.DontPlay)
                        updateDetailsFragment()
                    }
                })
            popup!!.show(popupView, anchorX, anchorY)
        } else {
            popup!!.setListener(
                object : SemitonePopup.RootPickerListener {
                    override fun onRootSelected(root: Semitone?) {
                        // A root is stored even when null and is used for the results through the
                        // popup's own selection in updateReverseResults.
                        transposeRoot = root
                        updateResults(formulaInput)
                    }

                    override fun onShowRootNamesChanged(isChecked: Boolean) {
                        updateResults(formulaInput)
                    }
                })
            popup!!.show(popupView, anchorX, anchorY)
        }
    }

    /**
     * The new root is already stored in selectedRoot by the popup listener, so refreshAll reads it
     * from there.
     */
    fun selectRootAndReset(selectedRoot: Semitone) {
        refreshAll()
        playChordIfNeeded(PlayChordMode.DontPlay)
    }

    /**
     * Empties the piano and staff inputs and the reverse selection, then recomputes; with an empty
     * formula updateResults also clears the main details.
     */
    private fun resetSearch() {
        clearPiano()
        // The staff is emptied the way its delete action removes a note.
        staffSearchView?.apply {
            notes.clear()
            selectedPosition = null
            saveNotes()
            staffView.invalidate()
            updateActionVisibility()
        }
        reverseFragment!!.selectedChord = null
        updateResults(formulaInput)
    }

    /**
     * The menu is cleared and re-inflated on every call, and visibility is then set per mode:
     * details mode shows only transpose, the name tab shows add, search and the details controls,
     * and the reverse tabs show reset and show-all. The transpose and update items are offered
     * only in landscape, and in select mode each rebuild shows the press-select toast.
     */
    private fun updateOptionsMenu(menu: Menu): Boolean {
        menu.clear()
        val inflater = menuInflater
        inflater.inflate(R.menu.chords, menu)

        val iconSize = FromDipToPx(24.0f)

        val addTextItem = menu.findItem(R.id.add_text)
        addTextItem.setIcon(IconDrawables.createPlusIcon(iconSize))

        val detailsItem = menu.findItem(R.id.details)
        detailsItem.setIcon(IconFactory.listIcon(iconSize, IconDrawables.defaultColor))

        val cancelItem = menu.findItem(R.id.cancel)
        cancelItem.setIcon(IconDrawables.createCloseIcon(iconSize))

        val useItem = menu.findItem(R.id.use)
        useItem.setIcon(IconDrawables.createCheckmarkIcon(iconSize))

        val resetItem = menu.findItem(R.id.reset)
        resetItem.setIcon(IconDrawables.createReplayArrowIcon(iconSize))

        // The Show All icon reflects the current toggle state
        val showAllItem = menu.findItem(R.id.show_all)
        // The icon comes from reverseInverted, so a rebuild keeps the toggle's look.
        showAllItem.setIcon(IconDrawables.createHighlightedIcon(iconSize, reverseInverted))

        val searchItem = menu.findItem(R.id.search)
        searchItem.setIcon(IconDrawables.createSearchIcon(iconSize))
        if (detailsMode) {
            menu.findItem(R.id.transpose).setVisible(true)
            return true
        } else if (currentTab == 0) {
            menu.findItem(R.id.add_text).setVisible(true)
            if (isSelectMode) {
                Toast.makeText(this, R.string.press_select, Toast.LENGTH_LONG).show()
                menu.findItem(R.id.use).setVisible(true)
            }
            menu.findItem(R.id.transpose).setVisible(!isOrientationPortrait)
            menu.findItem(R.id.update_item).setVisible(!isOrientationPortrait)
            menu.findItem(R.id.details).setVisible(detailsShown)
            menu.findItem(R.id.cancel).setVisible(detailsShown)
            val search = menu.findItem(R.id.search)
            search.setVisible(true)
            val toolbar = supportActionBar
            val context = toolbar!!.themedContext
            // A fresh SearchView is created per rebuild with the toolbar's themed context;
            // reopening it refills the last searchQuery.
            val searchView = SearchView(context)
            // Search action, without fullscreen or extracted text input
            searchView.setImeOptions(301989891)
            // The hint examples are built from Semitone values, so they follow those values'
            // string form.
            searchView.setQueryHint(
                "${Semitone.A}, ${Semitone.C}bsus2, ${Semitone.E}7, ${Semitone.A}m/${Semitone.C} ..."
            )
            searchView.setOnSearchClickListener { searchClick ->
                searchView.setQuery(
                    searchQuery,
                    false
                )
            }
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Runs only after the debounce, and only while the activity is at least started.
                // It refreshes the list, then logs the query with its result count when the query
                // is not empty.
                fun notifySearch() {
                    if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        return
                    }
                    refreshAll()
                    if (searchQuery != null && searchQuery!!.length != 0) {
                        val bundle = Bundle()
                        bundle.putString("search_string", searchQuery)
                        bundle.putInt("results", chordList!!.size)
                        Analytics.instance.trackScreenEvent(this@ChordsLookupFragmentActivity, "chord_toolbar_search", bundle)
                    }
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    var query = newText
                    // A blank or whitespace-only query becomes null, which loadChords treats as no
                    // query.
                    if (query!!.trim { it <= ' ' }.length == 0) {
                        query = null
                    }
                    val tag = searchView.tag
                    // Submitting sets the tag and then clears the text, and the change event from
                    // that clearing is swallowed here, so the submitted query stays active after
                    // the view collapses.
                    if (tag != null && tag as Boolean) {
                        searchView.tag = null
                        return false
                    }
                    searchQuery = query
                    // Each keystroke replaces the pending runnable, so only text left unchanged
                    // for 750 ms triggers a search.
                    handler.removeCallbacks(pendingSearch)
                    pendingSearch = Runnable { notifySearch() }
                    handler.postDelayed(pendingSearch, 750)
                    return true
                }

                override fun onQueryTextSubmit(query: String): Boolean {
                    searchView.clearFocus()
                    searchView.tag = true
                    searchView.setQuery("", false)
                    searchView.setIconified(true)
                    return true
                }
            })
            search.actionView = searchView
            // On the first visit the root popup opens by itself once and the flag is persisted
            // false; selectButton exists only after a toolbar view was set up.
            if (isFirstTimeShown && selectButton != null) {
                setupPianoInput()
                saveFirstTimeShown(false)
            }
            return true
        } else {
            menu.findItem(R.id.reset).setVisible(true)
            menu.findItem(R.id.show_all).setVisible(true)
            if (isSelectMode) {
                Toast.makeText(this, R.string.press_select, Toast.LENGTH_LONG).show()
                menu.findItem(R.id.use).setVisible(true)
            }
            menu.findItem(R.id.transpose).setVisible(!isOrientationPortrait)
            menu.findItem(R.id.update_item).setVisible(!isOrientationPortrait)
            if (isFirstTimeShown && selectButton != null) {
                setupPianoInput()
                saveFirstTimeShown(false)
            }
            return true
        }
    }

    /**
     * Re-reads the base chord by its id and rebuilds it on selectedRoot with the spinner's
     * inversion, not the chord's own. When the database throws ChordException, the user sees a
     * toast and gets null.
     */
    private fun transposeChord(chord: Chord): Chord? {
        val inv = inversion

        try {
            val baseChord = AppContainer.instance.chordDatabase.getChordById(chord.position)
            return AppContainer.instance.chordDatabase.chordWithRoot(
                baseChord,
                selectedRoot!!,
                inv
            )
        } catch (e: ChordException) {
            Toast.makeText(this, R.string.chord_not_found, Toast.LENGTH_SHORT).show()
        }
        return null
    }

    /**
     * Unlike transposeChord, this uses transposeSelectedRoot and keeps the chord's own inversion;
     * it feeds only the secondary view.
     */
    private fun transposeChordForDisplay(chord: Chord): Chord? {
        return try {
            val baseChord = AppContainer.instance.chordDatabase.getChordById(chord.position)
            AppContainer.instance.chordDatabase.chordWithRoot(
                baseChord,
                transposeSelectedRoot!!,
                chord.inversion
            )
        } catch (e: ChordException) {
            Toast.makeText(this, R.string.chord_not_found, Toast.LENGTH_SHORT).show()
            null
        }
    }

    /**
     * The transposed view counts as shown only when its fragment exists and its container is
     * visible; updateDetailsFragment and the saved isTransposed flag depend on this.
     */
    private fun isTransposeHintVisible(): Boolean {
        return secondaryDetailsFragment != null &&
            findViewById<View>(R.id.lookupDetailsButtons).visibility == View.VISIBLE
    }

    /**
     * Without a query the list is the chords on selectedRoot at the current inversion under
     * searchMode. With a query, a text search runs with the root and inversion as context and the
     * limit flag from the unlock state. Both paths repopulate the list fragment, and an empty
     * query counts as none.
     */
    private fun loadChords() {
        if (searchQuery == null || searchQuery!!.length == 0) {
            chordList = chordService!!.getChords(selectedRoot!!, inversion, searchMode)
            lookupFragment!!.populateList(chordList)
        } else {
            chordList =
                chordService!!.searchChords(
                    searchQuery!!,
                    inversion,
                    selectedRoot,
                    searchMode,
                    isChordLimitAllowed
                )
            lookupFragment!!.populateList(chordList)
        }
    }

    /**
     * A nonzero "selected_chord" extra is a chord id to preselect: it is transposed to the current
     * root and inversion, marked in the list and may open details mode. An id the database does
     * not return ends the method before the layout update. Without the extra, the earlier or first
     * chord is selected.
     */
    private fun initSelection() {
        if (!isChordListEmpty()) {
            if (intent.getIntExtra("selected_chord", 0) != 0) {
                selectedChord = AppContainer.instance.chordDatabase
                    .getChordById(intent.getIntExtra("selected_chord", 0)) ?: return
                selectedChord = transposeChord(selectedChord!!)
                lookupFragment!!.onFilterResults(this.chordList, selectedChord)
                maybeEnterSelectMode(selectedRoot, selectedChord)
            } else {
                selectFirstChordIfNeeded()
            }
        }
        updateLayoutForOrientation()
    }

    /**
     * Keeps the previous selection by matching its id in the new list; otherwise the first row
     * wins. For example, a chord with id 12 stays selected after a root change if a chord with id
     * 12 is in the new list. The list must not be empty.
     */
    private fun selectFirstChordIfNeeded() {
        var selectedChord = chordList!![0]
        if (this.selectedChord != null) {
            for (item in chordList!!) {
                if (this.selectedChord!!.position == item.position) {
                    selectedChord = item
                    break
                }
            }
        }
        this.selectedChord = selectedChord
        lookupFragment!!.setCheckedChord(this.selectedChord)
    }

    /**
     * Order matters: the filter is read first, the list is loaded, and a selection is ensured. A
     * chord-like query may then override the spinner's inversion, and the details are refreshed
     * without sound.
     */
    private fun refreshAll() {
        searchMode = lookupFragment!!.filterIndex
        loadChords()
        ensureChordSelected()
        syncInversionSpinner()
        playChordIfNeeded(PlayChordMode.DontPlay)
        updateDetailsFragment()
    }

    private fun ensureChordSelected() {
        if (!isChordListEmpty()) {
            selectFirstChordIfNeeded()
        }
    }

    /**
     * Only when the query parses as a chord does the selected result's inversion replace the
     * spinner value. The spinner callback that follows then returns early.
     */
    private fun syncInversionSpinner() {
        if (hasSearchQuery() && selectedChord != null) {
            val selectedInversion = selectedChord!!.inversion
            if (selectedInversion != this.inversion) {
                this.inversion = selectedInversion
                inversionSpinner?.setSelection(selectedInversion)
            }
        }
    }

    /**
     * Enters details mode only in portrait, outside select mode and for a non-null chord,
     * remembering the root and chord to show there.
     */
    private fun maybeEnterSelectMode(root: Semitone?, chord: Chord?) {
        if (!isSelectMode && isOrientationPortrait && chord != null) {
            pendingRoot = root
            pendingChord = chord
            setDetailsMode(true)
        }
    }

    /**
     * Swaps the details buttons and the show-details controls, re-shows the current chord when
     * entering, and rebuilds the menu. On entry it also hides the transposed view. The toolbar is
     * rebuilt before the popup, which binds to the toolbar's select button; details mode passes
     * null to both.
     */
    private fun setDetailsMode(isDetails: Boolean) {
        detailsMode = isDetails
        val detailsButtons = findViewById<View?>(R.id.details_buttons)
        detailsButtons?.visibility = if (isDetails) View.VISIBLE else View.GONE
        findViewById<View>(R.id.show_details_controls).visibility =
            if (isDetails) View.GONE else View.VISIBLE
        if (isDetails) {
            detailsFragment?.let { it.showChordDetails(it.chord) }
        }
        optionsMenu?.let { updateOptionsMenu(it) }
        if (isDetails) {
            findViewById<View>(R.id.lookupDetailsButtons).visibility = View.GONE
        }
        val mode = if (isDetails) null else currentTab
        setupToolbar(mode)
        setupPopup(if (!isDetails) currentTab else null)
    }

    /**
     * Every call also asks the base activity to try showing an ad before updating the main
     * details.
     */
    fun showChordDetails(chord: Chord?) {
        tryShowAd(1)
        detailsFragment!!.showChordDetails(chord)
    }

    /**
     * Needs a selected chord and an attached details fragment. In select mode each call resends
     * the selected chord as the result, even if it does not play. The chord is shown, and played
     * unless DontPlay, only when it differs from lastPlayedChord or ForcePlay is given. For
     * example, refreshAll on an unchanged selection returns false, while tapping the same row
     * again replays it. True means the details were updated.
     */
    fun playChordIfNeeded(mode: PlayChordMode): Boolean {
        if (selectedChord != null && detailsFragment!!.isAdded) {
            val chord = selectedChord
            if (isSelectMode && chord != null) {
                sendChordResult(chord)
            }
            if (pendingDetailsUpdate) {
                detailsFragment!!.showChordDetails(lastPlayedChord)
                pendingDetailsUpdate = false
            }
            if (chord != null && (chord != lastPlayedChord || mode === PlayChordMode.ForcePlay)) {
                lastPlayedChord = chord
                detailsFragment!!.showChordDetails(chord)
                if (mode != PlayChordMode.DontPlay) {
                    playChord(chord)
                }
                tryShowAd(1)
                return true
            }
        }
        return false
    }

    /**
     * Returns false when the secondary fragment is not attached or there is no chord. Details mode
     * shows the pending chord; otherwise tab 0 uses the list selection and the other tabs use the
     * reverse-lookup chord. The chord is always shown transposed to transposeSelectedRoot, and only
     * while the transposed view is shown: a hidden one would put that chord in the history.
     */
    protected fun updateDetailsFragment(): Boolean {
        if (!secondaryDetailsFragment!!.isAdded || !isTransposeHintVisible()) {
            return false
        }
        var chord = if (currentTab == 0) selectedChord else reverseChord
        if (detailsMode) {
            chord = pendingChord
        }
        if (chord == null) {
            return false
        }
        secondaryDetailsFragment!!.showChordDetails(transposeChordForDisplay(chord))
        return true
    }

    /**
     * Called by the custom chord dialog after a chord is saved.
     */
    override fun onChordChanged(chord: Chord) {
        onChordChangedInternal(chord)
    }

    /**
     * Unlike loadChords this uses lookupMode rather than searchMode. The custom chord dialog hands
     * over the stored chord: the list's copy with its uuid is chosen and shown, and when there is
     * none (a null argument, a removed chord) the first chord, which requires a non-empty list.
     */
    fun onChordChangedInternal(chord: Chord?) {
        if (searchQuery == null || searchQuery!!.length == 0) {
            chordList = chordService!!.getChords(selectedRoot!!, inversion, lookupMode)
        } else {
            chordList = chordService!!.searchChords(
                searchQuery!!,
                inversion,
                selectedRoot,
                lookupMode,
                isChordLimitAllowed
            )
        }
        var selected = chordList!!.firstOrNull { chord?.uuid != null && it.uuid == chord?.uuid }
        if (selected == null) {
            selected = chordList!![0]
        }
        selectedChord = selected
        lookupFragment!!.populateList(chordList)
        lookupFragment!!.setCheckedChord(selectedChord)
        detailsFragment!!.showChordDetails(selectedChord)
    }

    /**
     * A reverse-list pick updates the details. In select mode a second tap on the same chord
     * finishes the activity with the result sent on the first tap, and any other chord is sent and
     * remembered. In portrait it may open details mode with the reverse root.
     */
    override fun onChordSelected(chord: Chord?) {
        reverseChord = chord
        logChordSelected(chord)
        showChordDetails(chord)
        updateDetailsFragment()
        if (isSelectMode && chord != null) {
            if (chord == lastSelectedChord) {
                finish()
            } else {
                lastSelectedChord = chord
                sendChordResult(chord)
            }
        }
        maybeEnterSelectMode(transposeRoot, chord)
    }

    /**
     * A key change is ignored when the piano refuses selection and the tier 1 warning applies.
     * Otherwise the reverse lookup is debounced by 750 ms through the same runnable that text
     * search uses.
     */
    override fun onSemitoneSelected(index: Int, note: Semitone?) {
        if (!pianoView!!.selectionAllowed && warnLiteVersion(1)) {
            return
        }
        handler.removeCallbacks(pendingSearch)
        pendingSearch = Runnable { refreshFormulaResults() }
        handler.postDelayed(pendingSearch, 750)
    }

    /**
     * After a size change the selected chord is rebuilt for the current root and inversion and
     * shown again.
     */
    override fun onSizeChanged() {
        val chord = selectedChord
        if (chord != null) {
            val transposed = transposeChord(chord)
            detailsFragment!!.showChordDetails(transposed)
        }
    }

    /**
     * Resets the key highlights and empties both stored formulas, with and without octaves.
     */
    private fun clearPiano() {
        pianoView!!.resetKeyStates()
        pianoView!!.formula.clear()
        pianoView!!.getFormulaWithOctaves().clear()
    }

    /**
     * A row without a chord opens the custom chord dialog instead of selecting. In select mode,
     * picking the chord that equals the last played one finishes the activity. Otherwise the
     * secondary view is updated, then the chord is force-played and may open details mode.
     */
    override fun onItemSelected2(chordListItem: IndexedChord) {
        if (chordListItem.chord != null) {
            selectedChord = chordListItem.chord
            syncInversionSpinner()
            logChordSelected(selectedChord)
            if (isSelectMode) {
                val transposed = selectedChord?.let { transposeChord(it) }
                if (transposed != null && transposed == lastPlayedChord) {
                    finish()
                }
            }
            updateDetailsFragment()
            playChordIfNeeded(PlayChordMode.ForcePlay)
            maybeEnterSelectMode(selectedRoot, selectedChord)
        } else {
            Analytics.instance.trackScreen(this, "List.AddCustomChord")
            showAddChordDialog()
        }
    }

    /**
     * The hint is visible only while the current formula is empty, and its text depends on whether
     * the staff tab is showing.
     */
    private fun updateEmptyText() {
        val isEmpty = formulaInput.isEmpty()
        emptyText!!.visibility = if (isEmpty) View.VISIBLE else View.GONE
        if (!isEmpty) {
            return
        }
        emptyText!!.text = getString(if (currentTab == 2) R.string.tap_to_add_notes else R.string.tap_to_add_buttons)
    }

    /**
     * The tab defaults to 0 until the filter fragment is set, so early calls behave as the name
     * tab.
     */
    private val currentTab: Int
        get() = filterFragment?.selectedTabType ?: 0
    /**
     * The staff tab reads the staff formula and every other tab the piano formula. A missing view
     * gives a new empty list, so writing into the result changes nothing.
     */
    private val formulaInput: ArrayList<Int>
        get() = if (currentTab == 2) {
            staffSearchView?.formula ?: ArrayList()
        } else {
            pianoView?.formula ?: ArrayList()
        }

    /**
     * Switching to a reverse tab recomputes its results and shows its selection. If the full
     * details view was open, its saved section order is restored and the view is closed. Back on
     * the name tab, the selected chord is shown transposed to the current root and inversion.
     */
    override fun onTypeSelected(tabIndex: Int) {
        switchMode(tabIndex, false)
        if (tabIndex != 0) {
            updateResults(formulaInput)
            showChordDetails(reverseFragment!!.selectedChord)
            if (detailsShown && optionsMenu != null) {
                SectionOrderManager.getInstance().restoreSections(CHORD_SECTIONS_TYPE, "chord_details_sections")
                setDetailsView(false, optionsMenu!!)
            }
        } else if (selectedChord != null) {
            detailsFragment!!.showChordDetails(transposeChord(selectedChord!!))
        }
    }

    /**
     * Each tab shows only its own layout: name lookup on 0, the reverse area on 1 and 2, the piano
     * only on 1 and the staff only on 2. The transposed view is hidden on every switch, and the
     * toolbar, popup and menu are rebuilt in that order. skipAnalytics keeps creation and restore
     * from logging a switch.
     */
    private fun switchMode(tabIndex: Int, skipAnalytics: Boolean) {
        if (!skipAnalytics) {
            val bundle = Bundle()
            bundle.putInt("mode", tabIndex)
            Analytics.instance.sendEvent("ChordLookup", "switch_mode", bundle)
            logLookupMode(tabIndex, "switch")
        }
        nameLookupLayout?.visibility = if (tabIndex == 0) View.VISIBLE else View.GONE
        reverseLayout?.visibility = if (tabIndex == 0) View.GONE else View.VISIBLE
        pianoView?.visibility = if (tabIndex == 1) View.VISIBLE else View.GONE
        staffSearchView?.visibility = if (tabIndex == 2) View.VISIBLE else View.GONE
        if (emptyText != null) {
            updateEmptyText()
        }
        findViewById<View>(R.id.lookupDetailsButtons).visibility = View.GONE

        setupToolbar(tabIndex)
        setupPopup(tabIndex)
        if (optionsMenu != null) {
            updateOptionsMenu(optionsMenu!!)
        }
    }

    /**
     * Logs the chord id, name, root and current tab as a screen event; a null chord is skipped.
     */
    private fun logChordSelected(chord: Chord?) {
        if (chord == null) {
            return
        }
        val bundle = Bundle()
        bundle.putInt("id", chord.position)
        bundle.putString("name", chord.fullName)
        bundle.putString("root", chord.root?.name)
        bundle.putString("mode", modeName(currentTab))
        Analytics.instance.trackScreenEvent(this, "chord_selected", bundle)
    }

    private fun logLookupMode(tabIndex: Int, source: String) {
        val bundle = Bundle()
        bundle.putString("mode", modeName(tabIndex))
        bundle.putString("via", source)
        Analytics.instance.sendEvent("ChordLookup", "reverse_lookup_mode", bundle)
    }

    /**
     * Any tab other than 0 and 1 is reported as the staff mode.
     */
    private fun modeName(tabIndex: Int): String {
        return when (tabIndex) {
            0 -> "by_name"
            1 -> "by_keys"
            else -> "by_staff"
        }
    }

    /**
     * Sends the current formula, whether it has any notes, the filter index and the popup's
     * selected root to the reverse list, so the popup must already exist. An event is logged only
     * for a non-empty formula. If the list then holds a selection, it becomes reverseChord and is
     * shown.
     */
    private fun updateReverseResults(filterIndex: Int) {
        val formula = formulaInput
        val list = formula.toTypedArray()
        reverseFragment!!
            .updateList(
                list, formula.size != 0, filterIndex, popup!!
                    .selected
            )
        if (formula.size != 0) {
            val bundle = Bundle()
            bundle.putString("formula", formula.joinToString(","))
            bundle.putInt("results", reverseFragment!!.itemCount)
            bundle.putString("input", if (currentTab == 2) "staff" else "piano")
            Analytics.instance.trackScreenEvent(this, "reverse_chord_lookup", bundle)
        }
        val chord = reverseFragment!!.selectedChord ?: return
        reverseChord = chord
        showChordDetails(chord)
    }

    /**
     * Every recompute uses lookupMode. An empty formula also clears the main details, since no
     * reverse result applies.
     */
    private fun updateResults(formula: ArrayList<Int>) {
        updateEmptyText()
        updateReverseResults(lookupMode)
        if (formula.size == 0) {
            detailsFragment!!.showChordDetails(null)
        }
    }

    private fun doNothing() {
    }

    /**
     * The piano toggles keys and shows reverse-lookup behavior. Its lite flag is true only when
     * the app is unlocked but tier 1 is not enabled. The activity, as a SemitoneListener, receives
     * key changes in onSemitoneSelected.
     */
    private fun setupPianoView() {
        pianoView = findViewById<View>(R.id.piano_view) as PianoView?
        pianoView!!.toggleKeyMode = true
        pianoView!!.largeMode = true
        pianoView!!.reverseMode = true
        pianoView!!.lite = AppSettings.instance.isUnlocked && !AppSettings.instance.isTierEnabled(1)
        pianoView!!.setOnNewsUpdateListener(this)
    }

    private fun setupStaffSearch() {
        staffSearchView = findViewById<StaffSearchView>(R.id.staff_search)
        // The first two notes are always allowed; from the third on, a note is added only when the
        // paywall warning does not fire. For example, index 2 is refused when
        // warnLiteVersionWithPaywall returns true.
        staffSearchView!!.canAddNote = { i ->
            i < 2 || !BaseActivity.warnLiteVersionWithPaywall(1, this, "staff")
        }
        // The view reports each new formula through ChordFormulaListener to onFormulaChanged.
        staffSearchView!!.listener = ChordFormulaListener(this)
    }

    /**
     * The staff reports untyped values, and each is cast to Int, so a non-Int element throws
     * ClassCastException.
     */
    fun onFormulaChanged(formula: ArrayList<Any?>) {
        updateResults(ArrayList(formula.map { it as Int }))
    }

    /**
     * A query counts as a chord query only when the note-name parser returns a chord part for it;
     * the spinner logic branches on this.
     */
    private fun hasSearchQuery(): Boolean {
        return NoteNameUtils.parseChordPart(searchQuery) != null
    }

    /**
     * Read from the intent on each access; true when the caller expects a chord back as the
     * result.
     */
    val isSelectMode: Boolean
        get() = intent.getBooleanExtra("select_mode", false)

    private val isChordLimitAllowed: Boolean
        get() = !AppSettings.instance.isUnlocked || AppSettings.instance.isTierEnabled(1)

    /**
     * The debounced key-tap task; it does nothing once the activity has stopped and reads the
     * piano formula directly.
     */
    private fun refreshFormulaResults() {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            return
        }
        updateResults(pianoView!!.formula)
    }

    /**
     * An empty root choice hides the transposed view if it is showing. Otherwise the root is
     * stored, and the view refreshes at once only if it is already visible.
     */
    private fun onTransposeRootSelected() {
        if (transposeDialog!!.selectedRoot == null) {
            if (isTransposeHintVisible()) {
                findViewById<View>(R.id.lookupDetailsButtons).visibility = View.GONE
            }
            return
        }
        transposeSelectedRoot = transposeDialog!!.selectedRoot
        updateDetailsFragment()
    }

    /**
     * OK shows the transposed view only when a root was chosen.
     */
    private fun onTransposeDialogDismissed() {
        if (transposeDialog!!.selectedRoot != null) {
            findViewById<View>(R.id.lookupDetailsButtons).visibility = View.VISIBLE
        }
    }

    /**
     * A filter change in the name list triggers a full refresh, which picks up the new filter
     * index.
     */
    override fun onFilterChanged() {
        refreshAll()
    }

    /**
     * Switches between the full details view and the list layout. Entering hides every menu item
     * except details and cancel, and leaving rebuilds the menu. The spinner and select button must
     * exist, which holds only after the name tab's toolbar was set up.
     */
    private fun setDetailsView(isDetails: Boolean, menu: Menu) {
        detailsShown = isDetails
        findViewById<View>(R.id.lookup_details_leaf).visibility =
            if (isDetails) View.GONE else View.VISIBLE
        val listLeaf = findViewById<View?>(R.id.lookup_list)
        listLeaf?.visibility = if (isDetails) View.GONE else View.VISIBLE
        findViewById<View>(R.id.details_view).visibility =
            if (isDetails) View.VISIBLE else View.GONE
        inversionSpinner!!.visibility = if (isDetails) View.GONE else View.VISIBLE
        selectButton!!.visibility = if (isDetails) View.GONE else View.VISIBLE
        if (isDetails) {
            var i = 0
            while (i < menu.size()) {
                val item = menu.getItem(i)
                item.isVisible = !isDetails
                i++
            }
            menu.findItem(R.id.details)?.isVisible = isDetails
            menu.findItem(R.id.cancel)?.isVisible = isDetails
        } else {
            updateOptionsMenu(menu)
        }
    }

    private var detailsShown = false

    /**
     * Menu item ids are library index plus one, as built in onCreateContextMenu, so id 3 adds to
     * library 2. On the name tab the list selection is transposed to the current root and
     * inversion; on reverse tabs it is added as it is. All libraries are then saved.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        val library = UserLibraryStore.getLibraries(applicationContext).getLibrary(itemId - 1)
        val chord = if (currentTab == 0) {
            transposeChord(lookupFragment!!.selectedChord)
        } else {
            reverseFragment!!.selectedChord
        }
        library.add(LibraryChord(chord))
        UserLibraryStore.saveLibraries(applicationContext)
        Toast.makeText(this, R.string.chord_added, Toast.LENGTH_SHORT).show()
        return true
    }

    /**
     * A long press on any row but the last selects that row first, so onContextItemSelected reads
     * the pressed chord, then lists the user libraries with ids starting at 1. The same applies to
     * the name list and the reverse list.
     */
    override fun onCreateContextMenu(menu: ContextMenu?, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        if (v.id == R.id.chord_list) {
            val info = menuInfo as AdapterView.AdapterContextMenuInfo
            if (info.position != lookupFragment!!.adapter.count - 1) {
                lookupFragment!!.onItemClicked(info.position)
                menu!!.setHeaderTitle(R.string.add_to_library)
                val libraries = UserLibraryStore.getLibraries(applicationContext).libraries
                for (i in libraries.indices) {
                    menu.add(0, i + 1, i, libraries[i].name)
                }
            }
        }
        if (v.id == R.id.reverse_chord_list) {
            val info = menuInfo as AdapterView.AdapterContextMenuInfo
            if (info.position != reverseFragment!!.itemCount - 1) {
                reverseFragment!!.selectItemAt(info.position)
                menu!!.setHeaderTitle(R.string.add_to_library)
                val libraries = UserLibraryStore.getLibraries(applicationContext).libraries
                for (i in libraries.indices) {
                    menu.add(0, i + 1, i, libraries[i].name)
                }
            }
        }
    }

    /**
     * The menu is kept so tab, mode and toggle changes can rebuild or update it later.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        optionsMenu = menu
        return updateOptionsMenu(menu)
    }

    /**
     * The fragments' listeners are cleared so they no longer call into this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (lookupFragment != null) {
            lookupFragment!!.setListener(null)
        }
        if (reverseFragment != null) {
            reverseFragment!!.setChordSelectionListener(null)
        }
    }

    override fun onMidiKeyReceived(key: Int, velocity: Int, isOn: Boolean) {
        // A pressed MIDI key acts as a tap on the piano's key; a release is ignored.
        if (isOn) {
            val view = pianoView!!
            val keyIndex = view.resolveKeyPosition(key, true)
            // The resolved key index is split into an octave and a semitone in sharp spelling; for
            // example, index 61 gives octave 5 and semitone index 1.
            view.onKeyPressed(keyIndex / 12, Semitone.findSemitone(keyIndex % 12, Accidental.Sharp)!!)
        }
    }

    /**
     * transpose opens a root picker that allows an empty root, after the tier 1 check. details
     * saves the section order and closes the full details view, while cancel restores it first.
     * Use finishes only when there is something to return: the list selection on the name tab, or
     * the last reverse chord sent. show_all flips the toggle, its icon and the reverse list
     * filter. Home leaves details mode before falling back to the default.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == R.id.transpose) {
            Analytics.instance.trackScreen(this, "Transpose")
            if (warnLiteVersion(1)) {
                return true
            }
            val bundle = Bundle()
            bundle.putBoolean("withEmptyRoot", true)
            bundle.putInt("prevRoot", 1)
            transposeDialog = RootPickerDialog()
            transposeDialog!!.setRootListener { _ -> onTransposeRootSelected() }
            transposeDialog!!.setOkListener { onTransposeDialogDismissed() }
            transposeDialog!!.setCancelListener { doNothing() }
            transposeDialog!!.arguments = bundle
            transposeDialog!!.show(supportFragmentManager, "dialog")
            return true
        }
        if (itemId == R.id.details) {
            if (warnLiteVersion(1)) {
                return false
            }
            SectionOrderManager.getInstance().saveSections(CHORD_SECTIONS_TYPE, "chord_details_sections")
            setDetailsView(false, optionsMenu!!)
            return true
        }
        if (itemId == R.id.cancel) {
            SectionOrderManager.getInstance().restoreSections(CHORD_SECTIONS_TYPE, "chord_details_sections")
            setDetailsView(false, optionsMenu!!)
            return true
        }
        if (itemId == R.id.add_text) {
            Analytics.instance.trackScreen(this, "Menu.AddCustomChord")
            showAddChordDialog()
            return true
        }
        if (itemId == R.id.update_item) {
            setDetailsView(true, optionsMenu!!)
            return true
        }
        if (itemId == R.id.use) {
            if (currentTab == 0) {
                if (selectedChord != null) {
                    finish()
                }
            } else if (lastSelectedChord != null) {
                finish()
            } else {
                Toast.makeText(this, R.string.tap_to_add_buttons, Toast.LENGTH_SHORT).show()
            }
            return true
        }
        if (itemId == R.id.reset) {
            resetSearch()
            return true
        }
        if (itemId == R.id.show_all) {
            reverseInverted = !reverseInverted
            optionsMenu!!.findItem(R.id.show_all)
                .setIcon(IconDrawables.createHighlightedIcon(FromDipToPx(24.0f), reverseInverted))
            reverseFragment!!.setShowAll(reverseInverted)
            updateReverseResults(lookupMode)
            return true
        }
        if (itemId == android.R.id.home) {
            if (detailsMode) {
                setDetailsMode(false)
                return true
            }
            return super.onOptionsItemSelected(item)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Android calls this after creation, so the fragments and the list already exist. The tab the
     * filter fragment restored is applied first, then the inversion and roots are read back. On
     * the name tab the saved chord id is looked up in the list loaded at creation, and no match
     * leaves the selection as it was. The transposed view's visibility is restored, and details
     * mode is always left.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        switchMode(currentTab, true)
        inversion = savedInstanceState.getInt("selectedInversion")
        selectedRoot = JsonUtils.fromJson(savedInstanceState.getString("selectedRoot"), Semitone::class.java)
        transposeSelectedRoot =
            JsonUtils.fromJson(savedInstanceState.getString("transposeSelectedRoot"), Semitone::class.java)
        if (currentTab == 0) {
            if (popup != null) {
                popup!!.selected = selectedRoot
            }
            val isTransposed = savedInstanceState.getBoolean("isTransposed")
            val data = savedInstanceState.getString("selectedChordData")
            // The string holds no id when onSaveInstanceState found no selection, and then the
            // selection is cleared.
            if (data != "") {
                val chordId = JsonUtils.fromJson(data, Int::class.java)
                for (item in chordList!!) {
                    if (chordId == null || item.position != chordId) {
                        continue
                    }
                    selectedChord = item
                    lookupFragment!!.selectChordAt(selectedChord, true)
                    break
                }
            } else {
                clearSelection()
            }
            if (isTransposed) {
                findViewById<View>(R.id.lookupDetailsButtons).visibility = View.VISIBLE
                updateDetailsFragment()
            } else {
                findViewById<View>(R.id.lookupDetailsButtons).visibility = View.GONE
            }
            playChordIfNeeded(PlayChordMode.DontPlay)
        }
        setDetailsMode(false)
    }

    override fun onResume() {
        super.onResume()
        UiHelper.updateProTrialBanner(this)
    }

    /**
     * Order matters here. The list fragment and loadChords need chordService, the intent root and
     * inversion, and switchMode(0) must run before the filter listener because
     * updateReverseResults needs the popup it creates. The filter listener is fired once with the
     * reverse fragment's current tab to initialize lookupMode and the reverse list. Selection and
     * details come last, and the details area is shown only if a chord landed in it.
     */
    override fun onSafeCreate(bundle: Bundle?) {
        super.onSafeCreate(bundle)
        setupBackHandler()
        chordService = AppContainer.instance.chordDatabase
        setContentView(R.layout.activity_chords_lookup)
        setKeyPrefix("chords_activity_")
        settings = AppContainer.instance.settings
        popupView = layoutInflater.inflate(R.layout.popup_anchor, null)
        // A first full list so isChordListEmpty has data; loadChords below replaces it.
        chordList = AppContainer.instance.chordDatabase.allChords()
        inversion = intent.getIntExtra(INVERSION_VALUE, 0)
        selectedRoot = BaseActivity.getSemitoneExtra(intent, "selected_root", Semitone.C)
        retention.ChordOfTheDayIntents.trackOpenedIntent(intent)
        lookupFragment = supportFragmentManager.findFragmentById(R.id.chord_lookup_fragment) as ChordLookupListFragment
        lookupFragment!!.setListener(this)
        loadChords()
        detailsFragment = supportFragmentManager.findFragmentById(R.id.lookup_details_fragment) as LookupDetailsFragment
        detailsFragment!!.chordsActivity = this
        secondaryDetailsFragment =
            supportFragmentManager.findFragmentById(R.id.lookupDetailsButtons) as LookupDetailsFragment?
        findViewById<View>(R.id.lookupDetailsButtons).visibility = View.GONE
        filterFragment = supportFragmentManager.findFragmentById(R.id.filter_type_fragment) as FilterTypeTabViewFragment
        filterFragment!!.setupTabs()
        filterFragment!!.setListener(this)
        if (isTooltipNeeded) {
            filterFragment!!.showTooltip(R.string.root_note)
            saveTooltipShown(false)
        }
        nameLookupLayout = findViewById<View>(R.id.name_lookup_layout) as LinearLayout?
        reverseLayout = findViewById<View>(R.id.reverse_layout) as LinearLayout?
        reverseLayout!!.visibility = View.GONE
        switchMode(0, true)
        if (bundle == null) {
            logLookupMode(0, "open")
        }
        reverseFragment = supportFragmentManager.findFragmentById(R.id.chord_list) as ChordReverseListFragment
        reverseFragment!!.setChordSelectionListener(this)
        emptyText = findViewById<View>(R.id.empty_text) as TextView
        emptyText!!.text = getString(R.string.tap_to_add_buttons)
        setupPianoView()
        setupStaffSearch()
        val filterListener = object : ChordFilterTabViewFragment.OnFilterSelectedListener {
            override fun onFilterSelected(index: Int) {
                lookupMode = index
                updateReverseResults(index)
            }
        }
        reverseFragment!!.setFilterListener(filterListener)
        filterListener.onFilterSelected(reverseFragment!!.filterTabIndex)
        initSelection()
        playChordIfNeeded(PlayChordMode.DontPlay)
        updateDetailsFragment()
        findViewById<View>(R.id.details_view).visibility =
            if (detailsFragment!!.chord != null) View.VISIBLE else View.GONE
        UiHelper.setupProTrialBanner(this)
        // Start-up extras act only on a fresh start. They are posted to the decor view so they run
        // after creation finishes, and are skipped if the activity is already finishing.
        if (bundle == null && intent.getBooleanExtra("chords_start_by_keys", false)) {
            window.decorView.post {
                if (!isFinishing) {
                    filterFragment?.selectTab(1)
                }
            }
        }
        if (bundle == null && intent.getBooleanExtra("chords_new_chord", false)) {
            Analytics.instance.trackScreen(this, "Create.AddCustomChord")
            window.decorView.post {
                if (!isFinishing) {
                    showAddChordDialog()
                }
            }
        }
    }

    /**
     * Saves the chord id from the list fragment, or no id when nothing is selected, along with the
     * inversion, both roots as JSON and whether the transposed view is showing.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        val selectedData = if (selectedChord != null && lookupFragment != null) {
            JsonUtils.toJson(lookupFragment!!.chordId)
        } else {
            ""
        }
        savedInstanceState.putInt("selectedInversion", inversion)
        savedInstanceState.putString("selectedRoot", JsonUtils.toJson(selectedRoot))
        savedInstanceState.putString("transposeSelectedRoot", JsonUtils.toJson(transposeSelectedRoot))
        savedInstanceState.putString("selectedChordData", selectedData)
        savedInstanceState.putBoolean("isTransposed", isTransposeHintVisible())
    }

    /**
     * Dialogs and the root popup are dismissed whenever the activity stops.
     */
    override fun onStop() {
        super.onStop()
        dismissDialogs()
    }

    companion object {
        /**
         * Intent extra keys: FORCE_BACK_ID makes back skip leaving details mode, and
         * INVERSION_VALUE gives the starting inversion; CHORD_SECTIONS_TYPE selects which section
         * order SectionOrderManager saves and restores.
         */
        val FORCE_BACK_ID = "forceBackId"
        val INVERSION_VALUE = "inversion_value"
        private val ROOT_VALUE = "root_value"
        private val CHORD_SECTIONS_TYPE = 1
    }
}
