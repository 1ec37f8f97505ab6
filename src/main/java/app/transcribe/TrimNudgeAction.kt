/*
 * Moves one edge of the trim range by 500 ms and applies it to the activity's timeline. Mode 0
 * moves the start earlier, 1 moves the start later, 2 moves the end earlier and any other mode
 * moves the end later. The range comes from the provider, which must return a TrimRange.
 */
package app.transcribe

import com.solnelin.pianocompanionengine.transcribe.TranscriptionTrimActivity

class TrimNudgeAction(
    private val activity: TranscriptionTrimActivity,
    private val rangeProvider: () -> Any?,
    private val mode: Int,
) : Function0<Any?> {
    /** The current range, as the provider (the timeline's range action) returns it. */
    private fun range(): TrimRange = rangeProvider() as TrimRange

    override fun invoke(): Any? {
        when (mode) {
            0 ->
                activity.timeline.applyRange(
                    TrimRange(
                        range().startMs - 500L,
                        range().endMs,
                    ),
                    true,
                )
            // The start stays at least 2000 ms before the end. 1000..4000 becomes 1500..4000. With
            // 1000..2800 the min is 800, so the start moves back.
            1 ->
                activity.timeline.applyRange(
                    TrimRange(
                        minOf(
                                range().startMs + 500L,
                                range().endMs - 2_000L,
                            ),
                        range().endMs,
                    ),
                    true,
                )
            // The end stays at least 2000 ms after the start. 1000..4000 becomes 1000..3500, but
            // 1000..3200 becomes 1000..3000.
            2 ->
                activity.timeline.applyRange(
                    TrimRange(
                        range().startMs,
                        maxOf(
                                range().endMs - 500L,
                                range().startMs + 2_000L,
                            ),
                    ),
                    true,
                )
            else ->
                activity.timeline.applyRange(
                    TrimRange(
                        range().startMs,
                        range().endMs + 500L,
                    ),
                    true,
                )
        }
        return Unit
    }
}
