/*
 * A zero-argument function object that returns null on every call.
 */
package app.input

object NullResultLambda : () -> Any? {
    override fun invoke(): Any? = null
}
