package com.solnelin.pianocompanionengine.services

import android.app.Activity
import android.util.Log
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.ktx.remoteConfig

/**
 * Remote settings: [fetchAndActivate] checks the network first; when offline it reports
 * "No connection" and skips the fetch.
 */
object RemoteConfig {
    // Callers reach the object through RemoteConfig.instance (or current / getInstance()).
    @JvmField val instance: RemoteConfig = this
    val current: RemoteConfig get() = this

    @JvmStatic
    fun getInstance(): RemoteConfig = this

    val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig

    init {
        // Fetch timeout of 10 seconds
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setFetchTimeoutInSeconds(10L)
            .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
    }

    fun fetchAndActivate(context: Activity, callback: (RemoteConfig) -> Unit) {
        try {
            // Offline, the error goes to the registered error listener, and the callback still
            // runs without a fetch.
            if (!NetworkChecker.getInstance(context).isSatisfied()) {
                ErrorReporter.getInstance().listener?.onFailure("No connection")
                callback(this)
                return
            }
            remoteConfig.fetchAndActivate().addOnCompleteListener(context) { callback(this) }
        } catch (ex: FirebaseRemoteConfigFetchThrottledException) {
            callback(this)
        }
    }

    @JvmStatic
    fun getLong(key: String, default: Long): Long {
        val value = remoteConfig.getValue(key)
        val source = value.source
        // The static source (no fetched or default value) returns the default.
        if (source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
            return default
        }
        val str = value.asString().trim()
        return try {
            // Surrounding whitespace is trimmed, so " 42 " gives 42. Any other non-number throws
            // IllegalArgumentException instead of returning the default.
            str.toLong()
        } catch (e: NumberFormatException) {
            throw IllegalArgumentException("[Value: $str] cannot be converted to a long.", e)
        }
    }

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean {
        val value = remoteConfig.getValue(key)
        val source = value.source
        if (source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
            return default
        }
        val str = value.asString().trim()
        // A value matching neither pattern throws IllegalArgumentException instead of returning
        // the default.
        if (TRUE_PATTERN.matcher(str).matches()) {
            return true
        }
        if (FALSE_PATTERN.matcher(str).matches()) {
            return false
        }
        throw IllegalArgumentException("[Value: $str] cannot be converted to a boolean.")
    }

    /**
     * Curated progression catalog parsed from the remote JSON, or an empty list when unset or invalid.
     */
    fun getProgressionCatalog(): List<CuratedProgression> {
        val jsonStr = getString2("progression_library_catalog_json")
        if (jsonStr.isEmpty()) return emptyList()
        // Parse failures are logged and give an empty list, as does a null parse result.
        return runCatching { ScaleCatalog.fromJson(Array<CuratedProgression>::class.java, jsonStr) }
            .onFailure { Log.w("RemoteSettings", "Failed to parse progression_library_catalog_json: $it") }
            .getOrDefault(emptyArray())?.toList().orEmpty()
    }

    val progressionLibraryCatalog: List<CuratedProgression> get() = getProgressionCatalog()

    fun getString(key: String): String = getString2(key)

    /** The active value of [key], or "" when it has none. */
    fun getString2(key: String): String = remoteConfig.getString(key)

    // The boolean spellings Remote Config accepts.
    private val TRUE_PATTERN = java.util.regex.Pattern.compile("^(1|true|t|yes|y|on)$", java.util.regex.Pattern.CASE_INSENSITIVE)
    private val FALSE_PATTERN = java.util.regex.Pattern.compile("^(0|false|f|no|n|off|)$", java.util.regex.Pattern.CASE_INSENSITIVE)
}
