/*
 * Keeps the home screen's quick shortcuts in default shared preferences and turns the list into
 * text and back. Loading parses the saved string, keeping only allowed, available tools, and falls
 * back to defaults when nothing is left. The list-editing functions return a new list, or the same
 * list when nothing changes. Saving is a separate step, and only addQuickTool does both.
 */
package com.solnelin.pianocompanionengine.home

import android.content.Context
import android.preference.PreferenceManager
import app.home.FeatureAvailability
import app.home.HomeFeatureTracker

/** User-selected quick shortcuts on the home screen. */
object HomeQuickTools {
    private const val PREF_QUICK_TOOLS = "home_quick_tools"
    /**
     * Saved text is this marker followed by comma-separated ids; text without the marker parses as
     * empty and gets the fallback.
     */
    private const val QUICK_TOOL_FORMAT_PREFIX = "1|"

    /**
     * This limit is applied in parsing, in both add functions, in canAddCircleOfFifths and in
     * availableToolsToAdd.
     */
    private const val maxTools = 6

    /** Default shortcuts used when nothing valid is saved. */
    val defaultTools = listOf(
        HomeSection.PIANO,
        HomeSection.CHORD_PADS,
        HomeSection.METRONOME,
        HomeSection.PROGRESSION_BUILDER,
        HomeSection.SONGS,
    )

    /** Shortcuts users may add. */
    val allowedTools = listOf(
        HomeSection.PIANO,
        HomeSection.CHORD_PADS,
        HomeSection.METRONOME,
        HomeSection.PROGRESSION_BUILDER,
        HomeSection.FLASHCARDS,
        HomeSection.PRACTICE_SONGS,
        HomeSection.TRANSCRIBE,
        HomeSection.STAGE,
        HomeSection.SYMBOLS,
        HomeSection.COURSES,
        HomeSection.PROGRESSION_LIBRARY,
        HomeSection.SONGS,
        HomeSection.CIRCLE_OF_FIFTHS,
        HomeSection.KNOWLEDGE_BASE,
    )

    /**
     * A missing preference is passed as null, so the fallback list is returned.
     */
    fun loadTools(context: Context): List<HomeSection> {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return parseTools(prefs.getString(PREF_QUICK_TOOLS, null), FeatureAvailability::isAvailable)
    }

    fun saveTools(context: Context, tools: List<HomeSection>) {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putString(PREF_QUICK_TOOLS, serializeTools(tools))
            .apply()
    }

    /**
     * Returns false when addToolReplacing gives back the same list: the tool is already present,
     * not allowed, or the list is full and every slot is tracked.
     */
    fun addQuickTool(context: Context, tool: HomeSection): Boolean {
        val current = loadTools(context)
        val updated = addToolReplacing(current, tool)
        if (updated == current) return false
        saveTools(context, updated)
        return true
    }

    @JvmStatic
    fun parseTools(
        saved: String?,
        isAvailable: (HomeSection) -> Boolean,
    ): List<HomeSection> {
        // Unknown ids, tools that are not allowed or not available, and repeats are dropped, and
        // at most six are kept in saved order; for example, "1|a,a,b" keeps one a, then b.
        val parsed = saved?.takeIf { it.startsWith(QUICK_TOOL_FORMAT_PREFIX) }
            ?.substringAfter('|')
            ?.split(',')
            ?.mapNotNull { id -> HomeSection.findById(id.trim()) }
            ?.filter { it in allowedTools && isAvailable(it) }
            ?.distinct()
            ?.take(maxTools)
            .orEmpty()
        return parsed.ifEmpty {
            // Available defaults, topped up from the allowed tools to at least three.
            val fallback = defaultTools.filter(isAvailable).toMutableList()
            for (tool in allowedTools) {
                // The size check comes first, so when four or five defaults are available, all of
                // them are kept.
                if (fallback.size >= 3) break
                if (isAvailable(tool) && tool !in fallback) fallback.add(tool)
            }
            fallback
        }
    }

    fun serializeTools(tools: List<HomeSection>): String =
        QUICK_TOOL_FORMAT_PREFIX + tools.joinToString(",") { it.id }

    @JvmStatic
    fun withToolAdded(current: List<HomeSection>, tool: HomeSection): List<HomeSection> {
        // Unlike addToolReplacing, a full list is never changed here.
        if (tool in current || tool !in allowedTools) return current
        return if (current.size >= maxTools) current else current + tool
    }

    /**
     * Add a tool; when full, the last shortcut that is not a tracked feature is replaced.
     */
    @JvmStatic
    fun addToolReplacing(
        current: List<HomeSection>,
        tool: HomeSection,
    ): List<HomeSection> {
        if (tool in current || tool !in allowedTools) return current
        if (current.size < maxTools) return current + tool
        // Only shortcuts outside HomeFeatureTracker.FEATURES can be replaced, scanning from the
        // end; if every slot is tracked, the list is returned unchanged.
        val replaceIndex = current
            .indexOfLast { it !in HomeFeatureTracker.FEATURES }
            .takeIf { it >= 0 }
            ?: return current
        // The replaced slot is removed and the new tool goes at the end, so later tools move left.
        // For example, [A,B,C,D,E,F] where E is the last untracked tool gives [A,B,C,D,F,new].
        return current.filterIndexed { index, _ -> index != replaceIndex } + tool
    }

    @JvmStatic
    fun canAddCircleOfFifths(current: List<HomeSection>): Boolean =
        HomeSection.CIRCLE_OF_FIFTHS !in current && current.size < maxTools

    fun availableToolsToAdd(
        current: List<HomeSection>,
        isAvailable: (HomeSection) -> Boolean,
    ): List<HomeSection> {
        // A full list offers nothing to add.
        if (current.size >= maxTools) return emptyList()
        return allowedTools.filter { isAvailable(it) && it !in current }
    }

    /** Put [tool] at [destinationIndex], moving the displaced tool into [tool]'s former slot. */
    @JvmStatic
    fun placeToolAt(
        current: List<HomeSection>,
        destinationIndex: Int,
        tool: HomeSection,
    ): List<HomeSection> {
        val list = current.toMutableList()
        val fromIndex = list.indexOf(tool)
        if (fromIndex == destinationIndex) return list
        // This is a swap: placing C at 0 in [A,B,C] gives [C,B,A]. If the tool was not in the
        // list, the tool at the destination is overwritten and dropped.
        if (fromIndex >= 0) {
            list[fromIndex] = list[destinationIndex]
        }
        list[destinationIndex] = tool
        return list
    }
}
