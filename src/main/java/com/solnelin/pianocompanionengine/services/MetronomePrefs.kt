/*
 * Keeps metronome presets and settings as JSON strings in the app's default shared preferences.
 * Loading falls back to an empty list when there is no context, no stored value or a failed parse.
 * Saving does nothing when there is no context, and it drops any exception.
 */
package com.solnelin.pianocompanionengine.services

import android.preference.PreferenceManager
import com.solnelin.pianocompanionengine.AppContainer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object MetronomePrefs {

    fun loadPresets(): ArrayList<MetronomePreset> {
        val context = AppContainer.appContext ?: return ArrayList()
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Without a stored value there are no presets yet.
        val json = prefs.getString("metronome_presets", null) ?: return ArrayList()
        // A null parse result also gives an empty list.
        return try {
            (JsonUtil.fromJsonType<ArrayList<MetronomePreset>>(json, presetsType) ?: ArrayList())
        } catch (_: Exception) {
            ArrayList()
        }
    }

    fun savePresets(presets: ArrayList<MetronomePreset>) {
        val context = AppContainer.appContext ?: return
        try {
            // apply writes to disk later, so a failure at that stage is not caught here.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("metronome_presets", JsonUtil.toJson(presets))
                .apply()
        } catch (_: Exception) {
        }
    }

    fun saveSettings(settings: MetronomeSettings) {
        val context = AppContainer.appContext ?: return
        try {
            // Settings are clamped before saving, so stored values stay in range.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("metronome_settings", JsonUtil.toJson(settings.withClampedValues()))
                .apply()
        } catch (_: Exception) {
        }
    }

    /**
     * TypeToken keeps the element type so Gson builds MetronomePreset objects for the list.
     */
    @JvmField
    val presetsType: Type = object : TypeToken<ArrayList<MetronomePreset>>() {}.type
}
