/*
 * Describes one purchasable pack by its sku, song count, price text and best-value flag.
 */
package com.solnelin.pianocompanionengine.transcribe

data class CreditPack(
    val sku: String,
    val songs: Int,
    val price: String,
    val pricePerSong: String?,
    val bestValue: Boolean,
)
