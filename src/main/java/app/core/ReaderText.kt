/*
 * Reads the reader to end-of-stream in 8192-char chunks and returns the collected text; the reader
 * stays open.
 */
package app.core

import java.io.Reader
import java.io.StringWriter

internal fun Reader.readAll(): String = StringWriter().also { writer ->
    val buffer = CharArray(8192)
    var read = read(buffer)
    while (read >= 0) {
        writer.write(buffer, 0, read)
        read = read(buffer)
    }
}.toString()
