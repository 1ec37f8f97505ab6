/*
 * Reads the stored theme choice (0 system, 1 light, 2 dark) and applies it as AppCompat's default
 * night mode. It then reports to analytics the choice's name, whether dark mode is in effect and
 * the reason given.
 */
package app.home

import android.content.Context
import android.content.res.Configuration
import android.preference.PreferenceManager
import androidx.appcompat.app.AppCompatDelegate

object ThemeHelper {
    @JvmStatic
    fun applyThemeMode(context: Context, reason: String) {
        val selected = getThemeSetting(context)
        AppCompatDelegate.setDefaultNightMode(toNightMode(selected))
        val app = context.getApplicationContext()
        val configuration = app.getResources().getConfiguration()
        val uiMode = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val systemDark = uiMode == Configuration.UI_MODE_NIGHT_YES
        // Light (1) never counts as dark, while system (0) follows the night bits of the
        // application configuration.
        val effectiveDark = selected == 2 || (selected == 0 && systemDark)
        AnalyticsTracker.trackThemeApplied(getThemeName(selected), effectiveDark, systemDark, reason)
    }

    fun getThemeSetting(context: Context): Int {
        // The choice is stored as a string. Missing, non-numeric or out-of-range values such as
        // "5" fall back to 0.
        val raw = PreferenceManager.getDefaultSharedPreferences(context).getString("app_theme", "0")
        val parsed = raw?.toIntOrNull()
        return if (parsed != null && parsed in 0..2) parsed else 0
    }

    fun getThemeName(selected: Int): String {
        if (selected == 1) return "light"
        if (selected == 2) return "dark"
        return "system"
    }

    fun toNightMode(selected: Int): Int {
        if (selected == 1) return AppCompatDelegate.MODE_NIGHT_NO
        if (selected == 2) return AppCompatDelegate.MODE_NIGHT_YES
        return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
    }
}
