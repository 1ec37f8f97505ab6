/*
 * Binds a view and its autofill tree to the system AutofillManager, throwing if that service is
 * unavailable, and marks the view important for autofill.
 */
package autofill

import android.view.View
import android.view.autofill.AutofillManager

class AutofillContext(
    val view: View,
    val tree: AutofillTree,
) : AutofillHost {

    val manager = view.context.getSystemService(AutofillManager::class.java)
        ?: throw IllegalStateException("Autofill service could not be located.")

    init {
        view.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_YES
    }
}
