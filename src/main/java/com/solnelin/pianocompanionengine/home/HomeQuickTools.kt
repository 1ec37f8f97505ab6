package com.solnelin.pianocompanionengine.home

import android.content.Context
import android.preference.PreferenceManager
import app.home.FeatureAvailability
import app.home.HomeFeatureTracker

/** User-selected quick shortcuts on the home screen. */
object HomeQuickTools {
    private const val PREF_QUICK_TOOLS = "home_quick_tools"
    /**
     * Saved values without this prefix are ignored by parseTools, which then falls back to the
     * defaults, so changing it discards every stored selection.
     */
    private const val QUICK_TOOL_FORMAT_PREFIX = "1|"

    private const val maxTools = 6

    /** Default shortcuts used when nothing valid is saved. */
    val defaultTools = listOf(
        Feature.PIANO,
        Feature.CHORD_PADS,
        Feature.METRONOME,
        Feature.PROGRESSION_BUILDER,
        Feature.SONGS,
    )

    /** Shortcuts users may add. */
    val allowedTools = listOf(
        Feature.PIANO,
        Feature.CHORD_PADS,
        Feature.METRONOME,
        Feature.PROGRESSION_BUILDER,
        Feature.FLASHCARDS,
        Feature.PRACTICE_SONGS,
        Feature.TRANSCRIBE,
        Feature.STAGE,
        Feature.SYMBOLS,
        Feature.COURSES,
        Feature.PROGRESSION_LIBRARY,
        Feature.SONGS,
        Feature.CIRCLE_OF_FIFTHS,
        Feature.KNOWLEDGE_BASE,
    )

    fun loadTools(context: Context): List<Feature> {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return parseTools(prefs.getString(PREF_QUICK_TOOLS, null), FeatureAvailability::isAvailable)
    }

    fun saveTools(context: Context, tools: List<Feature>) {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putString(PREF_QUICK_TOOLS, serializeTools(tools))
            .apply()
    }

    fun addQuickTool(context: Context, tool: Feature): Boolean {
        val current = loadTools(context)
        val updated = addToolReplacing(current, tool)
        // Equality covers duplicates, disallowed tools and a full list with no replaceable slot;
        // nothing is written in those cases.
        if (updated == current) return false
        saveTools(context, updated)
        return true
    }

    @JvmStatic
    fun parseTools(
        saved: String?,
        isAvailable: (Feature) -> Boolean,
    ): List<Feature> {
        // Unknown ids, disallowed or unavailable tools and duplicates are dropped before capping
        // at maxTools, e.g. "1|piano,piano,x" keeps one entry.
        val parsed = saved?.takeIf { it.startsWith(QUICK_TOOL_FORMAT_PREFIX) }
            ?.substringAfter('|')
            ?.split(',')
            ?.mapNotNull { id -> Feature.fromId(id.trim()) }
            ?.filter { it in allowedTools && isAvailable(it) }
            ?.distinct()
            ?.take(maxTools)
            .orEmpty()
        // An empty result, including a missing or malformed value, falls back here; the fallback
        // may exceed three when more defaults are available.
        return parsed.ifEmpty {
            // Available defaults, topped up from the allowed tools to at least three.
            val fallback = defaultTools.filter(isAvailable).toMutableList()
            for (tool in allowedTools) {
                if (fallback.size >= 3) break
                if (isAvailable(tool) && tool !in fallback) fallback.add(tool)
            }
            fallback
        }
    }

    fun serializeTools(tools: List<Feature>): String =
        QUICK_TOOL_FORMAT_PREFIX + tools.joinToString(",") { it.id }

    @JvmStatic
    fun withToolAdded(current: List<Feature>, tool: Feature): List<Feature> {
        if (tool in current || tool !in allowedTools) return current
        return if (current.size >= maxTools) current else current + tool
    }

    /**
     * Add a tool; when full, the last shortcut that is not a tracked feature is replaced.
     */
    @JvmStatic
    fun addToolReplacing(
        current: List<Feature>,
        tool: Feature,
    ): List<Feature> {
        if (tool in current || tool !in allowedTools) return current
        if (current.size < maxTools) return current + tool
        // Only shortcuts outside HomeFeatureTracker.features can be replaced, scanning from the
        // end; if every slot is tracked, the list is returned unchanged.
        val replaceIndex = current
            .indexOfLast { it !in HomeFeatureTracker.features }
            .takeIf { it >= 0 }
            ?: return current
        // The replaced slot is dropped and the new tool appended, so it lands last rather than in
        // the freed position.
        return current.filterIndexed { index, _ -> index != replaceIndex } + tool
    }

    @JvmStatic
    fun canAddCircleOfFifths(current: List<Feature>): Boolean =
        Feature.CIRCLE_OF_FIFTHS !in current && current.size < maxTools

    fun availableToolsToAdd(
        current: List<Feature>,
        isAvailable: (Feature) -> Boolean,
    ): List<Feature> {
        // A full list offers nothing, even though addToolReplacing could still replace a slot.
        if (current.size >= maxTools) return emptyList()
        return allowedTools.filter { isAvailable(it) && it !in current }
    }

    /** Put [tool] at [destinationIndex], moving the displaced tool into [tool]'s former slot. */
    @JvmStatic
    fun placeToolAt(
        current: List<Feature>,
        destinationIndex: Int,
        tool: Feature,
    ): List<Feature> {
        // placeToolAt swaps the tool with whatever occupies destinationIndex; if the tool is
        // absent, the occupant is simply overwritten, and an out-of-range index throws.
        val list = current.toMutableList()
        val fromIndex = list.indexOf(tool)
        if (fromIndex == destinationIndex) return list
        if (fromIndex >= 0) {
            list[fromIndex] = list[destinationIndex]
        }
        list[destinationIndex] = tool
        return list
    }
}
