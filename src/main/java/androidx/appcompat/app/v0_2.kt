package androidx.appcompat.app

import com.android.billingclient.api.BillingResult
import com.solnelin.pianocompanionengine.services.ScheduledTask

/**
 * BillingManager's connect queue (kind 2): the tasks waiting for the store connection ([i]) and
 * whether a connection is being set up ([e]).
 */
class v0_2(private val kind: Int) {
    @JvmField
    var i: Any = ArrayList<ScheduledTask>()

    @JvmField
    var e = false

    /**
     * Ends the connection attempt and drains the queue: with [connected] every task runs; otherwise,
     * when [notify] is set (the failure was not already handled by refreshing the screen), each
     * task's error callback gets [result].
     */
    fun e(connected: Boolean, result: BillingResult, notify: Boolean) {
        @Suppress("UNCHECKED_CAST")
        val queue = i as ArrayList<ScheduledTask>
        val tasks = synchronized(queue) { ArrayList(queue).also { queue.clear() } }
        e = false
        for (task in tasks) {
            if (connected) task.runnable.run() else if (notify) task.callback?.invoke(result)
        }
    }
}
