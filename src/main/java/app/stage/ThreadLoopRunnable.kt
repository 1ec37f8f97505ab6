package app.stage

/**
 * A worker loop: waits on [FountainWorkerPool.taskLock] until a new generation is posted, runs the
 * current task with this worker's number, then reports completion under the queue lock so the
 * caller can wait for the whole batch to drain.
 */
@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
class ThreadLoopRunnable(val index: Int) : Runnable {
    override fun run() {
        // seen is the last generation this worker ran; it waits while the posted one equals it.
        var seen = 0
        while (true) {
            val (gen, task) = synchronized(FountainWorkerPool.taskLock) {
                // The loop re-checks after every wake-up, so spurious or unrelated notifies are
                // harmless.
                while (FountainWorkerPool.activeTasks == seen) {
                    (FountainWorkerPool.taskLock as Object).wait()
                }
                // Generation and task are read under the same lock, so they always belong
                // together.
                FountainWorkerPool.activeTasks to FountainWorkerPool.currentTask!!
            }
            try {
                // Workers are numbered from 1.
                task(index + 1)
            } finally {
                // Runs in finally so the batch count drops even when the task throws; otherwise
                // the caller would wait forever.
                synchronized(FountainWorkerPool.queueLock) {
                    if (--FountainWorkerPool.pendingTasks == 0) {
                        (FountainWorkerPool.queueLock as Object).notifyAll()
                    }
                }
            }
            seen = gen
        }
    }
}
