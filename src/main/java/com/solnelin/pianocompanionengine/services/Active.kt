/*
 * Bundles a promo entry with its source string and a new-claim flag.
 */
package com.solnelin.pianocompanionengine.services

internal data class Active(val entry: PromoEntry, val source: String, val newClaim: Boolean)
