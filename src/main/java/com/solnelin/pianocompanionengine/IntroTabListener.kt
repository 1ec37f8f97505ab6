/*
 * Records each intro tab as visited when it is selected and shows navigation only while the last
 * tab is selected.
 */
package com.solnelin.pianocompanionengine

import com.google.android.material.tabs.TabLayout
import java.util.ArrayList

class IntroTabListener(
    private val visited: BooleanArray,
    private val activity: IntroActivity,
    private val tabs: ArrayList<*>
) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        val idx = tab.position
        // visited needs at least as many entries as there are tabs, or this throws.
        visited[idx] = true
        val isLast = idx == tabs.size - 1
        activity.setNavigationVisible(isLast)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}

}
