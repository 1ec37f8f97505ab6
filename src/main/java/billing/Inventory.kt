package billing

/**
 * The store catalog (every plan offered) and the purchases the user owns.
 */
class Inventory(
    val allSkus: List<ProductDetails>,
    private val purchases: Map<String, Purchase>,
) {
    private val acknowledged = HashSet<String>()

    fun hasPurchase(sku: String): Boolean = purchases.containsKey(sku)

    /** Marks the record's owned purchases as acknowledged; products not owned are ignored. */
    fun acknowledge(record: PurchaseRecord) {
        for (sku in record.skus) {
            if (purchases.containsKey(sku)) acknowledged.add(sku)
        }
    }
}
