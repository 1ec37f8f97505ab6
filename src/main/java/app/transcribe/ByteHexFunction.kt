package app.transcribe

class ByteHexFunction(private val kind: Int) : (Any?) -> Any? { override fun invoke(p1: Any?): Any? { when (kind) {
    // Two lowercase hex digits; a negative byte prints unsigned, so -1 gives ff.
    0 -> return "%02x".format(p1 as Byte)
    else -> p1 as Credits
}; return Unit } companion object {
    val hexFormatter = ByteHexFunction(0)
    val creditsConsumer = ByteHexFunction(1)
} }
