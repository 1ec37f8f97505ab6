/*
 * Holds one in-app purchase event's name, amount and currency as an immutable value.
 */
package billing

import java.util.Currency

data class InAppPurchaseEvent(
    val eventName: String,
    val amount: Double,
    val currency: Currency
) {
    /**
     * Currency's own toString renders the currency as its ISO code.
     */
    override fun toString(): String =
        "InAppPurchase(eventName=$eventName, amount=$amount, currency=$currency)"
}
