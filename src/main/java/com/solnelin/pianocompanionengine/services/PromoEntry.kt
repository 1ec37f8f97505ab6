/*
 * Holds one validated creator promo: code, ids, campaign tag, plans and the time window in which
 * it runs.
 */
package com.solnelin.pianocompanionengine.services

internal data class PromoEntry(
    @JvmField val code: String,
    @JvmField val promoId: String,
    @JvmField val handle: String,
    @JvmField val utmCampaign: String?,
    @JvmField val offerTag: String,
    @JvmField val plans: Set<String>,
    @JvmField val startsAtMs: Long,
    @JvmField val endsAtMs: Long
) {
    /**
     * Start is inclusive and end exclusive, so at exactly endsAtMs the entry is no longer active.
     */
    fun isActiveAt(nowMs: Long): Boolean = nowMs in startsAtMs until endsAtMs

    override fun toString(): String =
        "Entry(code=$code, promoId=$promoId, handle=$handle, utmCampaign=$utmCampaign, offerTag=$offerTag" +
            ", plans=$plans, startsAtMs=$startsAtMs, endsAtMs=$endsAtMs)"
}
