/*
 * Holds one promotion's identifiers, start and end times in milliseconds, display settings and
 * eligible plans as an immutable value compared field by field.
 */
package com.solnelin.pianocompanionengine.services

/**
 * Promotion configuration.
 */
data class PromoConfig(
    val promoId: String,
    val offerTag: String,
    val startsAtMs: Long,
    val endsAtMs: Long,
    val surfaces: String,
    val countdown: Boolean,
    val title: String,
    val plans: Set<String>,
    val titleKey: String
) {
    /**
     * Lists every field under the label "Config" rather than the class name.
     */
    override fun toString(): String =
        "Config(promoId=$promoId, offerTag=$offerTag, startsAtMs=$startsAtMs, endsAtMs=$endsAtMs, " +
            "surfaces=$surfaces, countdown=$countdown, title=$title, plans=$plans, titleKey=$titleKey)"
}
