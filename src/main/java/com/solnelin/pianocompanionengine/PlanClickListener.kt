/*
 * Handles taps on one paywall plan view. The first tap selects the plan and refreshes the shared
 * plan details; a second tap on the already selected plan acts as the continue button. Selection
 * state is kept on the plan views themselves, so each new selection clears the others.
 */
package com.solnelin.pianocompanionengine

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import billing2.SkuDetails
import com.solnelin.pianochords.R
import kotlin.jvm.internal.Ref
import app.tasks.TaskRunnable

class PlanClickListener(
    private val view: View,
    private val activity: PurchaseActivity2,
    private val planViews: Map<String, View?>,
    private val optionView1: View,
    private val optionView2: View,
    private val optionView3: View,
    private val optionView4: View,
    private val sku1: SkuDetails?,
    private val sku2: SkuDetails?,
    private val sku3: SkuDetails?,
    private val sku4: SkuDetails?,
    private val yearlyPriceView: TextView,
    private val isPro: Boolean,
    private val maxVoices: Int,
    private val yearlyPriceStr: Ref.ObjectRef<String?>,
    private val scrollView: NestedScrollView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The check uses the view this listener was built for, not the clicked view v.
        if (this.view.isSelected) {
            // Plan already selected, treat as continue click
            activity.findViewById<Button>(R.id.btnContinue).performClick()
        } else {
            // Plan selected
            for (planView in planViews.values) {
                // Null entries in planViews are skipped. Clearing every plan first leaves this
                // view as the only selected one among them.
                planView?.isSelected = false
            }
            view.isSelected = true
            // All four options and SKUs are passed every time, so the details are redrawn against
            // the newly selected plan.
            PaywallPlanHelper.updatePlanDetails(
                activity,
                optionView1,
                optionView2,
                optionView3,
                optionView4,
                sku1,
                sku2,
                sku3,
                sku4,
                yearlyPriceView,
                isPro,
                maxVoices,
                yearlyPriceStr
            )

            // Post a delayed task on the scroll view.
            scrollView.postDelayed(TaskRunnable(scrollView, 18), 100L)
        }
    }
}
