package billing

/**
 * The two Play product families a purchase query covers: one-time products and subscriptions.
 */
enum class ProductType(val value: String) {
    INAPP("inapp"),
    SUBS("subs"),
}
