/*
 * Lists every chord that fits a scale. onCreateView reads the scale's semitone formula from the
 * hosting activity's intent as JSON, sets up a single-choice list and hooks the child filter tab
 * so that any filter change reruns updateChordList. updateChordList builds each catalogue chord
 * type on every distinct pitch class of the formula, keeps the chords whose notes all lie in the
 * formula and that pass the tab's mask, and refills the adapter. formula and chordFilterTab must
 * both be set before updateChordList runs, because it reads both of them.
 */
package com.solnelin.pianocompanionengine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordFinder
import com.solnelin.pianocompanionengine.services.JsonUtil
import com.solnelin.pianocompanionengine.services.Semitone

class ScaleChordsListFragment : Fragment() {

    lateinit var chordAdapter: ReverseRowAdapter
    lateinit var listView: ListView

    lateinit var formula: Array<Semitone>
    /**
     * Holds the first chord of the last refresh that found any chords; an empty result leaves the
     * earlier value in place.
     */
    var selectedChord: Chord? = null
    lateinit var chordFilterTab: ChordFilterTabViewFragment

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.chords_reverse_list_fragment, container, false)

        val chordList = ArrayList<Chord>()
        chordAdapter = ReverseRowAdapter(activity, chordList)
        listView = rootView.findViewById(R.id.chords)
        listView.adapter = chordAdapter

        @Suppress("UNCHECKED_CAST")
        this.formula = JsonUtil.fromJson(Array<Semitone>::class.java, this.activity!!.intent.getStringExtra("formula")) as Array<Semitone>
        if (UiHelper.isSdkAtLeastHoneycomb()) {
            listView.isFastScrollAlwaysVisible = true
        }
        listView.isFastScrollEnabled = true
        listView.choiceMode = AbsListView.CHOICE_MODE_SINGLE
        listView.setSelection(0)
        listView.setItemChecked(0, true)
        listView.itemsCanFocus = false
        listView.onItemClickListener = androidx.appcompat.widget.ListItemClickListener(this, 4)

        this.chordFilterTab = this.childFragmentManager.findFragmentById(R.id.tab_view) as ChordFilterTabViewFragment

        // This is set before the first updateChordList call, so every later filter change rebuilds
        // the list from the tab's current mask.
        this.chordFilterTab.filterListener = IndexCallback { updateChordList() }

        registerForContextMenu(this.listView)
        updateChordList()
        return rootView
    }

    fun updateChordList() {
        val chordFilter = AppContainer.chordFilter!!
        val formula = this.formula
        val filterMask = this.chordFilterTab.selectedFilterMask
        val filteredChords = ArrayList<Chord>()
        // Chords are loaded lazily on first use
        if (chordFilter.chords == null) {
            chordFilter.loadChords()
        }
        // The catalogue holds chord types; each is taken on every distinct note of the scale.
        for (root in formula.distinctBy { it.value % 12 }) for (type in chordFilter.chords!!) {
            // A type and root pair for which transposeChord gives null is skipped, and the rest of
            // the refresh goes on.
            val chord = chordFilter.transposeChord(0, type, root) ?: continue
            // A chord is kept only if every one of its notes is in the scale formula and it also
            // passes the tab's filter mask.
            if (!chord.matchesAllSemitones(formula)) continue
            if (ChordFinder.matchesChordFilters(filterMask, chord)) {
                filteredChords.add(chord)
            }
        }
        // The adapter is emptied and refilled in place, so listView keeps the same adapter object.
        chordAdapter.clear()
        for (chord in filteredChords) {
            chordAdapter.add(chord)
        }
        chordAdapter.notifyDataSetChanged()
        if (chordAdapter.count != 0) {
            this.selectedChord = chordAdapter.getItem(0) as Chord
        }
    }
}
