package com.solnelin.pianocompanionengine

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback

/**
 * [onBack] handles the back event and returns true, or returns false to fall through to
 * default back handling.
 */
fun ComponentActivity.addBackPressCallback(onBack: () -> Boolean) {
    onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(enabled = true) {
        override fun handleOnBackPressed() {
            // True means the event was consumed; nothing else runs.
            if (onBack()) return
            // Disable this callback and re-dispatch so the default back handling runs.
            isEnabled = false
            onBackPressedDispatcher.onBackPressed()
            // Re-enabled after dispatch so the next back press reaches onBack again.
            isEnabled = true
        }
    })
}
