/*
 * Sends a drawing-screen toolbar action to the activity; undo and clear each replace the
 * activity's drawing, then invalidate the board.
 */
package app.stage

import com.solnelin.pianocompanionengine.stage.StageDrawActivity

// Toolbar actions of the drawing screen, picked by [action]: 0 done, 1/2 switch mode, 3 undo, anything else clears.
class StageDrawAction(val activity: StageDrawActivity, val action: Int) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> StageDrawActivity.onDone(activity)
            1 -> activity.setEraser(false)
            2 -> activity.setEraser(true)
            3 -> {
                val undoStack = activity.undoStack
                if (!undoStack.isEmpty()) {
                    // Takes the last entry off the undo stack; the empty check above keeps
                    // removeAt from throwing.
                    activity.drawing = undoStack.removeAt(undoStack.size - 1)
                    activity.board.invalidate()
                    activity.refreshUndo()
                }
            }
            else -> if (!activity.drawing.isBlank) {
                // pushUndo runs while the drawing still holds the strokes being cleared; a blank
                // drawing skips the clear and logs nothing.
                activity.pushUndo()
                activity.drawing = StrokeDrawing.EMPTY
                activity.board.invalidate()
                activity.logEvent("stage_draw_clear")
            }
        }
    }
}
