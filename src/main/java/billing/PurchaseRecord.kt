package billing

/**
 * The products of purchases that still wait for acknowledgement.
 */
class PurchaseRecord(val skus: List<String>)
