package app.util

import android.content.Intent
import android.net.Uri
import android.util.Log
import app.core.SequencerStorage
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.sequencer.ChordProgressionActivity
import com.solnelin.pianocompanionengine.sequencer.SongCollection
import com.solnelin.pianocompanionengine.services.MidiMaker
import com.solnelin.utils.CachedFileProvider
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

/**
 * Song-file sharing helpers of the sequencer and the piano recorder (AppHelper's project part):
 * merging an imported song file, the share intent for a MIDI/mp3 export and the MIDI writer.
 */
object ShareFiles {
    @JvmStatic
    fun mergeSongs(chordProgressionActivity: ChordProgressionActivity, file: String) {

        val currentSongs = SequencerStorage.songCollection.items
        val importedSongs = SequencerStorage.loadSongs(file).items
        val collection = SongCollection()
        currentSongs?.forEach { s -> collection.add(s) }
        importedSongs?.forEach { s -> collection.add(s) }
        SequencerStorage.songCollection = collection
        SequencerStorage.saveSongs(chordProgressionActivity.applicationContext);
    }

    @JvmStatic
    fun createShareIntent(
        filename: String,
        filenameType: String,
        filenamePostfix: String,
        isMidiFile: Boolean
    ): Intent {
        var tmpFile = File(filename)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = when (isMidiFile) {
                true -> "audio/midi"
                else -> "audio/mp3"
            }
            try {
                tmpFile.setReadable(true, false)
            } catch (ex: Exception) {

            }
            putExtra(Intent.EXTRA_EMAIL, arrayOf(AppSettings.instance.defaultEmail))
            putExtra(Intent.EXTRA_SUBJECT, "$filenameType - Piano Companion")

            putExtra(
                Intent.EXTRA_TEXT,
                "The file is generated with Piano Companion: http://chords-app.example"
            )
            if (UiHelper.isSdkAtLeastGingerbread()) {

                val providerId = "content://" + CachedFileProvider.getAuthority()

                putExtra(
                    Intent.EXTRA_STREAM,
                    Uri.parse("$providerId$filenamePostfix")
                )
            } else {
                putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tmpFile))
            }
        }
        return intent
    }

    @JvmStatic
    fun openOutputStream(tmpFilePath: String): MidiMaker? {
        try {
            val fos = FileOutputStream(tmpFilePath)
            return MidiMaker(fos)
        } catch (ex: FileNotFoundException) {
            Log.e("", ex.message!!)
            return null
        }
    }
}
