/*
 * Immutable value holding an offer id that may be null, an integer step and a reason string.
 */
package app.cancel

data class PolicyAnswer(
    val offerId: String?,
    val step: Int,
    val reason: String,
)
