package app.runtime

import org.json.JSONObject

/**
 * One purchase as the store reports it: its item type ("inapp" or "subs"), the product id and the
 * purchase token read from the purchase JSON. Invalid JSON throws JSONException.
 */
class PurchaseReceipt(val itemType: String, val originalJson: String) {
    val sku: String
    val token: String

    init {
        val json = JSONObject(originalJson)
        var productId = json.optString("productId")
        // optString returns an empty string for a missing key. In that case the first element of
        // "productIds" is used when present.
        if (productId.isEmpty()) {
            val productIds = json.optJSONArray("productIds")
            if (productIds != null && productIds.length() > 0) {
                productId = productIds.optString(0)
            }
        }
        sku = productId
        // Prefers "token", then "purchaseToken", and otherwise an empty string.
        token = json.optString("token", json.optString("purchaseToken"))
    }
}
