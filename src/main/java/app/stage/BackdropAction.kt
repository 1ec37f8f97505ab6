/*
 * Runs one backdrop action on a StageCustomStyleEditor, chosen by kind: remove the stored picture,
 * open the drawing editor, reset the style, apply a picked picture, or open the picker.
 */
package app.stage

import java.io.File

/** Actions on the stage backdrop picture, selected by [kind]. */
class BackdropAction(
    val owner: StageCustomStyleEditor,
    val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                File(owner.activity.filesDir, "stage-backdrop.jpg").delete()
                owner.saveStyle("picture", "removed",
                    StyleEdits.setGradientBackground)
            }
            1 -> owner.openDrawing.invoke()
            2 -> owner.saveStyle("reset", owner.style.id,
                StyleEdits.clearEntries)
            // Kind 3 is handed to the picker when the picture switch is turned on; if no file was
            // saved, the editor is repopulated.
            3 -> {
                if (File(owner.activity.filesDir, "stage-backdrop.jpg").exists())
                    owner.saveStyle("picture", "on", StyleEdits.setPictureBackground)
                else owner.populate()
            }
            // Kind 4 comes from the default branch's picker call, and it does nothing without a
            // saved file.
            4 -> {
                if (File(owner.activity.filesDir, "stage-backdrop.jpg").exists())
                    owner.saveStyle("picture", "new", StyleEdits.setPictureBackgroundAlt)
            }
            else -> owner.pickPicture.invoke(BackdropAction(owner, 4))
        }
    }
}
