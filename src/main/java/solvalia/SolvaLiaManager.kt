/*
 * On first access, passes CachedThreadPoolFactory to LazyInitializer.create; the initialized flag
 * starts false.
 */
package solvalia

import lazyinit.LazyInitializer
import java.util.concurrent.atomic.AtomicBoolean

internal object SolvaLiaManager {
    init {
        SolvaLiaManager::class.java.toString()

        LazyInitializer.create(CachedThreadPoolFactory)
    }

    internal val initialized = AtomicBoolean(false)
}
