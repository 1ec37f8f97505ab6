/*
 * Supplies a LoginManager set up for device-code login, with its audience and redirect URI copied
 * from the wrapped button. It returns null when CrashGuard flags this provider or
 * DeviceLoginManager, or when any step throws; thrown errors are reported to CrashGuard.
 */
package app.tasks

import app.crashguard.CrashGuard
import com.facebook.login.DeviceLoginManager
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import com.facebook.login.widget.DeviceLoginButton

class DeviceLoginManagerProvider(val deviceLoginButton: DeviceLoginButton) :
    LoginManagerProviderBase(deviceLoginButton) {
    override fun getLoginManager(): LoginManager? {
        if (CrashGuard.isCrashing(this)) {
            return null
        }
        return try {
            // Shared lazily created instance, read under the crash guard of DeviceLoginManager
            val instanceLazy: Lazy<*>? = if (!CrashGuard.isCrashing(DeviceLoginManager::class.java)) {
                try {
                    DeviceLoginManager.l
                } catch (th: Throwable) {
                    CrashGuard.handleThrowable(th, DeviceLoginManager::class.java)
                    null
                }
            } else {
                // A null here makes the !! below throw, so the outer catch returns null.
                null
            }
            (instanceLazy!!.value as DeviceLoginManager).apply {
                // The settings are reapplied on every call, so they follow the button's current
                // values.
                setDefaultAudience(deviceLoginButton.defaultAudience)
                setLoginBehavior(LoginBehavior.DEVICE_AUTH)
                deviceRedirectUri = deviceLoginButton.deviceRedirectUri
            }
        } catch (th: Throwable) {
            CrashGuard.handleThrowable(th, this)
            null
        }
    }
}
