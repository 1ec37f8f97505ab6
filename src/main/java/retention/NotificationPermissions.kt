package retention

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

internal object NotificationPermissions {
    /**
     * True if the OS currently allows this app to post notifications.
     *
     * The app notifications toggle must be on; on Android 13+ this also
     * requires POST_NOTIFICATIONS granted.
     */
    @JvmStatic
    fun canPostNotifications(context: Context): Boolean {
        // When the app-level notification toggle is off, nothing is posted regardless of the
        // runtime permission.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return false
        // Below API 33 there is no runtime POST_NOTIFICATIONS permission, so the toggle alone
        // decides.
        if (Build.VERSION.SDK_INT < 33) return true
        return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
    }
}
