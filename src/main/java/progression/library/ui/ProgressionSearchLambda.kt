package progression.library.ui

import com.solnelin.pianocompanionengine.library.ProgressionLibraryActivity

// Hands the given progression id to the library adapter's setFilter.
class ProgressionSearchLambda(private val activity: ProgressionLibraryActivity, private val kind: Int) : Function1<String?, Unit> {
    override fun invoke(progressionId: String?) {
        val manager = activity
        // Both kinds call setFilter, so the selected id changes whatever kind is passed.
        when (kind) {
            0 -> manager.adapter.setFilter(progressionId)
            else -> manager.adapter.setFilter(progressionId)
        }
    }
}
