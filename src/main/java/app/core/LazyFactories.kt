/*
 * Wraps the given default factory lambda in a new MultiTypeDelegate.
 */
package app.core

import midi.MultiTypeDelegate

object LazyFactories {
    fun createLazyFactory(defaultFactory: () -> Any?): MultiTypeDelegate =
        MultiTypeDelegate(defaultFactory)
}
