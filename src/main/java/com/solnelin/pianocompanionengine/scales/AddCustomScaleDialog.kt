/*
 * Lets the user define a scale by a name and a note formula, previews it, and saves it. onCreate
 * wires the buttons, root spinner and editors, then fills the editors from initialName and
 * initialNotes. setUpContent redraws the preview by building the scale with buildScale and
 * transposing it to the root chosen in the spinner. Saving goes through apply, which hands the
 * scale to the formulation service and then calls notifyLookup to refresh the list on the screen
 * held in listener2.
 */
package com.solnelin.pianocompanionengine.scales

import com.solnelin.pianocompanionengine.ChordInputListener
import com.solnelin.pianocompanionengine.services.ScaleService
import android.os.Bundle
import android.text.Html
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.FormulaDialogBase
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.NoteNames
import com.solnelin.pianocompanionengine.services.Scale
import com.solnelin.pianocompanionengine.services.Semitone
import com.solnelin.pianocompanionengine.services.SpelledNote

class AddCustomScaleDialog(val activity2: BaseActivity) :
    FormulaDialogBase(activity2, true) {

    lateinit var nameView: TextView
    lateinit var notesView: TextView
    lateinit var rootSpinner: Spinner
    /**
     * Set these before the dialog is created to prefill the editors; the prefill is used only when
     * both are non-null.
     */
    var initialNotes: String? = null
    var initialName: String? = null
    var builtScale: Scale? = null

    /**
     * notifyLookup casts this to ScaleLookupFragmentActivity, so only an instance of that type
     * belongs here.
     */
    @JvmField var listener2: ScaleListItem? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(1)
        setContentView(R.layout.add_custom_scale_dialog)
        nameView = findViewById<TextView>(R.id.name)!!
        notesView = findViewById<TextView>(R.id.notes)!!
        // Save adds the scale, delete removes it, cancel closes the dialog.
        setUpButtons(object : ChordInputListener {
            override fun onChordChanged() = apply()
            override fun onChordEmpty() = onDelete()
            override fun onChordCleared() = dismiss()
        })
        rootSpinner = findViewById<Spinner>(R.id.root)!!
        setUpSpinner(rootSpinner, NoteNames.allNoteNames())
        super.setUpEditors()
        val libS = initialName
        val libF = initialNotes
        if (libS != null && libF != null) {
            nameEdit.setText(libS)
            formulaEdit.setText(libF)
        }
    }

    override fun setUpContent() {
        val test = parseNotes(formula)

        // The preview is cleared unless parsing succeeds, the input is valid, name and formula are
        // non-empty, and tokensValid is true.
        if (test == null || !inputValid || formula == "" || name == "" || !tokensValid) {
            nameView.text = ""
            notesView.text = ""
        } else {
            val s = buildScale()
            if (name != "" && s != null) {
                val c = AppContainer.instance.chordBuilder
                // The spinner lists every note name, so its position is read as a semitone index
                // spelled with sharps, and the scale is moved to that root.
                val chosen = rootSpinner.selectedItemPosition
                val r = Accidental.Sharp
                val parsedSemi = Semitone.findSemitone(chosen, r)
                val transposed = ScaleService.transposeScale(s, parsedSemi!!)
                val rootValue = transposed.root.value

                val acc = AppSettings.instance.accidental

                // The root's name is spelled by the user's sharp or flat setting, prefixed to the
                // scale name, and the whole text is parsed as HTML.
                val text = NoteNames.sharpOrFlatName(rootValue, acc) + transposed.name

                nameView.text = Html.fromHtml(text)
                val c2 = AppContainer.instance.chordBuilder

                val parallel = AppSettings.instance.parallelNotation
                notesView.text = ScaleService.formatScaleNotes(parallel, transposed)
            }
        }
    }

    /**
     * Bound to the delete button: clears the preview and shows a prompt to enter a scale.
     */
    override fun onDelete() {
        nameView.text = ""
        notesView.text = ""
        Toast.makeText(activity2, R.string.please_input_scale, Toast.LENGTH_SHORT).show()
    }

    /**
     * If the formula doesn't build, an error toast is shown and nothing is saved. Otherwise the
     * scale is added, a toast confirms it, and the lookup list is refreshed to show it.
     */
    private fun apply() {
        var s: Scale? = buildScale()
        if (s == null) {
            Toast.makeText(activity2, R.string.update_error, Toast.LENGTH_SHORT).show()
            return
        }


        val formulationService = AppContainer.instance.formulationService
        formulationService.addScale(s)
        Toast.makeText(activity2, R.string.scale_added, Toast.LENGTH_SHORT).show()

       notifyLookup(s)
    }

    fun buildScale(): Scale? {
        try {
            // The !! turns an unparseable formula into an exception, and the catch below maps it,
            // like any other failure, to null.
            val parsedNotes = parseNotes(formula)!!
            val s = name
            val alterations = nonDefaultAccidentals(parsedNotes)
            return Scale(
                9999, s, (Array(parsedNotes.size) { i -> (parsedNotes[i].noteValue) }).toIntArray(),
                alterations
            )
        } catch (ignored: Exception) {
        }

        return null
    }

    fun notifyLookup(s: Scale?) {
        if (listener2 != null) {
            val activity = listener2 as ScaleLookupFragmentActivity?
            activity!!.listFragment!!.populateList(activity.selectedRoot ?: Semitone.C)
            // With no new scale or no current selection, the first row is picked. Otherwise the
            // new scale is moved to the root of the current selection, so it appears in the key
            // being browsed.
            if (s == null || activity.selectedScale == null) {
                activity.listFragment!!.selectPosition(0)
            } else {
                activity.selectedScale = ScaleService.transposeScale(s, activity.selectedScale!!.root)
                activity.listFragment!!.setSelectedScale(activity.selectedScale!!, true)
            }
            activity.selectedScale = activity.listFragment!!.selectedScale
            (listener2 as ScaleLookupFragmentActivity?)!!.updateDetailsVisibility(false)
        }
    }

    companion object {
        /**
         * Records, by position in the formula, each note spelled with a non-default accidental.
         * For C, E-flat, G with only E-flat marked Flat, the result is the single entry (1, Flat).
         * With no such notes it is an empty array.
         */
        fun nonDefaultAccidentals(parsedNotes: Array<SpelledNote>): Array<SpelledNote> {
            val alterations = ArrayList<SpelledNote>()
            for (i in parsedNotes.indices) {
                if (parsedNotes[i].accidental != Accidental.Default) alterations.add(
                    SpelledNote(
                        i,
                        parsedNotes[i].accidental
                    )
                )
            }
            return if (alterations.size > 0) alterations.toTypedArray() else arrayOf<SpelledNote>()
        }
    }
}
