package com.solnelin.pianocompanionengine.services

import android.app.Activity
import android.util.Log
import app.dispatch.CallbackDispatcher
import app.ui.CallbackAdapter
import java.util.concurrent.ConcurrentHashMap

/**
 * Remote settings: [fetchAndActivate] checks the network first; when offline it reports
 * "No connection" and skips the fetch.
 */
internal object RemoteConfig {
    private val config: tc.b_2

    init {
        ConcurrentHashMap<Any, Any>()
        config = (eb.h_2.c().b(tc.i::class.java) as tc.i).c()
        // Fetch timeout of 10 seconds
        val settingsBuilder = dg.d_2()
        // b is assigned twice, so the later 10 replaces 60 before the settings are built.
        settingsBuilder.b = 60L
        settingsBuilder.c = uc.g_2.i
        settingsBuilder.b = 10L
        val configSettings = dg.d_2(settingsBuilder)
        u2.a_2.c(config.b, s6.p0_2(1, config, configSettings))
    }

    fun fetchAndActivate(context: Activity, callback: (RemoteConfig) -> Unit) {
        try {
            val netState = AnalyticsTracker.instance.networkInfo(context)
            // Offline, the error shows only if the shared context is a CallbackAdapter, and the
            // callback still runs without a fetch.
            if (!netState.isConnected) {
                val adapter = JsonPrefs.instance.context as CallbackAdapter?
                adapter?.showConnectionError("No connection")
                callback(this)
                return
            }
            config.a().b(context, CallbackDispatcher(callback, this))
        } catch (ex: tc.e_2) {
            callback(this)
        }
    }

    fun getLong(key: String, default: Long): Long {
        val value = config.b(key)
        val source = value.source
        // Source 0 returns the default. Any other source requires a non-null value; otherwise !!
        // throws.
        if (source == 0) {
            return default
        }
        val str = value.value!!.trim()
        return try {
            // Surrounding whitespace is trimmed, so " 42 " gives 42. Any other non-number throws
            // IllegalArgumentException instead of returning the default.
            str.toLong()
        } catch (e: NumberFormatException) {
            throw IllegalArgumentException("[Value: $str] cannot be converted to a long.", e)
        }
    }

    fun getBoolean(key: String, default: Boolean): Boolean {
        val value = config.b(key)
        val source = value.source
        if (source == 0) {
            return default
        }
        val str = value.value!!.trim()
        // A value matching neither pattern throws IllegalArgumentException instead of returning
        // the default.
        if (uc.h_2.e.matcher(str).matches()) {
            return true
        }
        if (uc.h_2.f.matcher(str).matches()) {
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

    fun getString2(key: String): String {
        val handler = config.f
        val activated = handler.c
        // The activated value is tried first, and when found it is passed with the key to
        // handler.b. Otherwise the defaults are tried.
        var value = uc.h_2.d(activated, key)
        if (value != null) {
            handler.b(key, uc.h_2.c(activated))
        } else {
            // Fall back to the defaults, then to an empty string
            value = uc.h_2.d(handler.d, key)
            if (value == null) {
                uc.h_2.e(key, "String")
                value = ""
            }
        }
        return value
    }
}
