/*
 * Builds three executor dispatchers from two executor services. Two wrap the background executor
 * and one wraps the blocking executor, and the serial one is set up further right after
 * construction. The companion holds one shared TaskRunner and a check that passes the
 * background-thread message to TaskRunner.checkThread.
 */
package app.threading

import androidx.activity.e0_2

import java.util.concurrent.ExecutorService

/**
 * Dispatchers that run work on the background and the blocking executor.
 */
class ThreadDispatchers(
    backgroundExecutorService: ExecutorService,
    blockingExecutorService: ExecutorService
) {
    @JvmField val backgroundDispatcher: ExecutorDispatcher = ExecutorDispatcher(backgroundExecutorService)
    @JvmField val backgroundSerialDispatcher: ExecutorDispatcher = ExecutorDispatcher(backgroundExecutorService).apply {
        u2.a_2.e(null)
    }
    @JvmField val blockingDispatcher: ExecutorDispatcher = ExecutorDispatcher(blockingExecutorService)

    companion object {
        @JvmField val taskRunner: TaskRunner = TaskRunner()

        @JvmStatic
        fun assertBackgroundThread(): Unit =
            TaskRunner.checkThread(e0_2(2), ThreadCheckMessage.backgroundCheck)
    }
}
