/*
 * Shows a library's chords in a single-choice list and turns stored entries into Chord or Scale
 * objects for the details pane. loadChords builds the adapter from library.list and leaves out
 * scale-bearing chords when the host is in select mode. selectChord checks a row, records
 * selectedChord and asks the host activity to redraw through showDetailsAt, while moveChord keeps
 * the adapter, the library and the saved libraries in the same order. ChordLibraryActivity assigns
 * library and activity, and library must be set before loadChords runs. getChordInfoAt transposes
 * a catalogue chord to a root; createScaleFromChord uses a stored scale or spells the chord's
 * formula into a new one.
 */
package com.solnelin.pianocompanionengine.userlibrary

import com.solnelin.pianocompanionengine.services.ScaleService
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView

import androidx.fragment.app.Fragment

import adapters.ChordLibraryAdapter

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord
import com.solnelin.pianocompanionengine.services.JsonUtils
import com.solnelin.pianocompanionengine.services.Semitone
import com.solnelin.pianocompanionengine.services.ServiceRuntimeException
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.SpelledNote
import com.solnelin.pianocompanionengine.services.NoteNames
import com.solnelin.pianocompanionengine.services.Scale
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordGroup

/**
 * Fragment which holds the list of chords in the user library
 */
class ChordLibraryListFragment : Fragment() {
    /**
     * Assigned in onCreateView, so the other members can run only after the view exists.
     */
    lateinit var listView: ListView
    // The library which backs the chords in the list
    internal lateinit var library: Library
    /**
     * Replaced on each loadChords; moveChord edits it in place.
     */
    lateinit var adapter: ChordLibraryAdapter
        private set
    // The chord selected in listview
    @JvmField
    var selectedChord: LibraryChord? = null
    // The activity which owns the list fragemnts
    @Transient
    internal var activity: ChordLibraryActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val result = inflater.inflate(R.layout.chord_frag_without_tabview, container, false)
        listView = result.findViewById<View>(R.id.chords) as ListView
        listView.isTextFilterEnabled = true
        listView.isFastScrollAlwaysVisible = true
        listView.isFastScrollEnabled = true
        // Single choice provides checkedItemPosition, which the activity treats as the current
        // row.
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.isTextFilterEnabled = true
        listView.itemsCanFocus = false
        // The tap selects the row first, so selectedChord and the details pane are current before
        // the result or the playback below.
        listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            selectChord(position)
            // In select mode the tapped chord goes back to the caller as JSON in "chord". A chord
            // plays as the details show it (playChord keeps quiet under "don't play chords").
            val host = getActivity() as ChordLibraryActivity
            if (host.intent.getBooleanExtra("select_mode", false)) {
                // The selected chord is wrapped in a TrackItemChord and serialized to JSON for the
                // caller.
                host.setResult(Activity.RESULT_OK, Intent().putExtra("chord", JsonUtils.toJson(TrackItemChord(selectedChord))))
                host.finish()
            }
            // Scale entries don't play. For chords, the details fragment's chord is the one
            // selectChord just drew, so playback uses the chosen root.
            if (!selectedChord!!.isHasScale) host.playChord(host.lookupDetailsFragment.chord)
        }

        // Long-press opens the menu built in ChordLibraryActivity.onCreateContextMenu.
        registerForContextMenu(listView)
        return result
    }

    /**
     * Get a selected chord's calculated chord information
     * @return null if chord not found
     */
    internal fun getChordInfoAt(position: Int, selectedSemitone: Semitone?): Chord? {
        val chordInfo: Chord?
        if (listView.adapter.count != 0) {

            val s = listView.getItemAtPosition(position) as LibraryChord
            // chordId 0 marks a chord with no catalogue entry: it is rebuilt from its own root,
            // name and formula, and selectedSemitone is not applied.
            if (s.chordId == 0) {
                return Chord(s.semitone, s.name, s.formula, ChordGroup.CommonChords)
            }
            val i = listView.getItemAtPosition(position) as LibraryChord
            val chord = AppContainer.chordFilter.getChordById(i.chordId)
            // The chosen root takes precedence; a null one falls back to the chord's stored root.
            val root = selectedSemitone ?: i.semitone
            chordInfo = try {
                // A ServiceRuntimeException while transposing yields null rather than propagating.
                AppContainer.chordFilter.transposeChord(0, chord, root)
            } catch (ex: ServiceRuntimeException) {
                null
            }
        } else {
            return null
        }
        return chordInfo


    }

    fun loadChords() {
        val chords = library.list

        // If activity is in select_mode, filter out chords with scale
        val list: ArrayList<LibraryChord>
        // In select mode only plain chords are listed, so the chord returned to the caller never
        // carries a scale.
        if ((getActivity() as ChordLibraryActivity).intent.getBooleanExtra("select_mode", false)) {
            list = ArrayList()
            for (i in chords.indices) {
                if (!chords[i].isHasScale) {
                    list.add(chords[i])
                }
            }
        } else {
            // Outside select mode the adapter is built on the library.list object itself rather
            // than on a copy.
            list = chords
        }
        adapter = ChordLibraryAdapter(requireActivity(), list)
        listView.adapter = adapter
        // Checks row 0 and records it as selectedChord but does not redraw the details; callers
        // use selectChord for that.
        if (adapter.count != 0) {
            selectedChord = list[0]
            listView.setSelection(0)
            listView.setItemChecked(0, true)
        }
    }

    fun moveChord(fromPosition: Int, toPosition: Int) {
        // Out-of-range targets, such as -1 when moving up at the top or count when moving down at
        // the bottom, leave the list unchanged.
        if (fromPosition < 0 || toPosition < 0 || toPosition >= listView.adapter.count) {
            return
        }
        val item = listView.getItemAtPosition(fromPosition) as LibraryChord

        adapter = listView.adapter as ChordLibraryAdapter
        adapter.remove(item)
        // Removing and then inserting moves the item, e.g. from 3 to 2 it leaves row 3 and returns
        // at row 2; library.reorder applies the same move to the library.
        adapter.insert(item, toPosition)
        library.reorder(fromPosition, toPosition)
        // Saved like a delete or a rename, so the new order outlives the screen.
        app.core.UserLibraryStore.saveLibraries(listView.context.applicationContext)
    }

    fun selectChord(position: Int) {
        // setSelection scrolls to the row, and setItemChecked marks it as the single checked row.
        listView.setSelection(position)
        listView.setItemChecked(position, true)
        selectedChord = listView.getItemAtPosition(position) as LibraryChord
        // Without an owning activity only the selection changes; no details are drawn.
        if (activity != null) {
            activity!!.showDetailsAt(position)
        }
    }

    companion object {
        /**
         * Create a scale from the selected chord
         * @param selectedSemitone  root for the chord's stored scale, if non null. If null, use the
         * semitone in chord.
         */
        @JvmStatic
        fun createScaleFromChord(chord: LibraryChord?, selectedSemitone: Semitone?): Scale? {
            if (chord == null) return null

            val scaleId = chord.scaleId
            // A scaleId of 0 means no stored scale; a stored scale is transposed to the chosen
            // root, or to the chord's own root if none is chosen.
            var scale: Scale? = if (scaleId == 0) null else AppContainer.chordBuilder.getScaleById(scaleId)
            if (scale != null) {
                val root = selectedSemitone ?: chord.semitone
                return ScaleService.transposeScale(scale, root)
            }
            val name = chord.name
            // Without a stored scale, the scale is derived from the formula; a missing or empty
            // formula gives null.
            val formula = chord.formula?.takeIf { it.isNotEmpty() } ?: return null
            val baseAbs = formula.minOrNull()!!
            // Each note becomes a pitch class above the lowest note, with duplicates dropped and
            // formula order kept: [60, 64, 67, 72] gives [0, 4, 7].
            val pcsNormalized = formula.map { ((it - baseAbs) % 12 + 12) % 12 }.toSet().toList()
            // A single distinct pitch class can't form a scale, so the result is null.
            if (pcsNormalized.size < 2) return null

            // Spell each note, continuing from the previous note's letter
            val spelledNotes = ArrayList<SpelledNote>(pcsNormalized.size)
            var prevLetterIdx = -1
            for (pcs in pcsNormalized) {
                val absExact = baseAbs + pcs
                var spelled: SpelledNote? = null
                try {
                    // Spelling continues from the previous note's letter (-1 for the first note).
                    // If the default spelling throws, a sharp spelling is tried, and a second
                    // failure returns null.
                    spelled = NoteNames.spellNote(absExact, prevLetterIdx, Accidental.Default)
                } catch (e: RuntimeException) {
                    try {
                        spelled = NoteNames.spellNote(absExact, prevLetterIdx, Accidental.Sharp)
                    } catch (e1: RuntimeException) {
                        return null
                    }
                }
                val desired = spelled ?: return null
                // noteValue % 7 is kept as the letter index the next note is spelled from.
                prevLetterIdx = desired.noteValue % 7
                spelledNotes.add(desired)
            }

            val baseValue = spelledNotes[0].noteValue

            // Compute intervals and required accidentals relative to natural intervals
            val intervals = IntArray(spelledNotes.size)
            val accidentals = mutableListOf<SpelledNote>()
            for (i in spelledNotes.indices) {
                // Intervals are noteValue differences from the first spelled note.
                intervals[i] = spelledNotes[i].noteValue - baseValue
                // diff compares the note's pitch class with the natural pitch of its interval,
                // e.g. pitch class 3 against a natural pitch of 4 gives -1, which is stored as an
                // accidental at index i. Offsets beyond ±4 give null.
                val diff = pcsNormalized[i] - NoteNames.pitchOf(intervals[i], Accidental.Default)
                if (diff < -4 || diff > 4) {
                    return null
                }
                if (diff != 0) {
                    val acc = NoteNames.accidentalFromOffset(diff)
                    accidentals.add(SpelledNote(i, acc))
                }
            }

            // Root semitone from the first note's letter and accidental
            val baseLetterIdx = spelledNotes[0].noteValue % 7
            // The root's letter index picks its natural semitone from majorScaleSemitones, and the
            // first note's accidental is added unless it is Default.
            val majorSemis = NoteNames.majorScaleSemitones
            val baseSem = majorSemis[baseLetterIdx % 7]
            val rawAcc = spelledNotes[0].accidental
            val baseAcc = if (rawAcc != Accidental.Default) rawAcc else null

            // The scale is built with id 0 and the chord's name, then moved to that root;
            // selectedSemitone plays no part in this path.
            scale = Scale(0, name, intervals, accidentals.toTypedArray())
            val semitone = Semitone(baseSem, baseAcc)
            return ScaleService.transposeScale(scale, semitone)
        }
    }
}
