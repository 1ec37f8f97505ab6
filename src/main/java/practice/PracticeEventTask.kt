/*
 * Runs one deferred action against a PracticeActivity, picked by kind: recording a control event
 * at the current session time, or releasing a note.
 */
package practice

import com.solnelin.pianocompanionengine.practice.PracticeActivity
import app.stage.EventType
import app.stage.StageEvent

/**
 * Runnable for practice.
 */
class PracticeEventTask(val activity: PracticeActivity, val key: Int, val x: Int, val kind: Int) : Runnable {

    override fun run() {
        if (kind == 0) {
            val s = activity.session
            if (s != null && !activity.paused) {
                val recorder = activity.noteTracker
                var time = s.positionMs.toLong()
                // Negative positions are recorded at 0, and events past 600000 ms are dropped.
                if (time < 0L) time = 0L
                if (time <= 600000L) recorder.events.add(StageEvent(time, EventType.CONTROL, key, x))
            }
        } else if (!activity.isDestroyed && (activity.heldKeys[x] ?: 0) == key) {
            // Skipped if the value held at x has changed since this task was created.
            activity.handleNote(x, 0, false)
        }
    }
}
