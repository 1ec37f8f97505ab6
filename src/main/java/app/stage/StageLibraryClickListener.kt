/*
 * Dialog button handler that ignores which: mode 0 shows the pro gate with code 4 and tag "stage",
 * and any other mode starts StageLibraryActivity with extras pro=false and host="stage".
 */
package app.stage

import android.content.DialogInterface
import android.content.Intent
import com.solnelin.pianocompanionengine.PianoFragmentActivity
import com.solnelin.pianocompanionengine.ProGate
import com.solnelin.pianocompanionengine.stage.StageLibraryActivity

class StageLibraryClickListener(val activity: PianoFragmentActivity, val mode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) = when (mode) {
        0 -> ProGate.showProGate(4, activity, "stage")
        else -> activity.startActivity(Intent(activity, StageLibraryActivity::class.java).putExtra("pro", false).putExtra("host", "stage"))
    }
}
