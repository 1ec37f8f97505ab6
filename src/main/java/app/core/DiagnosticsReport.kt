/*
 * Collects device, app, settings, theme, MIDI, display, build and account facts into
 * CRLF-separated lines for a feedback report, and offers helpers to send feedback off the main
 * thread and to build padded text views. The report is assembled top to bottom in a fixed order.
 * The sections that read app settings, MIDI or package info sit in try blocks, so a failure there
 * drops or replaces only those lines and the rest of the report is still built.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.util.TypedValue
import android.widget.TextView
import app.tasks2.FeedbackSendTask
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.UiHelper
import com.taldavia.nexus.NexusClient

/**
 * Builds a plain-text diagnostics report: device, OS, app version and
 * edition, purchases, settings, theme, MIDI, screen, region, build and the
 * signed-in user with the Nexus id.
 */
internal object DiagnosticsReport {
    fun buildDiagnosticsReport(context: Context): String {
        val lines = mutableListOf<String>()

        lines += "Device: ${Build.MANUFACTURER} ${Build.MODEL}"
        lines += "OS: Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
        lines += "App: Piano Companion ${UiHelper.getAppVersionName(context) ?: ""} (${context.packageName})"

        // App state.
        try {
            val settings = AppSettings.instance
            lines += "Edition: ${if (settings.isLimitedAccess) "Lite" else "PRO"}"
            // Each purchase id is checked on its own; a lookup that throws counts as not
            // purchased, and the matching labels keep this list's order.
            val purchased = listOf(
                4 to "AllInOne",
                1 to "ChordsPro",
                2 to "ScalesPro",
                3 to "ProgressionsPro"
            ).filter { (id, _) -> runCatching { settings.isFeatureEnabled(id) }.getOrDefault(false) }
                .map { it.second }
            lines += "Purchases: ${if (purchased.isEmpty()) "none" else purchased.joinToString(", ")}"
            lines += "App language: ${settings.locale}"
            lines += "Notation: ${settings.getNotation()}"
            lines += "Instrument: ${settings.instrument}"
        } catch (e: Exception) {
            // A failure anywhere in this block stops the remaining app-state lines and adds the
            // exception message instead; lines already added stay in the report.
            lines += "Settings: ${e.message}"
        }

        lines += "System language: ${java.util.Locale.getDefault()}"
        // A missing, null or non-numeric app_theme value counts as 0, and any value other than 1
        // or 2 is reported as system.
        val themeLabel = when (PreferenceManager.getDefaultSharedPreferences(context).getString("app_theme", "0")?.toIntOrNull() ?: 0) {
            1 -> "light"
            2 -> "dark"
            else -> "system"
        }
        // Reports whether the current configuration is in night mode, independently of the theme
        // label chosen above.
        val nightSystem = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        lines += "Theme: $themeLabel, night $nightSystem"

        // MIDI availability.
        try {
            val pm = context.packageManager
            // -1 marks a device without the MIDI feature; a null MidiManager or null device array
            // gives 0 devices.
            val midiCount = if (pm.hasSystemFeature(PackageManager.FEATURE_MIDI)) {
                (context.getSystemService("midi") as? android.media.midi.MidiManager)
                    ?.devices?.size ?: 0
            } else {
                -1
            }
            lines += "MIDI devices: ${if (midiCount < 0) "no MIDI support" else midiCount}"
        } catch (_: Exception) {}

        // Display and region.
        val dm = context.resources.displayMetrics
        val cfg = context.resources.configuration
        lines += "Screen: ${dm.widthPixels}x${dm.heightPixels} @${dm.density}x, ${cfg.screenWidthDp}x${cfg.screenHeightDp} dp, sw${cfg.smallestScreenWidthDp}${if (cfg.layoutDirection == android.util.LayoutDirection.RTL) ", RTL" else ""}"
        lines += "Region: ${java.util.Locale.getDefault().country}, time zone ${java.util.TimeZone.getDefault().id}"
        try {
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            // longVersionCode exists from API 28 (P); older releases fall back to the int
            // versionCode.
            val vc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pi.longVersionCode else @Suppress("DEPRECATION") pi.versionCode.toLong()
            lines += "Build: $vc"
        } catch (_: Exception) {}

        // Signed-in user (name and id) and the Nexus id.
        val profile = runCatching { AppSettings.instance.profile }.getOrNull()
        // A null profile and an isAuthenticated that throws both count as signed out.
        val isAuthenticated = runCatching { profile?.isAuthenticated == true }.getOrDefault(false)
        val userId = profile?.id
        val anonymousId = runCatching { NexusClient.getAnonymousId() }.getOrNull()
        // Signed in with name bob and id 7 gives "bob (id 7)"; an empty or null name gives just
        // "(id 7)".
        val userLine = if (isAuthenticated)
            "${profile?.username?.takeIf { it.isNotEmpty() }?.let { "$it " } ?: ""}(id $userId)"
        else "not signed in"
        // User and Nexus id share one list entry joined by its own CRLF, so they still print as
        // separate lines; a null, empty or failed Nexus id shows as unknown.
        lines += "User: $userLine\r\nNexus id: " + (anonymousId?.takeIf { it.isNotEmpty() } ?: "unknown")

        return lines.joinToString("\r\n")
    }

    /**
     * Runs a [FeedbackSendTask] for [message] and [app] on a new thread, with a
     * main-thread handler for [done].
     */
    fun sendMessage(message: String, app: String, done: (Boolean) -> Unit) {
        // The handler always uses the main looper, whichever thread calls this, and each call
        // starts a new thread for the send.
        val handler = Handler(Looper.getMainLooper())
        Thread(FeedbackSendTask(message, app, handler, done)).start()
    }

    /**
     * Creates a 15sp TextView with top and bottom padding converted through [dp].
     */
    fun createPaddedTextView(context: Activity, textColor: Int, dp: (Float) -> Int, text: String): TextView {
        return TextView(context).apply {
            setText(text)
            setTextColor(textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            // Values are truncated to whole pixels: top 12, bottom 6.
            setPadding(0, dp(12f), 0, dp(6f))
        }
    }
}
