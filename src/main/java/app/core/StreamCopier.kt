/*
 * Copies one stream into another in buffer-sized chunks until end of stream and returns the byte
 * count; neither stream is closed.
 */
package app.core

import java.io.InputStream
import java.io.OutputStream

internal fun InputStream.copyStream(out: OutputStream): Long {
    var total = 0L
    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
    while (true) {
        val read = this.read(buffer)
        if (read < 0) break
        out.write(buffer, 0, read)
        total += read
    }
    return total
}
