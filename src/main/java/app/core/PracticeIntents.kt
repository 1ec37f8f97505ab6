/*
 * Builds intents that open PracticeActivity, either carrying a catalog song or pointing at a local
 * song file.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.solnelin.pianocompanionengine.practice.PracticeActivity
import com.solnelin.pianocompanionengine.practice.PracticeCatalogSong
import com.google.gson.Gson
import java.io.File

/** Intents that open the practice screen, for a catalog song or for a song file the user owns. */
internal object PracticeIntents {
    fun createPracticeIntent(context: Context, song: PracticeCatalogSong): Intent {
        // The whole song travels as a Gson JSON string under practice_song, so the receiver has to
        // parse it back into the same shape.
        return Intent(context, PracticeActivity::class.java)
            .putExtra("practice_song", Gson().toJson(song))
    }

    fun createOwnedFilePracticeIntent(
        context: Activity,
        file: java.io.File,
        title: String
    ): Intent {
        // The file goes as a file URI in the intent data, marked by practice_owned_file and
        // carrying its title.
        return Intent(context, PracticeActivity::class.java)
            .setData(Uri.fromFile(file))
            .putExtra("practice_owned_file", true)
            .putExtra("practice_title", title)
    }
}
