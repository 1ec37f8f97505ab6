/*
 * Moves the intro activity's pager when a button is clicked. Mode 0 steps one page forward and
 * shows navigation on the last list page. Any other mode saves the current page and jumps to index
 * list.size, one past the list.
 */
package com.solnelin.pianocompanionengine

import android.view.View

class IntroButtonListener(
        private val activity: IntroActivity,
        private val list: ArrayList<*>,
        private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                activity.currentPage = activity.viewPager!!.currentItem
                if (activity.currentPage < list.size) {
                    activity.currentPage++
                    activity.viewPager!!.currentItem = activity.currentPage
                }
                // With a list of 3 pages, moving from page 1 to page 2 reaches size - 1 and shows
                // navigation.
                if (activity.currentPage == list.size - 1) {
                    activity.setNavigationVisible(true)
                }
            }
            else -> {
                activity.lastPage = activity.viewPager!!.currentItem
                activity.viewPager!!.currentItem = list.size
            }
        }
    }
}
