/*
 * Handles spinner selections in one of two modes, fixed by the constructor that built the
 * listener. In instrument mode, the chosen position indexes a list of instrument numbers; the
 * number is saved to default shared preferences and to AppSettings, then the sequencer is paused
 * and its synth resumed. In inversion mode, the position is an inversion index applied to the
 * current track chord of the lookup fragment, with nonzero inversions passed through a
 * lite-version check. The host grid activity is then notified and the details are redrawn. The
 * fields of the unused mode stay null and are accessed with !!.
 */
package com.solnelin.pianocompanionengine

import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.solnelin.pianocompanionengine.scales.LookupDetailsFragment
import com.solnelin.pianocompanionengine.sequencer.TrackItem
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord
import com.solnelin.pianocompanionengine.services.Scale
import java.util.ArrayList

class SelectionListener : AdapterView.OnItemSelectedListener {

    /**
     * Set only by the constructors, this flag selects the branch in onItemSelected for the
     * listener's whole life.
     */
    private val changeInstrument: Boolean
    private var chordFilter: Spinner? = null
    private var activity: PianoFragmentActivity? = null
    private var arrays: ArrayList<String>? = null
    private var trackItem: TrackItem? = null
    private var lookupDetailsFragment: LookupDetailsFragment? = null
    private var scale: Scale? = null

    constructor(chordFilter: Spinner, activity: PianoFragmentActivity, arrays: ArrayList<String>) {
        this.changeInstrument = true
        this.chordFilter = chordFilter
        this.activity = activity
        this.arrays = arrays
    }

    constructor(lookupDetailsFragment: LookupDetailsFragment, trackItem: TrackItem, scale: Scale?) {
        this.changeInstrument = false
        this.lookupDetailsFragment = lookupDetailsFragment
        this.trackItem = trackItem
        this.scale = scale
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        if (this.changeInstrument) {
            this.chordFilter!!.setSelection(position)
            // Each entry of arrays must parse as an integer; a non-numeric entry makes toInt throw
            // a NumberFormatException.
            val instrument = this.arrays!![position].toInt()
            val activity = this.activity!!
            // Persist the chosen instrument and apply it to the piano
            val settings = AppSettings.instance
            val editor: SharedPreferences.Editor = PreferenceManager.getDefaultSharedPreferences(AppContainer.context).edit()
            // The preference is stored as text. For example, instrument 5 is saved as "5".
            editor.putString("instrument", "" + instrument)
            settings.instrument = instrument
            // commit writes synchronously, so the preference is stored before the player is paused
            // and resumed below.
            editor.commit()
            // Pausing then resuming the player makes it reapply the saved instrument.
            activity.sequencer.pausePlayer()
            activity.sequencer.resumeSynth()
            return
        }

        // Acts only when the track chord has a positive id and the chosen inversion differs from
        // its current one. For example, a chord at inversion 0 with position 0 selected changes
        // nothing.
        if (lookupDetailsFragment!!._trackItem != null
                && lookupDetailsFragment!!._trackItem!!.chord != null && lookupDetailsFragment!!._trackItem!!.chord.chordId > 0
                && lookupDetailsFragment!!._trackItem!!.chord.inversion != position) {

            val chord = lookupDetailsFragment!!.chordService!!.getChordById(lookupDetailsFragment!!._trackItem!!.chord.chordId)
            var applyInverse = position
            // Root position 0 never calls warnLiteVersion. For position 2, if warnLiteVersion(1)
            // returns true, applyInverse falls back to 0.
            if (applyInverse > 0) {
                // Try to upgrade to full version
                val isOk = this.lookupDetailsFragment!!.warnLiteVersion(1)
                if (isOk) applyInverse = 0
            }
            val inversionChord = lookupDetailsFragment!!.applyInversion(applyInverse, chord, lookupDetailsFragment!!._trackItem!!.chord.semitone)
            // A new TrackItemChord keeps the old bass semitone and arpeggio flag, so only the
            // inversion changes.
            lookupDetailsFragment!!._trackItem!!.chord = TrackItemChord(inversionChord, lookupDetailsFragment!!._trackItem!!.chord.bassSemitone, lookupDetailsFragment!!._trackItem!!.chord.isArpeggio)
            (lookupDetailsFragment!!.activity as BaseGridActivity).onTrackItemChanged(lookupDetailsFragment!!._trackItem)
            // The details are refilled from the trackItem and scale captured by the constructor,
            // not from _trackItem.
            lookupDetailsFragment!!.fillDetails(trackItem!!, scale)
        }
    }
}
