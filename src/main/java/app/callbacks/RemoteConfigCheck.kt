package app.callbacks

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import com.solnelin.pianocompanionengine.MainMenuActivity
import com.solnelin.pianocompanionengine.services.RemoteConfig
import com.solnelin.pianocompanionengine.transcribe.TranscribeShareActivity

/**
 * Applies the fetched remote config at start-up (DelayedInitTask): switches the transcribe share
 * target on or off and warns when the installed version is older than the required one.
 */
class RemoteConfigCheck(private val activity: MainMenuActivity) : (RemoteConfig) -> Unit {
    override fun invoke(config: RemoteConfig) {
        val context: Context = activity
        // The a2m_enabled flag decides whether TranscribeShareActivity is enabled or disabled.
        val enabledState = if (RemoteConfig.current.getBoolean("a2m_enabled", false)) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        val componentName = ComponentName(context, TranscribeShareActivity::class.java)
        try {
            // Writes only when the state differs. DONT_KILL_APP: toggling the share target does
            // not stop the running app; any failure is ignored and the rest of the check still
            // runs.
            if (context.getPackageManager().getComponentEnabledSetting(componentName) != enabledState) {
                context.getPackageManager().setComponentEnabledSetting(componentName, enabledState, PackageManager.DONT_KILL_APP)
            }
        } catch (e: Exception) {
        }
        var versionCode: Int
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            versionCode = 0
        }
        val requiredVersion = config.getString("android_version")
        // An empty setting means there is no minimum, so the warning never shows.
        val minimumVersion = if (requiredVersion.length == 0) 0 else Integer.parseInt(requiredVersion)
        // A versionCode of 0 means the package lookup failed, and the warning is then
        // skipped.
        if (versionCode > 0 &&
            versionCode < minimumVersion
        ) {
            Toast.makeText(
                context,
                "Piano Companion is outdated. Please update it.",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
