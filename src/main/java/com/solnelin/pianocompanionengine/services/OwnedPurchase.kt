/*
 * Pairs a purchased SKU with its purchase time in milliseconds as an immutable value.
 */
package com.solnelin.pianocompanionengine.services

data class OwnedPurchase(
    val sku: String,
    val purchaseTimeMs: Long
)
