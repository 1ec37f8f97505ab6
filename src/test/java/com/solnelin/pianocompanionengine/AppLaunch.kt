package com.solnelin.pianocompanionengine

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start for a returning user, as the Kotlin job tests run it: the launcher's activity (SplashScreen)
 * fills the shared services and hands on; returns the intent it starts (the main menu's).
 */
fun startFromLauncher(): Intent {
    val app = RuntimeEnvironment.getApplication()
    android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("onboarding_terminal", true).commit()
    return handOnFromLauncher()
}

/** The launcher's activity (SplashScreen) set up as it is; returns the intent it hands on to. */
fun handOnFromLauncher(): Intent {
    val app = RuntimeEnvironment.getApplication()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    Robolectric.buildActivity(Activity::class.java.classLoader!!.loadClass(launch.component!!.className).asSubclass(Activity::class.java), launch).setup()
    var next: Intent? = null
    for (i in 0 until 200) {
        shadowOf(Looper.getMainLooper()).idle()
        next = shadowOf(app).nextStartedActivity
        if (next != null) break
        Thread.sleep(50)
    }
    assertNotNull("the start hands on", next)
    return next!!
}
