/*
 * Reads feature flags, strings and JSON catalogs from Firebase Remote Config through one shared
 * instance. The typed getters check findOverride first. When a key has only a static source, they
 * fall back to a caller default. prefetch and fetch both start fetchAndActivate; fetch also checks
 * connectivity, reports failures to ErrorReporter and answers its callback. JSON-backed getters
 * parse with JsonUtils, and blank or static values give empty results or a bundled fallback.
 */
package com.solnelin.pianocompanionengine.services

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log
import com.solnelin.pianocompanionengine.dto.CourseDto
import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.ktx.remoteConfig
import java.util.concurrent.ConcurrentHashMap

class RemoteSettings {
    private val remoteConfig: FirebaseRemoteConfig
    private var debugMode = false

    /**
     * debugMode is still false when this block runs, so the fetch timeout is 10 seconds.
     * setConfigSettingsAsync is not awaited.
     */
    init {
        remoteConfig = Firebase.remoteConfig
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setFetchTimeoutInSeconds(if (debugMode) 0 else 10L)
            .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
    }

    /**
     * After trimming, an override counts as true only for "true" in any case or for "1"; anything
     * else is false. VALUE_SOURCE_STATIC means neither a fetched nor an in-app default value
     * exists, so the caller's default wins.
     */
    fun getBoolean2(key: String, defaultValue: Boolean): Boolean {
        findOverride(key)?.let { v ->
            return v.trim().equals("true", ignoreCase = true) || v.trim() == "1"
        }
        val value = remoteConfig.getValue(key)
        return if (value.source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) defaultValue
        else value.asBoolean()
    }

    /**
     * Without an override this returns Remote Config's string, which is empty for a key with no
     * value, so callers test isEmpty.
     */
    fun getString2(key: String): String {
        findOverride(key)?.let { return it }
        return remoteConfig.getString(key)
    }

    /**
     * An override that does not parse as a Long falls back to defaultValue instead of throwing.
     */
    fun getLong2(key: String, defaultValue: Long): Long {
        findOverride(key)?.let { v ->
            return v.trim().toLongOrNull() ?: defaultValue
        }
        val value = remoteConfig.getValue(key)
        return if (value.source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) defaultValue
        else value.asLong()
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = getBoolean2(key, defaultValue)

    fun getString(key: String): String = getString2(key)

    fun getLong(key: String, defaultValue: Long): Long = getLong2(key, defaultValue)

    /**
     * The flag getters differ only in key and default; a key absent from Remote Config returns the
     * default given here.
     */
    val isStageEnabled: Boolean
        get() = getBoolean2("stage_enabled", true)

    fun isChordNamesTeaserEnabled(): Boolean {
        return getBoolean2("piano_chord_names_teaser", false)
    }

    val isFlashcardsEnabled: Boolean
        get() = getBoolean2("growth_flashcards_enabled", true)

    val isSongbookEnabled: Boolean
        get() = getBoolean2("growth_songbook_enabled", true)

    val isProgressionLibraryEnabled: Boolean
        get() = getBoolean2("growth_progression_library_enabled", true)

    fun isDay1ReminderEnabled(): Boolean {
        return getBoolean2("growth_day1_reminder_enabled", true)
    }

    fun isChordWidgetEnabled(): Boolean {
        return getBoolean2("growth_chord_widget_enabled", true)
    }

    fun isTrialReminderEnabled(): Boolean {
        return getBoolean2("trial_reminder_enabled", false)
    }

    /**
     * Reads Remote Config directly, skipping findOverride. A static or blank value returns the
     * bundled JSON fallback instead.
     */
    fun getPaywallExperiment(): String {
        val value = remoteConfig.getValue("paywall_experiment")
        val json = value.asString()
        if (value.source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC || json.isBlank()) {
            return "\n            {\"experiment_id\":\"pw_bundled_fallback\",\"rollout_percent\":0,\n             \"control\":{\"plans\":[\"yearly\",\"weekly\",\"lifetime\"],\"default_plan\":\"yearly\",\n                        \"badge_plan\":\"yearly\",\"badge_type\":\"save_percent\",\"compare_to\":\"weekly\"}}\n        "
        }
        return json
    }

    /**
     * An empty value, a null parse result or a parse failure all give an empty list; failures are
     * logged, not thrown.
     */
    fun getProgressionLibraryCatalog(): List<CuratedProgression> {
        val json = getString2("progression_library_catalog_json")
        if (json.isEmpty()) return emptyList()

        return try {
            JsonUtils.fromJson(json, Array<CuratedProgression>::class.java)?.toList().orEmpty()
        } catch (t: Throwable) {
            Log.w("RemoteSettings", "Failed to parse progression_library_catalog_json: $t")
            emptyList()
        }
    }

    /**
     * An empty value yields an empty array. Unlike the catalog getter, parse errors are not caught
     * here.
     */
    fun getRemoteCourses(): Array<CourseDto> {
        val json = getString2("courses")

        return if (json.isNotEmpty()) {
            JsonUtils.fromJson(json, Array<CourseDto>::class.java)
        } else {
            ArrayList<CourseDto>().toTypedArray()
        }
    }

    /**
     * Completion only logs success, and a failure thrown while starting the fetch is logged
     * instead of rethrown.
     */
    fun prefetch() {
        // Best-effort background fetch and activate.
        try {
            remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
                onPrefetchComplete(task)
            }
        } catch (t: Throwable) {
            Log.w("RemoteSettings", "prefetch failed, using bundled defaults: $t")
        }
    }

    private fun onPrefetchComplete(task: Task<Boolean>) {
        Log.i("RemoteSettings", "prefetch → success=${task.isSuccessful}")
    }

    /**
     * result receives this instance after the fetch task completes, at once when NetworkChecker
     * reports no connection, or when a throttled exception is caught. The listener is registered
     * against the Activity, so it is removed when that Activity stops.
     */
    fun fetch(context: Activity, result: (RemoteSettings) -> Unit) {
        try {
            if (NetworkChecker.getInstance(context).isSatisfied()) {
                remoteConfig.fetchAndActivate()
                    .addOnCompleteListener(context) { task ->
                        onFetchComplete(result, this, task)
                    }
            } else {
                ErrorReporter.getInstance().listener?.onFailure("No connection")
                result(this)
            }
        } catch (e: FirebaseRemoteConfigFetchThrottledException) {
            result(this)
        }
    }

    private fun onFetchComplete(
        result: (RemoteSettings) -> Unit,
        instance: RemoteSettings,
        task: Task<Boolean>
    ) {
        // Failure reports the exception's message, or an empty string, then still calls result so
        // callers continue with whatever values are active.
        if (task.isSuccessful) {
            result(instance)
        } else {
            ErrorReporter.getInstance().listener?.onFailure(
                task.exception?.localizedMessage ?: ""
            )
            result(instance)
        }
    }

    companion object {
        /**
         * Created when the companion is initialised; getInstance always returns this same object.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance = RemoteSettings()

        /** Fetches and activates the remote values in the background, as fetch does. */
        @JvmStatic
        fun fetchAndActivate(context: Activity) {
            // Passes an empty callback, so failures surface only through ErrorReporter.
            getInstance().fetch(context) { }
        }

        @JvmStatic
        fun getInstance(): RemoteSettings {
            return instance
        }

        private val cache: ConcurrentHashMap<Any, Any> = ConcurrentHashMap()

        fun init(context: Context) {
            // Nothing to set up.
        }

        /**
         * Hook for local overrides of remote values; always returns null.
         */
        private fun findOverride(key: String): String? = null
    }
}
