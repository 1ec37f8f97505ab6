/*
 * Handles a button click on the transpose dialog. Kind 0 commits the fragment's change. Any other
 * kind, in practice mode, normalizes the fragment's step against the current song and, when that
 * changes the stored transposition, saves it per song title, logs a practice_setting analytics
 * event, redraws the transposed song and shows a toast. Outside practice mode, the fragment's via
 * and step go to the progression activity's transposition method.
 */
package app.chords.ui

import android.content.Context
import android.content.DialogInterface
import android.widget.Toast

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.practice.PracticeActivity
import com.solnelin.pianocompanionengine.sequencer.ChordProgressionActivity

import app.core.TransposeUtils

class PracticeDialogClickListener(
    private val owner: TransposeDialogFragment,
    private val kind: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val fragment = owner
        when (kind) {
            0 -> fragment.commitChange()

            else -> {
                if (fragment.practice) {
                    (fragment.activity as? PracticeHost)?.let { host ->
                        val activity = host as PracticeActivity
                        val step = fragment.step
                        val via = fragment.via
                        // This return is non-local because let is inline, so it exits onClick
                        // itself when no song is loaded.
                        val song = activity.song ?: return
                        val transpose = TransposeUtils.normalize(song, step)
                        // Confirming the value already in effect does nothing: no preference
                        // write, no analytics event and no redraw.
                        if (transpose != activity.transpose) {
                            activity.transpose = transpose
                            val title = song.title
                            // Persist the per-song transposition; zero clears the stored value.
                            val editor = activity.getSharedPreferences("practice", Context.MODE_PRIVATE).edit()
                            if (transpose == 0) {
                                editor.remove("transpose_$title")
                            } else {
                                // The key is built from the title alone, so songs with the same
                                // title share one stored value.
                                editor.putInt("transpose_$title", transpose)
                            }
                            editor.apply()
                            val tracker = Analytics.getInstance()
                            val bundle = activity.createAnalyticsBundle()
                            bundle.putString("setting", "transpose")
                            bundle.putString("value", transpose.toString())
                            bundle.putString("from", via)
                            // The literal "unknown" is logged when the key name for this offset is
                            // null.
                            bundle.putString("key", activity.keyName(transpose) ?: "unknown")
                            tracker.logEvent(bundle, activity, "practice_setting")
                            // The transposition is an absolute offset applied to the untransposed
                            // song, not a further shift of what is on screen.
                            activity.showSong(TransposeUtils.transpose(song, transpose))
                            val keyName = activity.keyName(transpose)
                            // The toast shows the transpose label and the formatted offset,
                            // followed by a middle dot and the key name only when keyName returns
                            // a non-null value.
                            Toast.makeText(
                                activity,
                                activity.getString(R.string.transpose) + ": " +
                                    (TransposeText.formatOffset(transpose) + (keyName?.let { " \u00b7 $it" } ?: "")),
                                Toast.LENGTH_SHORT,
                            ).show()
                        }
                    }
                } else {
                    (fragment.activity as? ProgressionHost)?.let { host ->
                        (host as ChordProgressionActivity).applyProgressionTransposition(fragment.via, true, fragment.step)
                    }
                }
            }
        }
    }
}
