package com.solnelin.pianocompanionengine

import java.util.ArrayList

class IntroTabListener(
    private val visited: BooleanArray,
    private val activity: IntroActivity,
    private val tabs: ArrayList<*>
) : ya.d_2 {
    override fun b(tab: ya.f_2) {
        val idx = tab.d
        // visited must be at least tabs.size long, or this throws.
        visited[idx] = true
        // Navigation is shown only on the last tab.
        val isLast = idx == tabs.size - 1
        activity.setNavigationVisible(isLast)
    }

    override fun a(tab: ya.f_2) {}

    override fun c(tab: ya.f_2) {}

}
