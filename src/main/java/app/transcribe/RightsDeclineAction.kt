/*
 * Stores rights_confirmed as false, dismisses the held dialog if there is one, then reports false,
 * so the choice is saved before the callback runs.
 */
package app.transcribe

import android.app.Dialog
import android.content.SharedPreferences
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

class RightsDeclineAction(
    private val prefs: SharedPreferences,
    private val dialogRef: Ref.ObjectRef<Dialog?>,
    private val onResult: (Boolean) -> Unit,
) : Function0<Any?> {
    override fun invoke(): Any? {
        prefs.edit().putBoolean("rights_confirmed", false).apply()
        dialogRef.element?.dismiss()
        onResult(false)
        return Unit
    }
}
