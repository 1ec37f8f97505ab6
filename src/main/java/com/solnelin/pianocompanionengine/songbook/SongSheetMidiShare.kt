/*
 * Writes a song as MIDI to song.mid in the app cache and builds a send intent whose content URI,
 * made from CachedFileProvider's authority, names that same file. writeMidi must run before the
 * intent is used, and each call overwrites the previous file.
 */
package com.solnelin.pianocompanionengine.songbook

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.solnelin.utils.CachedFileProvider

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** Writes a song as MIDI to the app cache and builds an intent to share it. */
object SongSheetMidiShare {
    const val FILE_NAME = "song.mid"

    @JvmStatic
    fun shareIntent(): Intent {
        val uri = Uri.parse("content://${CachedFileProvider.getAuthority()}/$FILE_NAME")
        return Intent(Intent.ACTION_SEND).apply {
            type = "audio/midi"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Lets the receiving app read the URI without needing its own storage permission.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun writeMidi(context: Context, sheet: SongSheet): File {
        val file = File(context.cacheDir, FILE_NAME)
        // use closes the stream even when writing throws; the IOException still reaches the
        // caller.
        FileOutputStream(file).use { out ->
            SongSheetMidiWriter.write(sheet, out)
        }
        return file
    }
}
