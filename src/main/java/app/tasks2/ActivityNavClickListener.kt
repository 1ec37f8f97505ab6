package app.tasks2

import android.view.View
import com.solnelin.pianocompanionengine.home.KnowledgeBaseActivity

// 0 closes the screen; any other value resets the filter and search text.
class ActivityNavClickListener(
    val activity: KnowledgeBaseActivity,
    val flag: Int
) : View.OnClickListener {
    /**
     * Only 0 finishes the activity. Any other flag takes the reset path.
     */
    override fun onClick(v: View?) {
        when (flag) {
            0 -> {
                val a = activity
                a.finish()
            }
            else -> {
                val a = activity
                // The filter returns to "all", the search box is emptied, and the list is rebuilt.
                a.filter = "all"
                a.search.setText("")
                a.refreshList()
            }
        }
    }
}
