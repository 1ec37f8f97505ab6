package com.solnelin.pianocompanionengine.stage

import android.content.Context
import app.fountain.BadgeStore

/**
 * The stage themes: the bundled theme JSON under assets/stage/themes, then the custom theme built
 * from the saved custom style, and the id of the theme in use (the "stage" preferences).
 */
object ThemeCatalog {

    /** One theme: its id, its JSON and the parsed theme. */
    class Entry(val id: String, val json: String, val config: Theme)

    @Volatile
    private var bundled: List<Entry>? = null

    /** Bundled themes sorted by file name; files that do not parse are left out. */
    fun bundled(context: Context): List<Entry> {
        bundled?.let { return it }
        val assets = context.assets
        val names = (assets.list("stage/themes") ?: emptyArray()).filter { it.endsWith(".json") }.sorted()
        val entries = ArrayList<Entry>()
        for (name in names) {
            val json = assets.open("stage/themes/$name").bufferedReader(Charsets.UTF_8).use { it.readText() }
            val theme = Theme.parseStageJson(json) ?: continue
            entries.add(Entry(theme.stageId, json, theme))
        }
        bundled = entries
        return entries
    }

    /** The bundled themes followed by the custom theme, when it builds and parses. */
    fun list(context: Context): List<Entry> {
        val entries = bundled(context)
        val customJson = runCatching { StageStorage.buildCustomPreset(context, entries) }.getOrNull()
        val custom = customJson?.let { json -> Theme.parseStageJson(json)?.let { Entry("custom", json, it) } }
        return if (custom != null) entries + custom else entries
    }

    /** The theme with [id]; an unknown id gives the first theme. At least one theme must exist. */
    fun load(context: Context, id: String): Theme {
        val entries = list(context)
        return (entries.firstOrNull { it.id == id } ?: entries.first()).config
    }

    fun save(context: Context, id: String) {
        BadgeStore.prefs(context).edit().putString(KEY_THEME, id).apply()
    }

    fun currentId(context: Context): String =
        BadgeStore.prefs(context).getString(KEY_THEME, null) ?: DEFAULT_THEME

    private const val KEY_THEME = "theme"
    private const val DEFAULT_THEME = "neon"
}
