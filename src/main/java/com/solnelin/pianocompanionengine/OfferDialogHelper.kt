package com.solnelin.pianocompanionengine

import android.app.Activity
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.Button
import android.widget.TextView
import billing.ProductDetails
import com.solnelin.pianocompanionengine.services.ExitOfferPolicy
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Shows exit offer dialog and marks as shown when displayed.
 * Returns true if the dialog was shown (offer exists and is eligible).
 *
 * Once shown, exactly one of the callbacks runs: [onAccept] on the accept button,
 * [onDecline] on the decline button or on any other dismissal.
 */
object OfferDialogHelper {
    /**
     * @param activity The activity to show the dialog in
     * @param product The exit offer; null or ineligible returns false
     * @param onAccept Accept button tapped
     * @param onDecline Decline button tapped, or the dialog dismissed without a choice
     * @return true when the dialog was shown
     */
    fun showOfferDialog(
        activity: Activity,
        product: ProductDetails?,
        onAccept: (ProductDetails?) -> Unit,
        onDecline: () -> Unit,
    ): Boolean {
        if (product == null || !product.isEligible()) return false

        val percentOff =
            ExitOfferPolicy.percentDrop(product.originalPriceAmount(), product.offerPriceAmount())
        // A product whose offer price is not lower than its original price shows no dialog.
        if (percentOff <= 0) return false

        val dialogView = activity.layoutInflater.inflate(LayoutIds.exitOfferDialog, null)
        dialogView.findViewById<TextView>(ViewIds.exitOfferTitle).text =
            activity.getString(StringRes.exitOfferTitle, percentOff)
        dialogView.findViewById<TextView>(ViewIds.exitOfferOriginalPrice).apply {
            text = product.formattedOriginalPrice()
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        dialogView.findViewById<TextView>(ViewIds.exitOfferPrice).text = product.formattedOfferPrice()
        dialogView.findViewById<TextView>(ViewIds.exitOfferDescription).text =
            activity.getString(StringRes.exitOfferDescription, product.formattedOfferPrice(), product.formattedOriginalPrice())

        val dialog = BottomSheetDialog(activity)
        dialog.setContentView(dialogView)
        // The sheet container is found only once shown; clearing its background lets the inflated
        // layout draw its own shape.
        dialog.setOnShowListener {
            val sheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            sheet?.setBackgroundColor(Color.TRANSPARENT)
        }

        var handled = false
        // Guards against the accept or decline click and the following dismiss both firing, so
        // exactly one callback runs.
        fun resolve(accepted: Boolean) {
            if (handled) return
            handled = true
            if (accepted) onAccept(product) else onDecline()
        }

        dialogView.findViewById<Button>(ViewIds.exitOfferAccept).apply {
            text = activity.getString(StringRes.exitOfferAccept, percentOff)
            setOnClickListener {
                resolve(true)
                // resolve runs before dismiss, so the dismiss listener sees handled and does
                // nothing.
                dialog.dismiss()
            }
        }
        dialogView.findViewById<View>(ViewIds.exitOfferDecline).setOnClickListener {
            resolve(false)
            dialog.dismiss()
        }
        dialog.setOnDismissListener { resolve(false) }
        dialog.show()

        // Recorded as shown right after show, whatever the user later chooses.
        ExitOfferPolicy.markShown(activity)
        return true
    }
}
