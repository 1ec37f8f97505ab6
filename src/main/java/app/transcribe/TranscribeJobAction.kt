/*
 * Acts on one transcription job by id. Mode 0 sends DELETE and then removes the job's local
 * transcribe folder. Any other mode sends GET and parses the job.
 */
package app.transcribe

import android.net.Uri
import app.core.parseJob
import java.io.File

class TranscribeJobAction(
    private val server: TranscribeRepository,
    private val songId: String,
    private val mode: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (mode) {
            0 -> {
                val path = "/api/v1/transcribe/${Uri.encode(songId)}"
                server.readResponse(server.openConnection(path, "DELETE"))
                // This runs only after the request returns, so if it throws the local files stay.
                File(server.appContext.filesDir, "transcribe/$songId").deleteRecursively()
                return Unit
            }
            else -> {
                val path = "/api/v1/transcribe/${Uri.encode(songId)}"
                return parseJob(server.readResponse(server.openConnection(path, "GET")))
            }
        }
    }
}
