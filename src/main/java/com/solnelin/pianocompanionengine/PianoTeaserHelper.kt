package com.solnelin.pianocompanionengine

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import onboarding.OnboardingPrefs
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordSuggester2
import com.solnelin.pianocompanionengine.services.PianoTeaserDecision
import com.solnelin.pianocompanionengine.services.RemoteSettings
import com.solnelin.pianocompanionengine.services.SkillLevel
import com.solnelin.pianocompanionengine.services.TeaserSampleTracker

/**
 * Shared plumbing for the chord-names piano teaser: chord suggestions, the chord-names
 * setting, teaser analytics and the unlock nudge.
 */
object PianoTeaserHelper {
    private val lock = Any()

    private fun getPrefs(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    /** True when the remote settings enable the chord-names teaser; false on any error. */
    @JvmStatic
    fun isSubscribed(context: Context): Boolean = try {
        RemoteSettings.getInstance().chordNamesEnabled
    } catch (_: Throwable) {
        false
    }

    /** [isSubscribed] as the arm label for the shared `arm` analytics param. */
    @JvmStatic
    fun getSubscriptionArm(context: Context): String = if (isSubscribed(context)) "on" else "off"

    /** Logs [event] with an `arm` param (defaulted from subscription state) plus anything
     * [extra] adds. */
    @JvmStatic
    fun trackEvent(
        context: Context,
        event: String,
        arm: String = getSubscriptionArm(context),
        extra: Bundle.() -> Unit = {},
    ) {
        val params = Bundle().apply {
            putString("arm", arm)
            extra()
        }
        Analytics.getInstance().trackScreenEvent(context, event, params)
    }

    /** True when the chord-names sub-setting is on. */
    @JvmStatic
    fun showChordNamesSetting(): Boolean = try {
        PianoSettingsStore.getPianoSettings().showChordNames
    } catch (_: Throwable) {
        false
    }

    /** True unless the app is locked without tier 1. */
    @JvmStatic
    fun isChordNamesAvailable(): Boolean {
        val settings = AppSettings.getInstance()
        return !settings.isUnlocked || settings.isTierEnabled(1)
    }

    /** Effective on/off: the user's setting plus availability. */
    @JvmStatic
    fun isChordNamesEnabled(): Boolean = showChordNamesSetting() && isChordNamesAvailable()

    /**
     * When chord names are not available, opens the paywall (unless the activity is
     * finishing), arms the pending chord-names unlock and returns true; otherwise returns
     * false.
     */
    @JvmStatic
    fun showChordNamesPaywall(activity: Activity, from: String): Boolean {
        val settings = AppSettings.getInstance()
        // Same availability rule as isChordNamesAvailable: only a locked app without tier 1 gets
        // the paywall.
        if (!settings.isUnlocked || settings.isTierEnabled(1)) {
            return false
        }
        // Still returns true while finishing, so callers treat the request as handled even though
        // no paywall opens and nothing is armed.
        if (activity.isFinishing) return true
        Analytics.getInstance().trackScreenEvent(
            activity, "Lite Warning Direct Paywall", Bundle().apply { putInt("mode", 1) }
        )
        // Chord names get switched on by applyPendingChordUnlock once the unlock lands.
        getPrefs(activity).edit().putBoolean("piano_chord_names_unlock_pending", true).apply()
        MainMenuActivity.showPaywall(1, activity, "chords", from)
        return true
    }

    /** Enables chord names after a paywall return if the unlock was armed. Returns whether
     * it enabled. */
    @JvmStatic
    fun applyPendingChordUnlock(context: Context): Boolean {
        val prefs = getPrefs(context)
        // Both checks run before the flag is cleared: if the tier is not yet enabled, the flag
        // stays armed and a later call can still enable chord names.
        if (!prefs.getBoolean("piano_chord_names_unlock_pending", false)) return false
        if (!isChordNamesAvailable()) return false
        prefs.edit().remove("piano_chord_names_unlock_pending").apply()
        val pianoSettings = PianoSettingsStore.getPianoSettings()
        // Saves only when the setting was off, but the auto-on event is still logged either way.
        if (!pianoSettings.showChordNames) {
            pianoSettings.showChordNames = true
            PianoSettingsStore.savePianoSettings(pianoSettings)
        }
        trackEvent(context, "piano_chord_names_auto_on")
        return true
    }

    /** Piano Settings opened: `piano_settings_opened`{arm, dot, pro}. `dot` reports the
     * indicator's state before this open; the open retires it. */
    @JvmStatic
    fun trackSettingsOpened(context: Context) {
        // Read before the done flag is written below; otherwise the event would always report the
        // dot as off.
        val dot = shouldShowTeaserDot(context)
        trackEvent(context, "piano_settings_opened") {
            putBoolean("dot", dot)
            putBoolean("pro", isChordNamesAvailable())
        }
        getPrefs(context).edit().putBoolean("piano_teaser_dot_done", true).apply()
    }

    /** Piano Settings' dot for subscribed users until Piano Settings has been opened once. */
    @JvmStatic
    fun shouldShowTeaserDot(context: Context): Boolean {
        if (!isSubscribed(context)) return false
        val prefs = getPrefs(context)
        return !prefs.getBoolean("piano_teaser_dot_done", false)
    }

    /**
     * Advances the stored teaser state for [sampleKey], persists it when it changed and logs:
     * - `piano_teaser_exposed`{arm} when the decision marks an exposure;
     * - `piano_teaser_sample_shown`{arm, n} for a new sample, n being the sample count;
     * - `piano_teaser_locked_shown`{arm} when the decision marks the first locked sample.
     */
    @JvmStatic
    fun evaluateTeaser(context: Context, sampleKey: String): PianoTeaserDecision {
        val subscribed = isSubscribed(context)
        val prefs = getPrefs(context)
        val tracker = TeaserSampleTracker.deserialize(
            prefs.getString("piano_teaser_state", null)
        )
        // Snapshot the serialized state before deciding, so storage is written only when
        // decideSample actually changed it and a repeat evaluation with no change writes nothing.
        val before = tracker.serialize()
        val decision = tracker.decideSample(
            sampleKey, TeaserSampleTracker.today(),
            isChordNamesAvailable(), subscribed,
        )
        if (tracker.serialize() != before) {
            prefs.edit().putString("piano_teaser_state", tracker.serialize()).apply()
        }
        // Reuses the subscription value read above instead of calling getSubscriptionArm, so every
        // event from this evaluation carries the same arm as the decision.
        val arm = if (subscribed) "on" else "off"
        if (decision.isExposed) {
            trackEvent(context, "piano_teaser_exposed", arm)
        }
        if (decision.isNewSample) {
            trackEvent(context, "piano_teaser_sample_shown", arm) { putInt("n", decision.sampleCount) }
        }
        if (decision.isFirstLocked) {
            trackEvent(context, "piano_teaser_locked_shown", arm)
        }
        return decision
    }

    /** Skill level used for chord suggestions, taken from the onboarding preferences. */
    @JvmStatic
    fun getNoteService(context: Context): SkillLevel {
        return ChordSuggester2.skillLevelOf(OnboardingPrefs.getLevel(context))
    }

    /** Up to three chord names for the played [notes]; empty when none or on any error. */
    @JvmStatic
    fun getChordNames(context: Context, notes: Collection<Int>): List<String> = try {
        // Suggestion lookups are serialized on one lock, so concurrent callers never build and
        // query a suggester at the same time.
        synchronized(lock) {
            val service = getTranspositionService()
            service?.suggestForLevel(notes, 3, getNoteService(context))?.map { it.label } ?: emptyList()
        }
    } catch (_: Throwable) {
        emptyList()
    }

    /**
     * Names of other chords suggested for the notes of [chord], leaving out [chord] itself
     * (same key and root pitch class); at most three, empty on any error.
     */
    @JvmStatic
    fun getAlternateChordNames(context: Context, chord: Chord?): List<String> {
        val intervals = chord?.intervals ?: return emptyList()
        val root = chord.root ?: return emptyList()
        return try {
            // Normalizes into 0..11 even for negative values; for example -1 gives ((-1 % 12) +
            // 12) % 12 = 11, matching the same expression applied to each suggestion's root below.
            val rootPc = ((root.value % 12) + 12) % 12
            val suggestions = synchronized(lock) {
                val service = getTranspositionService()
                // Asks for six so that three can still remain after the input chord's own matches
                // are filtered out.
                service?.suggestForLevel(intervals.toList(), 6, getNoteService(context))
            } ?: emptyList()
            suggestions
                .filterNot { it.chord.key == chord.key && ((it.chord.root.value % 12) + 12) % 12 == rootPc }
                .map { it.label }
                .take(3)
        } catch (_: Throwable) {
            emptyList()
        }
    }

    private fun getTranspositionService(): ChordSuggester2? {
        val container = AppContainer.getInstance()
        // Returns null when no chord database exists, which makes both suggestion methods return
        // an empty list.
        return container.chordDatabase?.let { ChordSuggester2.create(it, container.settingsStore) }
    }
}
