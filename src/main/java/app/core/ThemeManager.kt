/*
 * Reads the stored theme choice, applies it as the app-wide AppCompat night mode, and reports the
 * result as a "theme_applied" event. applyTheme drives the flow: getThemeMode reads the
 * preference, applyTheme sets the night mode and works out whether dark colors are in effect, and
 * trackThemeAppliedEvent sends the event.
 */
package app.core

import android.content.Context
import android.content.res.Configuration
import android.preference.PreferenceManager
import androidx.appcompat.app.AppCompatDelegate
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppSettings
import com.taldavia.nexus.NexusClient
import org.json.JSONObject

/**
 * Applies the user's theme and tracks it. Theme is a global UI mode:
 * 0=system, 1=light, 2=dark.
 */
fun applyTheme(context: Context, reason: String) {
    // Always 0, 1 or 2, because getThemeMode clamps anything else to 0.
    val mode = getThemeMode(context)
    val nightMode = when (mode) {
        1 -> AppCompatDelegate.MODE_NIGHT_NO
        2 -> AppCompatDelegate.MODE_NIGHT_YES
        else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
    }
    // When the mode already matches, the call is skipped, so it is not applied again.
    if (nightMode != AppCompatDelegate.getDefaultNightMode()) {
        AppCompatDelegate.setDefaultNightMode(nightMode)
    }

    // Whether dark colors are in effect for the chosen mode.
    val systemNight = (context.applicationContext.resources.configuration.uiMode
        and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    // For mode 0 (system), the result comes from the application's current configuration.
    val resolvedDark = when (mode) {
        2 -> true
        1 -> false
        else -> systemNight
    }

    trackThemeAppliedEvent(mode, resolvedDark, systemNight, reason)
}

fun getThemeMode(context: Context): Int {
    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    // The setting is stored as a string. A non-numeric value gives null, and an out-of-range one
    // such as "5" fails takeIf. Both cases give 0.
    val raw = prefs.getString("app_theme", "0")?.toIntOrNull()
    return raw?.takeIf { it in 0..2 } ?: 0
}

private fun trackThemeAppliedEvent(mode: Int, resolvedDark: Boolean, systemNight: Boolean, reason: String) {
    val modeStr = when (mode) {
        1 -> "light"
        2 -> "dark"
        else -> "system"
    }
    // The entries are copied into a mutable HashMap so that "flavor" can be added afterwards.
    val props = HashMap<String, Any?>(buildMap<String, Any> {
        put("mode", modeStr)
        put("dark", if (resolvedDark) 1 else 0)
        put("system_dark", if (systemNight) 1 else 0)
        put("reason", reason)
    })
    props["flavor"] = if (AppSettings.instance.isLimitedAccess) "lite" else "full"
    // Both calls share one try block, so an exception from NexusClient also skips the Analytics
    // call.
    try {
        NexusClient.track("theme_applied", props, null)
        Analytics.getInstance().logEvent("theme_applied", props)
    } catch (e: Exception) {
        // Tracking failures are ignored.
    }
    JSONObject(props).toString()
}
