/*
 * Function object that applies its stored string to the argument according to kind. Depending on
 * kind, it writes a Bundle reason, makes a call on a MetronomePreset's name, writes StageConfig
 * keys through StageStorage.putStringAt, or sets a SemanticsConfig label list. Kind 1 returns the
 * result of r_2.d on the preset name and the value, and every other kind returns Unit. An argument
 * of the wrong type for the kind throws ClassCastException.
 */
package com.solnelin.pianocompanionengine

import android.os.Bundle
import com.solnelin.pianocompanionengine.services.MetronomePreset
import livestage.StageConfig
import app.stage.StageStorage
import semantics.SemanticsConfig
import semantics.SemanticsProps

class SettingsUpdater(private val value: String, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> (arg as Bundle).putString("reason", value)
            1 -> return kotlin.text.r_2.d((arg as MetronomePreset).name, value)
            2 -> StageStorage.putStringAt(arg as StageConfig, "keyboard.kind", value)
            3 -> StageStorage.putStringAt(arg as StageConfig, "camera.view", value)
            4 -> StageStorage.putStringAt(arg as StageConfig, "hitFx.kind", value)
            // "off" turns the fire off; any other value selects a band with that palette.
            5 -> {
                val fireCfg = arg as StageConfig
                if (value == "off") {
                    // "off" is stored as "none", and fire.palette is left as it was.
                    StageStorage.putStringAt(fireCfg, "fire.kind", "none")
                } else {
                    StageStorage.putStringAt(fireCfg, "fire.kind", "band")
                    StageStorage.putStringAt(fireCfg, "fire.palette", value)
                }
            }
            // "tree" is stored as "fractal"; other values are stored as they are.
            6 -> StageStorage.putStringAt(arg as StageConfig, "tree.kind", if (value == "tree") "fractal" else value)
            // Sets both the colour and the bloom, and resets the glow to white.
            7 -> {
                val treeCfg = arg as StageConfig
                StageStorage.putStringAt(treeCfg, "tree.color", value)
                StageStorage.putStringAt(treeCfg, "tree.bloom", value)
                StageStorage.putStringAt(treeCfg, "tree.glow", "#FFFFFF")
            }
            8 -> {
                val bgCfg = arg as StageConfig
                StageStorage.putStringAt(bgCfg, "background.kind", "gradient")
                StageStorage.putStringAt(bgCfg, "background.top", value)
                // A top of "#F2EBDD" leaves shadow null, so the bottom becomes "#E6DCC8"; any
                // other top, such as "#102030", gets a "#000000" bottom.
                val shadow = if (value != "#F2EBDD") "#000000" else null
                StageStorage.putStringAt(bgCfg, "background.bottom", shadow ?: "#E6DCC8")
            }
            else -> (arg as SemanticsConfig).props.put(SemanticsProps.labels, listOf(value))
        }
        return Unit
    }
}
