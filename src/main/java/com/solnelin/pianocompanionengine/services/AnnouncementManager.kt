/*
 * Decides, on each call to showAnnouncementIfNeeded, whether the next queued announcement is due,
 * and if so hands it to the dialog listener with callbacks that advance the queue. Progress
 * survives restarts as three string values in the key-value store: the time of the last showing,
 * the launch count at that moment, and the index of the next announcement. The caller passes the
 * current launch count through setCurrentLaunchCount; until then it is 0. Announcements are
 * offered in the order they were added, at most one per call.
 */
package com.solnelin.pianocompanionengine.services

import android.content.Context
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.dto.AnnouncementDto
import java.util.concurrent.TimeUnit

class AnnouncementManager(
    private val settingsManager: KeyValueStore,
    private val networkService: Condition,
    private val promoListener: ConfirmationDialogs?,
    private val debugLogging: Boolean
) {

    /**
     * Held only in memory and compared with the stored launch count; with 12 here and 5 stored,
     * launchesSinceShown returns 7.
     */
    private var currentLaunchCount: Long = 0
    private val announcements = ArrayList<AnnouncementDto>()

    companion object {
        // Builds a type 2 announcement, the kind shown through showMultiChoice; youtubeUrl and
        // learnMoreAction are left unset.
        fun createPromo(
            @StringRes titleLocId: Int,
            @StringRes descriptionLocId: Int,
            @DrawableRes iconResId: Int,
            @StringRes ctaTextLocId: Int,
            learnMoreUrl: String
        ): AnnouncementDto {
            return AnnouncementDto().apply {
                type = 2
                this.titleLocId = titleLocId
                this.descriptionLocId = descriptionLocId
                this.iconResId = iconResId
                this.ctaTextLocId = ctaTextLocId
                this.learnMoreUrl = learnMoreUrl
            }
        }
    }

    fun addAnnouncement(announcement: AnnouncementDto) {
        announcements.add(announcement)
    }

    fun getShownDate(): Long {
        // Missing values default to "0", and a shown date of 0 means nothing has been recorded
        // yet; stored text that is not a number makes toLong throw NumberFormatException.
        return settingsManager.getString("announcement_shown_date", "0")!!.toLong()
    }

    fun getLaunchCount(): Long {
        return settingsManager.getString("announcement_launch_count", "0")!!.toLong()
    }

    fun getPromoNumberShown(): Int {
        return settingsManager.getString("announcement_promo_number_shown", "0")!!.toInt()
    }

    fun setCurrentLaunchCount(launchCount: Long) {
        currentLaunchCount = launchCount
    }

    fun setShownDate(shownDate: Long) {
        settingsManager.setString("announcement_shown_date", shownDate.toString())
    }

    fun setLaunchCount(launchCount: Long) {
        settingsManager.setString("announcement_launch_count", launchCount.toString())
    }

    fun setPromoNumberShown(promoNumber: Int) {
        settingsManager.setString("announcement_promo_number_shown", promoNumber.toString())
    }

    private fun daysSinceShown(): Int {
        val timeDifference = System.currentTimeMillis() - getShownDate()
        // toDays truncates, so 6 days 23 hours gives 6, which still fails the seven-day check.
        return TimeUnit.MILLISECONDS.toDays(timeDifference).toInt()
    }

    private fun launchesSinceShown(): Long {
        return currentLaunchCount - getLaunchCount()
    }

    private fun logEvent(eventName: String, daysSince: Int, position: Int) {
        // Events reach analytics only when debugLogging is true, with this manager passed as the
        // screen.
        if (debugLogging) {
            val parameters = Bundle().apply {
                putInt("days_since", daysSince)
                putInt("position", position)
            }
            Analytics.getInstance().trackScreenEvent(this, eventName, parameters)
        }
    }

    fun showAnnouncementIfNeeded(context: Context?): Boolean {
        if (announcements.isEmpty()) {
            return false
        }

        // Set shown date on first launch
        if (getShownDate() == 0L) {
            setShownDate(System.currentTimeMillis())
            setLaunchCount(currentLaunchCount)
            // Recording the start point and returning false means the first showing needs another
            // 5 launches and 7 days.
            return false
        }

        // Wait at least 5 launches since the last announcement
        if (launchesSinceShown() < 5) {
            return false
        }
        // Don't show more than once per week
        if (daysSinceShown() < 7) {
            return false
        }

        // Stop once every announcement has been shown
        if (getPromoNumberShown() >= announcements.size) {
            return false
        }

        val position = getPromoNumberShown()
        val promo = announcements[position]
        // Type 1 needs the network condition; returning here stamps nothing, so the same
        // announcement is tried again on the next call.
        if (promo.type == 1 && !networkService.isSatisfied()) {
            return false
        }
        val daysSince = daysSinceShown()

        // Every user response advances the stored index by one, re-reading it at that moment; if
        // no callback runs, the same announcement returns after the next wait.
        val onPromoDone = Runnable {
            setPromoNumberShown(getPromoNumberShown() + 1)
        }

        val onOk = Runnable {
            logEvent("announcement_ok", daysSince, position)
            onPromoDone.run()
            if (promo.type == 1) {
                // Only type 1 runs its learnMoreAction after OK, with context asserted non-null.
                promo.learnMoreAction?.let { it(context!!) }
            }
        }

        val onCancel = Runnable {
            logEvent("announcement_cancel", daysSince, position)
            onPromoDone.run()
        }

        val onShare = Runnable {
            logEvent("announcement_share", daysSince, position)
            onPromoDone.run()
        }

        logEvent("announcement_shown", daysSince, position)
        // Stamped before the dialog appears, so the wait restarts from now whatever the user does.
        setShownDate(System.currentTimeMillis())
        setLaunchCount(currentLaunchCount)

        // Type 2 uses the dialog with icon and call-to-action text, type 1 a confirm built from
        // youtubeUrl, type 0 a choice dialog; each field used is asserted with !!.
        when (promo.type) {
            2 -> {
                promoListener?.showMultiChoice(
                    context!!,
                    promo.titleLocId!!,
                    promo.descriptionLocId!!,
                    promo.iconResId!!,
                    promo.ctaTextLocId!!,
                    promo.learnMoreUrl!!,
                    onOk,
                    onCancel,
                    onShare
                )
            }
            1 -> {
                promoListener?.showConfirm(context!!, promo.youtubeUrl!!, onOk, onCancel)
            }
            0 -> {
                promoListener?.showChoice(
                    context!!,
                    promo.titleLocId!!,
                    promo.descriptionLocId!!,
                    promo.learnMoreUrl!!,
                    onOk,
                    onCancel,
                    onShare
                )
            }
        }
        return true
    }
}
