package app.transcribe

import android.net.Uri
import app.core.JobParser
import java.io.File
import kotlin.jvm.functions.Function0

class TranscribeJobAction(
    private val server: TranscribeRepository,
    private val songId: String,
    private val mode: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (mode) {
            0 -> {
                // Uri.encode escapes the id for use as one path segment.
                val path = "/api/v1/transcribe/${Uri.encode(songId)}"
                TranscribeRepository.readResponse(server.openConnection(path, "DELETE"))
                // Local files are removed after the server call, and only when readResponse
                // returns normally.
                File(server.ctx.filesDir, "transcribe/$songId").deleteRecursively()
                return Unit
            }
            else -> {
                val path = "/api/v1/transcribe/${Uri.encode(songId)}"
                return JobParser.parseJob(TranscribeRepository.readResponse(server.openConnection(path, "GET")))
            }
        }
    }
}
