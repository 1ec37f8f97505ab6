package practice

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.NoteLookup
import com.solnelin.pianocompanionengine.services.NoteNames
import com.solnelin.pianocompanionengine.services.Semitone

/**
 * Lets the player pick a shift from "min" to "max" semitones, starting at "start". With a known key
 * ("hasKey", root "note" and "accidental", "minor", "scaleName") each choice names the key it gives.
 * The choice goes to the activity, which is a [TransposeListener].
 */
class TransposeDialog : AppCompatDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val min = args.getInt("min")
        val max = args.getInt("max")
        val start = args.getInt("start")
        val steps = (min..max).toList()
        val root = if (args.getBoolean("hasKey")) {
            val accidental = args.getInt("accidental", -1)
            NoteLookup.findSemitone(args.getInt("note"), Accidental.values().firstOrNull { it.toInt() == accidental })
        } else {
            null
        }
        val minor = args.getBoolean("minor")
        val scaleName = args.getString("scaleName") ?: ""
        val labels = steps.map { step ->
            val shift = TransposeFormat.formatStep(step)
            if (root == null) shift else "$shift  (" + (NoteNames.semitoneName(TransposeFormat.transposedKey(root, step, minor)) + " " + scaleName).trim() + ")"
        }.toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.transpose)
            .setSingleChoiceItems(labels, steps.indexOf(start)) { dialog, which ->
                (activity as? TransposeListener)?.onTransposeStep(steps[which])
                dialog.dismiss()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
