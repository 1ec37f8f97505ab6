package app.cancel

/**
 * State of the retention-offer lookup in the cancel flow: still waiting, answered, or the offer
 * policy could not be reached.
 */
enum class OfferStatus {
    PENDING,
    READY,
    UNREACHABLE,
}
