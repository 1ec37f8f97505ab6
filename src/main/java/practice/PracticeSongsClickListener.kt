/*
 * Routes an add-song click either to the transcription screen, when the remote flag a2m_enabled is
 * on, or to a pro-gated MIDI file picker. Both paths first log practice_open_file along with
 * whether the user is entitled.
 */
package practice

import android.os.Bundle
import android.view.View
import app.core.TranscribeIntents
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.practice.PracticeSongsActivity
import com.solnelin.pianocompanionengine.services.RemoteConfig

/** Click handling for the songs screen: [action] 0 adds a song, any other value reloads the songs. */
class PracticeSongsClickListener(
    val activity: PracticeSongsActivity, val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> { val a = activity
                // Entitled unless access is limited and feature 4 is off.
                val entitled = !AppSettings.instance.let { it.limitedAccess && !it.isFeatureEnabled(4) }
                if (RemoteConfig.instance.getBoolean("a2m_enabled", false)) {
                    // Only this path tags the event with from=add_song.
                    Analytics.getInstance().logObjectEvent(Bundle().apply { putBoolean("entitled", entitled); putString("from", "add_song") }, a, "practice_open_file")
                    // The transcription path skips the pro gate.
                    a.startActivity(TranscribeIntents.create(a, "practice_add_song"))
                } else {
                    Analytics.getInstance().logObjectEvent(Bundle().apply { putBoolean("entitled", entitled) }, a,
                        "practice_open_file")
                    // When showProGate returns true, the picker is not opened and an upsell event
                    // is logged instead.
                    if (BaseActivity.showProGate(4, a, "practice")) {
                        Analytics.getInstance().logObjectEvent(Bundle().apply { putString("feature", "file") }, a, "practice_upsell")
                    } else {
                        // Only MIDI MIME types are offered.
                        UiHelper.launchFilePicker(a.fileLauncher, a, PracticeSongsActivity.MIDI_MIME_TYPES)
                    } } }
            else -> activity.loadSongs(false)
        }
    }
}
