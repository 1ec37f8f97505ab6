package billing

/**
 * One plan of the store catalog as the paywall shows it: the base price, an optional free trial,
 * and the optional exit-offer (discount) and promo prices. Prices are the store's formatted
 * strings plus their amounts in the currency's units.
 */
class ProductDetails(
    val sku: String,
    val price: String,
    val priceNumber: Double,
    val priceCurrency: String,
    // ISO 8601 billing period of one cycle, for example "P1Y" or "P1M"; null for one-time products.
    val billingPeriod: String?,
    // Number of billing cycles the shown offer price covers.
    val offerPeriod: Int = 1,
    // ISO 8601 length of the free trial, for example "P7D"; null without a trial.
    val trialPeriod: String? = null,
    private val baseOfferId: String? = null,
    private val offers: Int = 0,
    val discountPrice: String = "",
    val discountPriceNumber: Double = 0.0,
    val discountOfferId: String = "",
    val promoPrice: String = "",
    val promoPriceNumber: Double = 0.0,
    val promoOfferId: String = "",
) {
    fun sku(): String = sku

    fun formattedPrice(): String = price

    fun priceAmount(): Double = priceNumber

    fun currencyCode(): String = priceCurrency

    fun offerId(): String? = baseOfferId

    fun offerCount(): Int = offers

    /** Trial length in days: "P7D" gives 7, "P2W" 14, "P1M" 30; 0 without a trial. */
    fun trialDays(): Int {
        val match = Regex("^P(\\d+)([DWMY])$").find(trialPeriod?.trim() ?: return 0) ?: return 0
        val count = match.groupValues[1].toIntOrNull() ?: return 0
        return when (match.groupValues[2]) {
            "D" -> count
            "W" -> count * 7
            "M" -> count * 30
            else -> count * 365
        }
    }

    fun hasFreeTrial(): Boolean = trialDays() > 0

    fun hasTrial(): Boolean = hasFreeTrial()

    fun hasPromoOffer(): Boolean = promoOfferId.isNotEmpty() && promoPriceNumber > 0.0

    /** The exit offer is eligible when the store lists a discount offer with a price. */
    fun isEligible(): Boolean = discountOfferId.isNotEmpty() && discountPriceNumber > 0.0

    fun originalPriceAmount(): Double = priceNumber

    fun offerPriceAmount(): Double = discountPriceNumber

    fun formattedOriginalPrice(): String = price

    fun formattedOfferPrice(): String = discountPrice
}
