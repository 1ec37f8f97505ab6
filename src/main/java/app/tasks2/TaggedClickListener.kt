package app.tasks2

import android.view.View
import app.core.ClickFeedback

internal class TaggedClickListener(val kind: Int, val action: () -> Unit) : View.OnClickListener {

    /**
     * Kind 2 passes the clicked view to ClickFeedback.perform before running the action; every other kind only runs
     * the action.
     */
    override fun onClick(view: View) { when (kind) { 0 -> action(); 1 -> action(); 2 -> { ClickFeedback.perform(view); action() }; 3 -> action(); 4 -> action(); 5 -> action(); 6 -> action(); 7 -> action(); 8 -> action(); 9 -> action(); 10 -> action(); 11 -> action(); 12 -> action(); else -> action() } }
}
