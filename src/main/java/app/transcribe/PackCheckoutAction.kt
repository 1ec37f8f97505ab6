/*
 * Starts buying the credit pack at the selected index. It logs a checkout event with the pack's
 * SKU, disables the buy button and builds one PurchaseResultHandler. With a signed-in user who has
 * an id it launches the billing flow. Otherwise it sends a 401 "sign_in" failure straight to that
 * handler. An out-of-range index does nothing.
 */
package app.transcribe

import android.app.Activity
import android.widget.TextView
import app.core.Analytics
import com.solnelin.pianocompanionengine.AppSession
import com.google.android.material.button.MaterialButton
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

class PackCheckoutAction(
    private val packs: List<CreditPack>,
    private val selectedIndex: Ref.IntRef,
    private val activity: Activity,
    private val buyButton: Ref.ObjectRef<MaterialButton>,
    private val billing: TranscribeService,
    private val hostActivity: Activity,
    private val onDone: (Any?) -> Unit,
    private val resultRef: Ref.ObjectRef<Any?>,
    private val statusView: TextView,
) : Function0<Any?> {
    override operator fun invoke(): Any? {
        packs.getOrNull(selectedIndex.element)?.let { pack -> Analytics.track(activity, "transcribe_pack_checkout", "sku" to pack.sku)
            // The button ref must be filled before this runs, or it throws.
            val buy = buyButton.element as MaterialButton?
                ?: throw UninitializedPropertyAccessException("lateinit property buy has not been initialized")
            buy.isEnabled = false
            val handlePurchaseResult = PurchaseResultHandler(buyButton, activity, pack, onDone, resultRef, statusView)
            // The service passed in must be a TranscribeRepository, or this cast throws.
            val server = billing as TranscribeRepository
            val current = AppSession.instance.currentUser
            val userId = current?.id
            if (current != null && userId != null) {
                // Each purchase the flow returns goes to completePackPurchase, which gets the same
                // handler.
                server.billing.launchPurchase(hostActivity, pack.sku, userId) { purchase ->
                    server.completePackPurchase(purchase, handlePurchaseResult)
                }
            } else handlePurchaseResult(Result.failure(ApiException(401, "sign_in")))
        }
        return Unit
    }
}
