/*
 * Lists the scales that contain a given set of notes and passes the user's pick to the screen
 * hosting the list. updateList chooses a filter mode, asks the chord builder for matching scales,
 * refills the adapter, and in landscape selects a row at once. A tap, selectPosition and
 * updateList all end in notifySelection. That method sends the scale to a ChordScalesActivity when
 * source is "ChordScales", and otherwise to lookupActivity if one is set.
 */
package com.solnelin.pianocompanionengine.scales

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.BaseFragment
import com.solnelin.pianocompanionengine.ChordScalesActivity
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.dto.ScaleFilterSettingsDto
import com.solnelin.pianocompanionengine.services.Scale
import com.solnelin.pianocompanionengine.services.ScaleFilterMode
import com.solnelin.pianocompanionengine.services.Semitone

class ScalesReverseListFragment : BaseFragment() {
    lateinit var scalesListView: ListView
    lateinit var adapter: ReverseRowAdapter
    @JvmField
    var selectedScale: Scale? = null
    var scales: ArrayList<Scale>? = null
    @JvmField
    var source: String = ""
    var lookupActivity: ScaleLookupFragmentActivity? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewRoot: View =
            inflater.inflate(R.layout.scales_reverse_list_fragment, container, false)

        scalesListView = viewRoot.findViewById(R.id.scalesFragment)
        // The list stays hidden until updateList is called with show set to true.
        scalesListView.visibility = View.GONE
        scalesListView.isTextFilterEnabled = true
        adapter = ReverseRowAdapter(activity, R.layout.row, ArrayList<Scale?>())
        scalesListView.adapter = adapter
        scalesListView.itemsCanFocus = false

        if (UiHelper.isSdkAtLeastHoneycomb()) {
            scalesListView!!.setFastScrollAlwaysVisible(true)
        }
        scalesListView.isFastScrollEnabled = true
        scalesListView.setOnItemClickListener { _, _, position, _ ->
            selectedScale = adapter.getItem(position) as Scale?
            notifySelection(true)
        }
        // Only landscape uses single choice, so the picked row stays checked there.
        if (isOrientationPortrait()) {
            scalesListView.choiceMode = ListView.CHOICE_MODE_NONE
        } else {
            scalesListView.choiceMode = ListView.CHOICE_MODE_SINGLE
        }

        registerForContextMenu(scalesListView)
        return viewRoot
    }

    fun updateList(notes: Array<Int>, show: Boolean, favoriteSetting: Boolean?, selectedRoot: Semitone?, animateSwitch:Boolean) {
        if (show) {
            scalesListView.visibility = View.VISIBLE
        } else {
            scalesListView.visibility = View.GONE
        }
        scales = null

        // An empty note set yields an empty list without consulting the scale service.
        if (notes.isEmpty()) {
            scales = ArrayList<Scale>()
        } else {
            val scaleFilterSettings: ScaleFilterSettingsDto = UiHelper.getScaleFilterSettings()

            var mode = ScaleFilterMode.Default


            // An explicit true forces favourites, null defers to the saved filter settings, and
            // false skips favourites. After that the popular-only setting applies, and otherwise
            // the default mode is used.
            if (favoriteSetting == null && scaleFilterSettings!!.favouritesSetting!!.show == true || favoriteSetting == true)
                mode = ScaleFilterMode.UseFavoriteScales
            else if (AppSettings.instance!!.showOnlyPopularScales == true)
                mode = ScaleFilterMode.UseOnlyPopularScales

            val scaleService = AppContainer.instance.chordBuilder
            // The scale catalogue is loaded lazily on first use
            if (scaleService.allScales == null) {
                scaleService.loadScales()
            }
            val filtered = ArrayList<Scale?>(scaleService.filterScales(mode, selectedRoot, notes, false, true))
            // The result of sortAndTrim is not read, so any sorting or trimming must act on
            // filtered itself.
            scaleService.sortAndTrim(notes, filtered)
            @Suppress("UNCHECKED_CAST")
            scales = filtered as ArrayList<Scale>
        }

        adapter.clear()
        for (scale in scales!!) {
            adapter.add(scale)
        }
        adapter.notifyDataSetChanged()

        // Portrait never auto-selects. In landscape the list's current selection is kept while it
        // is in range, and otherwise the first row is chosen.
        if (scales!!.size > 0) {
            if (isOrientationLandScape()) {
                if (scalesListView
                        .selectedItemPosition in scales!!.indices
                ) {
                    selectedScale =
                        scales!![scalesListView!!.selectedItemPosition]
                    notifySelection(animateSwitch)
                } else {
                    selectPosition(0)
                }
            }
        }
    }

    /**
     * Scrolls to, checks and selects the row, then reports it with animation. pos must be a valid
     * row because the item at it is read directly.
     */
    fun selectPosition(pos: Int) {
        scalesListView!!.setSelection(pos)
        scalesListView!!.setItemChecked(pos, true)
        scalesListView!!.isSelected = true
        selectedScale = scalesListView!!.getItemAtPosition(pos) as Scale?
        notifySelection(true)
    }

    fun notifySelection(animateSwitch:Boolean) {
        // The cast below requires the host to be a ChordScalesActivity whenever source is
        // "ChordScales". Details are shown only when the details fragment exists and is added.
        if (source == "ChordScales") {
            val act = activity as ChordScalesActivity?
            val scale = selectedScale
            if (act!!.detailsFragment != null && act.detailsFragment!!.isAdded) act.detailsFragment!!.showScaleDetails(
                scale,
                false
            )
        } else if (lookupActivity != null) {
            val activity = lookupActivity
            val scale = selectedScale
            activity!!.reverseScale = scale
            // The pick is logged, then shown in the details pane.
            activity.showScaleMenuBar(scale)
            activity.showReverseScaleDetails(scale, animateSwitch)
            // In select mode, picking the scale that is already shown closes the screen, and a new
            // pick becomes both the shown scale and the result.
            if (activity.isSelectMode && scale != null) {
                if (scale == activity.shownScale) {
                    activity.finish()
                } else {
                    activity.shownScale = scale
                    activity.setSelectResult(scale)
                }
            }
            // Outside select mode in portrait, the pick is staged for the details view: the
            // reverse root becomes the details root and the details are brought to the front.
            if (!activity.isSelectMode && activity.isOrientationPortrait && scale != null) {
                activity.selectedDetailsRoot = activity.reverseSelectedRoot
                activity.portraitScale = scale
                activity.detailsInFront = true
            }
        }
    }
}
