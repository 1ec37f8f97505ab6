package com.solnelin.pianocompanionengine.services

import announcements.StorageHandle
import app.tasks.TaskRunnable

internal class AnnouncementRunnable(private val tracker: StorageHandle, private val itemId: Int, private val index: Int, private val advanceToNext: TaskRunnable, private val mode: Int) : Runnable {
    override fun run() {
        // Mode 0 logs a cancel, and any other value logs a share. Both then move to the next item.
        when (mode) {
            0 -> {
                tracker.logEvent(itemId, "announcement_cancel", index)
                advanceToNext.run()
            }
            else -> {
                tracker.logEvent(itemId, "announcement_share", index)
                advanceToNext.run()
            }
        }
    }
}
