/*
 * Trim screen actions chosen by mode. Mode 0 returns the current range. Mode 1 stops playback and
 * resets the range to the whole song. Any other mode stops playback and writes the range through a
 * TrimWriteTask on the activity's executor.
 */
package app.transcribe

import com.solnelin.pianocompanionengine.transcribe.TranscriptionTrimActivity

class TrimTimelineAction(
    private val activity: TranscriptionTrimActivity,
    private val mode: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (mode) {
            0 -> return activity.timeline.range
            1 ->
                run {
                    activity.stopPlayback()
                    activity.timeline.applyRange(TrimRange(0L, activity.song.lastTick), true)
                }
            else ->
                run {
                    activity.stopPlayback()
                    val range = activity.timeline.range
                    val song = activity.song
                    // The whole song is kept when the range starts at or before the first note and reaches the end.
                    val whole = range.startMs <= (song.notes.firstOrNull()?.startMs ?: 0L) && range.endMs >= song.lastTick
                    // A whole-song range counts as null here. So whole with no saved range gives
                    // false.
                    val customized = range.takeUnless { whole } != activity.savedRange
                    activity.executor.execute(TrimWriteTask(activity, whole, range, customized))
                }
        }
        return Unit
    }
}
