package com.solnelin.pianocompanionengine.stage

import android.content.Context
import app.fountain.BadgeStore
import app.fountain.FlagBuilder
import com.solnelin.pianocompanionengine.ResourceIdTable
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.File

/** Persists the custom-stage drawing and custom-style state. */
object StageStorage {

    fun getStageFile(context: Context): File {
        return File(context.filesDir, "stage-drawing.json")
    }

    /** Load saved stage data from internal storage; returns empty data on no file or decode failure. */
    fun loadStage(context: Context): StageData {
        val file = getStageFile(context)
        if (file.exists()) {
            // Text that cannot be decoded falls through to empty data and does not throw.
            val data = StageData.fromJson(file.readText())
            if (data != null) return data
        }
        return StageData.EMPTY
    }

    /** Returns the segments built from the saved stage when the style is enabled, else null. */
    fun loadStageIfEnabled(context: Context, styleEnabled: Boolean): Pair<*, *>? {
        return if (styleEnabled) FlagBuilder.buildFromStage(loadStage(context)) else null
    }

    /** Write stage data to internal storage. */
    fun saveStage(context: Context, data: StageData) {
        getStageFile(context).writeText(data.toJson())
    }

    /** The custom theme is stored as a base theme id + a sparse override of only the elements the user
     *  changed, so it stays live to the base theme's palette and only diverges where edited. */
    fun loadCustomStyle(context: Context): CustomStyle {
        val json = BadgeStore.prefs(context).getString("custom_style", null)
        return try {
            // A null preference becomes "", and parsing that does not yield an object, so
            // asJsonObject throws and the catch returns the "neon" default. Stored JSON that is
            // not an object takes the same path.
            val root = JsonParser.parseString(json ?: "").asJsonObject
            CustomStyle(
                base = root.get("base")?.asString ?: "neon",
                override = root.getAsJsonObject("o") ?: JsonObject()
            )
        } catch (e: Exception) {
            // No saved style or an unreadable one: start from the "neon" base.
            CustomStyle(base = "neon", override = JsonObject())
        }
    }

    fun saveCustomStyle(context: Context, style: CustomStyle) {
        val obj = JsonObject()
        obj.addProperty("base", style.base)
        obj.add("o", style.override)
        BadgeStore.prefs(context).edit().putString("custom_style", obj.toString()).apply()
    }

    /** Sets a single nested style field in the sparse override at a dot path, creating missing
     *  intermediate objects. Passing a null value JSON element clears the field (the style falls
     *  back to the base theme's). */
    fun setStyleElement(style: CustomStyle, path: String, value: JsonElement?): CustomStyle {
        // A path with no dot, such as "color", has no parent segments, so the field is set
        // directly on the override root.
        val parts = path.split(".")
        var cur = style.override
        // Every segment but the last must name an object. A missing one is created. A key that
        // holds a non-object value makes getAsJsonObject throw instead of being replaced.
        for (key in parts.dropLast(1)) {
            val child = cur.getAsJsonObject(key)
            if (child == null) {
                val created = JsonObject()
                cur.add(key, created)
                cur = created
            } else {
                cur = child
            }
        }
        val last = parts.last()
        // The key is always added or removed on the object passed in, so the caller's
        // style.override is changed in place; the returned style is that same instance, not a
        // copy.
        if (value == null) cur.remove(last) else cur.add(last, value)
        return style
    }

    /** Sets a single string field in the sparse override. */
    fun setStyleString(style: CustomStyle, path: String, value: String): CustomStyle {
        return setStyleElement(style, path, JsonPrimitive(value))
    }

    /** Sets a single boolean field in the sparse override. */
    fun setStyleBoolean(style: CustomStyle, path: String, value: Boolean): CustomStyle {
        return setStyleElement(style, path, JsonPrimitive(value))
    }

    /** Composes the full custom theme: resolve the base theme (parsed JSON), deep-merge the saved
     *  override, stamp the custom id/name. Falls back to the first entry when no entry matches the
     *  base; returns null only when there are no entries. */
    fun buildCustomPreset(context: Context, entries: List<ThemeCatalog.Entry>): String? {
        val style = loadCustomStyle(context)
        // Prefer the entry whose id matches the saved base; when none does, use the first entry.
        // Only an empty list gives null.
        val base = entries.firstOrNull { it.id == style.base } ?: entries.firstOrNull() ?: return null
        val root = JsonParser.parseString(base.json).asJsonObject
        // The override is merged after the base is parsed, so edited fields win over the base
        // theme's values.
        Theme.mergeInto(root, style.override)
        // These three keys are written last, so the override can never change the custom id, name
        // or pro flag.
        root.addProperty("id", "custom")
        root.addProperty("name", context.getString(ResourceIdTable.engine_labels_custom))
        root.addProperty("pro", true)
        return root.toString()
    }

    /** The base theme id + the saved per-element style override (JSON object). */
    class CustomStyle(val base: String, val override: JsonObject)
}
