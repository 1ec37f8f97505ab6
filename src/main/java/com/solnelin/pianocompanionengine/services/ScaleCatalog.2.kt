package com.solnelin.pianocompanionengine.services

import android.content.Context

object ScaleCatalog {
    
    @JvmField
    val pitchBoundaries = intArrayOf(
        60,
        66,
        76,
        108,
        120,
        156,
        176,
        200
    )
    
    /**
     * Index of [semitone] among chord notes using pitch-class matching.
     * Uses modulo-12 comparison to handle notes in different octaves (e.g., 12 vs 0).
     */
    fun indexOfSemitone(chord: Chord, semitone: Semitone?): Int? {
        val notes = chord.notes ?: return null
        if (semitone == null || notes.isEmpty()) {
            return null
        }
        
        // Convert notes to pitch classes (0-11) by taking modulo 12
        // This properly handles notes that might be > 12 or negative
        val pitchClasses = notes.map { note ->
            ((note % 12) + 12) % 12  // Ensure positive pitch class (0-11)
        }
        
        // Get target pitch class
        val targetPitchClass = ((semitone.value % 12) + 12) % 12
        
        // Find index of target pitch class
        return pitchClasses.indexOf(targetPitchClass).takeIf { it >= 0 }
    }

    /**
     * Whether the exit offer may be shown on [surface], based on the debug override, remote config,
     * the stored rollout bucket, the paywall open count and the cooldown since it was last shown.
     */
    fun shouldShowExitOffer(context: Context, surface: String): Boolean {
        // If remote config cannot be obtained, the offer is never shown.
        val remote = try {
            RemoteConfig.instance
        } catch (_: Throwable) {
            return false
        }

        val existing = context.getSharedPreferences("exit_offer_prefs", Context.MODE_PRIVATE)
        // Absent key gives null, so remote config decides; a stored false always hides the offer,
        // and a stored true skips the enabled flag and rollout.
        val debugForce = if (existing.contains("debug_force")) existing.getBoolean("debug_force", false) else null
        if (debugForce == false) {
            return false
        }

        val enabled = debugForce == true || remote.getBoolean("exit_offer_enabled", false)
        if (!enabled) {
            return false
        }

        // A blank remote value is treated as "in_app"; only "onboarding" or "in_app" restrict to
        // one surface.
        val configuredSurfaces = remote.getString("exit_offer_surfaces").ifEmpty { "in_app" }
        // Unknown values allow every surface
        val surfaceAllowed = configuredSurfaces.isEmpty() ||
            configuredSurfaces == "all" ||
            (configuredSurfaces != "onboarding" && configuredSurfaces != "in_app") ||
            configuredSurfaces == surface
        if (!surfaceAllowed) {
            return false
        }

        if (debugForce != true) {
            val rolloutPercent = remote.getLong("exit_offer_rollout_percent", 50L).toInt().coerceIn(0, 100)
            // The bucket is drawn once and stored, so later rollout changes never reshuffle users
            // already bucketed.
            val bucketIn = if (existing.contains("bucket_v1")) {
                existing.getBoolean("bucket_v1", false)
            } else {
                // With 50 percent, draws 0..49 are in and 50..99 are out.
                val value = (0..99).random() < rolloutPercent
                existing.edit().putBoolean("bucket_v1", value).apply()
                value
            }
            if (!bucketIn) {
                return false
            }
        }

        // A negative configured count falls back to 3.
        val minOpens = remote.getLong("exit_offer_min_opens", 3L).let { if (it >= 0L) it else 3L }
        val paywallOpenCount = existing.getInt("paywall_open_count", 0)
        if (paywallOpenCount < minOpens) {
            return false
        }

        val cooldownHours = remote.getLong("exit_offer_cooldown_hours", 168L).coerceAtLeast(0L)
        val lastShownAt = existing.getLong("last_shown_at", 0L)
        val now = System.currentTimeMillis()
        // The default of 168 hours is 604,800,000 ms. A clock set before lastShownAt ends the
        // cooldown instead of extending it.
        if (lastShownAt > 0 && now >= lastShownAt && now - lastShownAt < cooldownHours * 60L * 60L * 1000L) {
            return false
        }

        return true
    }

    /**
     * Tests a query against scale names only: display name and canonical name, with multi-term AND
     * and [toPlainWords] normalization.
     */
    fun matchesQuery(scale: Scale?, query: String): Boolean {
        if (scale == null) return false
        val normalizedQuery = query.toPlainWords()
        // A query that normalizes to nothing matches every non-null scale.
        if (normalizedQuery.isEmpty()) return true
        val terms = normalizedQuery.split(' ')

        val catalogDisplay = getScaleDisplayName(scale)
        if (containsAllTerms(catalogDisplay, terms)) return true
        if (containsAllTerms(scale.name, terms)) return true
        return false
    }
    
    fun containsAllTerms(text: String, terms: List<String>): Boolean {
        val normalized = text.toPlainWords()
        if (normalized.isEmpty()) return false
        // Terms are substring matches, so "maj" matches "major".
        return terms.all { term -> normalized.contains(term) }
    }
    
    /** Fullwidth ASCII forms and ideographic space → ASCII; common ♭/♯ → b/# */
    fun normalizeSearchText(input: String): String {
        val sb = StringBuilder(input.length)
        for (c in input) {
            // Subtracting 0xFEE0 maps U+FF21 'Ａ' to 0x41 'A'.
            when (c) {
                in '\uFF01'..'\uFF5E' -> sb.append((c.code - 0xFEE0).toChar())
                '\u3000' -> sb.append(' ')
                else -> sb.append(c)
            }
        }
        return sb.toString()
            .replace('\u266D', 'b')
            .replace('\u266F', '#')
    }
    
}
