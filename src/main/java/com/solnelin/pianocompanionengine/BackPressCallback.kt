package com.solnelin.pianocompanionengine

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback

/**
 * Swallows back while [isEnabledCheck] returns true. Otherwise it disables itself, lets the
 * activity's dispatcher handle back, and enables itself again.
 */
class BackPressCallback(private val activity: ComponentActivity, private val isEnabledCheck: () -> Boolean) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        if (!isEnabledCheck.invoke()) {
            // Disabled first, or the dispatcher would call this callback again and recurse.
            isEnabled = false
            activity.onBackPressedDispatcher.onBackPressed()
            // Re-enabled so the next back press is checked again.
            isEnabled = true
        }
    }
}
