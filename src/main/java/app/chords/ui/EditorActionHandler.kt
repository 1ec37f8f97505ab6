/*
 * Routes a text field's keyboard action key to one of three screens, chosen by the mode passed at
 * construction: 0 casts target to PatternsDialog, 1 to StageLibraryActivity, and any other value
 * to TranscribeActivity. The target must match the mode, or the cast throws ClassCastException on
 * the first editor action.
 */
package app.chords.ui

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.solnelin.pianocompanionengine.stage.StageLibraryActivity
import com.solnelin.pianocompanionengine.transcribe.TranscribeActivity

class EditorActionHandler(val target: Any, val mode: Int) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (mode) {
            0 -> {
                val patternsDialog = target as PatternsDialog;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    patternsDialog.applyPatterns()
                }

                // Mode 0 consumes every action, including ones that are not Done, so the field
                // gets no default action handling.
                return true
            }
            1 -> {
                val activity = target as StageLibraryActivity;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // v must be non-null here or the !! throws. The keyboard is hidden using the
                    // view's window token and then focus is dropped.
                    val view = v!!
                    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
                    view.clearFocus()

                    return true
                } else {
                    // Returning false leaves the action to the TextView's default handling.
                    return false
                }
            }
            else -> {
                val activity = target as TranscribeActivity
                if ((actionId == EditorInfo.IME_ACTION_GO)) {
                    activity.submitLink()
                    return true
                } else {
                    // Only the Go action submits. Any other action returns false.
                    return false
                }
            }
        }
    }
}
