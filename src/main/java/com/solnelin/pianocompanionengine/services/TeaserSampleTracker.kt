package com.solnelin.pianocompanionengine.services

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Samples are joined with a tab, so gauge keys containing a tab would split into extra samples on
 * reload.
 */
private val SAMPLE_DELIMITER = '\t'

/**
 * Home-screen paywall teaser.
 *
 * A visitor gets a preview for the first 5 *distinct* captured progressions per
 * calendar day, then a locked state up to 3 times per day.
 *
 * Repeating an already counted progression is free (idempotent). State lives in a
 * single serialized blob with day cursors: a new day resets the samples, the daily
 * exposure flag and the lock counter.
 */
class TeaserSampleTracker {
    // === Sérialization - déserialization ===
    private var lastDay: String = "" // calendar day (yyyy-MM-dd) of the cursor
    private var exposureDay: String = "" // last day a FIRST exposure (mode impression) was reported
    private var lockDay: String = "" // last day the lock counter was reset
    private var lockAttempts: Int = 0 // locked decisions given today (cap 3)
    private var samples: MutableList<String> = mutableListOf() // distinct captured gauges seen today

    /**
     * Field order here must match the indexes read in deserialize; "|" separates fields, so only
     * the last field, samples, may contain it.
     */
    fun serialize(): String {
        return listOf(
            lastDay, exposureDay, lockDay,
            lockAttempts.toString(),
            samples.joinToString(SAMPLE_DELIMITER.toString())
        ).joinToString("|")
    }
    // === Sérialization - déserialization ===

    fun setLastDay(day: String) {
        this.lastDay = day
    }

    fun setExposureDay(day: String) {
        this.exposureDay = day
    }

    fun setLockAttempts(attempts: Int) {
        this.lockAttempts = attempts
    }

    fun setLockDay(day: String) {
        this.lockDay = day
    }

    fun setSamples(samples: MutableList<String>) {
        this.samples = samples
    }

    companion object TeaserSampleTrackerFactory {
        fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

        fun deserialize(blob: String?): TeaserSampleTracker {
            val tracker = TeaserSampleTracker()
            if (blob.isNullOrEmpty()) return tracker
            // limit = 5 keeps any "|" inside the samples field rather than splitting it further.
            val parts = blob.split("|", limit = 5)
            // A blob with fewer than five fields resets all state, as on a first run.
            if (parts.size < 5) return tracker
            tracker.setLastDay(parts[0])
            tracker.setExposureDay(parts[1])
            tracker.setLockDay(parts[2])
            // An unparsable counter counts as 0 locked decisions.
            tracker.setLockAttempts((parts[3].toIntOrNull()) ?: 0)
            tracker.setSamples(if (parts[4].isEmpty()) mutableListOf() else parts[4].split(SAMPLE_DELIMITER).toMutableList())
            return tracker
        }
    }

    /**
     * Pure decision + state transition for one teaser interaction.
     *
     *  - [gaugeKey]: key of the captured progression; null/empty → None, no counting.
     *  - [day]: current calendar day (see [today]).
     *  - [unlocked]: true skips the teaser entirely → None, no counting.
     *  - [recordSample]: false leaves the sample and lock counters untouched.
     */
    fun decideSample(
        gaugeKey: String?,
        day: String,
        unlocked: Boolean,
        recordSample: Boolean
    ): PianoTeaserDecision {
        // Unlocked users and empty keys return before any day rollover, so no state changes.
        if (unlocked || gaugeKey.isNullOrEmpty()) {
            return PianoTeaserDecision()
        }

        // Comparison is by string equality, so any differing day value, not only a later one,
        // triggers a reset.
        if (lastDay != day) { // new day: samples reset
            lastDay = day
            samples = mutableListOf()
        }

        var isExposed: Boolean = false
        // === EXPOSITION ===
        if (exposureDay != day) {
            // First exposure of the day — once per day across ALL progressions.
            exposureDay = day
            isExposed = true
        }
        // === EXPOSITION ===

        if (!recordSample) {
            return PianoTeaserDecision(isExposed = isExposed)
        }

        // === SAMPLE COUNT ===
        val idx = samples.indexOf(gaugeKey)
        // sampleCount reports the key's original position, e.g. repeating the 2nd sample yields 2.
        if (idx >= 0) { // repeat: free, idempotent
            return PianoTeaserDecision(
                state = PreviewMode.Preview,
                sampleCount = idx + 1,
                isExposed = isExposed
            )
        }
        if (samples.size < 5) {
            samples.add(gaugeKey)
            return PianoTeaserDecision(
                state = PreviewMode.Preview,
                sampleCount = samples.size,
                isExposed = isExposed,
                isNewSample = true
            )
        }
        // === SAMPLE COUNT ===

        // === LOCK & ATTEMPTS ===
        // 6th distinct (and beyond): up to 3 locked decisions per day
        // (counter resets each day).
        var isFirstLocked = false
        // Lock state rolls over separately from lastDay, so the attempts counter resets only when
        // a lock is first reached on a new day.
        if (lockDay != day) {
            lockDay = day
            lockAttempts = 0
            isFirstLocked = true
        }

        // Three Locked results per day, e.g. the 6th, 7th and 8th distinct keys; later ones get
        // None.
        val mode = if (lockAttempts < 3) {
            lockAttempts++
            PreviewMode.Locked
        } else {
            PreviewMode.None
        }
        // === LOCK & ATTEMPTS ===
        return PianoTeaserDecision(
            state = mode,
            isExposed = isExposed,
            isFirstLocked = isFirstLocked
        )
    }
}
