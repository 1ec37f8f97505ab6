/*
 * Decides when to open a membership prompt and manages the in-detail banner. A prompt is either a
 * full paywall at a session boundary or a banner inside the detail view. Both paths first pass
 * shouldShowSessionPaywall, then add their own Remote Config flag, counter and cooldown checks,
 * whose state lives in AppSettings. When alwaysShow is set, only the access checks in that gate
 * still apply. Each paywall showing resets the detail-view counter and stamps the time. The
 * banner's close button records a dismissal, which hides the banner for BANNER_GAP_DAYS.
 */
package com.solnelin.pianocompanionengine

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.solnelin.pianocompanionengine.services.DailyCounter
import com.solnelin.pianocompanionengine.services.RemoteSettings

object PaywallPrompts {
    /**
     * Cooldown after a banner dismissal: 3 days is 259,200,000 ms in shouldShowDetailBanner.
     */
    private const val BANNER_GAP_DAYS = 3

    /**
     * When true, the session-boundary paywall and detail banner skip the billing grace period,
     * install age, Remote Config, counter and cooldown checks; the access checks still apply.
     * Analytics events are unchanged.
     */
    @JvmField
    var alwaysShow: Boolean = false

    @JvmField
    var forceBanner: Boolean = false

    /**
     * Returns 0 when package info can't be read, and the install-age check then skips itself
     * because it requires a positive time.
     */
    private fun getFirstInstallTime(activity: Activity): Long {
        try {
            val pi = activity.packageManager.getPackageInfo(activity.packageName, 0)
            return pi.firstInstallTime
        } catch (e: Exception) {
            return 0L
        }
    }

    @JvmStatic
    fun updateTrialText(activity: Activity) {
        val textView = activity.findViewById<TextView>(ViewIds.detailBannerTrialText) ?: return
        val days = DailyCounter.getDailyCount()
        // A positive count is passed both as the plural quantity and as the format argument; zero
        // or less falls back to the default banner text.
        textView.text = if (days > 0) activity.resources.getQuantityString(PluralStrings.trialDaysLeft,  days, days) else activity.getString(StringRes.detailBannerDefaultText)
    }

    /**
     * The access checks run before alwaysShow so they hold even when it is set; the grace period
     * and install age are skipped by it.
     */
    private fun shouldShowSessionPaywall(activity: Activity): Boolean {
        val settings = AppSettings.instance
        if (!settings.isUnlocked()) return false
        if (settings.isTierEnabled(4)) return false
        if (alwaysShow) return true
        if (BillingAvailabilityTracker.isWithinGracePeriod()) return false
        // Example: installed 23 hours ago gives 82,800,000 ms, below 86,400,000, so the prompt
        // stays hidden.
        val firstInstallTime = getFirstInstallTime(activity)
        // Hide if app installed less than 24 hours ago
        if (firstInstallTime > 0 && System.currentTimeMillis() - firstInstallTime < 24 * 60 * 60_000L) return false
        return true
    }

    @JvmStatic
    fun showSessionBoundaryPaywall(activity: Activity) {
        if (!shouldShowSessionPaywall(activity)) return
        if (!alwaysShow &&
            !RemoteSettings.instance.getBoolean("growth_session_paywall_enabled", true)
        ) {
            return
        }
        val settings = AppSettings.instance
        // At least 10 detail views must have passed since the last paywall; at 9 it returns with
        // the counter untouched.
        if (!alwaysShow && settings.getDetailViewsSinceLastPaywall() < 10) return
        val now = System.currentTimeMillis()
        // 86,400,000 ms is one day since the last showing.
        if (!alwaysShow && now - settings.getLastPaywallShownAt() < 86400_000L) return

        // Both are reset before opening, so the counter and cooldown restart from this showing
        // even when alwaysShow forced it.
        settings.resetDetailViewsSinceLastPaywall()
        settings.setPaywallShownAt(now)

        Analytics.instance.trackEvent("Paywall", "SessionBoundary.Shown")

        MainMenuActivity.showMembership(4, activity, "unknown", "session_boundary")
    }

    @JvmStatic
    fun dismissDetailBanner() {
        // Only the timestamp is stored here; hiding the view is left to the caller, as
        // bindBannerClicks does.
        AppSettings.instance.setBannerDismissedAt(System.currentTimeMillis())
        Analytics.instance.trackEvent("Paywall", "DetailBanner.Dismiss")
    }

    @JvmStatic
    fun openDetailBanner(activity: Activity) {
        Analytics.instance.trackEvent("Paywall", "DetailBanner.Tap")

        MainMenuActivity.showMembership(4, activity, "unknown", "banner")
    }

    @JvmStatic
    fun refreshDetailBanner(activity: Activity) {
        val bannerView = activity.findViewById<View>(ViewIds.detailBanner) ?: return
        val shouldShow = shouldShowDetailBanner(activity)
        if (shouldShow) {
            updateTrialText(activity)
        }
        // The Shown event fires only when the banner turns visible, so repeated refreshes while it
        // is shown send no duplicates.
        if (shouldShow && bannerView.visibility != View.VISIBLE) {
            val params = Bundle()
            params.putInt("trial_days", DailyCounter.getDailyCount())
            Analytics.instance.sendEvent("Paywall", "DetailBanner.Shown", params)
        }
        bannerView.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun shouldShowDetailBanner(activity: Activity): Boolean {
        if (!shouldShowSessionPaywall(activity)) return false
        if (alwaysShow) return true
        if (!RemoteSettings.instance.getBoolean("growth_banner_enabled", true)) return false
        val settings = AppSettings.instance
        // At least 3 detail views in total are needed.
        if (settings.getDetailViewCount() < 3) return false
        val now = System.currentTimeMillis()
        // Example: dismissed 2 days ago gives 172,800,000 ms, below 259,200,000, so the banner
        // stays hidden.
        return now - settings.getBannerDismissedAt() >= BANNER_GAP_DAYS * 86400_000L
    }

    @JvmStatic
    fun bindBannerClicks(activity: Activity) {
        val bannerView = activity.findViewById<View>(ViewIds.detailBanner) ?: return
        bannerView.setOnClickListener { openDetailBanner(activity) }
        val close = activity.findViewById<View>(ViewIds.detailBannerClose)
        close?.setOnClickListener {
            dismissDetailBanner()
            bannerView.visibility = View.GONE
        }
    }
}
