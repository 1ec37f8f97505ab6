/*
 * Runs a block directly in the caller's frame and turns its outcome into COROUTINE_SUSPENDED, a
 * returned value, or a thrown error.
 */
package app.core

import app.runtime.Response
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

internal abstract class UndispatchedRunner {
    abstract fun onFailure(error: Throwable)

    abstract fun onSuccess(response: Response)

    companion object {
        /**
         * Runs [runnable] in place; returns COROUTINE_SUSPENDED while the coroutine still waits,
         * else its final state, rethrowing a failure.
         */
        @JvmStatic
        fun runUndispatched(parentContext: xf.u_2, completion: xf.u_2, runnable: (xf.u_2, xf.u_2) -> Any?): Any? {
            val result = try {
                runnable(completion, parentContext)
            } catch (exception: Throwable) {
                // A throw from the block is wrapped in sf.o_2, goes through parentContext.O like
                // any other result, and resurfaces at the rethrow below.
                sf.o_2(exception, false)
            }
            return if (result != COROUTINE_SUSPENDED) {
                val second = parentContext.O(result)
                // When parentContext.O answers with the marker sf.b0_2.e, the caller is told to
                // suspend rather than given a value.
                if (second === sf.b0_2.e) {
                    COROUTINE_SUSPENDED
                } else {
                    if (second is sf.o_2) {
                        throw second.a
                    } else {
                        sf.b0_2.m(second)
                    }
                }
            } else {
                COROUTINE_SUSPENDED
            }
        }
    }
}
