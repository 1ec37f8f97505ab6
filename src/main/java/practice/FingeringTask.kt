/*
 * Does slow song analysis and posts the result back to the UI thread. Kind 0 detects the song's
 * key and mode from its chord progression; any other kind computes fingerings. Failures never
 * escape: key detection yields null, and a fingering error is logged before posting null.
 */
package practice

import android.util.Log
import androidx.emoji2.text.m_2
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.practice.PracticeActivity
import com.solnelin.pianocompanionengine.services.ChordUtils
import app.core.ChordProgressionBuilder
import app.core.SongImporter

/**
 * Runnable for practice.
 */
class FingeringTask(val activity: PracticeActivity, val song: PracticeSong, val kind: Int) : Runnable {

    override fun run() {
        if (kind == 0) {
            val key = runCatching {
                val services = AppContainer.instance
                // Any exception here, including a null chordFilter, makes key null.
                val chords = ChordProgressionBuilder.build(song, ChordUtils.getInstance(services.chordFilter!!, services.chordBuilder))
                SongImporter.detectKeyAndMode(chords)
            }.getOrNull()
            activity.runOnUiThread(m_2(activity, song, key, 15))
            return
        }
        val result = runCatching {
            FingeringGenerator.computeFingerings(song)
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            Log.w("Practice", "fingering failed", error)
        }
        // Posts the fingering map, or null if the computation threw.
        activity.runOnUiThread(m_2(activity, song, result.getOrNull(), 16))
    }
}
