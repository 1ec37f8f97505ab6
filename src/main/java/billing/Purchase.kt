package billing

/**
 * A purchase the store reported for one product, with the store's purchase token.
 */
class Purchase(val sku: String, val token: String)
