/*
 * Builds the list of stage themes from the JSON files under assets/stage/themes, plus an optional
 * custom theme from StageStorage, and resolves a theme id to a StageConfig. Bundled themes are
 * parsed once and cached in cachedThemes, and getAllThemes appends the custom theme, if any, after
 * them. resolveTheme picks a theme, merges any saved override JSON for it from the "stage"
 * preferences, and parses the result. If that fails, it falls back to the theme's already parsed
 * config.
 */
package app.core

import android.content.Context
import com.google.gson.JsonParser
import app.stage.StageConfig
import com.solnelin.pianocompanionengine.stage.Theme
import app.stage.StageStorage
import app.stage.ThemeRecord
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * Stage themes: bundled JSON under assets, an optional custom theme and per-theme overrides.
 */
object ThemeRepository {

    /** Bundled themes, loaded once from assets. */
    @Volatile
    var cachedThemes: ArrayList<ThemeRecord>? = null

    fun getAllThemes(context: Context): List<ThemeRecord> {
        val bundled = loadBundledThemes(context)
        // Any failure exporting or parsing the custom style is treated as having no custom theme.
        val custom: ThemeRecord? = runCatching { StageStorage.exportCustomStyle(context, bundled) }
            .getOrNull()
            ?.let { customJson ->
                val config = try {
                    Theme.parseStage(JsonParser.parseString(customJson).asJsonObject)
                } catch (e: Exception) {
                    null
                }
                if (config != null) ThemeRecord("custom", customJson, config) else null
            }
        return if (custom != null) bundled + custom else bundled
    }

    fun loadBundledThemes(context: Context): List<ThemeRecord> {
        // Once the cache is set, later calls return the same list without reading assets, and the
        // context is not used.
        cachedThemes?.let { return it }
        val assets = context.assets
        val fileNames = assets.list("stage/themes") ?: emptyArray()
        val jsonFiles = ArrayList<String>()
        for (fileName in fileNames) {
            if (fileName.endsWith(".json")) {
                jsonFiles.add(fileName)
            }
        }
        val themes = ArrayList<ThemeRecord>()
        // Sorting by file name keeps the theme order stable, for example a.json before b.json.
        for (fileName in jsonFiles.sorted()) {
            val json = BufferedReader(InputStreamReader(assets.open("stage/themes/$fileName"), Charsets.UTF_8), 8192)
                .use { it.readText() }
            val config = try {
                Theme.parseStage(JsonParser.parseString(json).asJsonObject)
            } catch (e: Exception) {
                null
            }
            // Files that fail to parse are skipped. A theme's id comes from its parsed stageId,
            // not from its file name.
            if (config != null) {
                themes.add(ThemeRecord(config.stageId, json, config))
            }
        }
        cachedThemes = themes
        return themes
    }

    fun resolveTheme(context: Context, themeId: String?): StageConfig {
        val all = getAllThemes(context)
        // A null or unknown id falls back to the last theme, which is the custom theme when one
        // exists. At least one theme must load, or last() throws NoSuchElementException.
        val selected = all.firstOrNull { it.themeId == themeId } ?: all.last()

        val prefs = context.getSharedPreferences("stage", Context.MODE_PRIVATE)
        val overrideJson = prefs.getString("override_${selected.themeId}", null)

        val baseJson = selected.themeJson
        val config = try {
            val baseObj = JsonParser.parseString(baseJson).asJsonObject
            if (!overrideJson.isNullOrBlank()) {
                val overrideObj = JsonParser.parseString(overrideJson).asJsonObject
                Theme.mergeInto(baseObj, overrideObj)
            }
            Theme.parseStage(baseObj)
        } catch (e: Exception) {
            null
        }
        // A malformed base or override JSON makes the whole parse fail, so the theme's parsed
        // config from loading is returned without the override.
        return config ?: selected.theme
    }
}
