package app.threading

import kotlin.jvm.internal.Lambda

/**
 * Message for a failed thread check, naming the thread the call came from.
 * [kind] selects which check the message describes.
 */
class ThreadCheckMessage(arity: Int, @JvmField val kind: Int) : Lambda<Any>(arity), Function0<Any> {

    /**
     * The text is built on each call, so it names the thread calling invoke, not the thread that
     * created the instance.
     */
    override fun invoke(): Any =
        when (kind) {
            0 -> "Must be called on a background thread, was called on " + Thread.currentThread().name + "."
            1 -> "Must be called on a blocking thread, was called on " + Thread.currentThread().name + "."
            else -> "Must not be called on a main thread, was called on " + Thread.currentThread().name + "."
        }

    companion object {
        /**
         * Kind 0 is the background check and 1 the blocking check. Any other value gives the
         * main-thread message.
         */
        @JvmField val backgroundCheck: ThreadCheckMessage = ThreadCheckMessage(0, 0)
        @JvmField val blockingCheck: ThreadCheckMessage = ThreadCheckMessage(0, 1)
        @JvmField val mainCheck: ThreadCheckMessage = ThreadCheckMessage(0, 2)
    }
}
