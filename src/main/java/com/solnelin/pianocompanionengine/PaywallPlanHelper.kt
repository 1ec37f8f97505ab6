/*
 * Drives the paywall's plan display for a purchase activity. Static helpers scale prices to a
 * year, apply promotional pricing to one plan's views, and rewrite the price text, Continue button
 * and trial views when the selected plan changes. updatePlanDetails finds the first selected plan
 * view and looks up a promo for it. With no promo, it falls back to per-plan trial or subscription
 * text and calls showTrialBar for trial plans. The instance is a result listener that posts
 * billing results to the UI thread as a BackgroundTask2 carrying its stored result code.
 */
package com.solnelin.pianocompanionengine

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.cancel.RetentionReminders
import app.runtime.ErrorInfo
import app.tasks2.BackgroundTask2
import billing2.IabResult
import billing2.SkuDetails
import compat.ColorResolver
import com.solnelin.pianochords.R
import com.google.android.gms.internal.measurement.f3_2
import kotlin.jvm.internal.Ref

/**
 * Each instance holds one result code, which handle passes unchanged to every BackgroundTask2 it
 * posts.
 */
class PaywallPlanHelper(
        private val activity: PurchaseActivity2,
        private val resultCode: Int
) : ResultListener {
    /**
     * getAnnualPrice multiplies a monthly price by 12 and a weekly price by 52, so 2.50 weekly
     * gives 130.0. A null SKU or an unknown period yields null.
     */
    companion object {

        /** Returns the price of [period] scaled to a year, or null if unavailable. */
        fun getAnnualPrice(
                yearly: SkuDetails?,
                monthly: SkuDetails?,
                weekly: SkuDetails?,
                period: String
        ): Double? = when (period) {
            "yearly"  -> yearly?.priceAmount
            "monthly" -> monthly?.priceAmount?.times(12)
            "weekly"  -> weekly?.priceAmount?.times(52)
            else      -> null
        }

        /** Shows the discount badge, the struck-through regular price, the promo price and the
         *  promo note for [promoPlan] when it has a discount; hides the views in [goneIds]. */
        fun applyPromo(
            activity: PurchaseActivity2,
            promoPlan: String,
            promoInfo: SkuDetails?,
            badgeTvId: Int,
            priceTvId: Int,
            promoPriceTvId: Int,
            promoNoteTvId: Int,
            goneIds: IntArray,
            isLifetime: Boolean
        ) {
            // With no promo found, the method returns before touching any view or the
            // exitOfferHandled flag.
            val promo = PurchaseActivity2.findPromoForPlan(activity, promoPlan, promoInfo) ?: return
            val price = promo.priceAmount
            val promoPrice = promo.promoPriceAmount
            // The percentage is truncated toward zero. For example, price 9.99 and promo 6.99 give
            // 30.03, which becomes 30. It is 0 unless both amounts are positive and the promo
            // amount is lower.
            val discountPct = if (price > 0 && promoPrice > 0 && promoPrice < price)
                ((price - promoPrice) / price * 100).toInt()
            else 0
            // A zero percentage, including a promo equal to or above the price, leaves everything
            // unchanged.
            if (discountPct <= 0) return
            // The flag is set only when a positive discount is about to be shown.
            activity.exitOfferHandled = true
        // Ids whose view is not found are skipped through the safe call.
        for (id in goneIds) activity.findViewById<View>(id)?.visibility = View.GONE
            activity.findViewById<TextView>(badgeTvId)?.apply {
                text = activity.getString(R.string.promo_badge, discountPct)
                visibility = View.VISIBLE
            }
            activity.findViewById<TextView>(priceTvId)?.apply {
                text = promo.price
                // The strike-through flag is ORed onto the existing paint flags and never cleared
                // here, so a reused view keeps it.
                paintFlags = paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
                visibility = View.VISIBLE
            }
            // Only the lifetime and weekly layouts re-anchor the promo price onto the title's
            // baseline instead of centring it vertically.
            if (isLifetime || promoPlan == "weekly") {
                    // isLifetime takes precedence, so a lifetime call uses the lifetime title even
                    // if promoPlan is "weekly".
                    val titleTvId = when {
                        isLifetime -> R.id.txtLifetimeTitle
                        else -> R.id.txtWeeklyTitle
                    }
                // The as? cast gives null when the parent is not a RelativeLayout, and then the
                // rule changes are skipped.
                val titleLp = activity.findViewById<View>(titleTvId)?.layoutParams as? RelativeLayout.LayoutParams
                titleLp?.removeRule(RelativeLayout.CENTER_VERTICAL)
                val priceLp = activity.findViewById<View>(promoPriceTvId)?.layoutParams as? RelativeLayout.LayoutParams
                priceLp?.removeRule(RelativeLayout.CENTER_VERTICAL)
                priceLp?.addRule(RelativeLayout.ALIGN_BASELINE, titleTvId)
                // requestLayout is needed so the changed layout rules take effect.
                activity.findViewById<View>(promoPriceTvId)?.requestLayout()
            }
            activity.findViewById<TextView>(promoPriceTvId)?.apply {
                text = promo.promoPrice
                setTextColor(ColorResolver.getColor(activity, R.color.promo_red))
            }
            activity.findViewById<TextView>(promoNoteTvId)?.apply {
                val note = when {
                    isLifetime -> activity.getString(R.string.one_time_payment)
                    else -> PurchaseActivity2.buildPromoNote(activity, promo)
                }
                // A null note leaves the view empty and hidden.
                text = note ?: ""
                visibility = if (note != null) View.VISIBLE else View.GONE
            }
        }

        /** Updates the price texts, Continue button label, and text section visibility to reflect
         *  which plan is currently selected. */
        @Suppress("LongParameterList")
        fun updatePlanDetails(
            activity: PurchaseActivity2,
            yearlyAction: View,
            monthAction: View?,
            weekAction: View,
            lifetimeAction: View?,
            yearly: SkuDetails?,
            monthly: SkuDetails?,
            weekly: SkuDetails?,
            lifetime: SkuDetails?,
            reasonTextView: TextView,
            hasYearlyFreeTrial: Boolean,
            yearlyTrialDays: Int,
            price: Ref.ObjectRef<String?>,
        ) {
            // btnContinue is later used without a null check, so the layout must contain this id.
            val btnContinue = activity.findViewById<Button>(R.id.btnContinue)
            val trialTimeline = activity.findViewById<LinearLayout>(R.id.trialTimeline)
            // Both trial views are hidden on every call, and only the trial branches show them
            // again through showTrialBar. Switching away from a trial plan therefore clears them.
            trialTimeline?.visibility = View.GONE
            val txtTrialBar = activity.findViewById<TextView>(R.id.txtTrialBar)
            txtTrialBar?.visibility = View.GONE
            val story = activity.paywallConfig.founderStory.story
            val isFounderStoryVariant = story == "founder" || story == "community"
            // The founder story block is shown for "founder" or "community". showTrialBar hides it
            // again when the timeline carries the story.
            if (isFounderStoryVariant) {
                activity.findViewById<ViewGroup>(R.id.plans_container)
                    ?.findViewWithTag<View>("paywall_founder_story")
                    ?.visibility = View.VISIBLE
            }
            // List order decides the winner if several views are selected. With none selected,
            // planId is "" and the view is null.
            val activePlan: Pair<String, View?> = listOf(
                "yearly" to yearlyAction,
                "monthly" to monthAction,
                "weekly" to weekAction,
                "lifetime" to lifetimeAction,
            ).firstOrNull { it.second?.isSelected == true } ?: "" to null
            val planId = activePlan.first
            val activeSkuDetails = when (planId) {
                "yearly" -> yearly
                "monthly" -> monthly
                "weekly" -> weekly
                "lifetime" -> lifetime
                else -> null
            }
            // An empty planId skips the promo lookup, so the fallback branch runs.
            val promo = if (planId.isNotEmpty())
                PurchaseActivity2.findPromoForPlan(activity, planId, activeSkuDetails)
            else null
            if (promo != null) {
                val promoPrice = promo.promoPrice
                val priceAmt = promo.priceAmount
                val promoAmt = promo.promoPriceAmount
                // This uses the same truncated percentage as applyPromo. For example, 40.0 and
                // 30.0 give 25.
                val disc = if (priceAmt > 0 && promoAmt > 0 && promoAmt < priceAmt)
                    ((priceAmt - promoAmt) / priceAmt * 100).toInt()
                else 0
                // For lifetime, the one-time-payment text is lowercased so it reads inside the
                // promo summary.
                val note = if (planId == "lifetime")
                    activity.getString(R.string.one_time_payment).lowercase()
                else
                    PurchaseActivity2.buildPromoNote(activity, promo)
                val no_commitment = activity.findViewById<View>(R.id.txtNoCommitment)
                no_commitment?.visibility = if (planId == "lifetime") View.GONE else View.VISIBLE
                // A non-null note gives the promo summary. Otherwise yearly uses the per-year form
                // and the rest show the bare promo price.
                reasonTextView.text = when {
                    note != null ->
                        activity.getString(R.string.promo_summary, promoPrice, note)
                    planId == "yearly" ->
                        activity.getString(R.string.price_per_year, promoPrice)
                    else ->
                        promoPrice
                }
                // The percentage here is 0 when the amounts do not describe a discount.
                btnContinue.text = activity.getString(R.string.promo_cta, disc, promoPrice)
            } else {
                run {
                    val no_commitment = activity.findViewById<View>(R.id.txtNoCommitment)
                    // With no promo, the no-commitment note is hidden only when the lifetime view
                    // is selected.
                    no_commitment?.visibility = if (lifetimeAction?.isSelected == true) View.GONE else View.VISIBLE
                }
                when {
                    // The branches re-test selection in the same order as activePlan. If no view
                    // is selected, the reason text and button keep their previous text.
                    yearlyAction.isSelected -> {
                        // The yearly trial relies on the caller's hasYearlyFreeTrial,
                        // yearlyTrialDays and price.element, not on the yearly SkuDetails.
                        if (hasYearlyFreeTrial) {
                            // The trial days pick the plural form and are also the first format
                            // argument, with the price second.
                            reasonTextView.text = activity.resources.getQuantityString(
                                R.plurals.price_yearly_trial_summary,
                                yearlyTrialDays,
                                yearlyTrialDays,
                                price.element
                            )
                            btnContinue.text = activity.resources.getQuantityString(R.plurals.start_free_trial_days, yearlyTrialDays, yearlyTrialDays)
                            // The per-year price text becomes the timeline's title suffix.
                            showTrialBar(txtTrialBar, trialTimeline, isFounderStoryVariant, activity, yearlyTrialDays, activity.getString(R.string.price_per_year, price.element))
                        } else {
                            reasonTextView.text = activity.getString(R.string.price_per_year, price.element)
                            btnContinue.text = activity.getString(R.string.subscribe)
                        }
                    }
                    monthAction?.isSelected == true -> {
                        // The value is clamped to at least 1. A null monthly or 0 days gives 1,
                        // and 7 stays 7.
                        val monthlyTrialDays = maxOf(monthly?.freeTrialDays ?: 0, 1)
                        val monthlyPrice = monthly?.price
                        when {
                            // Whether a monthly trial is shown depends on hasFreeTrial, not on the
                            // day count.
                            monthly != null && monthly.hasFreeTrial() -> {
                                reasonTextView.text = activity.resources.getQuantityString(
                                    R.plurals.price_monthly_trial_summary,
                                    monthlyTrialDays,
                                    monthlyTrialDays,
                                    monthlyPrice,
                                )
                                btnContinue.text = activity.resources.getQuantityString(
                                    R.plurals.start_free_trial_days,
                                    monthlyTrialDays,
                                    monthlyTrialDays,
                                )
                                showTrialBar(txtTrialBar, trialTimeline, isFounderStoryVariant, activity, monthlyTrialDays, activity.getString(R.string.price_per_month, monthlyPrice))
                            }

                            else -> {
                                // If monthly is null, the reason text keeps its previous value
                                // while the button still changes.
                                monthly?.let { reasonTextView.text = activity.getString(R.string.price_per_month, it.price) }
                                btnContinue.text = activity.getString(R.string.subscribe)
                            }
                        }
                    }
                    weekAction.isSelected -> {
                        // If weekly is null, the reason text is likewise left unchanged.
                        weekly?.let { reasonTextView.text = activity.getString(R.string.price_per_week, it.price) }
                        btnContinue.text = activity.getString(R.string.subscribe)
                    }
                    lifetimeAction?.isSelected == true -> {
                        reasonTextView.text = activity.getString(R.string.one_time_payment)
                        val lifetimePrice = lifetime?.price
                        // A non-empty lifetime price is appended after " | "; otherwise only the
                        // unlock label is shown.
                        btnContinue.text = if (!lifetimePrice.isNullOrEmpty())
                            "${activity.getString(R.string.unlock_forever)} | $lifetimePrice"
                        else
                            activity.getString(R.string.unlock_forever)
                    }
                }
            }
        }

        /**
         * Shows the trial bar ("free today", the reminder or charge date, "cancel") and, when
         * trial reminders are enabled, the trial timeline in place of the no-commitment note.
         */
        fun showTrialBar(
            txtTrialBar: TextView?,
            trialTimeline: LinearLayout?,
            isFounderStoryVariant: Boolean,
            activity: PurchaseActivity2,
            yearlyTrialDays: Int,
            titleSuffix: String,
        ) {
            // A null bar is skipped, and the timeline below is handled independently.
            // yearlyTrialDays holds whatever trial length the caller passes, monthly included.
            txtTrialBar?.let { bar ->
                val now = System.currentTimeMillis()
                val ctx = bar.context
                // The pair is destructured with the charge time first and the reminder time
                // second, both computed from now and the trial days.
                val (chargeAt, reminderAt) = RetentionReminders.computeTrialWindow(now, yearlyTrialDays)
                // When reminders are enabled, the bar shows a bell with the reminder date.
                // Otherwise it shows the charge date. Both use the "d MMM" pattern.
                val trailing = if (RetentionReminders.isTrialReminderEnabled()) {
                    "🔔 " + ctx.getString(
                        R.string.trial_bar_reminder,
                        RetentionReminders.formatDate(reminderAt, "d MMM")
                    )
                } else {
                    ctx.getString(
                        R.string.trial_bar_charge,
                        RetentionReminders.formatDate(chargeAt, "d MMM")
                    )
                }
                val freeToday = ctx.getString(R.string.trial_bar_free_today)
                val cancelAnytime = ctx.getString(R.string.trial_bar_cancel)
                // The three parts are joined with middle dots after a check mark.
                bar.text = "✓ $freeToday · $trailing · $cancelAnytime"
                bar.visibility = View.VISIBLE
            }

            // Without a timeline view or with reminders disabled, the timeline stays hidden and
            // the no-commitment note is left as it is.
            if (trialTimeline != null && RetentionReminders.isTrialReminderEnabled()) {
                if (isFounderStoryVariant) {
                    val story = activity.paywallConfig.founderStory.story
                    // "community" selects the community label, and any other story value uses the
                    // founder label.
                    val remindLabel = activity.getString(
                        if (story == "community")
                            R.string.paywall_community_timeline_remind
                        else R.string.paywall_founder_timeline_remind
                    )
                    val signatureCount = activity.paywallConfig.founderStory.signatureCount
                    val footerStory = activity.paywallConfig.founderStory.story
                    // The community footer wins. Otherwise a positive signature count picks the
                    // plural form, and zero or less uses the plain signature.
                    val sigText = when {
                        footerStory == "community" -> activity.getString(R.string.paywall_community_footer)
                        signatureCount > 0 ->
                            activity.resources.getQuantityString(
                                R.plurals.paywall_founder_signature,
                                signatureCount,
                                signatureCount,
                            )
                        else -> activity.getString(R.string.paywall_founder_signature_plain)
                    }
                    RetentionReminders.buildTrialTimeline(
                        trialTimeline, yearlyTrialDays, titleSuffix,
                        remindLabel, sigText, 8
                    )
                    // The timeline carries the founder story, so the separate block is hidden.
                    activity.findViewById<ViewGroup>(R.id.plans_container)
                        ?.findViewWithTag<View>("paywall_founder_story")
                        ?.visibility = View.GONE
                } else {
                    // The non-story variant passes no remind label or signature.
                    RetentionReminders.buildTrialTimeline(trialTimeline, yearlyTrialDays, titleSuffix, null, null, 56)
                }
                trialTimeline.visibility = View.VISIBLE
                // The timeline replaces the no-commitment note, so the note is hidden.
                activity.findViewById<View>(R.id.txtNoCommitment)?.visibility = View.GONE
            }
        }

    }

    override fun handle(result: IabResult, data: f3_2?, error: ErrorInfo?) {
        val activity = this.activity
        // Nothing is posted when the activity's inner activity reference is null.
        if (activity.activity == null) return
        // The error argument is not forwarded; only the result code, result and data go to the
        // task.
        activity.runOnUiThread(BackgroundTask2(activity, resultCode, result, data))
    }
}
