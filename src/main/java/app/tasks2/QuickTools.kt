package app.tasks2

import android.content.Context
import android.preference.PreferenceManager

/** The home screen's quick tools: the user's shortcut features, saved as "1|id,id,...". */
object QuickTools {
    private const val PREF_QUICK_TOOLS = "home_quick_tools"
    private const val FORMAT_PREFIX = "1|"
    private const val MAX_TOOLS = 6

    /** Tools shown when nothing valid is saved. */
    val DEFAULT_TOOLS: List<Feature2> = listOf(
        Feature2.PIANO,
        Feature2.CHORD_PADS,
        Feature2.METRONOME,
        Feature2.PROGRESSION_BUILDER,
        Feature2.SONGS,
    )

    /** Every feature that may be a quick tool. */
    val ALL_TOOLS: List<Feature2> = listOf(
        Feature2.PIANO,
        Feature2.CHORD_PADS,
        Feature2.METRONOME,
        Feature2.PROGRESSION_BUILDER,
        Feature2.FLASHCARDS,
        Feature2.PRACTICE_SONGS,
        Feature2.TRANSCRIBE,
        Feature2.STAGE,
        Feature2.SYMBOLS,
        Feature2.COURSES,
        Feature2.PROGRESSION_LIBRARY,
        Feature2.SONGS,
        Feature2.CIRCLE_OF_FIFTHS,
        Feature2.KNOWLEDGE_BASE,
    )

    /** Saved tools that are known, allowed and enabled, at most six; else the enabled defaults. */
    fun loadTools(context: Context): List<Feature2> {
        val saved = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_QUICK_TOOLS, null)
        val parsed = saved?.takeIf { it.startsWith(FORMAT_PREFIX) }
            ?.substringAfter('|')
            ?.split(',')
            ?.mapNotNull { Feature2.Companion.fromId(it.trim()) }
            ?.filter { it in ALL_TOOLS && FeatureLauncher.isEnabled(it) }
            ?.distinct()
            ?.take(MAX_TOOLS)
            .orEmpty()
        return parsed.ifEmpty { DEFAULT_TOOLS.filter { FeatureLauncher.isEnabled(it) } }
    }

    fun saveTools(context: Context, tools: List<Feature2>) {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putString(PREF_QUICK_TOOLS, FORMAT_PREFIX + tools.joinToString(",") { it.id })
            .apply()
    }
}
