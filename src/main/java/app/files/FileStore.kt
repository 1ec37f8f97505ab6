package app.files

import ga.f0_2
import ga.f_2
import ga.h_2
import ga.j0_2
import t1.b0_2

/**
 * Writes a value to the file at the store's path. The serializer writes into a buffered sink over a
 * read-write file handle; the buffered sink and then the handle are flushed before both are closed.
 */
internal class FileStore(
    fileSystem: h_2,
    path: j0_2,
    serializer: StringJoinUtils,
) : Hand(fileSystem, path, serializer), b0_2 {

    override suspend fun b(value: Any?) {
        ensureOpen()
        // Both use blocks close the buffered sink and then the handle, even when the serializer
        // throws.
        fileSystem().j(path()).use { sink ->
            f0_2.a(f_2.y(sink, 0L, 1, null)).use {
                serializer().write(value, it)
                it.flush()
                sink.flush()
            }
        }
    }
}
