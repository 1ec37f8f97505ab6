package app.core

/** The source string is kept alongside the UTF-8 bytes so it needn't be decoded again. */
fun String.encodeUtf8(): cg.c_2 =
    cg.c_2(toByteArray()).also { it.i = this }
