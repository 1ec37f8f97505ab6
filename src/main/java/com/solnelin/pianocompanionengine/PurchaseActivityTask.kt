/*
 * Runs one of three deferred steps on a PurchaseActivity2, picked by kind. Kind 0 tries to show
 * the exit offer once, kind 1 advances the feature pager, and any other kind starts billing setup
 * tagged "auto".
 */
package com.solnelin.pianocompanionengine

import com.solnelin.pianocompanionengine.services.ScaleCatalog

class PurchaseActivityTask(
    val activity: PurchaseActivity2,
    val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            // Exit offer
            0 -> {
                // Skips when the activity is going away, the offer was already shown or handled,
                // or the catalog rejects this surface.
                if (activity.isFinishing || activity.activity == null || activity.exitOfferHandled ||
                    activity.exitOfferShown || !ScaleCatalog.shouldShowExitOffer(activity, activity.getExitOfferSurface())) return
                val shown = ExitOfferDialog.showExitOffer(
                    activity,
                    activity.promoProduct,
                    PurchaseTextFormatter(activity, 1),
                    PaywallDataProvider(activity, 3),
                )
                // Marked only when the dialog reports it showed, so a failed attempt can be
                // retried.
                if (shown) {
                    activity.exitOfferShown = true
                    activity.logExitOffer("Paywall.ExitOffer.Shown", "sheet_cancel")
                }
            }
            // Advance the feature pager
            1 -> {
                val pager = activity.featurePager
                if (pager != null && activity.featureCount > 0) {
                    // Wraps around: with 3 features on page 2, (2+1)%3 gives page 0.
                    val next = (pager.currentItem + 1) % activity.featureCount
                    pager.setCurrentItem(next, true)
                    // Each advance calls scheduleLoadTimeout with 4000 ms.
                    activity.scheduleLoadTimeout(4000L)
                }
            }
            else -> activity.startBillingSetup("auto")
        }
    }

}
