/*
 * Stores metronome settings and a list of named presets as JSON strings in the default shared
 * preferences, under the keys metronome_settings and metronome_presets. Each preset operation
 * reads the whole list fresh through loadPresets, changes it in memory and writes it back whole
 * through savePresets. When no context is available or parsing fails, loaders fall back to
 * defaults or an empty list and savers do nothing. Preset names are compared ignoring case, and
 * savePreset and removePreset are synchronized on this object so their read-modify-write cycles
 * don't interleave with each other.
 */
package com.solnelin.pianocompanionengine.services

import android.content.Context
import android.preference.PreferenceManager
import com.solnelin.pianocompanionengine.AppContainer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Persistence for metronome preferences and saved presets.
 */
object MetronomeService {
    /**
     * Keeps the full generic list type so the element type survives erasure when Gson parses the
     * stored array.
     */
    private val presetListType: Type =
        object : TypeToken<ArrayList<MetronomePreset?>?>() {
        }.type

    private val context: Context?
        get() = AppContainer.getInstance().context

    fun loadSettings(): MetronomeSettings {
        val ctx = context ?: return MetronomeSettings()
        val json = PreferenceManager.getDefaultSharedPreferences(ctx)
            .getString("metronome_settings", null) ?: return MetronomeSettings()
        // A parse that throws and a parse that yields null both fall back to default settings, and
        // stored values pass through normalized() on the way in as well as on the way out.
        return try {
            (JsonUtils.fromJson(
                json,
                MetronomeSettings::class.java
            )?.normalized() ?: MetronomeSettings())
        } catch (_: Exception) {
            MetronomeSettings()
        }
    }

    fun saveSettings(settings: MetronomeSettings) {
        val ctx = context ?: return
        // Any failure while writing is swallowed, so the caller gets no signal that settings were
        // not saved.
        try {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString(
                    "metronome_settings",
                    JsonUtils.toJson(settings.normalized())
                )
                .apply()
        } catch (_: Exception) {
        }
    }

    fun loadPresets(): ArrayList<MetronomePreset> {
        val ctx = context ?: return ArrayList()
        val json = PreferenceManager.getDefaultSharedPreferences(ctx)
            .getString("metronome_presets", null) ?: return ArrayList()
        return try {
            JsonUtils.fromJsonWithType<ArrayList<MetronomePreset>>(json, presetListType)
                ?: ArrayList()
        } catch (_: Exception) {
            ArrayList()
        }
    }

    /**
     * Tries the plain label first, then numbered suffixes. With bpm 120 and presets "120 BPM" and
     * "120 bpm 2", the candidates "120 BPM" and "120 BPM 2" are taken ignoring case, so "120 BPM
     * 3" is returned. The infinite sequence stops at the first free name, which a finite list
     * always leaves.
     */
    fun generateUniqueName(settings: MetronomeSettings): String {
        val baseLabel = "${settings.bpm} BPM"
        val presets = loadPresets()
        return (
            sequenceOf(baseLabel) +
                    generateSequence(2) { it + 1 }.map { "$baseLabel $it" }
        )
            .first { candidate ->
                presets.none { it.name.equals(candidate, ignoreCase = true) }
            }
    }

    @Synchronized
    fun savePreset(
        name: String,
        settings: MetronomeSettings,
    ): ArrayList<MetronomePreset>? {
        val trimmed = name.trim()
        // Blank names are rejected with null, and the trimmed form is what gets stored and
        // matched.
        if (trimmed.isEmpty()) return null
        val presets = loadPresets()
        var save: MetronomePreset? = null
        for (preset in presets) {
            if (preset.name.equals(trimmed, ignoreCase = true)) {
                save = preset
                break
            }
        }
        // At most 20 presets are kept; replacing an existing one is always allowed
        if (save == null && presets.size >= 20) {
            return null
        }
        val normalized = settings.normalized()
        val preset = MetronomePreset(normalized.bpm, normalized.beatsPerBar, normalized.subdivision, normalized.crossRhythm, trimmed)
        if (save != null) {
            // Replacing keeps the preset's position in the list and adopts the new spelling of the
            // name.
            presets[presets.indexOf(save)] = preset
        } else {
            presets.add(preset)
        }
        savePresets(presets)
        return presets
    }

    @Synchronized
    fun removePreset(name: String): ArrayList<MetronomePreset> {
        val presets = loadPresets()
        // Drops every entry matching ignoring case; an unknown name leaves the list unchanged, but
        // it is still rewritten.
        presets.removeAll { it.name.equals(name, ignoreCase = true) }
        savePresets(presets)
        return presets
    }

    /**
     * Loads and parses the stored list on each access, using the same limit of 20 as savePreset.
     */
    val isPresetLimitReached: Boolean
        get() = loadPresets().size >= 20

    private fun savePresets(presets: ArrayList<MetronomePreset>) {
        val ctx = context ?: return
        try {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString(
                    "metronome_presets",
                    JsonUtils.toJson(presets)
                )
                .apply()
        } catch (_: Exception) {
        }
    }
}
