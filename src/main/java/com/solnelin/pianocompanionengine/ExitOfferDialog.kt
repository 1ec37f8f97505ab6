/*
 * Builds and shows a bottom sheet that offers a discounted price. Offers with no usable discount
 * are rejected before any view is inflated. The dialog shows the full price struck through, the
 * discounted price and a call-to-action naming the percentage. Accepting, declining and dismissing
 * all lead to a single callback, and each time the dialog is shown the moment is saved in shared
 * preferences.
 */
package com.solnelin.pianocompanionengine

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.Button
import android.widget.TextView
import billing2.SkuDetails
import com.solnelin.pianochords.R
import com.google.android.material.bottomsheet.BottomSheetDialog as DialogBase

/**
 * Shows a discount offer dialog for [offer]. Returns false without showing anything when there is no
 * positive discount, true once the dialog is shown.
 */
fun showExitOffer(
    activity: Activity,
    offer: SkuDetails?,
    onAccept: (SkuDetails?) -> Unit,
    onDecline: () -> Unit,
): Boolean {
    if (offer == null) return false
    val discountedPrice = offer.discountPrice
    val fullPrice = offer.price
    val discountedAmount = offer.discountPriceAmount
    // Only a discount strictly between 0 and the full price passes, so 0.0 or a value of 10.0
    // against a price of 10.0 returns false.
    if (discountedAmount <= 0.0 || discountedAmount >= offer.priceAmount) {
        return false
    }
    val full = offer.priceAmount
    val discount = discountedAmount
    // Example: a price of 10.0 with a discount of 7.5 gives (2.5 / 10 * 100).toInt() = 25.
    val percentOff = if (full > 0 && discount > 0 && discount < full) {
        ((full - discount) / full * 100).toInt()
    } else {
        0
    }
    // Truncation can still give 0, for example 9.99 against 10.0, which is 0.1 percent, so such
    // offers are rejected here as well.
    if (percentOff <= 0) return false

    val view = activity.layoutInflater.inflate(R.layout.dialog_exit_offer, null)
    view.findViewById<TextView>(R.id.exitOfferTitle).text = activity.getString(R.string.exit_offer_title, percentOff)
    view.findViewById<TextView>(R.id.exitOfferFullPrice).apply {
        text = fullPrice
        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }
    view.findViewById<TextView>(R.id.exitOfferDiscountPrice).text = discountedPrice
    view.findViewById<TextView>(R.id.exitOfferPriceLine).text =
        activity.getString(R.string.exit_offer_price_line, discountedPrice, fullPrice)

    val dialogBase = DialogBase(activity)
    dialogBase.setContentView(view)
    dialogBase.setOnShowListener(
        BottomSheetShowListener(dialogBase)
    )

    // The flag lets at most one of onAccept or onDecline run for this dialog, even though the
    // buttons and the dismiss listener all call invokeOnce.
    var invoked = false
    fun invokeOnce(accept: Boolean) {
        if (invoked) return
        invoked = true
        if (accept) onAccept(offer) else onDecline()
    }

    val ctaText = activity.getString(R.string.exit_offer_cta, percentOff)
    view.findViewById<Button>(R.id.exitOfferCta).apply {
        text = ctaText
        setOnClickListener {
            dialogBase.dismiss()
            invokeOnce(true)
        }
    }
    view.findViewById<View>(R.id.exitOfferDecline).setOnClickListener {
        dialogBase.dismiss()
        invokeOnce(false)
    }

    // Closing the sheet any other way, such as a swipe or a back press, counts as a decline.
    dialogBase.setOnDismissListener {
        invokeOnce(false)
    }

    dialogBase.show()
    // The timestamp is written after show() and only on the path that returns true.
    activity.getSharedPreferences("exit_offer_prefs", Context.MODE_PRIVATE).edit()
        .putLong("last_shown_at", System.currentTimeMillis())
        .apply()
    return true
}
