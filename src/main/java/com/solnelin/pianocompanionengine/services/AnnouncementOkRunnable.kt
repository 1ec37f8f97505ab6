/*
 * Handles the OK button of an announcement: it logs an "announcement_ok" event with the adapter
 * position, advances to the next announcement, and then, for type 1 only, invokes the
 * announcement's learn-more action on the activity.
 */
package com.solnelin.pianocompanionengine.services

import announcements.AnnouncementsConfig
import com.solnelin.pianocompanionengine.MainMenuActivity
import com.solnelin.pianocompanionengine.dto.AnnouncementDto

class AnnouncementOkRunnable(private val tracker: AnnouncementsConfig, private val announcementId: Int,
                             private val adapterPosition: Int, private val advanceToNext: Runnable,
                             private val currentAnnouncement: AnnouncementDto, private val activity: MainMenuActivity?) : Runnable {
    override fun run() {
        tracker.logAnnouncementEvent(announcementId, "announcement_ok", adapterPosition)
        advanceToNext.run()
        if (currentAnnouncement.type == 1) {
            var action = currentAnnouncement.learnMoreAction;
            // The activity must be non-null whenever a type 1 announcement has a learn-more
            // action, or the !! throws.
            if (action != null) action.invoke(activity!!)
        }
    }
}
