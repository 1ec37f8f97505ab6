package chain.util

import kotlin.coroutines.CoroutineContext

// A coroutine context element.
interface ContextElement : CoroutineContext.Element {
    // A key for the context element.
    companion object Key : CoroutineContext.Key<ContextElement>
}
