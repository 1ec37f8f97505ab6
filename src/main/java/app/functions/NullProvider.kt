/*
 * A shared no-argument function object that returns null on every call.
 */
package app.functions

object NullProvider : () -> Any? {
    override fun invoke(): Any? {
        return null
    }
}
