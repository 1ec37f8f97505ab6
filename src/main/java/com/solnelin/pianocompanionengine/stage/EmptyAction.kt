/*
 * A shared no-argument function object that does nothing when invoked.
 */
package com.solnelin.pianocompanionengine.stage

internal object EmptyAction : ()->Unit {
    override fun invoke() = Unit
}
