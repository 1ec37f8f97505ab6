/*
 * Routes a View click to one of several behaviours on target, chosen by kind, and casts target to
 * the type that branch expects, so a mismatched kind and target throws ClassCastException. The
 * branches toggle a switch, save a stage drawing as JSON and finish with RESULT_OK, run a
 * callback, go back, start or stop trim playback, cancel a job, or log a tracked button click and
 * forward it.
 */
package app.stage

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import app.analytics.Logger2
import compat.ColorResolver
import app.core.cropNotesToRange
import app.core.cropPedalToRange
import androidx.core.graphics.drawable.DrawableCompat
import app.jobs.CancellableJob
import app.logging.LogGate
import app.logging.TrackedButton
import app.safety.CrashGuard
import app.tasks2.CallbackAction
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.stage.StageDrawActivity
import com.solnelin.pianocompanionengine.transcribe.TranscriptionTrimActivity
import practice.HandChoice
import practice.PracticeSong
import practice.RhythmSession
import java.io.File

/** Click listener whose behaviour on [target] is selected by [kind]. */
class ClickDispatcher(
    val target: Any,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as SwitchCompat).toggle()
            1 -> {
                val activity = target as StageDrawActivity
                // Each save overwrites the same file, and the stroke count is logged as text.
                File(activity.filesDir, "stage-drawing.json").writeText(activity.currentDoc.toJson())
                val strokeCount = activity.currentDoc.strokes.size.toString()
                activity.logEvent("stage_draw_saved", "strokes" to strokeCount)
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            2 -> (target as CallbackAction).invoke()
            3 -> (target as BaseActivity).onBackPressed()
            4 -> {
                val activity = target as TranscriptionTrimActivity
                // A non-null playbackClock means playback is running, so this click stops it;
                // otherwise it starts playing the selected range.
                if (activity.playbackClock != null) {
                    activity.stopPlayback()
                } else {
                    val range = activity.timeline.range
                    val notes = cropNotesToRange(activity.song.notes, range)
                    // If no notes fall inside the range, the click does nothing and the button
                    // keeps its current icon.
                    if (notes.isNotEmpty()) {
                        val title = activity.song.title
                        val pedal = cropPedalToRange(activity.song.pedal, range)
                        val clip = PracticeSong(title, notes, pedal)
                        val clock = RhythmSession(clip, HandChoice.NONE, 1.0f, 0L)
                        clock.listener = activity
                        activity.playbackClock = clock
                        // lastFrameNanos is reset before the activity is posted as a Choreographer
                        // frame callback, so the first frame has no stale previous timestamp.
                        activity.lastFrameNanos = 0L
                        android.view.Choreographer.getInstance().postFrameCallback(activity)
                        val button = activity.playButton
                        // The drawable is mutated before tinting so the tint does not spread to
                        // other drawables that share its state.
                        val iconDrawable: Drawable =
                            DrawableCompat.wrap(activity.getDrawable(R.drawable.ic_tx_pause)!!.mutate())
                        DrawableCompat.setTint(iconDrawable, ColorResolver.resolve(activity, R.color.pc_on_cta))
                        button.setImageDrawable(iconDrawable)
                    }
                }
            }
            5 -> (target as CancellableJob).cancel()
            else -> {
                val button = target as TrackedButton
                // Nothing happens when CrashGuard has disabled the TrackedButton class, and any
                // Throwable below is recorded against that class instead of being thrown.
                if (!CrashGuard.isDisabled(TrackedButton::class.java)) {
                    try {
                        val context = button.context
                        // A logging failure is recorded against this button and does not stop the
                        // click from reaching its listener.
                        if (!CrashGuard.isDisabled(button)) {
                            try {
                                val logger = Logger2(context, null)
                                if (LogGate.isEnabled()) {
                                    logger.logEvent(null, button.eventName)
                                }
                            } catch (error: Throwable) {
                                CrashGuard.recordException(error, button)
                            }
                        }
                        val listener = button.listener
                        // listener takes precedence, fallbackListener is used only when listener
                        // is null, and the click is dropped when both are null.
                        if (listener != null) {
                            listener.onClick(view)
                        } else {
                            val fallback = button.fallbackListener
                            fallback?.onClick(view)
                        }
                    } catch (error: Throwable) {
                        CrashGuard.recordException(error, TrackedButton::class.java)
                    }
                }
            }
        }
    }
}
