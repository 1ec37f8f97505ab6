/*
 * Resolves a display label for a StageConfig by looking up its title in themeNames and returning
 * that localized string resource.
 */
package app.stage

import android.content.Context
import com.solnelin.pianochords.R

val themeNames = mapOf(
    "realistic" to R.string.stagetheme_realistic,
    "neon" to R.string.stagetheme_neon,
    "ghost" to R.string.stagetheme_ghost,
    "ink" to R.string.stagetheme_ink,
    "paper" to R.string.stagetheme_paper,
    "anime" to R.string.stagetheme_anime,
    "cartoon" to R.string.stagetheme_cartoon,
    "midnight" to R.string.stagetheme_midnight,
    "halloween" to R.string.stagetheme_halloween,
    "moonlight" to R.string.stagetheme_moonlight,
    "arcade" to R.string.stagetheme_arcade,
    "fireworks" to R.string.stagetheme_fireworks,
    "storm" to R.string.stagetheme_storm,
)

fun themeLabel(c: Context, theme: StageConfig): String {
    // The lookup is exact and case-sensitive, so "neon" gives stagetheme_neon, while "Neon" or an
    // unknown title falls back to subtitle unchanged.
    val resId = themeNames[theme.title]
    return resId?.let { c.getString(it) } ?: theme.subtitle
}
