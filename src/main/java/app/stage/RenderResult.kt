/*
 * Internal data record pairing an output file with duration, frame count, audio flag and elapsed
 * time; toString prints it as Result.
 */
package app.stage

import java.io.File

internal data class RenderResult(
    val file: File,
    val durationMs: Long,
    val frames: Int,
    val audio: Boolean,
    val elapsedMs: Long,
) {
    override fun toString(): String =
        "Result(file=$file, durationMs=$durationMs, frames=$frames, audio=$audio, elapsedMs=$elapsedMs)"
}
