/*
 * Runs the scale lookup screen, which works in two modes: picking a scale by name from a list, or
 * finding scales that contain keys pressed on a piano view. The filter tabs call switchMode, which
 * swaps the two layouts and rebuilds the toolbar title, the root button and the options menu. A
 * list selection flows through setSelectedScale and updateListDetails into the details fragment,
 * transposed to the chosen root; key-mode selections go through showReverseScaleDetails. In
 * portrait the detailsInFront flag swaps the list pane for the details pane, and buildMenu,
 * updateTitle and updateRootButton all read it. Roots, selections and the piano formula are saved
 * to the instance bundle and restored from it, and fingering results are posted to a backend.
 */
package com.solnelin.pianocompanionengine.scales

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Bundle
import android.os.Handler
import android.view.ContextMenu
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.ActionBarOffsetListener
import com.solnelin.pianocompanionengine.BackPressHandler
import com.solnelin.pianocompanionengine.SectionOrderManager
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.AdjustableBaseActivity
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.FilterTypeTabViewFragment
import com.solnelin.pianocompanionengine.IconDrawables
import com.solnelin.pianocompanionengine.IconFactory
import com.solnelin.pianocompanionengine.MenuClickListener2
import com.solnelin.pianocompanionengine.OpenScaleState
import com.solnelin.pianocompanionengine.SemitoneListener
import com.solnelin.pianocompanionengine.PianoView
import com.solnelin.pianocompanionengine.RootPopupController
import com.solnelin.pianocompanionengine.SeekBarListener
import com.solnelin.pianocompanionengine.dto.ScaleFingeringDto
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.AuthJsonObjectRequest
import com.solnelin.pianocompanionengine.services.JsonPrefs
import com.solnelin.pianocompanionengine.services.JsonUtil
import com.solnelin.pianocompanionengine.services.Scale
import com.solnelin.pianocompanionengine.services.ScaleFingeringLoader
import com.solnelin.pianocompanionengine.services.ScaleService
import com.solnelin.pianocompanionengine.services.Semitone
import com.solnelin.pianocompanionengine.services.ServiceLocator
import com.solnelin.pianocompanionengine.services.ServiceRuntimeException
import com.solnelin.pianocompanionengine.userlibrary.LibraryChord

import callbacks.IgnoreErrorListener
import app.tasks.ClickHandler
import app.clicks.DispatchingClickListener
import app.core.UserLibraryStore

import org.json.JSONException
import org.json.JSONObject

import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Acts as the listener for piano keys, the filter tabs, the list fragment and the scale edit
 * dialog. The fragment and view fields are filled in onSafeCreate, and most methods dereference
 * them with !!, so they assume onSafeCreate has already run.
 */
