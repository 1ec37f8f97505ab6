package com.solnelin.pianocompanionengine

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

/**
 * Puts a back handler in front of the activity's own back handling: when [handler] returns true
 * the press is consumed, otherwise the press goes on to the normal back behaviour.
 */
object BackPressHandler {
    @JvmStatic
    fun install(activity: AppCompatActivity, handler: () -> Boolean) {
        activity.onBackPressedDispatcher.addCallback(activity, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (handler()) return
                isEnabled = false
                activity.onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        })
    }
}
