/*
 * Inline wrappers forward fold, get, minusKey and plus on a ContextElement to its
 * CoroutineContext.Element methods under distinct names.
 */
package chain.util

import kotlin.coroutines.CoroutineContext

inline fun <R> ContextElement.foldContext(
    initial: R, noinline operation: (R, CoroutineContext.Element) -> R
) = fold(initial, operation)

inline fun ContextElement.getContextElement(key: CoroutineContext.Key<*>)
    = get(key)

inline fun ContextElement.minusContextKey(
    key: CoroutineContext.Key<*>
) = minusKey(key)

inline fun ContextElement.plusContext(other: CoroutineContext) = plus(other)
