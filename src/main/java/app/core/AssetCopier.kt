/*
 * Copies a bundled asset into a directory once, writing a temporary file first and renaming it, so
 * partial data only ever sits in the .tmp file.
 */
package app.core

import com.solnelin.pianocompanionengine.transcribe.TranscriptionActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** Copies a bundled asset (under `assets/transcribe/`) into [dir] and returns the file. */
internal fun copyAssetToFile(
    dir: File,
    activity: TranscriptionActivity,
    assetName: String,
    fileName: String
): File {
    val target = File(dir, fileName)
    // A non-empty existing file is reused as is, while an empty one is written again.
    if (target.exists() && target.length() > 0) return target
    val tmp = File(dir, "$fileName.tmp")
    activity.assets.open("transcribe/$assetName").use { input ->
        FileOutputStream(tmp).use { input.copyTo(it) }
    }
    if (!tmp.renameTo(target)) throw IOException("Could not move $tmp to $target")
    return target
}
