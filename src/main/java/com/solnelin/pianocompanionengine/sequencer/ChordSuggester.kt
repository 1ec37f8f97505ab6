/*
 * A fragment that shows the chords of a scale in a grid, each group of chords under a heading row.
 * onCreateView builds the recycler view and its grid, with a column count picked from resources by
 * layout type. loadChords must run after that, because it dereferences recyclerView. It flattens
 * the scale's chord groups into rows, one heading followed by that group's chords, and installs a
 * ChordsAdapter in PlayOrAddMode.add.
 */
package com.solnelin.pianocompanionengine.sequencer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.BaseFragment
import com.solnelin.pianocompanionengine.PlayOrAddMode
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.services.Scale
import com.solnelin.pianocompanionengine.services.ScaleService

import app.chords.ui.ChordListItem
import app.chords.ui.ChordsAdapter
import app.chords.ui.HeaderSpanSizeLookup

class ChordSuggester : BaseFragment() {

    /**
     * Flat list of heading and chord items. It is null until loadChords runs and is replaced on
     * each call.
     */
    var rows: ArrayList<ChordListItem>? = null
    /**
     * Set in onCreateView. loadChords uses it with !!, so calling that first throws.
     */
    var recyclerView: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.chord_suggester, null)
        recyclerView = rootView.findViewById(R.id.chords)
        // Tablet layouts and the standalone activity read different column counts from resources.
        val spanCount: Int = if (UiHelper.isTabletLayout(context!!))
            resources.getInteger(R.integer.chord_suggester_columns)
        else
            resources.getInteger(R.integer.chord_suggester_columns_activity)

        val gridLayoutManager = GridLayoutManager(context, spanCount)
        // The lookup gets the same spanCount as the grid, so both work from one column count.
        gridLayoutManager.spanSizeLookup = HeaderSpanSizeLookup(this, spanCount)
        recyclerView!!.layoutManager = gridLayoutManager

        return rootView
    }

    fun loadChords(main: BaseActivity, scale: Scale) {
        val appServices = AppContainer
        val scaleBuilder = appServices.chordBuilder
        val chordFilter = appServices.chordFilter

        rows = arrayListOf()

        for (h in ScaleService.getChordGroups(scale, chordFilter!!)) {
            // The group key must name a string resource. If it names none, getIdentifier returns 0
            // and the getString call below throws Resources.NotFoundException.
            val res: Int = resources.getIdentifier(h.group.key, "string", main.getPackageName())
            val name = main.getResources().getString(res)
            // A heading item is built from a name and a chord item from a chord, so a group with
            // three chords adds four rows.
            rows!!.add(ChordListItem(name))

            for (c in h.chords) {
                rows!!.add(ChordListItem(c))
            }
        }

        recyclerView!!.adapter = ChordsAdapter(main, rows!!, PlayOrAddMode.add)
    }
}
