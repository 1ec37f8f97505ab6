/*
 * Handles taps on a chord row from ChordsAdapter by either sending the chord off to be added to a
 * progression or playing it. The constructor used fixes which one happens. The adapter binds the
 * (chord, adapter) form to the row's action button in add mode and the (adapter, chord) form to
 * the whole row container.
 */
package app.chords.ui

import android.content.Intent
import android.view.View
import android.widget.Toast
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.PlayOrAddMode
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ScaleCatalog
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord
import java.io.IOException

class ChordItemClickListener : View.OnClickListener {
    private val chord: Chord
    private val adapter: ChordsAdapter
    /**
     * 0 broadcasts the chord and 1 plays it. Only the choice of constructor sets it, since both
     * take the same two arguments in swapped order.
     */
    private val mode: Int

    constructor(chord: Chord, adapter: ChordsAdapter) {
        this.chord = chord
        this.adapter = adapter
        mode = 0
    }

    constructor(adapter: ChordsAdapter, chord: Chord) {
        this.adapter = adapter
        this.chord = chord
        mode = 1
    }

    override fun onClick(view: View?) {
        when (mode) {
            // Send the chord to the progression by broadcast
            0 -> {
                val intent = Intent("com.solnelin.pianocompanionengine.BaseGridActivity")
                val chordJson = ScaleCatalog.toJson(TrackItemChord(chord))
                val activity = adapter.activity
                // Setting the package limits delivery of the chord JSON to receivers inside this
                // app.
                intent.setPackage(activity.packageName)
                intent.putExtra("tag_chord", chordJson)
                intent.putExtra("tag_chord_mode", 1)
                activity.sendBroadcast(intent)
                // On phones a short toast confirms the add, while tablet layouts show none.
                if (!UiHelper.isTabletLayout(activity)) {
                    Toast.makeText(activity, R.string.chord_added, Toast.LENGTH_SHORT).show()
                }
            }

            // Play the chord
            else -> when (adapter.mode) {
                // The chord plays only while the adapter is in play or add mode; in any other
                // adapter mode the tap does nothing.
                PlayOrAddMode.play, PlayOrAddMode.add -> {
                    try {
                        val player = AppContainer.instance.player
                        player.playFormulaWithDuration(
                            chord.notes,
                            AppSettings.instance.currentOctave,
                            true,
                            AppSettings.instance.chordDuration
                        )
                    } catch (iOException: IOException) {
                        // A failed playback is only logged, so the tap ends without any message to
                        // the user.
                        iOException.printStackTrace()
                    }
                }

                else -> {}
            }
        }
    }
}
