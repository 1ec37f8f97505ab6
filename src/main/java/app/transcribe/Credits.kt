package app.transcribe

/** Credit balance of the current account. */
internal data class Credits(
    val free: Int,
    val paid: Int,
    val plan: SubscriptionTier,
    val nextGrantAt: Long?,
    val canPreview: Boolean,
    val lifetimeSongs: Int?,
    val yearlyEveryMonths: Int?,
) { val total get() = free + paid }
