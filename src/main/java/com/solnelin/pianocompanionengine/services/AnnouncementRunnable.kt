/*
 * Logs one announcement event for itemId and index through tracker, then runs advanceToNext, so
 * the caller moves on whichever action was taken.
 */
package com.solnelin.pianocompanionengine.services

import announcements.AnnouncementsConfig

class AnnouncementRunnable(private val tracker: AnnouncementsConfig, private val itemId: Int, private val index: Int, private val advanceToNext: Runnable, private val mode: Int) : Runnable {
    override fun run() {
        // Mode 0 logs a cancel event; any other value logs a share event.
        when (mode) {
            0 -> {
                tracker.logAnnouncementEvent(itemId, "announcement_cancel", index)
                advanceToNext.run()
            }
            else -> {
                tracker.logAnnouncementEvent(itemId, "announcement_share", index)
                advanceToNext.run()
            }
        }
    }
}
