/*
 * Dismisses the dialog held in the shared ref, if any, records a "confirm" event, then runs the
 * callback, so the dialog is already closed when onConfirm runs.
 */
package app.transcribe

import android.app.Activity
import android.app.Dialog
import app.core.Analytics
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

class ConfirmAction(
    private val dialogRef: Ref.ObjectRef<Dialog?>,
    private val activity: Activity,
    private val onConfirm: () -> Unit,
) : Function0<Any?> {
    override fun invoke(): Any? {
        dialogRef.element?.dismiss()
        Analytics.trackConfirm(activity, "confirm")
        onConfirm()
        return Unit
    }
}
