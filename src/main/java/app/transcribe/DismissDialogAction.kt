/*
 * Dismisses whatever dialog the shared reference holds when invoked, so one stored after
 * construction counts; null skips dismissal.
 */
package app.transcribe

import android.app.Dialog
import kotlin.jvm.internal.Ref

/** Dismisses [dialogRef]'s dialog, then runs [callback]. */
class DismissDialogAction(
    private val dialogRef: Ref.ObjectRef<Dialog?>,
    private val callback: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        dialogRef.element?.dismiss()
        callback()
    }
}
