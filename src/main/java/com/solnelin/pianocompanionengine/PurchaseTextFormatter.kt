/*
 * Performs an action on the purchase activity, chosen by type. Type 0 schedules a UI-thread
 * runnable, and type 1 logs an accepted exit offer and starts buying the given SkuDetails. The
 * remaining types return localized text for yearly billing or lifetime songs.
 */
package com.solnelin.pianocompanionengine

import billing2.SkuDetails
import com.solnelin.pianochords.R

class PurchaseTextFormatter(private val activity: PurchaseActivity2, private val type: Int) :
    Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (type) {
            0 -> {
                // Nothing is scheduled once the activity is finishing or its binding is null; the
                // value argument is ignored in this branch.
                if (!activity.isFinishing && activity.binding != null) {
                    activity.runOnUiThread(PurchaseActivityRunnable(activity, 0))
                }
                return Unit
            }
            1 -> {
                val yearly = value as SkuDetails
                activity.trackPaywallEvent("Paywall.ExitOffer.Accepted", "sheet_cancel")
                activity.startPurchase(yearly, false)
                return Unit
            }
            2 -> {
                val months = (value as Number).toInt()
                // A single month uses its own string. Other counts use the plural resource with
                // the count as both quantity and format argument, so 12 picks the plural form for
                // 12 and fills in 12.
                return if (months == 1) {
                    activity.getString(R.string.transcribe_pw_yearly_monthly)
                } else {
                    activity.resources.getQuantityString(
                        R.plurals.transcribe_pw_yearly_every_months,
                        months,
                        months
                    )
                }
            }
            else -> {
                // Non-integer numbers are truncated by toInt; for example, 2.7 becomes 2 songs.
                val songs = (value as Number).toInt()
                return activity.resources.getQuantityString(
                    R.plurals.transcribe_pw_lifetime_songs,
                    songs,
                    songs
                )
            }
        }
    }
}
