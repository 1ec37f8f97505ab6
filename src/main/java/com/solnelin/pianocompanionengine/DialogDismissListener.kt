/*
 * Dismiss listener for the exit-offer dialog. Any dismissal calls ExitOfferDialog.invokeOnce with
 * false, the same arguments a non-zero-kind button uses, and shares the same settled flag.
 */
package com.solnelin.pianocompanionengine

import android.content.DialogInterface
import billing2.OfferDetails
import kotlin.jvm.internal.Ref

class DialogDismissListener(
    val settled: Ref.BooleanRef,
    val onAccept: (Any?) -> Unit,
    val offer: OfferDetails,
    val onDecline: () -> Unit
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        ExitOfferDialog.invokeOnce(
            settled,
            onAccept,
            offer,
            onDecline,
            false
        )
    }
}
