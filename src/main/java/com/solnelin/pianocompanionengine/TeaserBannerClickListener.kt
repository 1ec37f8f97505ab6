package com.solnelin.pianocompanionengine

import android.view.View

// Handles taps on the piano teaser banner and on its close button
class TeaserBannerClickListener(private val activity: PianoFragmentActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // A banner tap hides the banner with a null reason, then opens the lite paywall. Any
            // other kind is the close button.
            0 -> {
                UiHelper.logPaywallEvent(activity, "piano_teaser_banner_tapped")
                activity.hideUnlockBanner(null)
                UiHelper.showLitePaywall(activity, "piano_teaser_banner")
            }
            else -> activity.hideUnlockBanner("close")
        }
    }
}
