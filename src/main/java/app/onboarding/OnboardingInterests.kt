/*
 * Maps onboarding interest keys to follow-up features and to an ordered list of numeric ids, and
 * parses and joins the comma-separated form in which interest lists are stored. Remote config
 * flags, read through featureEnabled, choose between alternatives in both mappings.
 */
package app.onboarding

import app.tasks2.Feature2
import com.solnelin.pianocompanionengine.services.RemoteConfig

/** Stable keys for the Interests page. */
internal val interestKeys = listOf(
    "dictionary", "reverse_lookup", "jazz_chords",
    "transcribe", "songwriting", "scales", "practice_songs", "chord_pads",
)

// Remote config flag lookup; any failure counts as disabled
private fun featureEnabled(key: String): Boolean =
    try {
        RemoteConfig.getBoolean(key, false)
    } catch (e: Throwable) {
        false
    }

/** Map an interest key to the feature it leads to after onboarding. */
internal fun interestToChordType(interest: String): Feature2? {
    // The flag is read on every call, so the songwriting target follows the current remote config
    // value.
    val builderEnabled = featureEnabled("onboarding_handoff_builder_enabled")
    return when (interest) {
        "reverse_lookup" -> Feature2.CHORDS
        "dictionary" -> Feature2.CHORDS
        "jazz_chords" -> Feature2.CHORDS
        "transcribe" -> Feature2.TRANSCRIBE
        "scales" -> Feature2.SCALES
        "practice_songs" -> Feature2.PRACTICE_SONGS
        "songwriting" -> if (builderEnabled) Feature2.PROGRESSION_BUILDER else Feature2.PROGRESSION_LIBRARY
        "chord_pads" -> Feature2.CHORD_PADS
        else -> null
    }
}

/**
 * Ids come out in a fixed order: three base ids, then up to three interest ids in interestKeys
 * order, then four closing ids, an optional 10, then 26. For example, selecting scales and
 * dictionary gives 2, 15, 9, 19, 21, 16, 17, 18, 5 and so on.
 */
internal fun recommendedChordIds(interestKeys: Collection<String>): List<Int> {
    val trialActive = featureEnabled("trial_reminder_enabled")
    val reminderActive = trialActive || com.solnelin.pianocompanionengine.services.RemoteSettings.getInstance().isDay1ReminderEnabled()
    val growthInterestIds = filterKnownInterests(interestKeys).take(3).mapNotNull { key ->
        when (key) {
            "dictionary" -> 19
            "reverse_lookup" -> 12
            "jazz_chords" -> 20
            "scales" -> 21
            "practice_songs" -> 22
            "transcribe" -> 23
            "songwriting" -> 24
            "chord_pads" -> 25
            else -> null
        }
    }
    val baseIds = listOf(2, 15, 9)
    val closeIds = listOf(16, 17, 18, 5)
    val reminderIds = if (reminderActive) listOf(10) else emptyList()
    val lifecycleIds = listOf(26)
    return ArrayList(baseIds + growthInterestIds + closeIds + reminderIds + lifecycleIds)
}

/**
 * The order follows interestKeys, not the input, and unknown or duplicate selections drop out.
 */
internal fun filterKnownInterests(selected: Collection<String>): List<String> = interestKeys.filter { it in selected }

/**
 * Null gives an empty list, and " a, ,b " gives [a, b].
 */
internal fun parseInterestList(raw: String?): List<String> =
    raw?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

internal fun joinKeys(keys: Collection<String>): String = keys.joinToString(",")
