/*
 * Click listener for the two exit-offer dialog buttons. Kind 0 calls ExitOfferDialog.invokeOnce
 * with true, and any other kind calls it with false. Both then dismiss the dialog, and both share
 * the settled flag with DialogDismissListener.
 */
package com.solnelin.pianocompanionengine

import android.view.View
import billing2.OfferDetails
import kotlin.jvm.internal.Ref
import ui.SheetDialog

class DialogButtonClickListener(
    val dialog: SheetDialog,
    val settled: Ref.BooleanRef,
    val onAccept: (Any?) -> Unit,
    val offer: OfferDetails,
    val onDecline: () -> Unit,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // invokeOnce runs before dismiss, so the button's choice is passed before any
                // dismiss handling runs.
                ExitOfferDialog.invokeOnce(
                    settled,
                    onAccept,
                    offer,
                    onDecline,
                    true
                )
                dialog.dismiss()
            }

            else -> {
                ExitOfferDialog.invokeOnce(
                    settled,
                    onAccept,
                    offer,
                    onDecline,
                    false
                )
                dialog.dismiss()
            }
        }
    }
}
