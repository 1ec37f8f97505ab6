/*
 * Reacts to a theme preference change by reading the theme mode before and after storing the new
 * value. It reports both modes, plus the app flavor, to two tracking services and then applies the
 * theme. Returning true lets the preference keep the new value.
 */
package com.solnelin.pianocompanionengine

class ThemeChangeListener(val activity: SettingsActivity) : android.preference.Preference.OnPreferenceChangeListener {
	override fun onPreferenceChange(preference: android.preference.Preference?, newValue: kotlin.Any?): kotlin.Boolean {
		val previousTheme = when (app.core.ThemeManager.getThemeMode(activity)) {
			1 -> "light"
			2 -> "dark"
			else -> "system"
		}
		// commit writes synchronously, so the second mode lookup below runs after the new value is
		// stored.
		android.preference.PreferenceManager.getDefaultSharedPreferences(activity)
			.edit()
			.putString("app_theme", newValue.toString())
			.commit()
		val newTheme = when (app.core.ThemeManager.getThemeMode(activity)) {
			1 -> "light"
			2 -> "dark"
			else -> "system"
		}
		val props = kotlin.collections.mapOf("mode" to newTheme, "previous" to previousTheme)
		val flavor = if (AppSettings.instance.limitedAccess) "lite" else "full"
		val propsWithFlavor = kotlin.collections.HashMap(props).apply { put("flavor", flavor) }
		// Tracking failures are caught and ignored, so they cannot stop the theme from being
		// applied.
		try {
			com.taldavia.nexus.NexusClient.track("theme_changed", propsWithFlavor, null)
			Analytics.getInstance().logEvent("theme_changed", propsWithFlavor)
		} catch (e: Exception) {
		}
		org.json.JSONObject(propsWithFlavor as kotlin.collections.Map<*, *>).toString()
		app.core.ThemeManager.applyTheme(activity, "settings")
		return true
	}
}
