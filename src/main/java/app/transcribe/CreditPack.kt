package app.transcribe

/** A purchasable pack of transcription credits. */
data class CreditPack(
    val sku: String,
    val songs: Int,
    val price: String,
    val pricePerSong: String?,
    val bestValue: Boolean,
)
