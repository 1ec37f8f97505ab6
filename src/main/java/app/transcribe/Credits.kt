package app.transcribe

import com.solnelin.pianocompanionengine.transcribe.SubscriptionTier

/** Credit balance of the current account. */
data class Credits(
    val free: Int,
    val paid: Int,
    val plan: SubscriptionTier,
    val nextGrantAt: Long?,
    val canPreview: Boolean,
    val lifetimeSongs: Int?,
    val yearlyEveryMonths: Int?,
) { val total get() = free + paid }
