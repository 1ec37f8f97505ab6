package com.solnelin.pianocompanionengine.services

import android.content.Context

/**
 * Decides whether the exit-offer paywall should be shown and keeps its
 * per-device state (bucket, open count, cooldown).
 */
object ExitOfferPolicy {

    fun isIntervalElapsed(lastShownMs: Long, nowMs: Long, intervalHours: Long): Boolean {
        if (lastShownMs <= 0L) return true
        // A clock earlier than the last show counts as elapsed, so a clock set back cannot block
        // the offer forever.
        if (nowMs < lastShownMs) return true
        val elapsedMs = nowMs - lastShownMs
        // Negative intervals act as 0; 168 hours is 604,800,000 ms.
        val intervalMs = maxOf(intervalHours, 0L) * 3_600_000L
        return elapsedMs >= intervalMs
    }

    private fun isCooldownElapsed(context: Context, intervalHours: Long): Boolean {
        val prefs = getPrefs(context)
        return isIntervalElapsed(
            lastShownMs = prefs.getLong("last_shown_at", 0L),
            nowMs = System.currentTimeMillis(),
            intervalHours = intervalHours
        )
    }

    private fun getPrefs(context: Context) =
        context.getSharedPreferences("exit_offer_prefs", Context.MODE_PRIVATE)

    /** Debug force-show override (true = always, false = never, null = unset). */
    fun getDebugForce(context: Context): Boolean? {
        val prefs = getPrefs(context)
        return if (prefs.contains("debug_force")) prefs.getBoolean("debug_force", false) else null
    }

    /**
     * Evaluates whether the exit-offer paywall should be shown on [surface].
     */
    fun shouldShowExitOffer(context: Context, surface: String): Boolean {
        val remote = try {
            RemoteSettings.getInstance()
        } catch (t: Throwable) {
            // If remote settings are unavailable the offer is not shown.
            return false
        }

        val force = getDebugForce(context)
        // A forced "never" wins over all remote settings.
        if (force == false) return false
        if (force != true && !remote.getBoolean2("exit_offer_enabled", false)) return false

        val surfaces = remote.getString2("exit_offer_surfaces")
            .let { if (it.isEmpty()) "in_app" else it }
        if (!matchesSurface(surfaces, surface)) return false

        // A forced offer skips only the rollout bucket.
        if (force != true) {
            val rolloutPercent = remote.getLong2("exit_offer_rollout_percent", 50L).toInt()
            // Bucketing happens only after the surface check, so devices on other surfaces are not
            // rolled.
            if (!assignBucket(context, rolloutPercent)) return false
        }

        val minOpens = remote.getLong2("exit_offer_min_opens", 3L)
        if (!hasEnoughOpens(getOpenCount(context), minOpens)) return false

        val cooldownHours = remote.getLong2("exit_offer_cooldown_hours", 168L)
        return isCooldownElapsed(context, cooldownHours)
    }

    /**
     * Compute the percent drop a retained offer would grant vs the base price,
     * rounded toward zero. Returns 0 when either price is non-positive or the
     * offer doesn't beat base price.
     */
    fun percentDrop(basePriceAmountMicros: Double, offerPriceAmountMicros: Double): Int {
        if (basePriceAmountMicros <= 0.0 || offerPriceAmountMicros <= 0.0 ||
            offerPriceAmountMicros >= basePriceAmountMicros) return 0
        // Example: base 10,000,000 and offer 7,500,000 micros give 25; 33.9% truncates to 33.
        return ((basePriceAmountMicros - offerPriceAmountMicros) / basePriceAmountMicros * 100).toInt()
    }

    fun matchesSurface(configuredSurfaces: String?, surface: String): Boolean {
        if (configuredSurfaces.isNullOrEmpty()) return true
        if (configuredSurfaces == "all") return true
        if (configuredSurfaces == "onboarding" || configuredSurfaces == "in_app") {
            return configuredSurfaces == surface
        }
        // Any value other than the recognized ones matches every surface.
        return true
    }

    /** Returns the sticky arm — "treatment" or "control" — independent of rollout. */
    fun getBucketArm(context: Context): String =
        if (getPrefs(context).getBoolean("bucket_v1", false)) "treatment" else "control"

    /** Rolls once per device and persists, so a user never flips between arms. */
    fun assignBucket(context: Context, rolloutPercent: Int): Boolean {
        val prefs = getPrefs(context)
        if (prefs.contains("bucket_v1")) return prefs.getBoolean("bucket_v1", false)
        val percent = rolloutPercent.coerceIn(0, 100)
        // The roll stores false as well, so an out-of-rollout device stays out even if the percent
        // later rises.
        val inBucket = (0 until 100).random() < percent
        prefs.edit().putBoolean("bucket_v1", inBucket).apply()
        return inBucket
    }

    fun hasEnoughOpens(openCount: Int, minOpens: Long): Boolean {
        // A negative minimum falls back to 3 opens; 0 allows any count.
        val target = if (minOpens < 0L) 3L else minOpens
        return openCount >= target
    }

    /** Lifetime paywall-open count for this device. */
    fun getOpenCount(context: Context): Int = getPrefs(context).getInt("paywall_open_count", 0)

    /** Bump the open count by one and return the new value. */
    fun incrementOpenCount(context: Context): Int {
        val prefs = getPrefs(context)
        // Read and write are not atomic, so concurrent callers can lose an increment.
        val next = prefs.getInt("paywall_open_count", 0) + 1
        prefs.edit().putInt("paywall_open_count", next).apply()
        return next
    }

    /** Marks the exit offer as shown now to start the per-device cooldown. */
    fun markShown(context: Context) {
        getPrefs(context).edit().putLong("last_shown_at", System.currentTimeMillis()).apply()
    }
}