class ScaleLookupFragmentActivity : AdjustableBaseActivity(),
    SemitoneListener, FilterTypeTabViewFragment.OnTypeSelectedListener, ScaleListItem, ScaleEditDialog.ScaleChangeListener {
    /**
     * Root for the by-name list; updateListDetails transposes the picked scale to it, and most
     * readers fall back to C when it is null.
     */
    var selectedRoot: Semitone? = null;
    var rootPopup: RootPopupController? = null;
    var rootButton: Button? = null;
    var rootMenuView: View? = null;
    var actionBarView: View? = null;
    /**
     * The untransposed scale picked in the list. The JVM setter name keeps this property from
     * clashing with setSelectedScale(Scale?), so assigning it directly skips the logging and
     * details updates that the method performs.
     */
    var selectedScale: Scale? = null
        @JvmName("assignSelectedScale") set
    /**
     * The last transposed scale handed to the details fragment by updateListDetails; setting it to
     * null makes the next update redraw even when the scale is unchanged.
     */
    var shownScale: Scale? = null;
    var optionsMenu: Menu? = null;
    var dialog: AddCustomScaleDialog? = null;
    /**
     * Root used by the root popup while details are in front; setSelectedScale copies selectedRoot
     * into it when details move forward in portrait.
     */
    var selectedDetailsRoot: Semitone? = null;
    /**
     * Scale shown in the details pane while detailsInFront is set; currentScale,
     * updateTransposedDetails and onSaveInstanceState read it in place of selectedScale.
     */
    var portraitScale: Scale? = null;
    var pianoView: PianoView? = null;
    var infoView: TextView? = null;
    var reverseScale: Scale? = null;
    var reverseListFragment: ScalesReverseListFragment? = null;
    /**
     * Set through setDetailsInFront, which also swaps the panes and rebuilds the menu and title;
     * the JVM setter name avoids a clash with that method, and assigning the field directly
     * changes no views.
     */
    var detailsInFront = false
        @JvmName("assignDetailsInFront") set
    /**
     * True while section sizes are being edited; setSizeMode toggles it and onTypeSelected leaves
     * that mode when the key tab is chosen.
     */
    var sizeMode = false;
    var byNameLayout: LinearLayout? = null;
    var byKeysLayout: LinearLayout? = null;
    var filterTabFragment: FilterTypeTabViewFragment? = null;
    var listFragment: ScaleLookupListFragment? = null;
    var detailsFragment: LookupDetailsFragment? = null;
    /**
     * Root for key mode, passed to the reverse list and to the root popup whenever the key tab is
     * active.
     */
    var reverseSelectedRoot: Semitone? = null;
    /**
     * Second details pane inside R.id.details2, which shows the selected scale transposed to
     * transposeRoot.
     */
    var transposeDetailsFragment: LookupDetailsFragment? = null;
    /** The transpose dialog while it is shown; its callbacks read the picked root from it. */
    var auxiliaryController: app.chords.ui.TransposeDialogFragment2? = null
    val activity = this;
    var scaleService: ScaleService? = null;
    /**
     * Posts to the looper of the thread that constructs the activity; it carries the delayed
     * lookup update from onSemitoneSelected.
     */
    val uiHandler = Handler();
    var preferences // Android preferences
            : JsonPrefs? = null;
    /**
     * The update that is currently queued on uiHandler; it is replaced on every key press so that
     * it can be cancelled.
     */
    var pendingRunnable: Runnable = Runnable { }

    var transposeRoot: Semitone? = null;
    /**
     * When set, the next updateListDetails shows shownScale again before comparing it with the new
     * scale, then clears the flag.
     */
    var pendingDetailsShow = false;
    /**
     * Offset passed to every showPopup call of the root popup.
     */
    var popupOffset = 0;

    companion object {
        /**
         * Tab key for the by-name mode; key mode uses 1 throughout the class.
         */
        const val SCALE_BY_NAME_MODE = 0;
    }

    init {
        // Turns on the base activity's MIDI receiver flag; incoming keys are handled in
        // onMidiKeyReceived.
        enableMidiReceiver = true;
    }

    /**
     * Debounces piano key taps: each tap cancels the queued update and schedules a new one 750 ms
     * later. For example, three taps 200 ms apart run the update once, 750 ms after the third tap.
     */
    override fun onSemitoneSelected(index: Int, semitone: Semitone?) {
        semitone?.name
        // When the piano does not allow selection and warnLiteVersion(2) returns true, the tap is
        // dropped before anything is scheduled.
        if (!pianoView!!.selectionAllowed && warnLiteVersion(2)) {
            return
        }
        uiHandler.removeCallbacks(pendingRunnable)
        pendingRunnable = ScaleLookupUpdateRunnable(this, 0)
        uiHandler.postDelayed(pendingRunnable, 750)
    }

    /**
     * Keeps the tab, the two layouts, the title, the root button and the menu in step for a tab
     * index (0 by name, 1 by keys). preventLog skips the analytics event for calls made during
     * creation and restore.
     */
    fun switchMode(index: Int, preventLog: Boolean) {
        if (!preventLog) {
            var b = Bundle();
            b.putInt("mode", index);
            Analytics.getInstance().logScreenEvent("ScaleLookup", "switch_mode", b);
        }
        // Moves the tab only when the index differs, so a call that was triggered by the tab
        // itself does not select it again.
        if (index != filterTabFragment!!.tabLayout!!.selectedTabPosition) {
            filterTabFragment!!.tabLayout!!.getTabAt(index)?.select();
        }
        if (byNameLayout != null) {
            byNameLayout!!.setVisibility(if (index == SCALE_BY_NAME_MODE) View.VISIBLE else View.GONE);
        }
        if (byKeysLayout != null) {
            byKeysLayout!!.setVisibility(if (index == 1) View.VISIBLE else View.GONE);
        }
        // The transpose pane is hidden on every mode change.
        findViewById<View>(R.id.details2)!!.setVisibility(View.GONE);
        updateTitle(index);
        updateRootButton(index);
        if (optionsMenu != null) {
            buildMenu(optionsMenu!!);
        }
    }

    /**
     * Maps the selected tab position to its key through tabIndexMap; it reads 0, the by-name mode,
     * until onSafeCreate has found the tab fragment.
     */
    val currentTabKey: Int
        get() {
            if (filterTabFragment == null) {
                return 0;
            }
            return filterTabFragment!!.tabIndexMap[filterTabFragment!!.tabLayout!!.selectedTabPosition];
        }

    /**
     * Picks the scale the user is looking at. Details in front give portraitScale; the name tab
     * gives the list selection transposed to the popup root, or to C when there is no popup, so
     * Dorian with root D yields D Dorian; the key tab gives reverseScale. A null in any case
     * throws, which loadDetailsScaleState catches.
     */
    fun currentScale(): Scale {
        if (detailsInFront) {
            return portraitScale!!;
        } else if (currentTabKey == 0) {
            return ScaleService.transposeScale(
                listFragment!!.selectedScale, rootPopup?.selectedSemitone ?: Semitone.C
            )!!;
        } else {
            return reverseScale!!;
        }
    }

    /**
     * Rebuilds the toolbar for a mode: null (details in front) clears the title, 0 shows the scale
     * lookup title and anything else the reverse lookup title. Each call removes the previous
     * custom view from the toolbar, inflates a new one and rebinds rootButton, so repeated calls
     * do not stack views.
     */
    fun updateTitle(mode: Int?) {
        setToolbar(true)
        val actionBar = supportActionBar
        if (actionBarView != null) {
            findViewById<Toolbar>(R.id.toolbar).removeView(actionBarView)
        }
        if (mode == null) {
            actionBar!!.title = String()
        } else if (mode == 0) {
            actionBar!!.setTitle(R.string.scale_lookup)
        } else {
            actionBar!!.setTitle(R.string.reverse_scale_lookup)
        }
        val view = layoutInflater.inflate(R.layout.scales_lookup_fragment_action_bar, null)
        rootButton = view!!.findViewById<View>(R.id.rootBtn) as Button
        rootButton!!.transformationMethod = null
        // Measures the action bar once laid out to position the root popup
        val viewTreeObserver = window.decorView.viewTreeObserver
        // Measures the laid-out action bar through a global layout listener so that the root popup
        // can be placed below it.
        viewTreeObserver.addOnGlobalLayoutListener(ActionBarOffsetListener(this, viewTreeObserver, 1))
        rootButton!!.setOnClickListener(LookupClickListener(this, 0))
        actionBar.customView = view
        actionBarView = actionBar.customView
        actionBar.show()
        actionBar.displayOptions = 30
    }

    /**
     * A null mode means details in front and uses the details root. Mode 1 uses the reverse root.
     * Any other mode uses the list root.
     */
    fun updateRootButton(mode: Int?) {
        // Creates a new RootPopupController on every call, seeded with the root for that view.
        // showRootPopup sets the selection callback each time it opens the popup, so nothing has
        // to be carried over from the old controller.
        if (mode == null) {
            val button = findViewById<View>(R.id.rootBtn) as Button
            rootPopup = RootPopupController(this, button, selectedDetailsRoot)
            return
        }
        if (mode == 1) {
            val button = findViewById<Button>(R.id.rootBtn)
            rootPopup = RootPopupController(this, button, reverseSelectedRoot)
            return
        }
        val button = findViewById<View>(R.id.rootBtn) as Button
        rootPopup = RootPopupController(activity, button, selectedRoot)
    }

    /**
     * True when the activity was started with the "select_mode" extra; in that mode the picked
     * scale is returned through setResult and the activity finishes.
     */
    val isSelectMode: Boolean
        get() {
            return intent.getBooleanExtra("select_mode", false);
        }
    /**
     * The transpose pane counts as shown only when its fragment exists and its container is
     * visible.
     */
    val isTransposeShown: Boolean
        get() {
            return transposeDetailsFragment != null && findViewById<View>(R.id.details2)!!
                .getVisibility() == View.VISIBLE;
        }

    /**
     * Handles a list pick. In select mode, picking the scale that is already shown (after
     * transposing it to the popup root) finishes the activity, using the result that
     * updateListDetails set. Outside select mode, in portrait, the details pane moves to the front
     * with the list root.
     */
    fun setSelectedScale(scale: Scale?) {
        selectedScale = scale;
        showScaleMenuBar(scale);
        if (isSelectMode && scale != null) {
            if (ScaleService.transposeScale(scale, rootPopup!!.selectedSemitone!!) == shownScale) {
                finish();
            }
        }
        if (!isSelectMode && isOrientationPortrait && scale != null) {
            selectedDetailsRoot = selectedRoot;
            portraitScale = scale;
            setDetailsInFront(true);
        }
        updateDetailsVisibility(false);
    }

    /**
     * Clears the menu and rebuilds it from the tab, detailsInFront, orientation and select mode.
     * Each item gets its own listener code, so the handler can tell the actions apart.
     */
    fun buildMenu(menu: Menu) {
        menu.clear();
        // The first branch runs only on the key tab with the list in front; the name tab, or any
        // view with details in front, takes the else branch.
        if (currentTabKey != 0 && !detailsInFront) {
            val newAction = menu.add(resources.getString(R.string.add_as_new_scale));
            newAction.setOnMenuItemClickListener(
                ScaleLookupMenuItemClickListener(this, 1)
            ).setIcon(IconFactory.plusCircleIcon(iconSize(), IconFactory.whiteColor));
            newAction.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            if (isOrientationLandScape || isOrientationPortrait && detailsInFront) {
                val menuItem = menu.add(R.string.practice).setOnMenuItemClickListener(
                    ScaleLookupMenuItemClickListener(this, 3)
                ).setIcon(IconFactory.musicNoteIcon(iconSize()));
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            }
            val reset = menu.add(R.string.reset);
            reset.setOnMenuItemClickListener(
                ScaleLookupMenuItemClickListener(this, 4)
            ).setIcon(IconDrawables.createReplayArrowIcon(iconSize()));
            reset.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            val filterMenuItem = menu.add(R.string.filter);
            filterMenuItem.setIcon(IconFactory.slidersIcon(iconSize(), IconFactory.whiteColor));
            filterMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            filterMenuItem.setOnMenuItemClickListener(ScaleLookupMenuItemClickListener(this, 5));
            if (isSelectMode) {
                val m = menu.add(R.string.select_scale).setIcon(
                    IconDrawables.createCheckmarkIcon(iconSize())
                );
                m.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                Toast.makeText(
                    this,
                    R.string.select_current_scale_using_menu, Toast.LENGTH_LONG
                ).show();
                m.setOnMenuItemClickListener(
                    ScaleLookupMenuItemClickListener(this, 6)
                );
                return;
            }
        } else {
            // Play and practice appear in landscape, or in portrait only while the details pane is
            // in front.
            if (isOrientationLandScape || (isOrientationPortrait && detailsInFront)) {
                val play = menu.add(R.string.play)
                    .setOnMenuItemClickListener(ScaleLookupMenuItemClickListener(this, 2))
                    .setIcon(IconDrawables.createSendArrowIcon(
                        iconSize(),
                        IconFactory.whiteColor
                    ));
                play.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                val practice = menu.add(R.string.practice).setOnMenuItemClickListener(
                    ScaleLookupMenuItemClickListener(this, 7)
                )
                    .setIcon(IconFactory.musicNoteIcon(iconSize()));
                practice.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            }
            // Filter and search appear in landscape, or in portrait only while the list is in
            // front.
            if (isOrientationLandScape || (isOrientationPortrait && !detailsInFront)) {
                val filterMenuItem = menu.add(R.string.filter);
                filterMenuItem.setIcon(IconFactory.slidersIcon(iconSize(), IconFactory.whiteColor));
                filterMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                filterMenuItem.setOnMenuItemClickListener(ScaleLookupMenuItemClickListener(this, 8));
                val searchMenuItem = menu.add(R.string.search).setIcon(
                    IconDrawables.createSearchIcon(iconSize())
                );
                searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                var searchView: SearchView? = null;
                // If the SearchView cannot be created, the failure is logged and the search item
                // stays without an action view.
                try {
                    searchView = SearchView(supportActionBar!!.themedContext);
                } catch (ex: Exception) {
                    Analytics.getInstance()
                        .logException("scale_searchview_inflate", ex, false);
                    searchView = null;
                }
                if (searchView != null) {
                    searchView.imeOptions = 301989891;
                    searchView.setOnSearchClickListener(
                        DispatchingClickListener(16, searchView, this)
                    );
                    // Typing refilters the name list for the current root, or C when none is set.
                    searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                        // The list keeps the scales whose name matches the query as it is typed.
                        override fun onQueryTextChange(newText: String?): Boolean {
                            listFragment!!.query = newText
                            listFragment!!.populateList(selectedRoot ?: Semitone.C)
                            return true
                        }

                        // Submitting reuses the typing path, so pressing the search key filters
                        // the same way and reports the event as handled.
                        override fun onQueryTextSubmit(query: String?): Boolean = onQueryTextChange(query)
                    });
                    searchView.queryHint = getString(R.string.search);
                    searchMenuItem.actionView = searchView;
                }
            }
            if (isOrientationLandScape || (isOrientationPortrait && detailsInFront)) {
                val transpose = menu.add(R.string.transpose);
                transpose.setOnMenuItemClickListener(
                    ScaleLookupMenuItemClickListener(this, 0)
                );
                transpose.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            }
            // Save and cancel start hidden. All three edit listeners receive the menu together
            // with both items.
            val save = menu.add(R.string.save)
                .setIcon(IconFactory.saveIcon(iconSize()));
            val cancel = menu.add(R.string.cancel)
                .setIcon(IconDrawables.createCloseIcon(iconSize()));
            save.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            cancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            save.isVisible = false;
            cancel.isVisible = false;
            // The customize entry is offered only in landscape.
            if (isOrientationLandScape) {
                menu.add(R.string.customize).setOnMenuItemClickListener(
                    ScaleLookupEditMenuItemClickListener(this, menu, save, cancel, 0)
                );
            }
            save.setOnMenuItemClickListener(
                ScaleLookupEditMenuItemClickListener(this, menu, save, cancel, 1)
            );
            cancel.setOnMenuItemClickListener(
                ScaleLookupEditMenuItemClickListener(this, menu, save, cancel, 2)
            );
            // In select mode a checkmark item is added last with SHOW_AS_ACTION_ALWAYS, and a
            // toast explains how to use it.
            if (isSelectMode) {
                val size = menu.size();
                for (i in 0 until size) {
                    if (menu.getItem(i) != menu.findItem(R.id.rootBtn)
                        || menu.getItem(i) !is android.widget.SearchView
                        || menu.getItem(i) !is EditText
                    ) {
                        menu.getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    }
                }
                val select = menu.add(R.string.select_scale).setIcon(
                    IconDrawables.createCheckmarkIcon(iconSize())
                );
                select.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                Toast.makeText(
                    this,
                    R.string.select_current_scale_using_menu, Toast.LENGTH_LONG
                ).show();
                select.setOnMenuItemClickListener(
                    ToolbarMenuItemClickListener(select, this)
                );
            }
            if (isOrientationLandScape || (isOrientationPortrait && !detailsInFront)) {
                val customScale = menu.add(R.string.add_as_custom_scale);
                customScale.setIcon(IconFactory.plusCircleIcon(
                    iconSize(),
                    IconFactory.whiteColor
                ));
                customScale.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                customScale.setOnMenuItemClickListener(MenuClickListener2(this, 2));
            }
            // The preference is stored as the string "true" or "false" and defaults to "true", so
            // the first menu build with a root button opens the root popup once and then stores
            // "false".
            if (java.lang.Boolean.parseBoolean(preferences!!.getDefaultString("scale_lookup_shown_first_time", "true"))
                && rootButton != null
            ) {
                showRootPopup();
                preferences!!.putDefaultString("scale_lookup_shown_first_time", false.toString());
            }
        }
    }

    /**
     * Builds and opens the practice bottom sheet for currentScale. It stops the player, returns
     * quietly when no scale can be resolved, and fills a vertical column with the title, note
     * names, option chip rows, the tempo controls, the fingering text and a start button. The
     * panel holds the chosen options and is refreshed once all its views are assigned.
     */
    fun loadDetailsScaleState() {
        val services = AppContainer.instance
        services.player.stopTrack();
        var scale: Scale;
        try {
            scale = currentScale();
        } catch (e: Exception) {
            return
        }
        // Reuse the fingerings of the details pane only when it shows the same scale and root
        val old = detailsFragment
        // Fingerings are reused only when the details fragment shows the same scale key and the
        // same root value. For example, details showing D Dorian while practicing D Dorian reuse
        // them; C Dorian against D Dorian passes null fingerings.
        val sameScale = old?.scale != null && old.scale!!.key == scale.key
                && old.scale!!.root?.value == scale.root?.value
        // The heading joins the root name and the scale name with a space, for example "D Dorian".
        val root = currentScale().root!!.name + " " + currentScale().name
        val rightFingering = if (sameScale) old!!.rightFingering else null
        val leftFingering = if (sameScale) old!!.leftFingering else null
        val panel = ScalePracticePanel(this, scale, root, rightFingering, leftFingering)
        services.player?.reset()
        val col = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(panel.dp(16), panel.dp(8), panel.dp(16), panel.dp(16))
        }
        col.addView(TextView(this).apply {
            text = root
            setTextColor(ContextCompat.getColor(this@ScaleLookupFragmentActivity, R.color.pc_ink))
            textSize = 22f; typeface = Typeface.DEFAULT_BOLD
            setPaddingRelative(panel.dp(4), panel.dp(12), panel.dp(4), panel.dp(2))
        })
        col.addView(TextView(this).apply {
            text = panel.noteNames().joinToString("  ")
            setTextColor(ContextCompat.getColor(this@ScaleLookupFragmentActivity, R.color.pc_ink_soft)); textSize = 15f
            setPaddingRelative(panel.dp(4), 0, panel.dp(4), panel.dp(8))
        })
        col.addView(panel.section(R.string.practice_hands,
            panel.chipRow(listOf(getString(R.string.practice_hands_right),
                getString(R.string.practice_hands_left), getString(R.string.practice_hands_both)),
                PracticeOptionSelector(panel, 3), PracticeOptionState(panel, 3))))
        // Octave count chips are labelled "1" to "4".
        val octaveRow = panel.chipRow((1..4).map { it.toString() },
            PracticeOptionSelector(panel, 4), PracticeOptionState(panel, 4))
        val startOnLabel = panel.label(getString(R.string.scale_practice_start_on))
        col.addView(panel.section(R.string.scale_practice_octaves, octaveRow, startOnLabel,
            panel.chipRow(ScalePracticePanel.START_OCTAVES.map { "${panel.noteNames().firstOrNull() ?: "C"}$it" },
                PracticeOptionSelector(panel, 0), PracticeOptionState(panel, 0))))
        col.addView(panel.section(R.string.scale_practice_pattern,
            panel.chipRow(listOf(
                "↑↓  " + getString(R.string.scale_practice_up_down),
                "↑  " + getString(R.string.up),
                "↓  " + getString(R.string.down)),
                PracticeOptionSelector(panel, 1), PracticeOptionState(panel, 1))))
        panel.tempoValue = TextView(this).apply {
            setTextColor(ContextCompat.getColor(this@ScaleLookupFragmentActivity, R.color.pc_ink))
            textSize = 17f; typeface = Typeface.DEFAULT_BOLD
        }
        panel.tempoBar = SeekBar(this).apply {
            // The tempo bar runs from 0 to 85 and reports changes to the panel through
            // SeekBarListener code 1.
            max = 85
            contentDescription = getString(R.string.tempo)
            progressTintList = ColorStateList.valueOf(ContextCompat.getColor(this@ScaleLookupFragmentActivity, R.color.pc_amber))
            thumbTintList = ColorStateList.valueOf(ContextCompat.getColor(this@ScaleLookupFragmentActivity, R.color.pc_amber))
            setOnSeekBarChangeListener(SeekBarListener(panel, 1))
        }
        val tempoControl = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
            // The bar takes the width left between the minus and plus buttons through layout
            // weight 1.
            addView(panel.tempoButton(-4, "−")); addView(panel.tempoBar, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(panel.tempoButton(4, "+"))
        }
        // Rhythm chips are numbered from 1, so the first RHYTHMS entry is labelled "1  " followed
        // by its name.
        val rhythmRow = panel.chipRow(ScalePracticePanel.RHYTHMS.withIndex().map { iv -> "${iv.index + 1}  ${iv.value}" },
            PracticeOptionSelector(panel, 2), PracticeOptionState(panel, 2))
        val tempoLabel = panel.label(getString(R.string.tempo))
        col.addView(panel.section(R.string.scale_practice_rhythm,
            rhythmRow, tempoLabel, panel.tempoValue, tempoControl))
        panel.fingerLine = TextView(this).apply {
            setTextColor(ContextCompat.getColor(this@ScaleLookupFragmentActivity, R.color.pc_ink)); textSize = 16f; typeface = Typeface.MONOSPACE
        }
        panel.summary = TextView(this).apply { setTextColor(ContextCompat.getColor(this@ScaleLookupFragmentActivity, R.color.pc_ink_soft)); textSize = 14f }
        col.addView(panel.section(R.string.fingerings, panel.fingerLine, panel.summary))
        col.addView(TextView(this).apply {
            text = "▶  " + getString(R.string.scale_practice_start)
            setTextColor(ContextCompat.getColor(this@ScaleLookupFragmentActivity, R.color.pc_on_cta)); textSize = 18f; typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER; minHeight = panel.dp(54)
            background = RippleDrawable(ColorStateList.valueOf(ContextCompat.getColor(this@ScaleLookupFragmentActivity, R.color.pc_ripple)), GradientDrawable().apply { setColor(ContextCompat.getColor(this@ScaleLookupFragmentActivity, R.color.pc_cta)); cornerRadius = panel.dp(14).toFloat() }, null)
            tag = "scale_practice_start"; contentDescription = getString(R.string.scale_practice_start)
            setOnClickListener(ClickHandler(panel, 10))
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = panel.dp(12) })
        // Runs after tempoValue, tempoBar, fingerLine and summary are assigned, so the refresh can
        // reach each of them.
        panel.refresh(true)
        val scroll = ScrollView(this).apply { addView(col) }
        val sheet = panel.sheet
        sheet.setContentView(scroll)
        (scroll.parent as? View)?.background = GradientDrawable().apply {
            setColor(ContextCompat.getColor(this@ScaleLookupFragmentActivity, R.color.pc_canvas))
            val p_ = panel.dp(24).toFloat(); cornerRadii = floatArrayOf(p_, p_, p_, p_, 0f, 0f, 0f, 0f)
        }
        // The sheet opens expanded; skipCollapsed makes a drag down hide it without stopping at a
        // collapsed height.
        sheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED; sheet.behavior.skipCollapsed = true
        sheet.behavior.peekHeight = panel.dp(600); sheet.show()
        WeakReference(panel)
    }

    /**
     * The info text is visible only while the piano formula is empty (no keys chosen); in that
     * case the details pane is also cleared. The reverse list is refreshed either way.
     */
    fun updateInfo(formula: ArrayList<*>) {
        infoView!!.setVisibility(if (formula.size == 0) View.VISIBLE else View.GONE);
        updateReverseList(false);
        if (formula.size == 0) {
            detailsFragment!!.showScaleDetails(null, false);
        }
    }

    /**
     * Rebuilds the name list for selectedRoot (or C), selects id 0, copies the fragment's
     * selection and forces a details redraw.
     */
    fun refreshScaleList() {
        listFragment!!.populateList(selectedRoot ?: Semitone.C);
        listFragment!!.selectScaleById(0);
        selectedScale = listFragment!!.selectedScale;
        updateListDetails(true);
    }

    /**
     * Attaches the selection callback that matches the current view before opening the popup:
     * details in front, the name tab, or the key tab.
     */
    fun showRootPopup() {
        if (detailsInFront) {
            rootPopup!!.selectionCallback = ScaleLookupSelectionListener(this, 1);
            rootPopup!!.showPopup(popupOffset, rootMenuView);
        } else if (currentTabKey == 0) {
            rootPopup!!.selectionCallback = ScaleRootSelectionListener(this);
            rootPopup!!.showPopup(popupOffset, rootMenuView);
        } else {
            rootPopup!!.selectionCallback = ScaleLookupSelectionListener(this, 2);
            rootPopup!!.showPopup(popupOffset, rootMenuView);
        }
    }

    /**
     * Stores the result for select mode. When the popup root serializes to non-empty JSON, the
     * result is OK with the scale key and the root as JSON string extras; otherwise it is
     * cancelled.
     */
    fun setSelectResult(scale: Scale) {
        val intent = Intent();
        val root = JsonUtil.toJson(rootPopup!!.selectedSemitone);
        if (root != null && root != "") {
            intent.putExtra("scaleId", JsonUtil.toJson(scale.key));
            intent.putExtra("rootId", root);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
    }

    /**
     * Only logs a "scale_selected" analytics event with the scale's key, display name and root; a
     * null scale logs nothing.
     */
    fun showScaleMenuBar(scale: Scale?) {
        if (scale == null) {
            return;
        }
        val b = Bundle();
        b.putInt("id", scale.key);
        b.putString("name", scale.getDisplayName());
        b.putString("root", scale.root?.name);
        Analytics.getInstance().logObjectEvent(b, this, "scale_selected");
    }

    /**
     * The details_ll container may be absent from the current layout, so it is null-checked, while
     * list_ll is required. Moving details to the front also hides the transpose pane, and the
     * title and root button switch to the details view (null mode).
     */
    fun setDetailsInFront(detailsInFront: Boolean) {
        this.detailsInFront = detailsInFront;
        if (findViewById<View>(R.id.details_ll) != null) {
            findViewById<View>(R.id.details_ll)!!.visibility =
                if (detailsInFront) View.VISIBLE else View.GONE;
        }
        findViewById<View>(R.id.list_ll)!!.visibility =
            if (detailsInFront) View.GONE else View.VISIBLE;
        if (detailsInFront) {
            // Rows rebuilt while the details were hidden get their fingering text now.
            detailsFragment?.let { if (it.refreshPending) it.refreshFingeringText() }
        }
        if (optionsMenu != null) {
            buildMenu(optionsMenu!!);
        }
        if (detailsInFront) {
            findViewById<View>(R.id.details2)!!.visibility = View.GONE;
        }
        updateTitle(if (detailsInFront) null else currentTabKey);
        updateRootButton(if (detailsInFront) null else currentTabKey);
    }

    /**
     * An own scale edited or removed in the scale dialog: the list is rebuilt and shows the scale
     * again, or its first row when the scale is gone; with no row left, the list with nothing
     * selected.
     */
    override fun onScaleChanged(scale: Scale?) {
        listFragment!!.populateList(selectedRoot ?: Semitone.C)
        // The changed scale is transposed to the list root so that it matches the rows just built
        // for that root.
        if (scale == null) listFragment!!.apply { selectedScale = null; selectPosition(0) } else listFragment!!.setSelectedScale(ScaleService.transposeScale(scale, selectedRoot ?: Semitone.C), true)
        selectedScale = listFragment!!.selectedScale
        // When no row is left selected, the details pane leaves the front.
        if (selectedScale == null) setDetailsInFront(false)
        // Clearing shownScale makes updateListDetails redraw even if the transposed scale equals
        // the one shown before.
        shownScale = null
        updateDetailsVisibility(false)
    }

    /**
     * The details container is shown only while the list has a selection; the transpose pane is
     * refreshed too when visible. force is passed on to both redraws.
     */
    fun updateDetailsVisibility(force: Boolean) {
        if (listFragment!!.selectedScale != null) {
            findViewById<View>(R.id.details)!!.visibility = View.VISIBLE;
            updateListDetails(force);
        } else {
            findViewById<View>(R.id.details)!!.visibility = View.GONE;
        }
        if (isTransposeShown) {
            findViewById<View>(R.id.details2)!!.visibility = View.VISIBLE;
            updateTransposedDetails(force);
        }
    }

    /**
     * Shows a key-mode result; the details container is hidden while no keys are chosen, and an ad
     * attempt follows every call.
     */
    fun showReverseScaleDetails(scale: Scale?, force: Boolean) {
        findViewById<View>(R.id.details)!!.visibility =
            if (pianoView!!.formula.size == 0) View.GONE else View.VISIBLE
        detailsFragment!!.showScaleDetails(scale, force);
        tryShowAd(2);
    }

    /**
     * On the name tab shownScale is cleared so the details redraw for the list. On the key tab the
     * reverse selection is shown, and any section size edit is cancelled.
     */
    override fun onTypeSelected(index: Int) {
        switchMode(index, false);
        if (index == SCALE_BY_NAME_MODE) {
            shownScale = null;
            updateDetailsVisibility(false);
            return;
        }
        showReverseScaleDetails(reverseListFragment!!.selectedScale, false);
        if (sizeMode && optionsMenu != null) {
            // Unsaved section changes are dropped, as with cancel.
            SectionOrderManager.getInstance().restoreSections(2, "scale_details_sections");
            setSizeMode(optionsMenu!!, false);
        }
    }

    /**
     * Handles the fingering screen result for request 400. Result 200 carries a fingeringId that
     * is posted as a vote; result 300 carries a serialized ScaleFingeringDto that is posted as a
     * favourite. Both requests reload fingerings through ScaleFingeringLoader and ignore errors.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 400) {
            val services = AppContainer.instance
            val selection = ScaleLookupSelectionListener(this, 0)
            // Until replaced, API results go to ScaleLookupSelectionListener code 0 with a null
            // value.
            services.serviceClient.setApiCallback { _, _ -> selection.onResult(null) }
            if (resultCode == 200) {
                detailsFragment!!.showScaleDetails(detailsFragment!!.scale, false);
                val client = services.serviceClient
                // A missing intent or fingeringId extra throws here.
                val fingeringId = data!!.getStringExtra("fingeringId")!!;
                val scaleId = data.getIntExtra("scaleId", -1);
                val obj = JSONObject();
                // ServiceLocator is initialised before its deviceId is read.
                ServiceLocator.getInstance(AppContainer.appContext)
                val deviceId = ServiceLocator.deviceId.toString();
                try {
                    obj.put("id", fingeringId);
                    obj.put("deviceId", deviceId);
                } catch (e: JSONException) {
// just ignore if error happened
                }
                val request = AuthJsonObjectRequest(
                    com.solnelin.pianocompanionengine.BackendUrl.of("https://api.example/api/v1/fingering/vote"), obj, client,
                    ScaleFingeringLoader(client, deviceId, scaleId), IgnoreErrorListener(10), 1
                )
                // The tag groups the request with other service client requests, so cancelling the
                // queue by this tag would drop it.
                request.setTag("com.solnelin.pianocompanionengine.services.ServiceClient")
                client.getRequestQueue().add(request)
            } else if (resultCode == 300) {
                val scaleFingeringDto = JsonUtil.fromJson(
                    ScaleFingeringDto::class.java,
                    data!!.getStringExtra("scaleFingeringDto")
                ) as ScaleFingeringDto?
                val client = services.serviceClient
                val dto = scaleFingeringDto!!
                // The dto is marked as a user favourite before its fields are copied into the
                // request body.
                dto.setUserFavourite(true)
                val obj = JSONObject()
                try {
                    obj.put("leftHand", dto.getLeftFingering())
                    obj.put("rightHand", dto.getRightFingering())
                    obj.put("scaleId", dto.getScaleId())
                    obj.put("semitone", dto.getSemitone())
                    obj.put("deviceId", dto.getDeviceId())
                } catch (e: JSONException) {
// just ignore if error happened
                }
                val request = AuthJsonObjectRequest(
                    com.solnelin.pianocompanionengine.BackendUrl.of("https://api.example/api/v1/fingering"), obj, client,
                    ScaleFingeringLoader(client, dto.getDeviceId(), dto.getScaleId()), IgnoreErrorListener(10), 0
                )
                request.setTag("com.solnelin.pianocompanionengine.services.ServiceClient")
                client.getRequestQueue().add(request)
                val details = detailsFragment!!
                // After the post, API results are routed to the details fragment, replacing the
                // callback set above.
                AppContainer.instance.serviceClient.setApiCallback(details)
                detailsFragment!!.showScaleDetails(detailsFragment!!.scale, false);
            }
        }
    }

    /**
     * Item ids are library index plus one (see onCreateContextMenu), so the third library has id 3
     * and getLibrary(2). The name tab adds the list selection transposed to the popup root, the
     * key tab adds the reverse selection, and the libraries are saved before the toast.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        val library = UserLibraryStore.getLibraries(applicationContext).getLibrary(id - 1);
        val scale: Scale?;
        if (currentTabKey == 0) {
            val service = AppContainer.instance.scaleService
            scale = ScaleService.transposeScale(
                listFragment!!.selectedScale, rootPopup!!.selectedSemitone!!
            );
        } else {
            scale = reverseListFragment!!.selectedScale
        }
        library.add(LibraryChord(scale));
        UserLibraryStore.saveLibraries(applicationContext);
        Toast.makeText(
            this,
            R.string.added_to_library, Toast.LENGTH_SHORT
        ).show();
        return true;
    }

    /**
     * A long press on either list first selects the pressed row, so onContextItemSelected adds
     * that row. Each library becomes an item with id i+1 and order i, for example the first
     * library gets id 1 and order 0.
     */
    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v.id == R.id.scales) {
            val info = menuInfo as AdapterView.AdapterContextMenuInfo
            listFragment!!.selectPosition(info.position);
            menu.setHeaderTitle(R.string.add_to_library);
            var i = 0;
            for (library in UserLibraryStore.getLibraries(applicationContext).let { libs -> (0 until libs.getLibraryCount()).map { libs.getLibrary(it) } }) {
                menu.add(
                    Menu.NONE,
                    i + 1,
                    i,
                    library.name
                );
                i++;
            }
        }
        if (v.id == R.id.scalesFragment) {
            val info = menuInfo as AdapterView.AdapterContextMenuInfo
            reverseListFragment!!.selectPosition(info.position);
            menu.setHeaderTitle(R.string.add_to_library);
            var i = 0;
            for (library in UserLibraryStore.getLibraries(applicationContext).let { libs -> (0 until libs.getLibraryCount()).map { libs.getLibrary(it) } }) {
                menu.add(
                    Menu.NONE,
                    i + 1,
                    i,
                    library.name
                );
                i++;
            }
        }
    }

    /**
     * Keeps the menu so that later state changes can rebuild it through buildMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        optionsMenu = menu;
        buildMenu(menu);
        return true;
    }

    /**
     * Detaches this activity from the scale service and both list fragments, so their callbacks no
     * longer reach the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy();
        val service = AppContainer.instance.scaleService
        if (service != null) {
            service.listener = null;
        }
        if (reverseListFragment != null) {
            reverseListFragment!!.lookupActivity = null;
        }
        if (listFragment != null) {
            listFragment!!.listener = null;
        }
    }

    /**
     * Only key presses on the key tab are used. The resolved key position splits into an octave
     * (position / 12) and a semitone index (position % 12, spelled with sharps); for example,
     * position 61 gives octave 5 and index 1.
     */
    override fun onMidiKeyReceived(noteNumber: Int, velocity: Int, isPressed: Boolean) {
        if (currentTabKey == 1) {
            if (isPressed) {
                val view = pianoView!!
                val keyview = view.resolveKeyPosition(noteNumber, true)
                view.onKeyPressed(
                    keyview / 12,
                    Semitone.findSemitone(keyview % 12, Accidental.Sharp)!!
                )
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home goes through the back dispatcher, so the BackPressHandler installed in
            // onSafeCreate first brings the list back from the details pane.
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Restores in a fixed order: mode and list in front, the roots, the rebuilt name list and its
     * saved selection, the open scale, the transpose root, the piano formula and the reverse list,
     * then details for the active tab.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState);
        switchMode(currentTabKey, true);
        setDetailsInFront(false);
        val restoredRoot = JsonUtil.fromJson(
            Semitone::class.java,
            savedInstanceState.getString("selectedRoot")
        ) as Semitone?;
        selectedRoot = restoredRoot;
        selectedDetailsRoot = JsonUtil.fromJson(
            Semitone::class.java,
            savedInstanceState.getString("selectedDetailsRoot")
        ) as Semitone?;
        val selectedScaleData = savedInstanceState.getString("selectedScaleData");
        var savedScaleId = JsonUtil.fromJson(
            Int::class.java,
            selectedScaleData
        ) as Int?;
        refreshScaleList();
        if (listFragment != null && !listFragment!!.listView.adapter.isEmpty) {
            listFragment!!.selectScaleById(
                savedScaleId!!);
            selectedScale = listFragment!!.selectedScale;
        }
        val fragment = listFragment
        if (fragment != null && !fragment.listView.adapter.isEmpty && currentTabKey == 0) {
            val openScaleId = savedInstanceState.getInt("openScaleId", -1)
            val inFront = savedInstanceState.getBoolean("detailsInFront", false)
            val portrait = isOrientationPortrait
            // A positive openScaleId wins over the saved list id, and a list id of zero or less
            // counts as none. Details reopen in front in landscape, or in portrait only when
            // detailsInFront was saved with a positive openScaleId; for example, portrait with
            // detailsInFront false keeps the list in front.
            val openId: Int? = if (openScaleId > 0) openScaleId else null
            val state: OpenScaleState
            if (openId != null) {
                state = OpenScaleState(openId, !portrait || inFront && openScaleId > 0)
            } else {
                if (savedScaleId == null || savedScaleId <= 0) {
                    savedScaleId = null
                }
                state = if (savedScaleId == null) {
                    OpenScaleState(null, false)
                } else {
                    OpenScaleState(savedScaleId, !portrait || inFront && openScaleId > 0)
                }
            }
            val scaleId = state.scaleId
            if (scaleId != null) {
                fragment.selectScaleById(scaleId);
                val scale = fragment.selectedScale
                // The saved id is applied only if the list actually selected that scale.
                if (scale != null && scale.key == scaleId) {
                    if (state.detailsInFront) {
                        // Posted to the decor view so that it runs after this restore pass, which
                        // has just put the list in front.
                        window.decorView.post {
                            selectedScale = scale
                            portraitScale = scale
                            setDetailsInFront(true)
                            updateListDetails(true)
                        }
                    } else {
                        selectedScale = scale;
                    }
                }
            }
        }
        transposeRoot = JsonUtil.fromJson(
            Semitone::class.java,
            savedInstanceState.getString("transposeSelectedRoot")
        ) as Semitone?;
        val formulaData = savedInstanceState.getString("formulaData");
        val formulaWithOctavesData = savedInstanceState.getString("formulaWithOctavesData");
        val selectedScaleDataReverse = savedInstanceState.getString("selectedScaleDataReverse");
        val formula = JsonUtil.parseList(
            formulaData,
            pianoView!!.formula.javaClass
        ) as ArrayList<Double?>?
        val formulaWithOctaves = JsonUtil.parseList(
            formulaWithOctavesData,
            pianoView!!.formulaWithOctaves.javaClass
        ) as ArrayList<Double?>?
        val selectedReversePos = JsonUtil.fromJson(
            Int::class.java,
            selectedScaleDataReverse
        ) as Int?;
        reverseSelectedRoot = JsonUtil.fromJson(
            Semitone::class.java,
            savedInstanceState.getString("selectedRootReverse")
        ) as Semitone?;
        // Missing formula lists become empty lists, which also makes the info text visible.
        pianoView!!.setFormulaLists(formula ?: ArrayList(), formulaWithOctaves ?: ArrayList());
        infoView!!.setVisibility(if (pianoView!!.formula.size == 0) View.VISIBLE else View.GONE);
        updateReverseList(true);
        if (reverseListFragment != null && !reverseListFragment!!.scalesListView.adapter.isEmpty) {
            reverseListFragment!!.selectPosition(
                selectedReversePos!!
            );
        }
        // On the name tab the list root and the transpose pane are restored from "isTransposed";
        // on the key tab the popup gets the reverse root and the reverse details are redrawn.
        if (currentTabKey == 0) {
            if (rootPopup != null) {
                rootPopup!!.setSelectedSemitone(restoredRoot);
            }
            if (savedInstanceState.getBoolean("isTransposed")) {
                findViewById<View>(R.id.details2)!!.visibility = View.VISIBLE;
                findViewById<View>(R.id.details2)!!.visibility = View.VISIBLE;
                updateTransposedDetails(true);
            } else {
                findViewById<View>(R.id.details2)!!.visibility = View.GONE;
            }
            // Clearing shownScale forces the forced redraw in updateDetailsVisibility to reach the
            // details fragment.
            shownScale = null;
            updateDetailsVisibility(true);
        } else {
            rootPopup!!.setSelectedSemitone(reverseSelectedRoot);
            showReverseScaleDetails(reverseListFragment!!.selectedScale, true);
        }
    }

    override fun onResume() {
        super.onResume();
        // The trial banner is refreshed on every resume.
        UiHelper.updateProTrialBanner(this);
    }

    /**
     * Sets up the screen in order: back handling, layout, services, fragments and listeners, the
     * one-time tooltip, the piano view, the start mode taken from the intent, orientation layout
     * and banner, then the new-scale path on a fresh start.
     */
    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        // Back first brings the list back from the details pane.
        BackPressHandler.install(this) {
            if (detailsInFront) {
                setDetailsInFront(false)
                true
            } else {
                false
            }
        }
        setContentView(R.layout.scales_lookup_fragment);
        setKeyPrefix("scales_list_");
        val services = AppContainer.instance
        scaleService = services.scaleService;
        preferences = services.keyValueStore;
        rootMenuView = layoutInflater.inflate(
            R.layout.root_popup_menu_button, null
        );
        val service = services.scaleService
        service.listener = ScaleRootSelectionListener(this);
        // The root comes from the "selected_root" extra and defaults to C.
        selectedRoot = BaseActivity.getSemitoneExtra(intent, "selected_root", Semitone.C);
        listFragment = supportFragmentManager.findFragmentById(R.id.list) as ScaleLookupListFragment?;
        listFragment!!.listener = this
        detailsFragment =
            supportFragmentManager.findFragmentById(R.id.details) as LookupDetailsFragment?;
        detailsFragment!!.scaleActivity = this
        transposeDetailsFragment =
            supportFragmentManager.findFragmentById(R.id.details2) as LookupDetailsFragment?;
        findViewById<View>(R.id.details2)!!.visibility = View.GONE;
        filterTabFragment =
            supportFragmentManager.findFragmentById(R.id.filter_tab_view) as FilterTypeTabViewFragment?;
        filterTabFragment!!.setListener(this)

        // Show a one-time tooltip hint for the By Keys tab
        if (java.lang.Boolean.parseBoolean(preferences!!.getDefaultString("scale_by_keys_tooltip_needed", "true"))) {
            filterTabFragment!!.showTooltip(R.string.reverse_scale_lookup)
            preferences!!.putDefaultString("scale_by_keys_tooltip_needed", false.toString())
        }
        byNameLayout = findViewById(R.id.by_name_layout)
        byKeysLayout = findViewById(R.id.by_keys_layout)
        byKeysLayout!!.visibility = View.GONE;
        reverseListFragment =
            supportFragmentManager.findFragmentById(R.id.scalesReverseFragment) as ScalesReverseListFragment?;
        reverseListFragment!!.lookupActivity = this
        infoView = findViewById<View>(R.id.info) as TextView
        pianoView = findViewById<View>(R.id.pianoView) as PianoView
        pianoView!!.largeMode = true
        pianoView!!.reverseMode = true
        val settings = AppSettings.instance
        // The piano runs in lite mode when this is the lite version and feature 2 is not unlocked.
        pianoView!!.lite = settings.isLiteVersion && !settings.isFeatureUnlocked(2)
        pianoView!!.setOnNewsUpdateListener(this)
        // Key mode opens when modeId is 1 and a non-zero scaleId is given. The scale is transposed
        // to the "rootId" root, its note values become the piano formula, and its row is selected
        // in the reverse list.
        if (getIntent().getIntExtra("modeId", 0) == 1
            && getIntent().getIntExtra(
                "scaleId",
                0
            ) != 0
        ) {
            switchMode(1, true);
            reverseSelectedRoot = BaseActivity.getSemitoneExtra(getIntent(), "rootId", Semitone.C);
            // rootPopup exists here because switchMode has just created it through
            // updateRootButton.
            rootPopup!!.setSelectedSemitone(reverseSelectedRoot)
            val scaleId = getIntent().getIntExtra("scaleId", 0)
            val originalScale = service.getScaleById(
                scaleId
            )
            val scale = ScaleService.transposeScale(
                originalScale,
                reverseSelectedRoot!!
            )
            val notes = scale.getNoteValues()
            val formula = ArrayList<Double>(notes.size)
            for (value in notes) {
                formula.add(value.toDouble())
            }
            val formulaArray = ArrayList(formula)
            pianoView!!.setFormulaLists(formulaArray, formulaArray)
            // The scroll target is derived from the sum of the note values: a sum of 146, for
            // example, gives key 2 (146 % 12) and 12 (146 / 12).
            pianoView!!.scrollToKey(
                formulaArray.sum().toInt() % 12,
                formulaArray.sum().toInt() / 12
            )
            updateInfo(pianoView!!.formula);
            val scales = reverseListFragment!!.scales!!
            var index = -1
            var scaleCount = 0
            // Linear search for the scale's row; index stays -1 when the scale is not in the
            // reverse list.
            while (scaleCount < scales.size) {
                if (scales[scaleCount].key == scaleId) {
                    index = scaleCount
                    break
                }
                scaleCount++
            }
            reverseListFragment!!.selectPosition(index)
        } else {
            // Name mode starts on the scale with the intent's scaleId, or on the scale with id 268
            // when none is given.
            switchMode(SCALE_BY_NAME_MODE, true)
            if (getIntent().getIntExtra(
                    "scaleId",
                    0
                ) != 0
            ) {
                listFragment!!.setSelectedScale(
                    service.getScaleById(getIntent().getIntExtra("scaleId", 0))!!, false
                )
            } else {
                listFragment!!.setSelectedScale(service.getScaleById(268)!!, false)
            }
            updateDetailsVisibility(true)
            refreshScaleList()
        }

        val sizeButton = findViewById<View>(R.id.btnSize)
        detailsFragment!!
        sizeButton!!.visibility = View.GONE;
        updateLayoutForOrientation();
        UiHelper.setupProTrialBanner(this);
        // The new-scale request is honoured only on a fresh start, not on recreation. It also
        // suppresses the first-time root popup and posts update runnable code 1 once the view
        // exists.
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra("scales_new_scale", false)) {
                preferences!!.putDefaultString("scale_lookup_shown_first_time", false.toString());
                Analytics.getInstance().logObjectEvent(Bundle(), this, "Create.AddCustomScale");
                window.decorView.post(ScaleLookupUpdateRunnable(this, 1))
            }
        }
    }

    /**
     * Saves state as JSON strings for onRestoreInstanceState. The list id is saved as "0" when it
     * serializes to "-5", and openScaleId comes from portraitScale while details are in front,
     * otherwise from selectedScale, or -1 when neither is set.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        var selectedScaleIndex = "0"
        if (listFragment != null) {
            if (JsonUtil.toJson(listFragment!!.selectedScaleId) != "-5") {
                selectedScaleIndex = JsonUtil.toJson(listFragment!!.selectedScaleId)
            }
        }
        bundle.putString("selectedScaleData", selectedScaleIndex)
        bundle.putInt("openScaleId", (if (detailsInFront) portraitScale else selectedScale)?.key
            ?: -1)
        bundle.putBoolean("detailsInFront", detailsInFront)
        bundle.putString("selectedRoot", JsonUtil.toJson(selectedRoot))
        bundle.putString(
            "selectedDetailsRoot",
            JsonUtil.toJson(
                selectedDetailsRoot
            )
        )
        bundle.putBoolean("isTransposed", isTransposeShown)
        bundle.putString("transposeSelectedRoot", JsonUtil.toJson(transposeRoot))
        // The reverse list's checked position is saved, or an empty string when there is no
        // reverse fragment.
        val selectedScaleDataReverse = if (reverseListFragment != null) {
            JsonUtil.toJson(reverseListFragment!!.scalesListView.checkedItemPosition)
        } else {
            String()
        }
        bundle.putString("selectedScaleDataReverse", selectedScaleDataReverse)
        bundle.putString("selectedRootReverse", JsonUtil.toJson(reverseSelectedRoot))
        val formulaData = JsonUtil.toJson(pianoView!!.formula)
        val formulaWithOctavesData = JsonUtil.toJson(pianoView!!.formulaWithOctaves)
        bundle.putString("formulaData", formulaData)
        bundle.putString("formulaWithOctavesData", formulaWithOctavesData)
    }

    /**
     * Clears the popup callback and dismisses its window, and detaches and dismisses the custom
     * scale dialog, so neither can call back into the stopped activity.
     */
    override fun onStop() {
        super.onStop()
        if (rootPopup != null) {
            rootPopup!!.selectionCallback = null
            if (rootPopup!!.popupWindow != null) {
                rootPopup!!.popupWindow!!.dismiss()
            }
        }
        if (dialog != null) {
            dialog!!.listener2 = null
            dialog!!.dismiss()
            dialog = null
        }
    }

    /**
     * Redraws the details for the selected scale transposed to the popup root; a null popup root
     * throws.
     */
    fun refreshDetails() {
        if (selectedScale != null) {
            val processedScale = ScaleService.transposeScale(
                selectedScale!!,
                rootPopup!!.selectedSemitone!!
            )
            detailsFragment!!.showScaleDetails(processedScale, false)
        }
    }

    /**
     * Passes the piano formula, and whether it is non-empty, to the reverse list; in portrait the
     * list is then moved to the front.
     */
    fun updateReverseList(force: Boolean) {
        reverseListFragment!!.updateList(
            pianoView!!.formula.toTypedArray(),
            pianoView!!.formula.size != 0, null, reverseSelectedRoot, force
        )
        if (isOrientationPortrait) {
            setDetailsInFront(false)
        }
    }

    /**
     * Transposes the selection to selectedRoot and updates the select-mode result every time. The
     * details are redrawn only when the transposed scale differs from shownScale: picking C major,
     * then switching the root to D, redraws D major and records it as shown. Redraw failures are
     * printed, not thrown.
     */
    fun updateListDetails(force: Boolean) {
        if (selectedScale != null) {
            val scale = ScaleService.transposeScale(selectedScale!!, selectedRoot!!)
            if (isSelectMode) {
                setSelectResult(scale);
            }
            if (pendingDetailsShow) {
                detailsFragment!!.showScaleDetails(shownScale, force)
                pendingDetailsShow = false
            }
            if (scale != shownScale) {
                shownScale = scale
                tryShowAd(2);
                try {
                    detailsFragment!!.showScaleDetails(scale, force)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }
    }

    /**
     * Nothing is drawn without an attached fragment, a transpose root, or a source scale
     * (portraitScale with details in front, otherwise selectedScale). A ServiceRuntimeException
     * from transposing shows a toast, and the pane then gets null.
     */
    fun updateTransposedDetails(force: Boolean) {
        if (!transposeDetailsFragment!!.isAdded || transposeRoot == null
            || selectedScale == null && !detailsInFront
        ) {
            return
        }
        val scaleToTransposed = if (detailsInFront) portraitScale else selectedScale
        var transposedScale: Scale? = null
        if (scaleToTransposed != null) {
            try {
                transposedScale = ScaleService.transposeScale(
                    scaleToTransposed,
                    transposeRoot!!
                )
            } catch (e: ServiceRuntimeException) {
                Toast.makeText(this, R.string.inversion_is_not_supported, Toast.LENGTH_SHORT)
                    .show()
                transposedScale = null
            }
            try {
                transposeDetailsFragment!!.showScaleDetails(transposedScale, force)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * Swaps the root image for the size button and hides the root button while sizing; every menu
     * item is made visible in both directions.
     */
    fun setSizeMode(menu: Menu, sizeMode: Boolean) {
        this.sizeMode = sizeMode
        findViewById<View>(R.id.rootImg)!!.visibility =
            if (sizeMode) View.GONE else View.VISIBLE
        findViewById<View>(R.id.btnSize)!!.visibility =
            if (sizeMode) View.VISIBLE else View.GONE
        rootButton!!.visibility = if (sizeMode) View.GONE else View.VISIBLE
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            detailsFragment!!
            item.isVisible = true;
        }
    }
}
