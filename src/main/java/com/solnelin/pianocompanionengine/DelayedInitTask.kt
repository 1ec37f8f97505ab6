package com.solnelin.pianocompanionengine

import app.callbacks.RemoteConfigCheck
import com.solnelin.pianocompanionengine.services.RemoteConfig

/**
 * Runnable posted for MainMenuActivity; [action] selects which of two start-up tasks runs.
 */
class DelayedInitTask(private val activity: MainMenuActivity, private val action: Int) : Runnable {
    override fun run() {
        // Only action 0 fetches remote config; any other value runs the deferred startup.
        if (action == 0) {
            RemoteConfig.instance.fetchAndActivate(activity, RemoteConfigCheck(activity))
        } else {
            UiHelper.runWithChordNamer(activity, null)
        }
    }
}
