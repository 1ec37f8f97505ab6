/*
 * Kind 0 formats a Byte as two lowercase hex digits; any other kind casts the value to Credits and
 * returns Unit.
 */
package app.transcribe

class ByteHexFunction(private val kind: Int) : (Any?) -> Any? { override fun invoke(value: Any?): Any? { when (kind) {
    0 -> return "%02x".format(value as Byte)
    else -> value as Credits
}; return Unit } companion object {
    val hexFormatter = ByteHexFunction(0)
    val creditsConsumer = ByteHexFunction(1)
} }
