/*
 * Lists scales for lookup and tracks the chosen one. populateList picks a source list from the
 * filter settings, transposes every scale to the given root and keeps those passing the note, tag
 * and text-query filters. It then replaces the adapter and force-selects the first match. Of the
 * selection methods, only selectPosition notifies the listener activity; selectScaleById and
 * setSelectedScale update just the list and selectedScale. All of these use listView, so
 * onCreateView must have run first.
 */
package com.solnelin.pianocompanionengine.scales

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.BaseFragment
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.services.Scale
import com.solnelin.pianocompanionengine.services.ScaleCatalog
import com.solnelin.pianocompanionengine.services.ScaleService
import com.solnelin.pianocompanionengine.services.Semitone

class ScaleLookupListFragment : BaseFragment() {
    lateinit var listView: ListView
    var selectedScale: Scale? = null

    private lateinit var scaleStore: ScaleService
    var query: String? = null
    @Transient
    var listener: ScaleLookupFragmentActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.scales_lookup_list_fragment, container,
                false)
        scaleStore = AppContainer.chordBuilder
        listView = view.findViewById(R.id.scales) as ListView
        listView.isTextFilterEnabled = true
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            selectPosition(position)
        }

        // Single choice applies only in landscape. In portrait, with CHOICE_MODE_NONE, the list
        // keeps no checked item, so selectedScaleId reports -5 there.
        if (isOrientationPortrait()) {
            listView.choiceMode = ListView.CHOICE_MODE_NONE
        } else {
            listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        }

        populateList(Semitone.C)
        if (UiHelper.isSdkAtLeastHoneycomb()) {
            listView.setFastScrollAlwaysVisible(true)
        }
        listView.isFastScrollEnabled = true
        // Runs after populateList so the listener hears about the first scale. With an empty list,
        // position 0 fails the count check and nothing is selected.
        selectPosition(0)
        registerForContextMenu(listView)
        return view
    }

    val selectedScaleId: Int
        get() = if ((listView.adapter as ScaleListAdapter).count > 0 && listView.checkedItemPosition != ListView.INVALID_POSITION) {
            val scale = listView.adapter.getItem(listView.checkedItemPosition) as Scale
            scale.key
        } else -5

    fun populateList(semitone: Semitone) {
        val settings = UiHelper.getScaleFilterSettings()
        val scaleList: ArrayList<Scale>
        // Favourites take priority over the popular-only setting, and when neither applies the
        // full list is loaded.
        if (settings.favouritesSetting.show) {
            scaleList = scaleStore.favoriteScales!!
        } else if (AppSettings.getInstance()
                        .showOnlyPopularScales) {
            var extra = scaleStore.extraScales
            // The popular subset is built once, after loading scales, from the first 26 ids in
            // popularScaleIds, and cached in extraScales for later calls.
            if (extra == null) {
                scaleStore.loadScales()
                extra = ArrayList<Scale>()
                scaleStore.extraScales = extra
                for (i in 0 until 26) {
                    val key = ScaleService.popularScaleIds[i]
                    val scale = scaleStore.getScaleById(key)
                    extra.add(scale!!)
                }
            }
            scaleList = extra
        } else {
            scaleStore.loadScales()
            scaleList = scaleStore.allScales!!
        }

        val list = ArrayList<Scale>()
        for (i in 0 until scaleList.size) {
            val scale = scaleList[i]
            // Filters run on the transposed copy, so the note filter and the query see the scale
            // at the requested root.
            val transposed = ScaleService.transposeScale(scale, semitone)

            if (ScaleService.matchesNoteFilter(settings, transposed)
                    && ScaleService.matchesTagFilter(settings, transposed)
                    && ScaleCatalog.matchesQuery(transposed, query ?: "")) {
                list.add(transposed)
            }
        }

        val adapter = ScaleListAdapter(getActivity(), list)
        listView.adapter = adapter

        if (!list.isEmpty()) {
            // forceSelect re-checks row 0 even when a scale with the same key was already
            // selected; the listener is not notified from here.
            setSelectedScale(list[0], true)
        }
    }

    fun selectScaleById(id: Int) {
        for (i in 0 until listView.adapter.count) {
            val item = listView.adapter.getItem(i)
            // Non-Scale items are skipped, and an unknown id leaves the selection unchanged.
            if (item !is Scale) continue
            if (item.key == id) {
                listView.setSelection(i)
                listView.setItemChecked(i, true)
                listView.isSelected = true
                selectedScale = listView.adapter.getItem(i) as Scale
                return
            }
        }
    }

    fun selectPosition(position: Int) {
        // Positions at or past the end are ignored; negative positions are not checked here.
        if (position < listView.adapter.count) {
            listView.setSelection(position)
            listView.setItemChecked(position, true)
            val scale = listView.getItemAtPosition(position) as Scale
            selectedScale = scale
            this.listener?.setSelectedScale(scale)
        }
    }

    fun setSelectedScale(scale: Scale, forceSelect: Boolean) {
        val oldSelectedScale = selectedScale
        // The list only moves when forced, when nothing was selected or when the key differs.
        // selectedScale is replaced in every case, so a scale object with an equal key still
        // becomes the stored one.
        if (forceSelect || oldSelectedScale == null || oldSelectedScale.key != scale.key) {
            val adapter = listView.adapter as ArrayAdapter<Scale>
            val position = adapter.getPosition(scale)
            listView.setSelection(position)
            listView.setItemChecked(position, true)
        }
        selectedScale = scale
    }
}
