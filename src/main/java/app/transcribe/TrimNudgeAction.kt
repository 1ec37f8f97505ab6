package app.transcribe

import com.solnelin.pianocompanionengine.transcribe.TranscriptionTrimActivity
import kotlin.jvm.functions.Function0

/**
 * Mode 0 moves the start back 500 ms, 1 moves it forward, 2 moves the end back, and any other mode
 * moves the end forward.
 */
class TrimNudgeAction(
    private val activity: TranscriptionTrimActivity,
    private val rangeProvider: Function0<TrimRange>,
    private val mode: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (mode) {
            0 ->
                activity.timeline.applyRange(
                    TrimRange(
                        startMs = rangeProvider().startMs - 500L,
                        endMs = rangeProvider().endMs,
                    ),
                    notify = true,
                )
            // The start stays at least 2 s before the end. Start 9 000 and end 10 500 give min(9
            // 500, 8 500) = 8 500.
            1 ->
                activity.timeline.applyRange(
                    TrimRange(
                        startMs =
                            minOf(
                                rangeProvider().startMs + 500L,
                                rangeProvider().endMs - 2_000L,
                            ),
                        endMs = rangeProvider().endMs,
                    ),
                    notify = true,
                )
            // The end stays at least 2 s after the start. Start 1 000 and end 3 200 give max(2
            // 700, 3 000) = 3 000.
            2 ->
                activity.timeline.applyRange(
                    TrimRange(
                        startMs = rangeProvider().startMs,
                        endMs =
                            maxOf(
                                rangeProvider().endMs - 500L,
                                rangeProvider().startMs + 2_000L,
                            ),
                    ),
                    notify = true,
                )
            else ->
                activity.timeline.applyRange(
                    TrimRange(
                        startMs = rangeProvider().startMs,
                        endMs = rangeProvider().endMs + 500L,
                    ),
                    notify = true,
                )
        }
        return Unit
    }
}
