package app.tasks2

import android.view.View
import com.solnelin.pianocompanionengine.home.KnowledgeBaseActivity

// 0 opens the given link; any other value uses it as the list filter.
class KnowledgeBaseLinkClickListener(
    val activity: KnowledgeBaseActivity,
    val token: String,
    val flag: Int
) : View.OnClickListener {
    /**
     * The token is a link when flag is 0 and a filter value for any other flag.
     */
    override fun onClick(v: View?) {
        when (flag) {
            0 -> {
                val a = activity
                a.openUrl(token)
            }
            else -> {
                val a = activity
                // The token replaces the filter, and the list is rebuilt to apply it.
                a.filter = token
                a.refreshList()
            }
        }
    }
}
