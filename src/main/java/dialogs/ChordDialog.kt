package dialogs

import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.core.UserLibraryStore
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.userlibrary.LibraryChord

/**
 * Adds the keys entered on the scale lookup piano, as a chord, to one of the user's libraries: the
 * user names it and picks the library. On OK the chord is added, the libraries are saved and the
 * listener is told (ScaleLookupMenuItemClickListener shows "chord added"). kind is the caller's tag.
 */
class ChordDialog(val context: Context, val kind: Int) {
    var chord: LibraryChord? = null
    var listener: View.OnClickListener? = null

    fun show() {
        val libraries = UserLibraryStore.getLibraries(context)
        val names = Array(libraries.libraryCount) { libraries.getLibrary(it).name ?: "" }
        var selected = 0
        val nameField = EditText(context).apply { setHint(R.string.chord_name) }
        lateinit var dialog: AlertDialog
        dialog = AlertDialog.Builder(context)
            .setTitle(R.string.add_to_library)
            .setView(nameField)
            .setSingleChoiceItems(names, selected) { _, which -> selected = which }
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok) { _, _ ->
                val chord = chord ?: return@setPositiveButton
                if (names.isEmpty()) return@setPositiveButton
                chord.name = nameField.text.toString()
                libraries.getLibrary(selected).add(chord)
                UserLibraryStore.saveLibraries(context)
                listener?.onClick(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
            }
            .create()
        dialog.show()
    }
}
