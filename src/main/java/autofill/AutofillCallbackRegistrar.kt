/*
 * Provides one shared autofill callback that is registered and unregistered with the
 * AutofillManager of a given AutofillContext; its event handler just defers to the base
 * implementation.
 */
package autofill

import android.view.View
import android.view.autofill.AutofillManager

object AutofillCallbackRegistrar : AutofillManager.AutofillCallback() {
    fun register(autofill: AutofillContext) {
        autofill.manager.registerCallback(this)
    }

    fun unregister(autofill: AutofillContext) {
        autofill.manager.unregisterCallback(this)
    }

    override fun onAutofillEvent(view: View, virtualId: Int, event: Int) {
        super.onAutofillEvent(view, virtualId, event)
    }
}
