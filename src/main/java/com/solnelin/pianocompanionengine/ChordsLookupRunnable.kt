/*
 * Runs one of three deferred UI actions against the activity given at construction, chosen by the
 * action code. Each branch first checks that the activity is still usable: not finishing, or, for
 * the default branch, at least started.
 */
package com.solnelin.pianocompanionengine

import androidx.lifecycle.Lifecycle

class ChordsLookupRunnable(
    private val activity: ChordsLookupFragmentActivity,
    private val action: Int
) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                if (!activity.isFinishing) {
                    activity.filterTabFragment?.let { filterTabFragment ->
                        if (1 != filterTabFragment.tabLayout!!.selectedTabPosition) {
                            filterTabFragment.tabLayout!!.getTabAt(1)?.select()
                        }
                    }
                }
            }
            1 -> {
                if (!activity.isFinishing) {
                    activity.showCustomChordDialog()
                }
            }
            else -> {
                // Any action code other than 0 or 1 lands here; the current piano formula is only
                // pushed back to the activity once its lifecycle is STARTED or later.
                if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    val formula = activity.pianoView!!.formula
                    activity.onFormulaChanged(formula)
                }
            }
        }
    }
}
