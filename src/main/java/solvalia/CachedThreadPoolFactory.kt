/*
 * Replaceable factory; each invocation builds a new cached thread pool.
 */
package solvalia

import java.util.concurrent.Executors

@JvmSynthetic
internal var CachedThreadPoolFactory = {
    Executors.newCachedThreadPool()
}
