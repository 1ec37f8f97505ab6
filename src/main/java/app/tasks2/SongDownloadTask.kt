package app.tasks2

import com.solnelin.pianocompanionengine.practice.PracticeCatalogSong
import practice.PracticeSongApi
import java.io.File
import java.io.IOException

/**
 * Downloads a practice song's MIDI file to [destination] and hands the Result (the file, or the
 * failure) to [callback] on the api's main handler (PracticeSongApi.loadSongFile runs it).
 */
class SongDownloadTask(
    private val api: PracticeSongApi,
    private val destination: File,
    private val song: PracticeCatalogSong,
    private val callback: (Any?) -> Unit,
) : Runnable {
    override fun run() {
        val result = kotlin.runCatching {
            api.cacheDir.mkdirs()
            // The download goes to "<name>.part" first, for example "song.mid.part", so
            // destination appears only after a full copy and rename.
            val part = File(api.cacheDir, "${destination.name}.part")
            val conn = PracticeSongApi.openConnection2(song.midiUrl)
            try {
                // A non-2xx status throws, for example IOException("HTTP 404"), and
                // runCatching turns it into a failed Result.
                if (conn.responseCode !in 200..299) throw IOException("HTTP ${conn.responseCode}")
                conn.inputStream.use { input -> part.outputStream().use { output -> input.copyTo(output) } }
            } catch (e: Throwable) {
                // The connection is closed on both the failure path and the success path.
                conn.disconnect()
                throw e
            }
            conn.disconnect()
            // renameTo returns false instead of throwing, so the failure is turned into an
            // exception here.
            if (!part.renameTo(destination)) throw IOException("Cannot save ${destination.name}")
            destination
        }
        // callback receives the Result itself, success or failure, on the main handler.
        api.mainHandler.post { callback(result) }
    }
}
