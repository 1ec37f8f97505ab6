/*
 * Builds a flat map of platform, OS, device, locale, screen and app facts for the given context.
 * The fixed entries are always set. Screen and app entries each sit in their own try block, so a
 * failure leaves only that group's keys absent while the map is still returned.
 */
package com.taldavia.nexus

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import java.util.Locale

/**
 * Gathers device and app metadata.
 */
internal object DeviceContext {

    fun collect(context: Context): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()

        // Platform
        map["platform"] = "android"

        // OS
        map["os_version"] = Build.VERSION.RELEASE

        // Device
        map["device_model"] = Build.MODEL
        map["device_manufacturer"] = Build.MANUFACTURER

        // Locale (BCP 47)
        map["locale"] = Locale.getDefault().toLanguageTag()

        // Screen dimensions
        try {
            // The safe cast gives null instead of throwing, which silently skips all three screen
            // keys.
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            if (wm != null) {
                val metrics = DisplayMetrics()
                @Suppress("DEPRECATION")
                wm.defaultDisplay.getMetrics(metrics)
                map["screen_width"] = metrics.widthPixels
                map["screen_height"] = metrics.heightPixels
                // Density is the display scale factor; 2.0 means one dp spans two pixels.
                map["screen_density"] = metrics.density
            }
        } catch (_: Exception) {
            // Screen info is best-effort
        }

        // App info
        try {
            // If this lookup throws, no app key is written, because app_package is set only after
            // it succeeds.
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            map["app_package"] = context.packageName
            // versionName can be null; the map allows null values, so the key is then present with
            // null.
            map["app_version"] = pInfo.versionName
            @Suppress("DEPRECATION")
            map["app_version_code"] = pInfo.versionCode
        } catch (_: Exception) {
            // Package info is best-effort
        }

        return map
    }
}
