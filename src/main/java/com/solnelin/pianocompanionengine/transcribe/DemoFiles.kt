package com.solnelin.pianocompanionengine.transcribe

import android.content.Context
import app.transcribe.TranscriptionFiles
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Stages the bundled demo outputs as local files and returns their paths.
 */
object DemoFiles {

    /**
     * Copies the bundled demo midi/pdf/musicxml (plus song.json when present) into [into] and
     * returns a [TranscriptionFiles]. The json is null when the file is missing or empty.
     */
    fun prepareDemo(context: Context, into: File = File(context.filesDir, "transcribe/demo")): TranscriptionFiles {
        // Failures from mkdirs are ignored; a missing folder surfaces as an exception from
        // FileOutputStream or the asset open.
        into.mkdirs()
        val midi = copyAsset(context, "demo.mid", File(into, "song.mid"))
        val pdf = copyAsset(context, "demo.pdf", File(into, "song.pdf"))
        val musicXml = copyAsset(context, "demo.musicxml", File(into, "song.musicxml"))
        // song.json is never copied from assets; it is only picked up if something already wrote
        // it into the folder.
        val json = File(into, "song.json").takeIf { it.exists() && it.length() > 0L }
        return TranscriptionFiles(midi = midi, pdf = pdf, musicXml = musicXml, song = json)
    }

    private fun copyAsset(context: Context, assetName: String, outFile: File): File {
        // A non-empty existing file is reused, so demo files are copied only once. A zero-length
        // file left by a failed copy is overwritten.
        if (outFile.exists() && outFile.length() > 0L) return outFile
        val tmp = File(outFile.path + ".tmp")
        context.assets.open("transcribe/$assetName").use { input ->
            FileOutputStream(tmp).use { output -> input.copyTo(output) }
        }
        if (!tmp.renameTo(outFile)) throw IOException("Could not move $tmp to $outFile")
        return outFile
    }
}
