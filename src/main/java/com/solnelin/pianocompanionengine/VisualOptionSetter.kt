package com.solnelin.pianocompanionengine

import android.os.Bundle
import com.google.gson.JsonPrimitive
import app.stage.ConfigOverride
import app.stage.StageStorage

/**
 * Writes one option, selected by [kind], from the [enabled] flag. Kind 0 fills a tracking
 * bundle; the other kinds set a field of a stage config.
 */
class VisualOptionSetter(private val kind: Int, private val enabled: Boolean) : (Any?) -> Any? {
    /**
     * target is cast without a check, so kind 0 needs a Bundle and every other kind a
     * ConfigOverride, or a ClassCastException is thrown.
     */
    override fun invoke(target: Any?): Any? {
        when (kind) {
            0 -> {
                val bundle = target as Bundle
                bundle.putBoolean("dot", enabled)
                bundle.putBoolean("pro", UiHelper.isFullVersion())
            }
            1 -> {
                val c = target as ConfigOverride
                // Turning an effect off writes "none" rather than removing the key.
                StageStorage.putStringAt(c, "fountain.kind", if (enabled) "stream" else "none")
            }
            2 -> {
                val c = target as ConfigOverride
                StageStorage.putStringAt(c, "splash.kind", if (enabled) "sparks" else "none")
            }
            3 -> {
                val c = target as ConfigOverride
                StageStorage.putStringAt(c, "ink.kind", if (enabled) "fluid" else "none")
            }
            4 -> {
                val c = target as ConfigOverride
                StageStorage.putJsonAt(c, "chaos.shake", JsonPrimitive(enabled))
            }
            5 -> {
                val c = target as ConfigOverride
                StageStorage.putJsonAt(c, "chaos.punch", JsonPrimitive(enabled))
            }
            else -> {
                val c = target as ConfigOverride
                StageStorage.putStringAt(c, "background.kind", if (enabled) "picture" else "gradient")
            }
        }
        // Always returns Unit; the result carries nothing.
        return Unit
    }
}
