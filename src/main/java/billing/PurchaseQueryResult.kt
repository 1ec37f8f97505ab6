/*
 * Holds one product type's query outcome; the one-argument constructor builds a failed, empty
 * result.
 */
package billing

data class PurchaseQueryResult(val productType: ProductType, val succeeded: Boolean, val purchaseDetails: Map<*, *>, val productDetails: Map<*, *>) {
  constructor(productType: ProductType) : this(productType, false, emptyMap<Any, Any>(), emptyMap<Any, Any>())
}
