/*
 * Forwards each call to the wrapped no-argument lambda through a named class.
 */
package com.solnelin.pianocompanionengine.stage

internal class ActionWrapper(private val action: ()->Unit): ()->Unit {
    override fun invoke() = action.invoke()
}
