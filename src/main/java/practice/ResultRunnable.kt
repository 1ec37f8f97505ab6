/*
 * Holds the arguments of a deferred call in six untyped fields and casts them back in run()
 * according to kind. The first constructor fills them from practice-screen data and sets kind 0.
 * The second fills them from a request, an exception, a done flag, a bitmap and a callback and
 * sets kind 1. The casts in run() succeed only because each kind is set by the constructor that
 * filled the fields with the matching types.
 */
package practice

import android.content.Context
import android.graphics.Bitmap
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.practice.PracticeActivity
import com.facebook.login.widget.ProfilePictureView

/**
 * Delivers one of two deferred results, chosen by [kind]: kind 0 hands detected chords
 * to the practice screen, kind 1 hands a finished picture response to a profile picture view.
 */
class ResultRunnable : Runnable {
    constructor(activity: PracticeActivity, song: PracticeSong, chords: List<DetectedChord>, context: Context?, autoStart: Boolean) {
        kind = 0
        this.owner = activity
        this.subject = song
        this.payload = chords
        this.target = context
        this.flag = autoStart
    }

    /**
     * The kind 1 constructor reuses the same fields: owner holds the request, subject the
     * exception, payload the bitmap and target the callback.
     */
    constructor(request: a7.h_2, exception: Exception?, isDone: Boolean, bitmap: Bitmap?, callback: a7.j_2?) {
        kind = 1
        this.owner = request
        this.subject = exception
        this.flag = isDone
        this.payload = bitmap
        this.target = callback
    }

    val kind: Int
    val owner: Any?
    val subject: Any?
    val flag: Boolean
    val payload: Any?
    val target: Any?

    override fun run() {
        // Any kind other than 0 takes the else branch, which expects the field types stored by the
        // second constructor.
        when (kind) {
            0 -> {
                val act = owner as PracticeActivity
                val s = subject as PracticeSong
                val result = payload as List<DetectedChord>
                val invoker = target as Context?
                if (!act.isFinishing && act.currentSong === s) {
                    act.detectedChords = result
                    val tracker = Analytics.getInstance()
                    val extras = act.createEventBundle()
                    extras.putInt("chords", result.size)
                    // Counts unique chord keys, so detected chords C, G, C log chords=3 and
                    // distinct=2.
                    extras.putInt("distinct", result.map { it.chord.key() }.toSet().size)
                    tracker.logObjectEvent(extras, invoker, "practice_chords_detected")
                    act.showChords(result, flag)
                }
            }

            else -> {
                // Passes the stored request, exception, done flag and bitmap to a new a7.h_2, then
                // hands it to ProfilePictureView.a together with the callback's e field cast to
                // ProfilePictureView.
                val response = a7.h_2(
                    owner as a7.h_2,
                    subject as Exception?,
                    flag,
                    payload as Bitmap?
                )
                ProfilePictureView.a((target as a7.j_2).e as ProfilePictureView, response)
            }
        }
    }
}
