/*
 * Applies one style-editor setting change, chosen by kind, and saves it under a named key. Most
 * String kinds go to SettingsUpdater with a numeric slot, and Boolean toggles go to
 * VisualOptionSetter. Kinds 12 and 13 each set one colour side and pass null for the other. The
 * input's runtime type must match the kind, or the cast throws.
 */
package app.stage

import com.solnelin.pianocompanionengine.SettingsUpdater
import com.solnelin.pianocompanionengine.VisualOptionSetter
import java.io.File

class SettingChangeHandler(
    val owner: StageCustomStyleEditor,
    val kind: Int,
) : (Any) -> Unit {

    override fun invoke(input: Any) {
        when (kind) {
            0 -> {
                val value = input as String
                owner.saveStyle("keyboard", value, SettingsUpdater(value, 2))
            }
            1 -> {
                val value = input as String
                owner.saveStyle("view", value, SettingsUpdater(value, 3))
            }
            2 -> {
                val value = input as String
                owner.saveStyle("hit", value, SettingsUpdater(value, 4))
            }
            3 -> {
                val value = input as Boolean
                // Boolean toggles are saved as the text "true" or "false" next to their
                // VisualOptionSetter slot.
                owner.saveStyle("fountain", value.toString(), VisualOptionSetter(1, value))
            }
            4 -> {
                val value = input as Boolean
                owner.saveStyle("splash", value.toString(), VisualOptionSetter(2, value))
            }
            5 -> {
                val value = input as Boolean
                owner.saveStyle("ink", value.toString(), VisualOptionSetter(3, value))
            }
            6 -> {
                val value = input as Boolean
                owner.saveStyle("shake", value.toString(), VisualOptionSetter(4, value))
            }
            7 -> {
                val value = input as Boolean
                owner.saveStyle("punch", value.toString(), VisualOptionSetter(5, value))
            }
            8 -> {
                val value = input as String
                owner.saveStyle("particles", value, SettingsUpdater(value, 5))
            }
            9 -> {
                val value = input as String
                val drawing = value == "drawing"
                // An empty drawing opens the drawing editor right away.
                if (drawing && StageStorage.loadStrokes(owner.activity).isBlank()) {
                    owner.saveStyle("behind", value, StyleEdits.setDrawingTree)
                    owner.openDrawing.invoke()
                } else {
                    // Any other value, or "drawing" when strokes already exist, is stored through
                    // SettingsUpdater slot 6.
                    owner.saveStyle("behind", value, SettingsUpdater(value, 6))
                }
            }
            10 -> {
                val value = input as String
                owner.saveStyle("tree_color", value, SettingsUpdater(value, 7))
            }
            11 -> {
                val value = input as String
                // The style object is replaced before saving, so the "base" save works from the
                // new style while the edit itself is noOp.
                owner.style = StageStyle(com.google.gson.i(), value)
                owner.saveStyle("base", value, StyleEdits.noOp)
            }
            12 -> {
                val value = input as String
                owner.setColorSide(value, null)
            }
            13 -> {
                val value = input as String
                owner.setColorSide(null, value)
            }
            14 -> {
                val value = input as String
                owner.saveStyle("background", value, SettingsUpdater(value, 8))
            }
            else -> {
                val value = input as Boolean
                // Turning the picture on with no saved backdrop opens the picker first, and
                // BackdropAction kind 3 then saves only if a file was stored.
                if (value && !File(owner.activity.filesDir, "stage-backdrop.jpg").exists()) {
                    owner.pickPicture.invoke(BackdropAction(owner, 3))
                } else {
                    // Turning it off, or on when a file exists, saves directly without checking
                    // the file again.
                    owner.saveStyle("picture", value.toString(), VisualOptionSetter(6, value))
                }
            }
        }
    }
}
