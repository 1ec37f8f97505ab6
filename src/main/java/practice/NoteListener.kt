package practice

/** What a [RhythmSession] reports while it plays. */
interface NoteListener {
    /** A note of a hand the player is not practising starts sounding. */
    fun noteStarted(note: PracticeNote)

    /** That note's key is let go. */
    fun noteEnded(note: PracticeNote)

    /** That note stops sounding (after the sustain pedal, if held). */
    fun noteReleased(note: PracticeNote)

    /** The player played [midi], one of the notes waited for. */
    fun keyHit(midi: Int)

    /** The player played [midi], which is not one of the notes waited for. */
    fun keyMissed(midi: Int)

    /** One pass of the loop is done. */
    fun onLoopPass(pass: LoopPassResult)

    /** The song is over. */
    fun onFinished(result: PracticeResult)
}
