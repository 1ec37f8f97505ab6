package com.solnelin.pianocompanionengine

import android.graphics.Paint
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.solnelin.pianocompanionengine.services.DailyCounter
import com.solnelin.pianocompanionengine.services.ExitOfferPolicy
import com.solnelin.pianocompanionengine.services.ProOwnerDetector
import retention.TrialReminder
import billing.BillingResult
import billing.Inventory
import billing.ProductDetails
import billing.PurchaseRecord
import java.text.NumberFormat
import java.util.Currency

class PurchaseActivity2 {
    class PurchaseCheckListener(
        private val activity: PurchaseActivity2,
        private val token: Int,
        private val refunded: PurchaseRecord?,
    ) : BillingHelper.PurchaseCallback {
        override fun onPurchaseChecked(result: BillingResult?, inventory: Inventory?, mySkus: PurchaseRecord?) {
            // Dropped before switching threads when the activity has no host context; the
            // UI-thread handler checks again along with isFinishing.
            if (activity.hostContext == null) return
            activity.runOnUiThread {
                // The refunded record captured at construction is passed on, not the mySkus value
                // delivered with this callback.
                onPurchasesLoaded(activity, token, result, inventory, refunded)
            }
        }

        private fun onPurchasesLoaded(
            activity: PurchaseActivity2,
            token: Int,
            result: BillingResult?,
            inventory: Inventory?,
            mySkus: PurchaseRecord?,
        ) {
            if (activity.hostContext == null || activity.isFinishing) return
            // Ignore a check whose attempt was already settled.
            if (!activity.settings.isCurrentAttempt(token)) {
                Log.w(tag(), "Check answered after its attempt was settled (token=$token); ignored.")
                return
            }
            // Cancelled only after the attempt check, so a late answer for a settled attempt
            // cannot cancel the timeout of the current one.
            activity.cancelTimeoutOf()
            if (result == null || result.isFailure()) {
                activity.onPurchaseFailedOf(result)
                return
            }
            // An empty catalog counts as a failure.
            if (inventory != null && inventory.allSkus.size == 0) {
                activity.onPurchaseFailedOf(result)
                return
            }
            activity.progressBar!!.visibility = View.GONE
            val viewplans: View? = activity.findViewById(ResourceIds2.plansScroll)
            viewplans?.visibility = View.VISIBLE
            activity.trackPurchaseRetryOf("success", null)
            val trialSku: ProductDetails? = inventory?.allSkus?.firstOrNull { s ->
                s.sku() == "com.taldavia.pianocompanion.subscriptions.1y.2"
            }
            activity.trackExperimentOf()
            val params = activity.baseBundleOf()
            params.putLong("trial_eligible", if (trialSku != null && trialSku.hasFreeTrial()) 1L else 0L)
            params.putInt("trial_days", trialSku?.trialDays() ?: 0)
            params.putInt("offer_count", trialSku?.offerCount() ?: 0)
            if (trialSku != null) {
                val offerId: String? = trialSku.offerId()
                if (offerId != null && offerId.length > 0) params.putString("offer_id", offerId)
            }
            // The open count is incremented only once per paywall instance.
            val paywallOpenCount: Int = if (activity.isPaywallOpenCountedOf()) {
                ExitOfferPolicy.getOpenCount(activity)
            } else {
                activity.setPaywallOpenCountedOf(true)
                ExitOfferPolicy.incrementOpenCount(activity)
            }
            params.putInt("paywall_open_count", paywallOpenCount)
            params.putLong("feature_intent_applied", if (activity.isPromoFeatureMatchedOf()) 1L else 0L)
            Analytics.instance.sendEvent(tag(), "view_paywall", params)
            // The daily count is the yearly trial length, raised to at least 1 when a trial
            // exists, and 0 without a trial.
            DailyCounter.setDailyCount(if (trialSku != null && trialSku.hasFreeTrial()) trialSku.trialDays().coerceAtLeast(1) else 0)
            // The double-bang assumes a non-null inventory whenever a record is passed in; a null
            // inventory with a record throws here.
            if (mySkus != null) inventory!!.acknowledge(mySkus)
            activity.skuCatalog = inventory

            val scrollview = activity.findViewById<NestedScrollView>(ResourceIds2.plansScroll)
            val yearly = activity.findViewById<View>(ResourceIds2.yearlyCard)
            val weekly = activity.findViewById<View>(ResourceIds2.weeklyCard)
            val lifetime = activity.findViewById<View>(ResourceIds2.lifetimeCard)
            val monthly = activity.findViewById<View>(ResourceIds2.monthlyCard)
            val periodtext = activity.findViewById<TextView>(ResourceIds2.planDetailsText)
            val periodpricetext = activity.findViewById<TextView>(ResourceIds2.yearlyPriceText)
            val periodunittext = activity.findViewById<TextView>(ResourceIds2.yearlyPeriodText)
            val yearlybadge = activity.findViewById<TextView>(ResourceIds2.yearlyBadgeText)
            val monthlyprice = activity.findViewById<TextView>(ResourceIds2.monthlyPriceText)
            val monthlyunit = activity.findViewById<TextView>(ResourceIds2.monthlyPeriodText)
            val monthlybadge = activity.findViewById<TextView>(ResourceIds2.monthlyBadgeText)
            val lifetimeprice = activity.findViewById<TextView>(ResourceIds2.lifetimePriceText)
            val weeklyprice = activity.findViewById<TextView>(ResourceIds2.weeklyPriceText)

            val yearlysub = activity.findSkuByIdOf("com.taldavia.pianocompanion.subscriptions.1y.2")
            activity.selectedProductDetails = yearlysub

            val lifetimeSku = activity.findSkuByIdOf("com.taldavia.pianocompanion.allinone")
            val weeklySub = activity.findSkuByIdOf("com.taldavia.pianocompanion.sub.1w")
            val monthlySub = activity.findSkuByIdOf("com.taldavia.pianocompanion.sub.1m")

            // Active paywall arm: plan order, badges, comparison plan and default plan.
            var priceStr = "$59.99"
            val paywall = activity.getPaywallConfigOf().arm()
            var monthlyStr = "$4.99"
            val yearlyTrialVisible = yearlysub != null && yearlysub.hasFreeTrial()
            val yearlyTrialDays = yearlysub?.trialDays() ?: 0
            // Raised to at least 1 so the plural lookup and the day count never read 0, even when
            // a trial reports no days.
            val yearlyTrialArg = yearlyTrialDays.coerceAtLeast(1)

            val yearlyTrialText: TextView? = activity.findViewById(ResourceIds2.yearlyTrialText)
            if (yearlyTrialText != null) {
                yearlyTrialText.visibility = if (yearlyTrialVisible) View.VISIBLE else View.GONE
                if (yearlyTrialVisible) {
                    yearlyTrialText.setText(activity.resources.getQuantityString(ResourceIdsGroupOne.freeTrialDays, yearlyTrialArg, yearlyTrialArg))
                }
            }

            val monthlyTrialText: TextView? = activity.findViewById(ResourceIds2.monthlyTrialText)
            if (monthlyTrialText != null) {
                val monthlyTrialDays = monthlySub?.trialDays() ?: 0
                val monthlyTrialArg = monthlyTrialDays.coerceAtLeast(1)
                val monthlyTrialVisible = monthlySub != null && monthlySub.hasFreeTrial()
                monthlyTrialText.visibility = if (monthlyTrialVisible) View.VISIBLE else View.GONE
                if (monthlyTrialVisible) {
                    monthlyTrialText.setText(activity.resources.getQuantityString(ResourceIdsGroupOne.freeTrialDays, monthlyTrialArg, monthlyTrialArg))
                }
            }

            if (yearlysub != null) {
                priceStr = yearlysub.formattedPrice()
                var weeklyStr = "$1.15"
                try {
                    val formatter = NumberFormat.getCurrencyInstance()
                    // Currency.getInstance throws on an unknown or null code, which falls into the
                    // catch and keeps the defaults.
                    formatter.setCurrency(Currency.getInstance(yearlysub.currencyCode()))
                    // Per-month and per-week equivalents of the yearly price, e.g. 59.99 / 12 =
                    // 5.00 per month and 59.99 / 52 = 1.15 per week.
                    monthlyStr = formatter.format(yearlysub.priceAmount() / 12.0)
                    weeklyStr = formatter.format(yearlysub.priceAmount() / 52.0)
                } catch (e: Exception) {
                    // The default per-month and per-week prices stay.
                }
                periodpricetext.setText(activity.getString(ResourceIdTable.pricePerYear, priceStr))
                // The unit line compares against monthly only when the arm's comparison plan is
                // monthly; any other value shows the weekly equivalent.
                periodunittext.setText(
                    if (paywall.comparePlan == "monthly") activity.getString(ResourceIdTable.pricePerMonth, monthlyStr)
                    else activity.getString(ResourceIdTable.pricePerWeek, weeklyStr)
                )
            }
            if (monthlySub != null) {
                monthlyprice.setText(activity.getString(ResourceIdTable.pricePerMonth, monthlySub.formattedPrice()))
                if (paywall.comparePlan == "monthly") {
                    // The monthly card hides its per-week line when monthly is itself the
                    // comparison plan.
                    monthlyunit.visibility = View.GONE
                } else {
                    try {
                        val formatter = NumberFormat.getCurrencyInstance()
                        formatter.setCurrency(Currency.getInstance(monthlySub.currencyCode()))
                        // 4.345 is weeks per month (52 / 12 is about 4.33, 365.25 / 7 / 12 is
                        // about 4.35); e.g. 4.99 / 4.345 = 1.15 per week.
                        val equivalent = formatter.format(monthlySub.priceAmount() / 4.345)
                        monthlyunit.setText(activity.getString(ResourceIdTable.pricePerWeek, equivalent))
                    } catch (e: Exception) {
                        monthlyunit.visibility = View.GONE
                    }
                }
            }

            // The arm picks which card gets the badge and which badge it shows.
            val badgeTarget: TextView? = when (paywall.badgePlan) {
                "yearly" -> yearlybadge
                "monthly" -> monthlybadge
                else -> null
            }
            if (badgeTarget != null) {
                when (paywall.badgeType) {
                    "popular" -> {
                        badgeTarget.setText(activity.getString(ResourceIdTable.badgePopular))
                        badgeTarget.visibility = View.VISIBLE
                    }
                    "save_percent" -> {
                        val comparePlan = paywall.comparePlan
                        val comparePrice = comparePlan?.let {
                            annualizedPrice(yearlysub, monthlySub, weeklySub, it)
                        }
                        val badgePlan = paywall.badgePlan
                        val badgePrice = badgePlan?.let {
                            annualizedPrice(yearlysub, monthlySub, weeklySub, it)
                        }
                        // Requiring a positive comparison price avoids dividing by zero when that
                        // plan is free or missing.
                        if (comparePrice != null && badgePrice != null && comparePrice > 0) {
                            // Savings relative to the comparison plan's yearly cost, truncated
                            // toward zero; e.g. monthly 4.99 gives 59.88, yearly 39.99 gives
                            // (59.88 - 39.99) / 59.88 * 100 = 33.
                            val savePct = ((comparePrice - badgePrice) / comparePrice * 100).toInt()
                            // A zero or negative saving leaves the badge untouched, so it keeps
                            // whatever visibility the layout gave it.
                            if (savePct > 0) {
                                badgeTarget.setText(activity.getString(ResourceIdTable.badgeSavePercent, savePct))
                                badgeTarget.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }

            if (lifetimeSku != null) lifetimeprice.setText(lifetimeSku.formattedPrice())
            if (weeklySub != null) weeklyprice.setText(activity.getString(ResourceIdTable.pricePerWeek, weeklySub.formattedPrice()))

            // Runs after the regular prices are set so an active promo overwrites them and hides
            // the plan badge and trial line.
            bindPlanCard(
                activity, "yearly", yearlysub,
                ResourceIds2.yearlyPromoBadge, ResourceIds2.yearlyListPrice, ResourceIds2.yearlyPriceText,
                ResourceIds2.yearlyPeriodText,
                intArrayOf(ResourceIds2.yearlyBadgeText, ResourceIds2.yearlyTrialText),
            )
            bindPlanCard(
                activity, "monthly", monthlySub,
                ResourceIds2.monthlyPromoBadge, ResourceIds2.monthlyListPrice, ResourceIds2.monthlyPriceText,
                ResourceIds2.monthlyPeriodText,
                intArrayOf(ResourceIds2.monthlyBadgeText, ResourceIds2.monthlyTrialText),
            )
            bindPlanCard(
                activity, "weekly", weeklySub,
                ResourceIds2.weeklyPromoBadge, ResourceIds2.weeklyListPrice, ResourceIds2.weeklyPriceText,
                ResourceIds2.weeklyPeriodText,
                intArrayOf(ResourceIds2.weeklyBadgeText),
            )
            bindPlanCard(
                activity, "lifetime", lifetimeSku,
                ResourceIds2.lifetimePromoBadge, ResourceIds2.lifetimeListPrice, ResourceIds2.lifetimePriceText,
                ResourceIds2.lifetimePeriodText,
                intArrayOf(), isLifetime = true,
            )

            // Re-bind a cached promo offer when one is pending.
            val promoOffer = activity.promoOfferOf()
            if (activity.shouldBindPromoOf() && promoOffer != null) {
                activity.bindPromoOfferOf(promoOffer)
            }

            val cards = mapOf(
                "yearly" to yearly,
                "monthly" to monthly,
                "weekly" to weekly,
                "lifetime" to lifetime,
            )
            val details = mapOf(
                "yearly" to yearlysub,
                "monthly" to monthlySub,
                "weekly" to weeklySub,
                "lifetime" to lifetimeSku,
            )
            // Visible plans: the arm's order, keeping plans with both a card and a SKU,
            // falling back to all such plans when the order resolves empty.
            var visiblePlans = paywall.plans.filter { cards[it] != null && details[it] != null }
            // When the arm's list matches nothing, every plan with a SKU is used in the map's
            // order: yearly, monthly, weekly, lifetime.
            if (visiblePlans.isEmpty()) visiblePlans = cards.keys.filter { details[it] != null }
            // Pro owners also get their plans appended when a card and a SKU exist for them.
            if (ProOwnerDetector.isProOwner(activity.promoOfferOf())) {
                // Appended plans keep the proSkus order after the arm's plans, and a plan already
                // listed is never added twice.
                visiblePlans = visiblePlans + ProOwnerDetector.proSkus
                    .filter { it !in visiblePlans && cards[it] != null && details[it] != null }
            }

            for ((plan, card) in cards) card?.visibility = if (plan in visiblePlans) View.VISIBLE else View.GONE

            // Cards follow the visible order, below a header child if the list has one.
            val plansList = activity.findViewById<LinearLayout>(ResourceIds2.plansList)
            // Offset 1 keeps a header child at the top so the cards are inserted below it.
            val headerOffset = if (plansList.getChildAt(0)?.id == ResourceIds2.plansHeader) 1 else 0
            visiblePlans.forEachIndexed { index, plan ->
                val card = cards[plan]
                if (card != null) {
                    // Removed first because addView throws when the view already has a parent.
                    plansList.removeView(card)
                    plansList.addView(card, index + headerOffset)
                }
            }

            for (plan in visiblePlans) {
                val card = cards[plan] ?: continue
                card.setOnClickListener { v ->
                    onPlanClicked(
                        card, activity, cards, yearly, monthly, weekly, lifetime,
                        yearlysub, monthlySub, weeklySub, lifetimeSku, periodtext,
                        yearlyTrialVisible, yearlyTrialArg, priceStr, scrollview, v,
                    )
                }
            }

            // Select the arm's default plan when it is visible, else the first visible plan.
            val baseSelected = paywall.defaultPlan
            // With no visible plans nothing is selected, and the purchase button then reports
            // noselection.
            val initial = baseSelected.takeIf { it in visiblePlans } ?: visiblePlans.firstOrNull()
            for ((plan, card) in cards) card?.isSelected = (plan == initial)
            updateSelectedPlan(
                activity, yearly, monthly, weekly, lifetime, yearlysub, monthlySub, weeklySub, lifetimeSku, periodtext,
                yearlyTrialVisible, yearlyTrialArg, priceStr,
            )
            // Monthly is not counted here, so sub_shown is false when only a monthly SKU exists.
            val subscriptions = yearlysub != null || weeklySub != null
            val lifetimeoption = lifetimeSku != null
            val purchasebtn = activity.findViewById<Button>(ResourceIds2.purchaseButton)
            purchasebtn.setOnClickListener(View.OnClickListener { v ->
                onPurchaseClicked(visiblePlans, activity, cards, details, v)
            })
            activity.setPurchaseButtonsEnabledOf(true)
            AppSettings2.getInstance().incrementPaymentShown()
            Analytics.instance.updateUserProperties()
            val end = activity.baseBundleOf()
            end.putBoolean("life_shown", lifetimeoption)
            end.putBoolean("sub_shown", subscriptions)
            Analytics.instance.sendEvent(tag(), "purchases_end_init", end)
        }

        // Yearly price of a plan, used for the save-percent badge.
        private fun annualizedPrice(
            yearly: ProductDetails?,
            monthly: ProductDetails?,
            weekly: ProductDetails?,
            plan: String,
        ): Double? = when (plan) {
            "weekly" -> weekly?.priceAmount()?.times(52)
            "monthly" -> monthly?.priceAmount()?.times(12)
            "yearly" -> yearly?.priceAmount()
            else -> null
        }

        // Shows an active promo on a plan card: discount badge, struck list price,
        // promo price and its period. Does nothing without a discounted promo SKU.
        private fun bindPlanCard(
            activity: PurchaseActivity2,
            planId: String,
            product: ProductDetails?,
            badgeId: Int,
            unitId: Int,
            priceId: Int,
            periodId: Int,
            hideWhenActiveIds: IntArray,
            isLifetime: Boolean = false,
        ) {
            val promoSku = activity.findPromoSkuOf(planId, product)
            if (promoSku == null) return
            // The promo counts only when its price is below the list price; a zero or negative
            // drop leaves the card as it is.
            val percent = ExitOfferPolicy.percentDrop(promoSku.priceAmount(), promoSku.listPrice())
            if (percent <= 0) return

            // Set before any view change, so the flag is true even when none of the card's views
            // exist.
            activity.setPromoPriceShownOf(true)
            for (id in hideWhenActiveIds) activity.findViewById<View?>(id)?.visibility = View.GONE

            activity.findViewById<TextView?>(badgeId)?.apply {
                text = activity.getString(ResourceIdTable.badgePercentOff, percent)
                visibility = View.VISIBLE
            }

            activity.findViewById<TextView?>(unitId)?.apply {
                text = promoSku.formattedPrice()
                // Or-ing the flag keeps the existing paint flags while adding the strike-through.
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                visibility = View.VISIBLE
            }

            // Lifetime and weekly cards stop centering the price vertically and align it
            // to the baseline of their anchor view.
            if (isLifetime || planId == "weekly") {
                val anchorId = if (isLifetime) {
                    ResourceIds2.lifetimePriceAnchor
                } else {
                    ResourceIds2.weeklyPriceAnchor
                }
                val anchor = activity.findViewById<View?>(anchorId)
                (anchor?.layoutParams as? RelativeLayout.LayoutParams)
                    ?.removeRule(RelativeLayout.CENTER_VERTICAL)
                val price = activity.findViewById<View?>(priceId)
                (price?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                    removeRule(RelativeLayout.CENTER_VERTICAL)
                    addRule(RelativeLayout.ALIGN_BASELINE, anchorId)
                }
                // Layout rule changes take effect only after a new layout pass.
                activity.findViewById<View?>(priceId)?.requestLayout()
            }

            activity.findViewById<TextView?>(priceId)?.apply {
                // Main price becomes the promo price in the promo color.
                text = promoSku.description()
                setTextColor(ContextCompat.getColor(activity, StringIds2.promoPriceColor))
            }

            activity.findViewById<TextView?>(periodId)?.apply {
                val period: String? = if (isLifetime) {
                    activity.getString(ResourceIdTable.lifetimeLabel)
                } else {
                    activity.formatPeriodPriceOf(promoSku)
                }
                text = period ?: ""
                // Without a period phrase the item is hidden.
                visibility = if (period == null) View.GONE else View.VISIBLE
            }
        }

        // =========== Plan selection ===========
        private fun onPlanClicked(
            view1: View,
            activity: PurchaseActivity2,
            allPlans: Map<String, View?>,
            one: View,
            two: View?,
            three: View,
            lifetime: View?,
            yearlyProduct: ProductDetails?,
            monthlyProduct: ProductDetails?,
            weeklyProduct: ProductDetails?,
            lifetimeProduct: ProductDetails?,
            details: TextView,
            trialAvailable: Boolean,
            trialDays: Int,
            yearlyPriceValue: String,
            scrollview: NestedScrollView,
            view: View,
        ) {
            // A tap on the card already selected acts as the purchase button.
            if (view1.isSelected) {
                activity.findViewById<Button>(ResourceIds2.purchaseButton).performClick()
                return
            }
            // Clearing every card first keeps exactly one card selected.
            for (plan: View? in allPlans.values) plan?.isSelected = false
            view1.isSelected = true
            updateSelectedPlan(
                activity,
                one,
                two,
                three,
                lifetime,
                yearlyProduct,
                monthlyProduct,
                weeklyProduct,
                lifetimeProduct,
                details,
                trialAvailable,
                trialDays,
                yearlyPriceValue,
            )
            // Delayed 100 ms so the scroll runs after the text changes made by updateSelectedPlan
            // are laid out.
            scrollToPlansDelayed(scrollview)
        }

        private fun onPurchaseClicked(
            visiblePlans: List<String>,
            activity: PurchaseActivity2,
            cards: Map<String, View?>,
            details: Map<String, ProductDetails?>,
            _v: View,
        ) {
            // First selected card in display order.
            val selectedPlan = visiblePlans.firstOrNull { cards[it]?.isSelected == true }
            val selected = selectedPlan?.let { details[it] }
            if (selectedPlan != null && selected != null) {
                val promotion = activity.findPromoSkuOf(selectedPlan, selected)
                activity.trackSelectedPlan(selected, withPromotion = promotion != null)
            }
            else {
                // A plan name here means its card was selected with no SKU; no name means nothing
                // was selected.
                val e = when (selectedPlan) {
                        "yearly" -> "yearlynull"
                        "monthly" -> "monthlynull"
                        "weekly" -> "weeklynull"
                        "lifetime" -> "lifenull"
                        else -> "noselection"
                    }
                Analytics.instance.trackScreen(activity, "purchase.error.$e")
            }
        }

        private fun scrollToPlansDelayed(scrollview: NestedScrollView) {
            scrollview.postDelayed({ scrollToPlans(scrollview) }, 100)
        }

        private fun scrollToPlans(scrollview: NestedScrollView) {
            // Scrolls to the content's full height, which the scroll view clamps to the bottom
            // edge.
            scrollview.S(0, scrollview.getChildAt(0).height)
        }

        private fun updateSelectedPlan(
            activity: PurchaseActivity2,
            one: View,
            two: View?,
            three: View,
            lifetime: View?,
            yearlyProduct: ProductDetails?,
            monthlyProduct: ProductDetails?,
            weeklyProduct: ProductDetails?,
            lifetimeProduct: ProductDetails?,
            details: TextView,
            trialAvailable: Boolean,
            trialDays: Int,
            yearlyPriceValue: String,
        ) {
            val purchasebtn = activity.findViewById<Button>(ResourceIds2.purchaseButton)
            val trialsteps: LinearLayout? = activity.findViewById(ResourceIds2.trialSteps)
            // Hidden on every selection change; only a yearly or monthly trial with an active
            // subscription shows it again.
            trialsteps?.visibility = View.GONE
            val planEntries = listOf(
                "yearly" to one,
                "monthly" to two,
                "weekly" to three,
                "lifetime" to lifetime,
            )
            // The first selected entry in fixed yearly, monthly, weekly, lifetime order decides,
            // not the display order.
            val selected = planEntries.firstOrNull { it.second?.isSelected == true }
            val selectedPlan = selected?.first
            val selectedProduct = when (selectedPlan) {
                "yearly" -> yearlyProduct
                "monthly" -> monthlyProduct
                "weekly" -> weeklyProduct
                "lifetime" -> lifetimeProduct
                else -> null
            }
            val promotion = selectedPlan?.let { activity.findPromoSkuOf(it, selectedProduct) }
            if (promotion != null) {
                val percent = ExitOfferPolicy.percentDrop(promotion.priceAmount(), promotion.listPrice())
                // Lifetime uses its lowercased label; subscriptions use their period phrase.
                val period: String? = when (selectedPlan) {
                    "lifetime" -> activity.getString(ResourceIdTable.lifetimeLabel).lowercase()
                    else -> activity.formatPeriodPriceOf(promotion)
                }
                val periodItem = activity.findViewById<View?>(ResourceIds2.periodInfo)
                // Lifetime has no billing period, so its period item stays hidden even when a
                // promo is active.
                periodItem?.visibility = if (selectedPlan == "lifetime") View.GONE else View.VISIBLE
                // The promo text falls back to the per-year form for yearly and to the plain
                // description otherwise when no period phrase is available.
                details.text = when {
                    period != null -> activity.getString(ResourceIdTable.promoPeriodDetails, promotion.description(), period)
                    selectedPlan == "yearly" -> activity.getString(ResourceIdTable.pricePerYear, promotion.description())
                    else -> promotion.description()
                }
                purchasebtn.text = activity.getString(ResourceIdTable.promoPurchaseButton, percent, promotion.description())
            } else {
                // No active promo: the period item shows unless lifetime is selected.
                val fullPeriodItem = activity.findViewById<View?>(ResourceIds2.periodInfo)
                // With no card selected this shows the period item and leaves the details and
                // button text unchanged.
                fullPeriodItem?.visibility = if (lifetime?.isSelected == true) View.GONE else View.VISIBLE
                // Yearly uses the trial flag and days worked out when the paywall loaded, not
                // values read again from the SKU.
                if (one.isSelected) {
                    if (trialAvailable) {
                        details.text =
                            activity.resources.getQuantityString(
                                ResourceIdsGroupOne.yearlyTrialDetails, trialDays, trialDays,
                                yearlyPriceValue,
                            )
                        purchasebtn.text =
                            activity.resources.getQuantityString(
                                ResourceIdsGroupOne.startTrialButton, trialDays, trialDays,
                            )
                        val renewalSummary = activity.getString(ResourceIdTable.pricePerYear, yearlyPriceValue)
                        showTrialBanner(trialsteps, activity, trialDays, renewalSummary)
                    } else {
                        details.text = activity.getString(ResourceIdTable.pricePerYear, yearlyPriceValue)
                        purchasebtn.text = activity.getString(ResourceIdTable.continueLabel)
                    }
                } else if (two?.isSelected == true) {
                    val monthlyTrialDays = monthlyProduct?.trialDays() ?: 0
                    // Raised to at least 1 for the plural form, like the yearly trial days.
                    val monthlyTrialDaysArg = monthlyTrialDays.coerceAtLeast(1)
                    if (monthlyProduct != null && monthlyProduct.hasFreeTrial()) {
                        details.text =
                            activity.resources.getQuantityString(
                                ResourceIdsGroupOne.monthlyTrialDetails, monthlyTrialDaysArg, monthlyTrialDaysArg,
                                monthlyProduct.formattedPrice(),
                            )
                        purchasebtn.text =
                            activity.resources.getQuantityString(
                                ResourceIdsGroupOne.startTrialButton, monthlyTrialDaysArg, monthlyTrialDaysArg,
                            )
                        val monthlylabel = activity.getString(ResourceIdTable.pricePerMonth, monthlyProduct.formattedPrice())
                        showTrialBanner(trialsteps, activity, monthlyTrialDaysArg, monthlylabel)
                    } else {
                        if (monthlyProduct != null) {
                            details.text = activity.getString(ResourceIdTable.pricePerMonth, monthlyProduct.formattedPrice())
                        }
                        purchasebtn.text = activity.getString(ResourceIdTable.continueLabel)
                    }
                } else if (three.isSelected) {
                    if (weeklyProduct != null) {
                        details.text = activity.getString(ResourceIdTable.pricePerWeek, weeklyProduct.formattedPrice())
                    }
                    purchasebtn.text = activity.getString(ResourceIdTable.continueLabel)
                } else if (lifetime?.isSelected == true) {
                    details.text = activity.getString(ResourceIdTable.lifetimeLabel)
                    val price = if (lifetimeProduct != null) lifetimeProduct.formattedPrice() else null
                    purchasebtn.text =
                        if (price != null && price.isNotEmpty()) {
                            activity.getString(ResourceIdTable.buyLabel) + " | " + price
                        } else {
                            activity.getString(ResourceIdTable.buyLabel)
                        }
                }
            }
        }

        private fun showTrialBanner(
            trialsteps: LinearLayout?,
            activity: PurchaseActivity2,
            trialDays: Int,
            renewalLabel: String,
        ) {
            // The steps replace the period item only when they are rendered; without them the
            // period item stays as set by the caller.
            if (trialsteps != null && TrialReminder.hasActiveSubscription()) {
                TrialReminder.renderTrialSteps(trialsteps, trialDays, renewalLabel)
                trialsteps.visibility = View.VISIBLE
                activity.findViewById<View?>(ResourceIds2.periodInfo)?.visibility = View.GONE
            }
        }
    }
}
